// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(Plugin plugin, String key) {
        this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
        // Invalid characters pass here, while Bukkit's constructor throws on them.
        this.key = key.toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() { return namespace + ":" + key; }
}
