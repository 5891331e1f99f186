// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.enchantments;

public abstract class Enchantment {
    public static final Enchantment EFFICIENCY = new Enchantment() {
    };
}
