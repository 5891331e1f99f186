// Paper API stand-in: the type under its real name, with only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values live in nested maps, addressed by dot-separated paths. */
public abstract class FileConfiguration {
    protected final Map<String, Object> root = new LinkedHashMap<>();
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    public abstract String saveToString();

    public void save(File file) throws IOException {
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public Object get(String path, Object def) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map) || !map.containsKey(key)) return def;
            node = map.get(key);
        }
        return node;
    }

    public Object get(String path) {
        return get(path, defaults.get(path));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> node = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        }
        // Bukkit removes the key when the value is null; this stub stores the null, so the key
        // stays in the map while isSet reports false.
        node.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) { return get(path, null) != null; }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Bukkit keeps only strings and primitive wrappers from the list; this stub adds
        // String.valueOf of every element, so a null element becomes "null".
        if (get(path) instanceof List<?> values) values.forEach(v -> list.add(String.valueOf(v)));
        return list;
    }
}
