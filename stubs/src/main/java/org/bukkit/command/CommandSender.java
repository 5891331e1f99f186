// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
