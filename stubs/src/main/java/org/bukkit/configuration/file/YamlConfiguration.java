// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    public YamlConfigurationOptions options() { return options; }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                Object loaded = new Yaml().load(reader);
                if (loaded instanceof Map<?, ?> map) map.forEach((k, v) -> config.root.put(String.valueOf(k), v));
            } catch (IOException e) {
                // Bukkit logs a failed load and returns an empty configuration; this stub throws
                // instead.
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder out = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) out.append("# ").append(line).append('\n');
        }
        return out.append(new Yaml(dumper).dump(root)).toString();
    }
}
