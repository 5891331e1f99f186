/*
 * Plugin entry point. On enable it writes the default config if absent, then builds the config and
 * player-data managers, the update checker and the bStats handler. It then registers the
 * tree-felling listener and, when PlaceholderAPI is installed, a placeholder expansion, loads
 * player data and binds the atf command. On disable it saves all player data. Other classes reach
 * the shared managers through the getters.
 */
package net.evnolia.io.ultimatetreefeller;

import net.evnolia.io.ultimatetreefeller.command.TreeFellerCommand;
import net.evnolia.io.ultimatetreefeller.listener.TreeFellerListener;
import net.evnolia.io.ultimatetreefeller.manager.ConfigManager;
import net.evnolia.io.ultimatetreefeller.manager.PlayerDataManager;

import org.bukkit.plugin.java.JavaPlugin;

public class UltimateTreeFeller extends JavaPlugin {

    private ConfigManager configManager;
    private PlayerDataManager playerDataManager;
    private MetricsHandler metricsHandler;
    private ModrinthUpdateChecker updateChecker;

    @Override
    public void onEnable() {
        // Runs before the update checker is built, so the config it receives is backed by a file
        // on disk.
        saveDefaultConfig();
        this.configManager = new ConfigManager(this);
        this.playerDataManager = new PlayerDataManager(this);

        this.updateChecker = new ModrinthUpdateChecker(this, this.getConfig());

        this.metricsHandler = new MetricsHandler(this, this);

        this.getServer().getPluginManager().registerEvents(new TreeFellerListener(this), this);

        if (this.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PAPIExpansion(this).register();
        }

        playerDataManager.loadAll();

        this.getCommand("atf").setExecutor(new TreeFellerCommand(this));
    }

    @Override
    public void onDisable() {
        playerDataManager.saveAll();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public MetricsHandler getMetricsHandler() { return metricsHandler; }

    public ModrinthUpdateChecker getUpdateChecker() { return updateChecker; }
}
