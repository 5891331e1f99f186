// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
