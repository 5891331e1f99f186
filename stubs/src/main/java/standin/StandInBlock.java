// Stand-in for a Paper server's block: a live view of one position, equal by world and coordinates.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
    @Override
    public Material getType() { return world.typeAt(this); }

    @Override
    public void setType(Material type) { world.setTypeAt(this, type); }

    @Override
    public World getWorld() { return world; }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Block getRelative(int modX, int modY, int modZ) { return new StandInBlock(world, x + modX, y + modY, z + modZ); }

    @Override
    public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }

    @Override
    public BlockData getBlockData() {
        Material type = getType();
        return () -> type;
    }

    /** Leaves air; nothing drops in the stand-in. */
    @Override
    public boolean breakNaturally(ItemStack tool) {
        if (getType() == Material.AIR) return false;
        setType(Material.AIR);
        return true;
    }
}
