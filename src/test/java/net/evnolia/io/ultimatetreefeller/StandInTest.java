package net.evnolia.io.ultimatetreefeller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the plugin enabled from the test class path, as from a jar. */
abstract class StandInTest {
    @TempDir
    File folder;
    StandInServer server;
    UltimateTreeFeller plugin;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    void start(Map<String, Object> settings) throws IOException {
        File config = new File(folder, "plugins/UltimateTreeFeller/config.yml");
        // The class-path config is copied only on the first start in a folder. Later starts keep
        // earlier settings and edits.
        if (!config.exists()) {
            Files.createDirectories(config.getParentFile().toPath());
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(in, config.toPath());
            }
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(config);
        // The given settings are laid over the file, and keys not given keep their current values.
        settings.forEach(yaml::set);
        yaml.save(config);
        server = new StandInServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        try (InputStream yml = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            // Loaded through the test class loader, so the returned plugin is the same
            // UltimateTreeFeller class and the cast holds.
            plugin = (UltimateTreeFeller) server.enablePlugin(yml.readAllBytes(), getClass().getClassLoader());
        }
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    /** Runs console lines and returns all that was printed since the last call. */
    String run(String... lines) {
        for (String line : lines) server.console(line);
        // Other threads may print meanwhile. Reading and resetting under out's own lock loses
        // nothing between the two steps.
        synchronized (out) {
            String printed = out.toString(StandardCharsets.UTF_8);
            out.reset();
            return printed;
        }
    }

    int count(String world, int x1, int y1, int z1, int x2, int y2, int z2, String material) {
        // This is parsed from everything printed since the last run, so any pending output makes
        // parseInt throw.
        return Integer.parseInt(run(String.join(" ", "count", world, "" + x1, "" + y1, "" + z1, "" + x2, "" + y2, "" + z2, material)).trim());
    }

    /** An oak at (x, 64, z): a trunk of the given height with a 5x5x2 crown of leaves round its top two logs. */
    void oak(int x, int z, int height) {
        // Leaves go first so the logs overwrite the two trunk spots in the crown. For height 4,
        // the logs sit at y 64 to 67 and the leaves at 66 and 67.
        int top = 63 + height;
        run("fill world " + (x - 2) + " " + (top - 1) + " " + (z - 2) + " " + (x + 2) + " " + top + " " + (z + 2) + " oak_leaves",
                "fill world " + x + " 64 " + z + " " + x + " " + top + " " + z + " oak_log");
    }
}
