// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();

    void setType(Material type);

    World getWorld();

    Location getLocation();

    Block getRelative(int modX, int modY, int modZ);

    Block getRelative(BlockFace face);

    BlockData getBlockData();

    boolean breakNaturally(ItemStack tool);
}
