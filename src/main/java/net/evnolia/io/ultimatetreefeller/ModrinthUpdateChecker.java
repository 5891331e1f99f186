/*
 * Checks Modrinth for a newer release of the plugin and announces it in chat. A fetch runs
 * asynchronously on a timer, on a player join once the check interval has passed, and on reload.
 * The fetch stores the newest version number, and its completion step compares it with the
 * configured current version and messages online players. Both the join path and the completion
 * step pass through recentNotifications, so each version is announced once until reload clears the
 * set.
 */
package net.evnolia.io.ultimatetreefeller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Instant;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import net.evnolia.io.ultimatetreefeller.lib.jackson.databind.JsonNode;
import net.evnolia.io.ultimatetreefeller.lib.jackson.databind.ObjectMapper;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ModrinthUpdateChecker {

    private final JavaPlugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();
    private final ObjectMapper objectMapper = new ObjectMapper();

    private String projectId;
    private String currentVersion;
    private long checkInterval;
    private boolean notifyOpsOnly;

    private volatile String latestVersion = null;
    /**
     * Starts an hour in the past, so with any interval under 60 minutes the first join triggers a
     * fetch.
     */
    private volatile Instant lastCheck = Instant.now().minusSeconds(3600);
    /** Concurrent, so a join and a finished fetch cannot both announce the same version. */
    private final Set<String> recentNotifications = ConcurrentHashMap.newKeySet();

    public ModrinthUpdateChecker(JavaPlugin plugin, FileConfiguration config) {
        this.plugin = plugin;
        loadConfig(config);
        startPeriodicCheck();
    }

    private void loadConfig(FileConfiguration config) {
        projectId = config.getString("modrinth.project-id", "");
        currentVersion = config.getString("modrinth.current-version", "");
        // Kept in milliseconds: the default of 30 minutes becomes 1,800,000.
        checkInterval = TimeUnit.MINUTES.toMillis(config.getLong("modrinth.check-interval-minutes", 30));
        notifyOpsOnly = config.getBoolean("modrinth.notify-ops-only", true);

        // Only an empty project id actually stops fetches; the warning itself changes nothing
        // else.
        if (projectId.isEmpty() || currentVersion.isEmpty()) {
            plugin.getLogger().warning("[UltimateTreeFeller] Modrinth config incomplete \u2013 update checker disabled.");
        }
    }

    public void checkOnJoin(Player player) {
        // The fetch is asynchronous, so the test below still sees the previous result. A newer
        // version found by this fetch is announced from the fetch's completion step instead.
        if (shouldCheck()) fetchLatestVersion();
        if (hasUpdate() && recentNotifications.add(latestVersion)) {
            notifyOps(latestVersion);
        }
    }

    private boolean shouldCheck() {
        return Instant.now().toEpochMilli() - lastCheck.toEpochMilli() > checkInterval;
    }

    private void fetchLatestVersion() {
        if (projectId.isEmpty()) return;

        CompletableFuture.supplyAsync(() -> {
            try {
                // The loaders filter asks only for versions published for Paper.
                URL url = new URL("https://api.modrinth.com/v2/project/" + projectId + "/version?loaders=[\"paper\"]");
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                if (conn.getResponseCode() != 200) return false;

                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) response.append(line);
                }

                JsonNode root = objectMapper.readTree(response.toString());
                if (root.isArray() && root.size() > 0) {
                    // The first element of the returned array is taken as the latest version.
                    latestVersion = root.get(0).get("version_number").asText();
                    // lastCheck moves only on success, so a failed fetch does not postpone the
                    // next join-triggered attempt.
                    lastCheck = Instant.now();
                    plugin.getLogger().info("[UltimateTreeFeller] Latest version: " + latestVersion);
                    return true;
                }
            } catch (Exception e) {
                plugin.getLogger().warning("[UltimateTreeFeller] Failed to check Modrinth: " + e.getMessage());
            }
            return false;
        }).thenRun(() -> {
            if (hasUpdate() && recentNotifications.add(latestVersion)) {
                notifyOps(latestVersion);
            }
        });
    }

    private boolean hasUpdate() {
        if (latestVersion == null) return false;
        // Compares dot-separated numeric parts left to right: 1.2.10 beats 1.2.9, and 1.2.1 beats
        // 1.2 by having more parts. A part counts by its first digits, or 0 without any: 1.2.1-beta
        // reads as 1.2.1, and an empty version as 0.
        String[] currentParts = currentVersion.split("\\.");
        String[] latestParts = latestVersion.split("\\.");
        for (int i = 0; i < Math.min(currentParts.length, latestParts.length); i++) {
            // For example, a part v10-rc1 becomes 010 and reads as 10.
            int c = Integer.parseInt(currentParts[i].replaceAll("^\\D*(\\d*).*", "0$1"));
            int l = Integer.parseInt(latestParts[i].replaceAll("^\\D*(\\d*).*", "0$1"));
            if (l > c) return true;
            if (l < c) return false;
        }
        // When every shared part is equal, the longer version wins even with a trailing zero:
        // 1.2.0 beats 1.2, while 1.2 against 1.2.0 is not an update.
        return latestParts.length > currentParts.length;
    }

    private void notifyOps(String newVersion) {
        String link = "https://modrinth.com/plugin/" + projectId;
        Component linkComponent = Component.text(link).clickEvent(ClickEvent.openUrl(link));
        Component tooltipComponent = Component.text("Click to update on Modrinth!")
                .clickEvent(ClickEvent.openUrl(link));

        // Falls back to a plain red line when the config has no message. The tags below are filled
        // in by name.
        String message = plugin.getConfig().getString("messages.update-available", "<red>Update available!</red>");

        // Version strings are inserted unparsed, so any tag-like text in them shows literally. The
        // link and tooltip are components that both open the project page on click.
        TagResolver[] resolvers = new TagResolver[]{
                Placeholder.unparsed("project", "UltimateTreeFeller"),
                Placeholder.unparsed("current", currentVersion),
                Placeholder.unparsed("latest", newVersion),
                Placeholder.component("link", linkComponent),
                Placeholder.component("tooltip", tooltipComponent)
        };

        Component parsed = mm.deserialize(message, resolvers);

        for (Player player : Bukkit.getOnlinePlayers()) {
            // With notifyOpsOnly off, every online player is told.
            if (notifyOpsOnly && !player.isOp()) continue;
            player.sendMessage(parsed);
        }
    }

    private void startPeriodicCheck() {
        // Converts the interval to ticks at 50 ms per tick, so 1,800,000 ms becomes 36,000 ticks.
        // The period is fixed here, so a reload changes the interval used by shouldCheck but not
        // this timer's period.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this::fetchLatestVersion, 20L, checkInterval / 50L);
    }

    public void reload(FileConfiguration config) {
        // Clearing first lets the version found by the following fetch be announced again after a
        // reload.
        recentNotifications.clear();
        loadConfig(config);
        fetchLatestVersion();
    }
}
