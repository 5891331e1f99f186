/*
 * Handles tree felling on block breaks and keeps per-player data in step with joins and quits.
 * onBlockBreak runs a chain of early-return checks (toggle, permission, axe in main hand, log
 * type, bottom log, allowed world, cooldown). It then asks TreeFinder for the connected logs and
 * leaves, refuses trees over the size limit, and passes the rest to TreeBreaker in instant or
 * animated mode. PlayerDataManager holds the toggle, stats and cooldown state, which both the
 * break handler and a repeating action-bar task read.
 */
package net.evnolia.io.ultimatetreefeller.listener;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.evnolia.io.ultimatetreefeller.MetricsHandler;
import net.evnolia.io.ultimatetreefeller.UltimateTreeFeller;
import net.evnolia.io.ultimatetreefeller.manager.ConfigManager;
import net.evnolia.io.ultimatetreefeller.manager.PlayerDataManager;
import net.evnolia.io.ultimatetreefeller.tree.TreeBreaker;
import net.evnolia.io.ultimatetreefeller.tree.TreeFinder;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class TreeFellerListener implements Listener {

    private final UltimateTreeFeller plugin;
    private final ConfigManager configManager;
    private final PlayerDataManager playerDataManager;
    private final TreeFinder treeFinder;
    private final TreeBreaker treeBreaker;
    private final MiniMessage mm = MiniMessage.miniMessage();

    /**
     * Creating the listener also starts the repeating cooldown task, so each instance runs its own
     * task.
     */
    public TreeFellerListener(UltimateTreeFeller plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();
        this.playerDataManager = plugin.getPlayerDataManager();
        this.treeFinder = new TreeFinder(configManager);
        this.treeBreaker = new TreeBreaker(plugin);
        startCooldownTask();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Copies the player's stored toggle and stats into memory; before this runs, lookups fall
        // back to enabled and zero.
        playerDataManager.load(event.getPlayer());
        if (event.getPlayer().isOp()) {
            plugin.getUpdateChecker().checkOnJoin(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Writes the toggle and stats back to persistent data; cooldowns are not stored and exist
        // only in memory.
        playerDataManager.save(event.getPlayer());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // A break that another handler already cancelled never fells a tree.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        Block block = event.getBlock();
        ItemStack tool = player.getInventory().getItemInMainHand();

        if (!playerDataManager.isEnabled(player.getUniqueId())) {
            return;
        }
        if (!player.hasPermission("ultimatetreefeller.use")) {
            return;
        }
        if (!configManager.getAxes().contains(tool.getType())) {
            return;
        }
        if (!configManager.getLogs().contains(block.getType())) {
            return;
        }
        // Felling starts only when TreeFinder accepts this block as the bottom log; any other log
        // breaks as a normal single block.
        if (!treeFinder.isBottomLog(block)) {
            return;
        }

        String worldName = block.getWorld().getName();
        // An empty allowed-worlds list means every world is allowed; otherwise the world name must
        // appear in it.
        if (!configManager.getAllowedWorlds().isEmpty()
                && !configManager.getAllowedWorlds().contains(worldName)) {
            return;
        }

        // This check comes after every eligibility check, so a player on cooldown only gets a
        // message and a cancelled break when the break would have felled a tree.
        if (playerDataManager.isOnCooldown(player.getUniqueId())
                && !player.hasPermission("ultimatetreefeller.bypasscooldown")) {
            // Seconds are rounded down, so 4.7 s left shows as 4.
            long remaining = playerDataManager.getRemainingCooldownSeconds(player.getUniqueId());
            sendMessage(player, "messages.cooldown.chat",
                    Placeholder.unparsed("time", String.valueOf(remaining)));
            event.setCancelled(true);
            return;
        }

        Set<Block> logs = treeFinder.findLogs(block);
        Set<Block> leaves = treeFinder.findLeaves(logs);

        int total = logs.size() + leaves.size();
        // Leaves count toward the limit: with the default of 500, 120 logs plus 400 leaves (520)
        // is refused. The break is not cancelled, so the base log still breaks alone, and no
        // cooldown or stats are recorded.
        if (total > configManager.getMaxTreeSize()) {
            sendMessage(player, "messages.too-large",
                    Placeholder.unparsed("max", String.valueOf(configManager.getMaxTreeSize())));
            return;
        }

        // Cancelling the vanilla break leaves removal of the found blocks to TreeBreaker. The
        // cooldown is set at once, before breaking starts.
        event.setCancelled(true);
        playerDataManager.setCooldown(player.getUniqueId(), configManager.getCooldownMillis());

        // Counts one tree plus every found log; leaves do not add to the stats.
        playerDataManager.addStats(player.getUniqueId(), 1, logs.size());
        MetricsHandler metrics = plugin.getMetricsHandler();
        if (metrics != null) {
            metrics.incrementTree();
            metrics.incrementLog(logs.size());
        }

        // nextDouble is in [0, 1), so a chance of 0 never replants and 1 always does. Asked
        // before breaking, while the base still shows its wood type.
        if (ThreadLocalRandom.current().nextDouble() < configManager.getReplantChance()) {
            treeBreaker.replantSapling(block);
            sendMessage(player, "messages.replanted");
        }

        if (configManager.isInstantMode()) {
            treeBreaker.breakInstant(player, logs, leaves, tool);
        } else {
            treeBreaker.breakAnimated(player, logs, leaves, tool);
        }

        // Reports the counts TreeFinder found, not blocks confirmed broken.
        sendMessage(player, "messages.tree-felled",
                Placeholder.unparsed("logs", String.valueOf(logs.size())),
                Placeholder.unparsed("leaves", String.valueOf(leaves.size())));
    }

    private void sendMessage(Player player, String path, TagResolver... resolvers) {
        // ConfigManager returns an empty string for a missing path, so an absent or empty message
        // sends nothing and can be turned off in config.
        String raw = configManager.getMessage(path);
        if (raw == null || raw.isEmpty()) {
            return;
        }
        // Unparsed placeholders insert the numbers as plain text, never as MiniMessage markup.
        Component component = mm.deserialize(raw, resolvers);
        player.sendMessage(component);
    }

    private void startCooldownTask() {
        // Runs every 5 ticks with no initial delay and refreshes the action bar for each online
        // player who is still on cooldown.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (!playerDataManager.isOnCooldown(player.getUniqueId())) {
                        continue;
                    }
                    long remaining = playerDataManager.getRemainingCooldownSeconds(
                            player.getUniqueId());
                    String template = configManager.getMessage("messages.cooldown.actionbar");
                    if (template == null || template.isEmpty()) {
                        continue;
                    }
                    player.sendActionBar(mm.deserialize(template,
                            Placeholder.unparsed("time", String.valueOf(remaining))));
                }
            }
        }.runTaskTimer(plugin, 0L, 5L);
    }
}
