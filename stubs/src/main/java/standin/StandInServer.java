// Stand-in for a Paper server: just enough of one to load plugins, run their jobs and show what players see.
// It is no Minecraft server: no network, no chunks, no physics; its console drives players and the world.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stands in for both the server and its plugin manager, and acts only on console lines. Players
 * join, break blocks and run commands only when a line says so, and scheduled jobs run only when a
 * tick line advances time. Unlike Paper, nothing ticks on its own and no client connects, so what
 * players would see is printed to the output stream.
 */
public final class StandInServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final List<StandInPlayer> online = new CopyOnWriteArrayList<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Map.Entry<Object, Method>> handlers = new CopyOnWriteArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() { return "CONSOLE"; }

        @Override
        public boolean isOp() { return true; }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public void sendMessage(Component message) { print("[console] " + StandInPlayer.plain(message)); }
    };
    /** Real milliseconds each tick takes: 50 at the console, 0 in tests. */
    long millisPerTick;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        worlds.put("world", new StandInWorld(this, "world"));
        worlds.put("world_nether", new StandInWorld(this, "world_nether"));
        Bukkit.setServer(this);
        addPlaceholderApi();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.millisPerTick = 50;
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.console(line.trim());
        }
        server.stop();
    }

    synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    /** Loads and enables every plugins/*.jar, each in its own class loader. */
    public void loadPlugins() throws IOException {
        // Jars load in the order listFiles gives, and depend and softdepend entries are not read,
        // whereas Bukkit orders loading by them.
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars != null ? jars : new File[0]) {
            byte[] yml;
            try (JarFile file = new JarFile(jar)) {
                yml = file.getInputStream(file.getEntry("plugin.yml")).readAllBytes();
            }
            enablePlugin(yml, new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        }
    }

    /** Creates the plugin that a plugin.yml names through the given class loader, then enables it. */
    public JavaPlugin enablePlugin(byte[] pluginYml, ClassLoader loader) {
        PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(pluginYml));
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                    .getDeclaredConstructor().newInstance();
            register(plugin, description);
            Map<String, Object> yml = new Yaml().load(new ByteArrayInputStream(pluginYml));
            if (yml.get("permissions") instanceof Map<?, ?> permissions) {
                permissions.forEach((node, spec) -> permissionDefaults.put(String.valueOf(node),
                        spec instanceof Map<?, ?> map ? String.valueOf(map.get("default")).toLowerCase() : "op"));
            }
            print("[INFO] Enabling " + description.getName() + " v" + description.getVersion());
            plugin.setEnabled(true);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + description.getMain(), e);
        }
    }

    private void register(JavaPlugin plugin, PluginDescriptionFile description) {
        String name = description.getName();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String thrown = record.getThrown() != null ? " " + record.getThrown() : "";
                print("[" + record.getLevel() + "] [" + name + "] " + new SimpleFormatter().formatMessage(record) + thrown);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin.init(this, description, new File(folder, "plugins/" + name), logger);
        description.getCommands().keySet().forEach(command -> commands.put(command.toLowerCase(), new PluginCommand(command)));
        plugins.put(name, plugin);
    }

    /** The PlaceholderAPI stand-in: a plugin of that name with its {@code papi parse <player> <text>} command. */
    private void addPlaceholderApi() {
        JavaPlugin papi = new JavaPlugin() {
        };
        register(papi, new PluginDescriptionFile(new ByteArrayInputStream(
                "name: PlaceholderAPI\nversion: stand-in\nmain: none\ncommands:\n  papi: {}\n".getBytes(StandardCharsets.UTF_8))));
        commands.get("papi").setExecutor((sender, command, label, args) -> {
            StandInPlayer player = args.length >= 3 && args[0].equals("parse") ? players.get(args[1]) : null;
            if (player == null) {
                sender.sendMessage(Component.text("Usage: papi parse <known player> <text>"));
            } else {
                sender.sendMessage(Component.text(PlaceholderAPI.setPlaceholders(player,
                        String.join(" ", Arrays.copyOfRange(args, 2, args.length)))));
            }
            return true;
        });
        papi.setEnabled(true);
    }

    String permissionDefault(String node) { return permissionDefaults.getOrDefault(node, "op"); }

    /** Runs one console line; see the README for the verbs. */
    public void console(String line) {
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
                case "quit" -> quit(a[1]);
                case "perm" -> onlinePlayer(a[1]).setPermission(a[2], Boolean.parseBoolean(a[3]));
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(a[2].toUpperCase()));
                    if (a.length > 3) item.addUnsafeEnchantment(Enchantment.EFFICIENCY, Integer.parseInt(a[3]));
                    onlinePlayer(a[1]).setItemInMainHand(item);
                }
                case "hand" -> {
                    ItemStack item = onlinePlayer(a[1]).getItemInMainHand();
                    print("[" + a[1] + " hand] " + item.getType() + " x" + item.getAmount() + " damage "
                            + ((Damageable) item.getItemMeta()).getDamage());
                }
                case "fill", "count" -> {
                    World world = world(a[1]);
                    Material type = Material.valueOf(a[8].toUpperCase());
                    int[] c = Arrays.stream(a, 2, 8).mapToInt(Integer::parseInt).toArray();
                    int counted = 0;
                    for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                        for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                            for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                                Block block = world.getBlockAt(x, y, z);
                                if (a[0].equals("fill")) block.setType(type); else if (block.getType() == type) counted++;
                            }
                        }
                    }
                    if (a[0].equals("count")) print(String.valueOf(counted));
                }
                case "break" -> {
                    StandInPlayer player = onlinePlayer(a[1]);
                    Block block = world(a[2]).getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
                    BlockBreakEvent event = new BlockBreakEvent(block, player);
                    callEvent(event);
                    if (!event.isCancelled()) block.breakNaturally(player.getItemInMainHand());
                }
                case "tick" -> tick(Integer.parseInt(a[1]));
                case "sudo" -> dispatch(onlinePlayer(a[1]), line.trim().split("\\s+", 3)[2]);
                default -> dispatch(console, line.trim());
            }
        } catch (RuntimeException e) {
            print("error: " + e);
        }
    }

    private World world(String name) {
        World world = worlds.get(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    private StandInPlayer onlinePlayer(String name) {
        StandInPlayer player = players.get(name);
        if (player == null || !online.contains(player)) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private File dataFile(StandInPlayer player) {
        return new File(folder, "playerdata/" + player.getUniqueId() + ".yml");
    }

    public void join(String name, boolean op) {
        StandInPlayer player = players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
        if (online.contains(player)) return;
        player.op = op;
        player.data.clear();
        try (BufferedReader reader = Files.newBufferedReader(dataFile(player).toPath())) {
            Map<String, Object> saved = new Yaml().load(reader);
            if (saved != null) player.data.putAll(saved);
        } catch (IOException noSavedData) {
            // a first join: nothing stored yet
        }
        online.add(player);
        print(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    public void quit(String name) {
        StandInPlayer player = onlinePlayer(name);
        callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        savePlayer(player);
        print(name + " left the game");
    }

    private void savePlayer(StandInPlayer player) {
        try {
            Files.createDirectories(dataFile(player).getParentFile().toPath());
            Files.writeString(dataFile(player).toPath(), new Yaml().dump(new HashMap<>(player.data)));
        } catch (IOException e) {
            print("[WARN] Cannot save " + player.getName() + ": " + e);
        }
    }

    /** Advances n ticks, each taking {@link #millisPerTick} of real time. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            if (millisPerTick > 0) {
                try {
                    Thread.sleep(millisPerTick);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split("\\s+");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            print("Unknown command: " + parts[0]);
            return;
        }
        // The executor's return value is dropped, so false prints no usage message, whereas Bukkit
        // then sends the command's usage text.
        command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Disables the plugins, then saves the data of every player still online. */
    public void stop() {
        // Plugins are disabled in registration order, PlaceholderAPI first, whereas Bukkit
        // disables them in reverse load order.
        new ArrayList<>(plugins.values()).forEach(plugin -> plugin.setEnabled(false));
        online.forEach(this::savePlayer);
        PlaceholderAPI.unregisterAll();
        print("Stopped");
    }

    /**
     * The plugin argument is ignored, so a listener can be registered for a plugin that is not
     * enabled, which Bukkit rejects. Only public methods, inherited ones included, are found,
     * while Bukkit also takes the listener class's own private ones.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    /**
     * Handlers run in registration order, and EventHandler priority and ignoreCancelled are not
     * read. A handler marked ignoreCancelled therefore still runs after an earlier one cancels the
     * event.
     */
    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Object, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                print("[SEVERE] Could not pass " + event.getClass().getSimpleName() + ": " + cause);
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public String getVersion() { return "1.21.4-standin (MC: 1.21.4)"; }

    /**
     * Always false here, unlike a real server, which reports its online-mode setting.
     */
    @Override
    public boolean getOnlineMode() { return false; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }

    @Override
    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return new OfflinePlayer() {
            @Override
            public String getName() { return null; }

            @Override
            public UUID getUniqueId() { return id; }
        };
    }

    @Override
    public PluginManager getPluginManager() { return this; }

    /**
     * Only the lower-cased name is looked up, with no aliases or plugin-prefixed names as in
     * Bukkit's command map.
     */
    @Override
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    @Override
    public BukkitScheduler getScheduler() { return scheduler; }
}
