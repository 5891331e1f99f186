// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}
