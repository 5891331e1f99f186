// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit;

public enum Particle {
    BLOCK
}
