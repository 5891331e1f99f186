/*
 * Finds the blocks of a tree from a starting log. A breadth-first flood through neighbouring faces
 * collects connected logs of the same wood, stripped or not, up to the configured maximum count.
 * findLeaves then gathers configured leaf blocks within a 7×7×7 cube around each found log.
 */
package net.evnolia.io.ultimatetreefeller.tree;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import net.evnolia.io.ultimatetreefeller.manager.ConfigManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class TreeFinder {
    private final ConfigManager configManager;

    public TreeFinder(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public Set<Block> findLogs(Block start) {
        Set<Block> logs = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();
        queue.add(start);

        Material baseType = start.getType();
        int maxSize = configManager.getMaxTreeSize();

        // Logs are added one at a time, so the result never exceeds maxSize. The queue can hold
        // duplicates, which the contains check skips. A start block that is not a configured log
        // yields an empty set.
        while (!queue.isEmpty() && logs.size() < maxSize) {
            Block current = queue.poll();
            if (logs.contains(current)) continue;

            if (!configManager.getLogs().contains(current.getType())) continue;

            // Every candidate is compared with the start type, so logs of another wood are neither
            // added nor expanded from.
            if (isSameFamily(baseType, current.getType())) {
                logs.add(current);
                for (BlockFace face : BlockFace.values()) {
                    if (face == BlockFace.SELF) continue;
                    queue.add(current.getRelative(face));
                }
            }
        }

        return logs;
    }

    public Set<Block> findLeaves(Set<Block> logs) {
        Set<Block> leaves = new HashSet<>();
        for (Block log : logs) {
            // Offsets run from -3 to 3 on each axis, giving 343 blocks per log. The set merges
            // overlapping cubes, and leaves are not checked for connection to the logs.
            for (int x = -3; x <= 3; x++) {
                for (int y = -3; y <= 3; y++) {
                    for (int z = -3; z <= 3; z++) {
                        Block relative = log.getRelative(x, y, z);
                        if (configManager.getLeaves().contains(relative.getType())) {
                            leaves.add(relative);
                        }
                    }
                }
            }
        }
        return leaves;
    }

    public boolean isBottomLog(Block block) {
        // This is true when the block below is not a configured log; the block itself is not
        // checked.
        return !configManager.getLogs().contains(block.getRelative(BlockFace.DOWN).getType());
    }

    private boolean isSameFamily(Material base, Material candidate) {
        if (base == candidate) return true;

        // Handle stripped logs
        String stripped = "STRIPPED_" + base.name();
        return candidate.name().equals(stripped)
                || base.name().equals("STRIPPED_" + candidate.name());
    }
}
