// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
