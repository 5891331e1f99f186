/*
 * Holds the plugin's settings in fields, filled by reload from the config file and from fixed
 * material tables. The log, leaf and axe sets and the log-to-sapling map are rebuilt on every
 * reload. Materials that only some server versions have are looked up by name, so a missing one is
 * skipped instead of failing. Other classes read values through plain getters, while getMessage
 * reads text from the live config on each call.
 */
package net.evnolia.io.ultimatetreefeller.manager;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.evnolia.io.ultimatetreefeller.UltimateTreeFeller;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final UltimateTreeFeller plugin;

    /**
     * Each reload replaces these collections with new ones, so a caller holding an earlier
     * reference keeps the old contents.
     */
    private Set<Material> logs;
    private Set<Material> leaves;
    private Set<Material> axes;
    private Map<Material, Material> saplingMap;
    private List<String> allowedWorlds;

    private int maxTreeSize;
    private long cooldownMillis;
    private boolean instantMode;
    private int baseAnimationDelay;
    private double replantChance;
    private int damagePerLog;
    private boolean efficiencyScaling;

    /**
     * Loading in the constructor means the getters never see unset fields.
     */
    public ConfigManager(UltimateTreeFeller plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Reloading the file first makes getConfig return its current contents instead of the
        // cached copy.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // These tables come from code, not the config file, but are still rebuilt on every reload.
        logs = buildLogs();
        leaves = buildLeaves();
        axes = buildAxes();
        saplingMap = buildSaplingMap();

        // A missing allowed-worlds key gives an empty list, which the listener treats as all
        // worlds.
        allowedWorlds = config.getStringList("allowed-worlds");
        // Defaults apply only when a key is missing, for example 500 for max-tree-size.
        maxTreeSize = config.getInt("max-tree-size", 500);
        // Seconds are stored as milliseconds: the default 5 becomes 5000, and 3 becomes 3000.
        cooldownMillis = config.getLong("cooldown-seconds", 5) * 1000L;
        instantMode = config.getBoolean("instant-mode", false);
        baseAnimationDelay = config.getInt("animation-delay-ticks", 2);
        // Compared against a random value in [0, 1): 0.5 replants about half the time, and any
        // value of 1 or more always replants.
        replantChance = config.getDouble("replant-chance", 0.5);
        damagePerLog = config.getInt("tool-damage-per-log", 1);
        efficiencyScaling = config.getBoolean("efficiency-scaling", true);
    }

    private Set<Material> buildLogs() {
        Set<Material> set = new HashSet<>();
        set.add(Material.OAK_LOG);
        set.add(Material.BIRCH_LOG);
        set.add(Material.SPRUCE_LOG);
        set.add(Material.JUNGLE_LOG);
        set.add(Material.ACACIA_LOG);
        set.add(Material.DARK_OAK_LOG);
        set.add(Material.MANGROVE_LOG);
        set.add(Material.CHERRY_LOG);
        set.add(Material.STRIPPED_OAK_LOG);
        set.add(Material.STRIPPED_BIRCH_LOG);
        set.add(Material.STRIPPED_SPRUCE_LOG);
        set.add(Material.STRIPPED_JUNGLE_LOG);
        set.add(Material.STRIPPED_ACACIA_LOG);
        set.add(Material.STRIPPED_DARK_OAK_LOG);
        set.add(Material.STRIPPED_MANGROVE_LOG);
        set.add(Material.STRIPPED_CHERRY_LOG);
        // Looked up by name because these materials are absent from some server versions; a direct
        // enum constant would fail where the enum lacks it.
        tryAdd(set, "PALE_OAK_LOG");
        tryAdd(set, "STRIPPED_PALE_OAK_LOG");
        tryAdd(set, "BAMBOO_BLOCK");
        tryAdd(set, "STRIPPED_BAMBOO_BLOCK");
        return set;
    }

    private Set<Material> buildLeaves() {
        Set<Material> set = new HashSet<>();
        set.add(Material.OAK_LEAVES);
        set.add(Material.BIRCH_LEAVES);
        set.add(Material.SPRUCE_LEAVES);
        set.add(Material.JUNGLE_LEAVES);
        set.add(Material.ACACIA_LEAVES);
        set.add(Material.DARK_OAK_LEAVES);
        set.add(Material.MANGROVE_LEAVES);
        set.add(Material.CHERRY_LEAVES);
        set.add(Material.AZALEA_LEAVES);
        set.add(Material.FLOWERING_AZALEA_LEAVES);
        tryAdd(set, "PALE_OAK_LEAVES");
        return set;
    }

    private Set<Material> buildAxes() {
        Set<Material> set = new HashSet<>();
        set.add(Material.WOODEN_AXE);
        set.add(Material.STONE_AXE);
        set.add(Material.IRON_AXE);
        set.add(Material.GOLDEN_AXE);
        set.add(Material.DIAMOND_AXE);
        set.add(Material.NETHERITE_AXE);
        return set;
    }

    private Map<Material, Material> buildSaplingMap() {
        // EnumMap keeps keys in enum order and does not accept null keys.
        Map<Material, Material> map = new EnumMap<>(Material.class);

        // Oak (normal + stripped share same sapling)
        map.put(Material.OAK_LOG, Material.OAK_SAPLING);
        map.put(Material.STRIPPED_OAK_LOG, Material.OAK_SAPLING);

        // Birch
        map.put(Material.BIRCH_LOG, Material.BIRCH_SAPLING);
        map.put(Material.STRIPPED_BIRCH_LOG, Material.BIRCH_SAPLING);

        // Spruce
        map.put(Material.SPRUCE_LOG, Material.SPRUCE_SAPLING);
        map.put(Material.STRIPPED_SPRUCE_LOG, Material.SPRUCE_SAPLING);

        // Jungle
        map.put(Material.JUNGLE_LOG, Material.JUNGLE_SAPLING);
        map.put(Material.STRIPPED_JUNGLE_LOG, Material.JUNGLE_SAPLING);

        // Acacia
        map.put(Material.ACACIA_LOG, Material.ACACIA_SAPLING);
        map.put(Material.STRIPPED_ACACIA_LOG, Material.ACACIA_SAPLING);

        // Dark Oak
        map.put(Material.DARK_OAK_LOG, Material.DARK_OAK_SAPLING);
        map.put(Material.STRIPPED_DARK_OAK_LOG, Material.DARK_OAK_SAPLING);

        // Cherry
        map.put(Material.CHERRY_LOG, Material.CHERRY_SAPLING);
        map.put(Material.STRIPPED_CHERRY_LOG, Material.CHERRY_SAPLING);

        // Mangrove
        tryAddMapping(map, "MANGROVE_LOG", "MANGROVE_PROPAGULE");
        tryAddMapping(map, "STRIPPED_MANGROVE_LOG", "MANGROVE_PROPAGULE");

        // Version-conditional tree types
        tryAddMapping(map, "PALE_OAK_LOG", "PALE_OAK_SAPLING");
        tryAddMapping(map, "STRIPPED_PALE_OAK_LOG", "PALE_OAK_SAPLING");
        tryAddMapping(map, "BAMBOO_BLOCK", "BAMBOO");
        tryAddMapping(map, "STRIPPED_BAMBOO_BLOCK", "BAMBOO");

        return map;
    }

    private void tryAdd(Set<Material> set, String name) {
        try {
            // Material.valueOf throws IllegalArgumentException for an unknown name; catching it
            // simply leaves the entry out.
            set.add(Material.valueOf(name));
        } catch (IllegalArgumentException ignored) {
            // Material not available in this Minecraft version
        }
    }

    private void tryAddMapping(Map<Material, Material> map, String keyName, String valueName) {
        try {
            // Both names are resolved before put runs, so if either is unknown nothing is added; a
            // pale oak log whose sapling is unknown gets no mapping.
            map.put(Material.valueOf(keyName), Material.valueOf(valueName));
        } catch (IllegalArgumentException ignored) {
            // Material not available in this Minecraft version
        }
    }

    public String getMessage(String path) {
        // Read fresh on each call instead of cached, so a message follows the current config; a
        // missing path yields an empty string.
        return plugin.getConfig().getString(path, "");
    }

    /**
     * Getters return the stored collections themselves, so changes made through them alter shared
     * state until the next reload.
     */
    public Set<Material> getLogs() { return logs; }
    public Set<Material> getLeaves() { return leaves; }
    public Set<Material> getAxes() { return axes; }
    public Map<Material, Material> getSaplingMap() { return saplingMap; }
    public List<String> getAllowedWorlds() { return allowedWorlds; }
    public int getMaxTreeSize() { return maxTreeSize; }
    public long getCooldownMillis() { return cooldownMillis; }
    public boolean isInstantMode() { return instantMode; }
    public int getBaseAnimationDelay() { return baseAnimationDelay; }
    public double getReplantChance() { return replantChance; }
    public int getDamagePerLog() { return damagePerLog; }
    public boolean isEfficiencyScaling() { return efficiencyScaling; }
}
