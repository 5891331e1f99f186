// Stand-in for a Paper server's world: blocks stored by position, air where nothing was set.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Blocks are a position-to-type map, absent meaning air. spawnParticle only prints, ignoring
 * offsets and data, where Paper sends particles to players.
 */
final class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final Map<StandInBlock, Material> blocks = new ConcurrentHashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        server.print("[" + name + " particle] " + particle + " x" + count);
    }

    Material typeAt(StandInBlock block) { return blocks.getOrDefault(block, Material.AIR); }

    void setTypeAt(StandInBlock block, Material type) {
        if (type == Material.AIR) blocks.remove(block); else blocks.put(block, type);
    }
}
