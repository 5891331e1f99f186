// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final YamlConfiguration configuration;
    private String header;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public String header() { return header; }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** Copies every default that has no value yet into the configuration. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value) configuration.defaults.forEach((path, def) -> {
            if (!configuration.isSet(path)) configuration.set(path, def);
        });
        return this;
    }
}
