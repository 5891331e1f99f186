// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    /**
     * Null until setExecutor is called in this stub; in Bukkit a new PluginCommand starts with its
     * owning plugin as executor.
     */
    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
