// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit;

public interface Sound {
    Sound BLOCK_WOOD_BREAK = () -> "BLOCK_WOOD_BREAK";
    Sound BLOCK_GRASS_BREAK = () -> "BLOCK_GRASS_BREAK";
    Sound ENTITY_ITEM_BREAK = () -> "ENTITY_ITEM_BREAK";

    String name();
}
