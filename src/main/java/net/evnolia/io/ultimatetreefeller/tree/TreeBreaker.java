/*
 * Fells a tree that has already been found, either at once or as a timed animation that breaks one
 * log per period, then one leaf per period, with boss bars showing progress. Each broken log wears
 * the held tool by the configured amount, and a tool whose wear reaches its maximum durability has
 * its stack amount set to zero. In the animated path, the log task hides its bar when it finishes
 * and starts the leaf task with the same delay. replantSapling checks the base position every tick
 * until it is air, so it can be started before or during the felling.
 */
package net.evnolia.io.ultimatetreefeller.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.evnolia.io.ultimatetreefeller.UltimateTreeFeller;
import net.evnolia.io.ultimatetreefeller.manager.ConfigManager;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class TreeBreaker {
    private final UltimateTreeFeller plugin;
    private final ConfigManager configManager;

    private final MiniMessage mm = MiniMessage.miniMessage();

    public TreeBreaker(UltimateTreeFeller plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
    }

    /**
     * Wear is applied before each log is broken, and leaves cost none; no block type is rechecked
     * here, unlike the animated path.
     */
    public void breakInstant(Player player, Set<Block> logs, Set<Block> leaves, ItemStack tool) {
        for (Block block : logs) {
            damageTool(player, tool, configManager.getDamagePerLog());
            block.breakNaturally(tool);
        }
        for (Block leaf : leaves) {
            leaf.breakNaturally(tool);
        }
    }

    public void breakAnimated(Player player, Set<Block> logs, Set<Block> leaves, ItemStack tool) {
        // The sets are copied into lists so the timer tasks can step through them by index, in the
        // sets' iteration order.
        List<Block> logList = new ArrayList<>(logs);
        List<Block> leafList = new ArrayList<>(leaves);

        BossBar logBar = BossBar.bossBar(Component.text(""), 0, BossBar.Color.GREEN, BossBar.Overlay.PROGRESS);
        BossBar leafBar = BossBar.bossBar(Component.text(""), 0, BossBar.Color.YELLOW, BossBar.Overlay.PROGRESS);

        player.showBossBar(logBar);
        // The leaf task is started even when there are no leaves, and its first run hides this bar
        // anyway.
        if (!leafList.isEmpty()) {
            player.showBossBar(leafBar);
        }

        // The delay is worked out once and shared by both tasks, so leaves fall at the same pace
        // as logs.
        long delay = computeAnimationDelay(tool);

        new BukkitRunnable() {
            // This is the position of the next log, kept across runs of the task.
            int index = 0;

            @Override
            public void run() {
                // The run after the last log ends this task and starts the leaf task, whose first
                // run is immediate.
                if (index >= logList.size()) {
                    player.hideBossBar(logBar);

                    // Animate leaves after logs
                    animateLeaves(player, leafList, leafBar, tool, delay);

                    cancel();
                    return;
                }

                Block block = logList.get(index);
                // A log broken or replaced since the tree was found is skipped, with no wear.
                if (configManager.getLogs().contains(block.getType())) {
                    damageTool(player, tool, configManager.getDamagePerLog());
                    block.breakNaturally(tool);

                    player.playSound(block.getLocation(), Sound.BLOCK_WOOD_BREAK, 1f, 1f);
                    block.getWorld().spawnParticle(Particle.BLOCK, block.getLocation().add(0.5, 0.5, 0.5), 15, 0.3, 0.3, 0.3, 0, block.getBlockData());
                }

                // Progress advances even for a skipped log, e.g. the 3rd of 12 logs gives 0.25,
                // shown as 25%.
                updateBossBar(logBar, (float) (index + 1) / logList.size(), configManager.getMessage("messages.bossbar-logs"));
                index++;
            }
        }.runTaskTimer(plugin, 0L, delay);
    }

    /**
     * This follows the same step pattern as the log animation but applies no tool wear, and each
     * leaf is checked against the configured leaf types when it is reached.
     */
    private void animateLeaves(Player player, List<Block> leaves, BossBar bar, ItemStack tool, long delay) {
        new BukkitRunnable() {
            int index = 0;

            @Override
            public void run() {
                if (index >= leaves.size()) {
                    player.hideBossBar(bar);
                    cancel();
                    return;
                }

                Block block = leaves.get(index);
                if (configManager.getLeaves().contains(block.getType())) {
                    block.breakNaturally(tool);

                    player.playSound(block.getLocation(), Sound.BLOCK_GRASS_BREAK, 0.8f, 1.2f);
                    block.getWorld().spawnParticle(Particle.BLOCK, block.getLocation().add(0.5, 0.5, 0.5), 10, 0.2, 0.2, 0.2, 0, block.getBlockData());
                }

                updateBossBar(bar, (float) (index + 1) / leaves.size(), configManager.getMessage("messages.bossbar-leaves"));
                index++;
            }
        }.runTaskTimer(plugin, 0L, delay);
    }

    /**
     * The sapling is looked up from the base block's current type, so this must be called while
     * the base is still a log; types with no mapping plant nothing.
     */
    public void replantSapling(Block base) {
        Material sapling = configManager.getSaplingMap().get(base.getType());
        if (sapling == null) return;

        // Planted once the base log is gone: on the next tick in instant mode, or when the animation
        // reaches it, so the felling never breaks the sapling.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The block is fetched again at the same location each tick; while the spot is not
                // air the task returns without cancelling and checks again next tick.
                Block ground = base.getWorld().getBlockAt(base.getLocation());
                if (ground.getType() != Material.AIR) return;
                ground.setType(sapling);
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * For example, with a maximum durability of 60, a damage of 58 plus 2 reaches 60 and removes
     * the tool. Items whose meta is not Damageable are left unchanged.
     */
    private void damageTool(Player player, ItemStack tool, int amount) {
        ItemMeta meta = tool.getItemMeta();
        if (meta instanceof Damageable damageable) {
            int newDamage = damageable.getDamage() + amount;
            if (newDamage >= tool.getType().getMaxDurability()) {
                tool.setAmount(0);
                player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1f, 1f);
            } else {
                damageable.setDamage(newDamage);
                tool.setItemMeta(damageable);
            }
        }
    }

    private void updateBossBar(BossBar bar, float progress, String template) {
        // The percent is truncated, so a progress of 1/3 shows 33%. It is inserted unparsed so it
        // cannot be read as MiniMessage tags.
        int percent = (int)(progress * 100);
        bar.name(mm.deserialize(template, Placeholder.unparsed("progress", percent + "%")));
        // Progress is clamped to the 0 to 1 range that a boss bar accepts.
        bar.progress(Math.min(1f, Math.max(0f, progress)));
    }

    /**
     * The result is the timer period in ticks. Each Efficiency level cuts one tick, floored at 1:
     * a base of 4 with level 5 gives max(1, -1) = 1.
     */
    private long computeAnimationDelay(ItemStack tool) {
        int baseDelay = configManager.getBaseAnimationDelay();
        if (!configManager.isEfficiencyScaling()) return baseDelay;

        int effLevel = tool.getEnchantmentLevel(Enchantment.EFFICIENCY);
        if (effLevel <= 0) return baseDelay;

        return Math.max(1, baseDelay - effLevel);
    }
}
