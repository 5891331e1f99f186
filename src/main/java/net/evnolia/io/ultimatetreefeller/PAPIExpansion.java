/*
 * Answers PlaceholderAPI requests for a player's felled-tree count, log count, felling toggle and
 * remaining cooldown. Each value is read from the plugin's PlayerDataManager when the placeholder
 * is parsed, so it reflects the stored state at that moment. The expansion keeps nothing but the
 * plugin reference.
 */
package net.evnolia.io.ultimatetreefeller;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.evnolia.io.ultimatetreefeller.manager.PlayerDataManager;

import org.bukkit.OfflinePlayer;

/**
 * %ultimatetreefeller_trees%, _logs, _enabled and _cooldown for one player; other names give
 * null, so PlaceholderAPI leaves them as typed.
 */
public class PAPIExpansion extends PlaceholderExpansion {

    private final UltimateTreeFeller plugin;

    public PAPIExpansion(UltimateTreeFeller plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() { return "ultimatetreefeller"; }

    @Override
    public String getName() { return plugin.getName(); }

    @Override
    public String getAuthor() { return String.join(", ", plugin.getDescription().getAuthors()); }

    @Override
    public String getVersion() { return plugin.getDescription().getVersion(); }

    /**
     * True keeps the expansion registered across a PlaceholderAPI reload.
     */
    @Override
    public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // With no player there is no UUID to look up, so the placeholder is left as typed.
        if (player == null) return null;
        PlayerDataManager playerDataManager = plugin.getPlayerDataManager();
        UUID id = player.getUniqueId();
        // Matching ignores case, so _TREES and _trees give the same count.
        return switch (params.toLowerCase()) {
            case "trees" -> String.valueOf(playerDataManager.getStatsTrees(id));
            case "logs" -> String.valueOf(playerDataManager.getStatsLogs(id));
            case "enabled" -> String.valueOf(playerDataManager.isEnabled(id));
            case "cooldown" -> String.valueOf(playerDataManager.getRemainingCooldownSeconds(id));
            default -> null;
        };
    }
}
