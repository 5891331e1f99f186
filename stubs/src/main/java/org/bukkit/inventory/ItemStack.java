// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
        this.amount = 1;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    public int getEnchantmentLevel(Enchantment enchantment) { return enchantments.getOrDefault(enchantment, 0); }

    /**
     * Bukkit gives null meta for air; this stub gives meta for every type, air included.
     */
    public ItemMeta getItemMeta() { return meta.clone(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Null clears the meta in Bukkit but throws NullPointerException here.
        this.meta = itemMeta.clone();
        return true;
    }

    /** Every item's meta carries damage, as on the server. */
    private static final class Meta implements Damageable {
        private int damage;

        @Override
        public int getDamage() { return damage; }

        @Override
        public void setDamage(int damage) { this.damage = damage; }

        @Override
        public Meta clone() {
            Meta copy = new Meta();
            copy.damage = damage;
            return copy;
        }
    }
}
