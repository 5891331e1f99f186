/*
 * Feeds usage statistics to bStats. The constructor registers charts whose suppliers read either
 * this object's cached totals or live data from the plugin's PlayerDataManager and ConfigManager.
 * The totals can be raised through incrementTree and incrementLog, but a repeating asynchronous
 * task rebuilds them from the stored player stats. The increments and the rebuild share this
 * object's lock.
 */
package net.evnolia.io.ultimatetreefeller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.evnolia.io.ultimatetreefeller.lib.bstats.bukkit.Metrics;
import net.evnolia.io.ultimatetreefeller.lib.bstats.charts.AdvancedPie;
import net.evnolia.io.ultimatetreefeller.lib.bstats.charts.SimplePie;
import net.evnolia.io.ultimatetreefeller.lib.bstats.charts.SingleLineChart;
import net.evnolia.io.ultimatetreefeller.manager.PlayerDataManager;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class MetricsHandler {

    private final UltimateTreeFeller plugin;
    private final Metrics metrics;

    private int totalTrees = 0;
    private int totalLogs = 0;
    private final Map<UUID, Integer> playerTrees = new ConcurrentHashMap<>();
    /**
     * Maps a world name to a log total. It is rebuilt on each sync and read by the active_worlds
     * chart, and a world whose total is zero gets no entry.
     */
    private final Map<String, Integer> worldLogs = new ConcurrentHashMap<>();

    public MetricsHandler(JavaPlugin plugin, UltimateTreeFeller main) {
        this.plugin = main;
        this.metrics = new Metrics(plugin, 27803);
        setupCharts();
        
        // Waits 1200 ticks, then repeats every 6000 ticks: about one minute, then every five
        // minutes at 20 ticks per second. Until the first run, the totals hold only what the
        // increment methods added since startup.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::syncFromPlayerData, 1200L, 6000L);
    }

    public synchronized void incrementTree() { totalTrees++; }
    public synchronized void incrementLog(int count) { totalLogs += count; }

    private synchronized void syncFromPlayerData() {
        PlayerDataManager pdm = plugin.getPlayerDataManager();
        
        // Overwrites the counts built by incrementTree and incrementLog, so the sums over all
        // stored players become the new totals.
        totalTrees = pdm.getStatsTrees().values().stream().mapToInt(Integer::intValue).sum();
        totalLogs = pdm.getStatsLogsMap().values().stream().mapToInt(Integer::intValue).sum();

        playerTrees.clear();
        playerTrees.putAll(pdm.getStatsTrees());

        worldLogs.clear();
        for (World world : Bukkit.getWorlds()) {
            int total = pdm.getStatsLogsMap().values().stream().mapToInt(Integer::intValue).sum();
            if (total > 0) worldLogs.put(world.getName(), total);
        }
    }

    private void setupCharts() {
        metrics.addCustomChart(new SingleLineChart("total_trees_felled", () -> totalTrees));
        metrics.addCustomChart(new SingleLineChart("total_logs_broken", () -> totalLogs));
        metrics.addCustomChart(new SingleLineChart("total_blocks_broken", () -> totalLogs + totalTrees * 20));
        // Uses integer division, so 45 logs over 10 trees reports 4. With no trees the chart
        // reports 0 instead of dividing by zero.
        metrics.addCustomChart(new SingleLineChart("average_logs_per_tree", () -> totalTrees > 0 ? totalLogs / totalTrees : 0));
        // Sent as text, so each distinct player count becomes its own pie slice.
        metrics.addCustomChart(new SimplePie("players_used", () -> String.valueOf(plugin.getPlayerDataManager().getStatsTrees().size())));

        metrics.addCustomChart(new AdvancedPie("treefeller_toggle_state", () -> {
            Map<String, Integer> map = new HashMap<>();
            int on = 0, off = 0;
            // Counts each stored toggle once. Players with no entry in the toggle map appear in
            // neither slice.
            for (boolean state : plugin.getPlayerDataManager().getToggles().values()) {
                if (state) on++; else off++;
            }
            map.put("Enabled", on);
            map.put("Disabled", off);
            return map;
        }));

        metrics.addCustomChart(new SimplePie("instant_mode_enabled", () ->
            plugin.getConfigManager().isInstantMode() ? "Enabled" : "Disabled"));

        metrics.addCustomChart(new SimplePie("replant_enabled", () ->
            plugin.getConfigManager().getReplantChance() > 0.0 ? "Enabled" : "Disabled"));

        metrics.addCustomChart(new AdvancedPie("active_worlds", () -> {
            Map<String, Integer> map = new HashMap<>();
            worldLogs.forEach(map::put);
            return map;
        }));

        metrics.addCustomChart(new AdvancedPie("top_players_trees_cut", () -> {
            Map<String, Integer> map = new LinkedHashMap<>();
            // Sorts by tree count, highest first, and keeps five; the LinkedHashMap preserves that
            // order. Players unknown to the server are shown as Unknown, and because they share
            // that key, a later one replaces an earlier one.
            plugin.getPlayerDataManager().getStatsTrees().entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(5)
                .forEach(entry -> {
                    String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
                    map.put(name != null ? name : "Unknown", entry.getValue());
                });
            return map;
        }));
    }
}
