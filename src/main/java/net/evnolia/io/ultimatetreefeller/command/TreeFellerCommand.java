/*
 * Handles /atf. reload is decided first and needs only its permission. Any word other than toggle
 * or stats gets the usage text. Those two then require a Player and read or change that player's
 * entry in PlayerDataManager. Every branch returns true, and every reply goes through sendMessage,
 * which takes the text from the config by path and renders it with MiniMessage.
 */
package net.evnolia.io.ultimatetreefeller.command;

import java.util.UUID;

import net.evnolia.io.ultimatetreefeller.UltimateTreeFeller;
import net.evnolia.io.ultimatetreefeller.manager.PlayerDataManager;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /atf: toggle [on|off] and stats for the sending player, reload for holders of the reload
 * permission; anything else shows the usage.
 */
public class TreeFellerCommand implements CommandExecutor {

    private final UltimateTreeFeller plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public TreeFellerCommand(UltimateTreeFeller plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        // Testing reload before the Player check lets the console run it, as CommandTest does with
        // "atf reload".
        if (sub.equals("reload")) {
            if (!sender.hasPermission("ultimatetreefeller.reload")) {
                sendMessage(sender, "messages.no-permission");
                return true;
            }
            plugin.getConfigManager().reload();
            plugin.getUpdateChecker().reload(plugin.getConfig());
            sendMessage(sender, "messages.reloaded");
            return true;
        }
        // Unknown words are answered before the Player check, so the console typing "atf chop"
        // sees the usage, not the players-only message.
        if (!sub.equals("toggle") && !sub.equals("stats")) {
            sendMessage(sender, "messages.usage");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sendMessage(sender, "messages.players-only");
            return true;
        }

        PlayerDataManager playerDataManager = plugin.getPlayerDataManager();
        UUID id = player.getUniqueId();
        if (sub.equals("stats")) {
            // unparsed inserts the counts as plain text for the <trees> and <logs> tags, so they
            // are never read as MiniMessage markup.
            sendMessage(player, "messages.stats",
                    Placeholder.unparsed("trees", String.valueOf(playerDataManager.getStatsTrees(id))),
                    Placeholder.unparsed("logs", String.valueOf(playerDataManager.getStatsLogs(id))));
            return true;
        }

        boolean enabled;
        // A bare "toggle" flips the stored state, and the new state that toggle returns picks the
        // reply.
        if (args.length == 1) {
            enabled = playerDataManager.toggle(id);
        } else if (args[1].equalsIgnoreCase("on") || args[1].equalsIgnoreCase("off")) {
            enabled = args[1].equalsIgnoreCase("on");
            playerDataManager.setEnabled(id, enabled);
        } else {
            // Any other second word, such as "maybe", changes nothing. Words after the second are
            // never read.
            sendMessage(sender, "messages.usage");
            return true;
        }
        sendMessage(player, enabled ? "messages.toggle-on" : "messages.toggle-off");
        return true;
    }

    /** Empty messages are skipped, as in TreeFellerListener. */
    private void sendMessage(CommandSender sender, String path, TagResolver... resolvers) {
        // Needs non-null text for each path. An empty message sends nothing, so a reply can be
        // switched off in the config.
        String raw = plugin.getConfigManager().getMessage(path);
        if (!raw.isEmpty()) {
            sender.sendMessage(mm.deserialize(raw, resolvers));
        }
    }
}
