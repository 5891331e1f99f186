// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
