// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
