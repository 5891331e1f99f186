// Stand-in for a Paper server's player: op flag, permissions, main hand, persistent data; what it receives is printed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

final class StandInPlayer implements Player, PlayerInventory, PersistentDataContainer {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Map<BossBar, BossBar.Listener> bossBars = new IdentityHashMap<>();
    final Map<String, Object> data = new ConcurrentHashMap<>();
    boolean op;
    private ItemStack mainHand = new ItemStack(Material.AIR);

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        // This is the UUID an offline-mode server derives from the name; an online-mode server
        // uses the account's UUID instead.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public boolean isOp() { return op; }

    void setPermission(String node, boolean value) { permissions.put(node, value); }

    /** A node set for this player wins; otherwise its plugin.yml default, and op for an undeclared one. */
    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        return switch (server.permissionDefault(node)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public PlayerInventory getInventory() { return this; }

    @Override
    public ItemStack getItemInMainHand() { return mainHand; }

    @Override
    public void setItemInMainHand(ItemStack item) { mainHand = item; }

    /**
     * A fixed spot in the first world, not wherever a real player stands.
     */
    @Override
    public Location getLocation() { return new Location(server.getWorlds().get(0), 0, 64, 0); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return this; }

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key.toString(), value); }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = data.get(key.toString());
        // A value stored under another type gives null here, where Paper throws
        // IllegalArgumentException; set ignores the type entirely.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public void sendMessage(Component message) { server.print("[" + name + "] " + plain(message)); }

    @Override
    public void sendActionBar(Component message) { server.print("[" + name + " actionbar] " + plain(message)); }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Location, volume and pitch are ignored; only the sound name is printed.
        server.print("[" + name + " sound] " + sound.name());
    }

    @Override
    public void showBossBar(BossBar bar) {
        BossBar.Listener listener = new BossBar.Listener() {
            @Override
            public void bossBarProgressChanged(BossBar changed, float oldProgress, float newProgress) {
                printBar(changed, "");
            }
        };
        if (bossBars.putIfAbsent(bar, listener) != null) return;
        bar.addListener(listener);
        printBar(bar, "");
    }

    @Override
    public void hideBossBar(BossBar bar) {
        BossBar.Listener listener = bossBars.remove(bar);
        if (listener == null) return;
        bar.removeListener(listener);
        printBar(bar, " hidden");
    }

    private void printBar(BossBar bar, String suffix) {
        server.print("[" + name + " bossbar] " + plain(bar.name()) + " " + Math.round(bar.progress() * 100) + "%" + suffix);
    }

    static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }
}
