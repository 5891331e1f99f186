/*
 * Keeps each player's toggle, felling stats and cooldown in maps keyed by UUID. load copies toggle
 * and stats from the player's persistent data container into the maps, and save writes them back.
 * Both sides default to enabled and zero. Cooldowns live only in memory, as end timestamps.
 */
package net.evnolia.io.ultimatetreefeller.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.evnolia.io.ultimatetreefeller.UltimateTreeFeller;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class PlayerDataManager {

    private final UltimateTreeFeller plugin;
    private final NamespacedKey toggleKey;
    private final NamespacedKey treesKey;
    private final NamespacedKey logsKey;
    private final Map<UUID, Boolean> toggles = new HashMap<>();
    private final Map<UUID, Integer> statsTrees = new HashMap<>();
    private final Map<UUID, Integer> statsLogs = new HashMap<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public PlayerDataManager(UltimateTreeFeller plugin) {
        this.plugin = plugin;
        this.toggleKey = new NamespacedKey(plugin, "toggle");
        this.treesKey = new NamespacedKey(plugin, "trees");
        this.logsKey = new NamespacedKey(plugin, "logs");
    }

    public void loadAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            load(player);
        }
    }

    public void load(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        UUID id = player.getUniqueId();
        // A player with no stored values starts enabled, with zero trees and zero logs.
        toggles.put(id, pdc.getOrDefault(toggleKey, PersistentDataType.BOOLEAN, true));
        statsTrees.put(id, pdc.getOrDefault(treesKey, PersistentDataType.INTEGER, 0));
        statsLogs.put(id, pdc.getOrDefault(logsKey, PersistentDataType.INTEGER, 0));
    }

    public void saveAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            save(player);
        }
    }

    public void save(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        UUID id = player.getUniqueId();
        pdc.set(toggleKey, PersistentDataType.BOOLEAN, toggles.getOrDefault(id, true));
        pdc.set(treesKey, PersistentDataType.INTEGER, statsTrees.getOrDefault(id, 0));
        pdc.set(logsKey, PersistentDataType.INTEGER, statsLogs.getOrDefault(id, 0));
    }

    public boolean isEnabled(UUID id) {
        return toggles.getOrDefault(id, true);
    }

    public void setEnabled(UUID id, boolean enabled) {
        toggles.put(id, enabled);
    }

    /**
     * A player with no entry counts as enabled, so their first toggle returns false.
     */
    public boolean toggle(UUID id) {
        boolean newState = !isEnabled(id);
        toggles.put(id, newState);
        return newState;
    }

    public int getStatsTrees(UUID id) {
        return statsTrees.getOrDefault(id, 0);
    }

    public int getStatsLogs(UUID id) {
        return statsLogs.getOrDefault(id, 0);
    }

    /**
     * Adds to the current totals, starting from zero: 3 trees plus 1 gives 4.
     */
    public void addStats(UUID id, int trees, int logs) {
        statsTrees.put(id, getStatsTrees(id) + trees);
        statsLogs.put(id, getStatsLogs(id) + logs);
    }

    public boolean isOnCooldown(UUID id) {
        Long end = cooldowns.get(id);
        // Expired entries stay in the map; the stored end time is compared with the clock on each
        // call.
        return end != null && end > System.currentTimeMillis();
    }

    public long getRemainingCooldownSeconds(UUID id) {
        Long end = cooldowns.get(id);
        if (end == null) return 0;
        // Integer division rounds down: 2500 ms left gives 2, and an end time already passed gives
        // 0 through Math.max.
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    public void setCooldown(UUID id, long durationMillis) {
        // Stores an absolute end time; a zero duration is never on cooldown, because isOnCooldown
        // needs the end time to be later than now.
        cooldowns.put(id, System.currentTimeMillis() + durationMillis);
    }

    /**
     * These getters return the live maps, so callers share the manager's state and can change it.
     */
    public Map<UUID, Long> getCooldowns() {
        return cooldowns;
    }

    public Map<UUID, Boolean> getToggles() {
        return toggles;
    }

    public Map<UUID, Integer> getStatsTrees() {
        return statsTrees;
    }

    public Map<UUID, Integer> getStatsLogsMap() {
        return statsLogs;
    }
}
