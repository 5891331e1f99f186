/*
 * Reads the bStats charts straight from the plugin's metrics objects by reflection and checks
 * their JSON. It checks them after one fell with one player toggled off, and again after 1200
 * ticks. A deliberate extra incrementTree must be gone by then, and active_worlds must appear.
 */
package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.evnolia.io.ultimatetreefeller.lib.bstats.charts.CustomChart;

import org.junit.jupiter.api.Test;

class MetricsTest extends StandInTest {

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        // Needed because every field read here is private.
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The charts as bStats puts them in its payload. */
    private String charts() throws ReflectiveOperationException {
        // Goes from the handler's metrics field to its metricsBase, where bStats keeps the chart
        // set. These field names must match those classes.
        Object base = field(field(plugin.getMetricsHandler(), "metrics"), "metricsBase");
        StringBuilder json = new StringBuilder();
        // Chart failures are written into the text, so the final check for "error" catches them.
        BiConsumer<String, Throwable> errors = (message, error) -> json.append("error: ").append(message);
        for (Object chart : (Set<?>) field(base, "customCharts")) {
            // bStats returns null for a chart with no data, which appends "null" rather than that
            // chart's id.
            json.append(((CustomChart) chart).getRequestJsonObject(errors, true)).append('\n');
        }
        return json.toString();
    }

    @Test
    void chartsFollowTheFelledTreesAndTheResync() throws Exception {
        start(Map.of("instant-mode", true, "replant-chance", 0.0));
        run("join alice", "join bob", "give alice iron_axe", "sudo bob atf toggle off");
        oak(0, 0, 5);
        run("break alice world 0 64 0");

        String charts = charts();
        // Alice felled one five-log tree, so the total is 1, the log count and the average are
        // both 5, and she alone tops the tree chart. Both joined players count as users, split 1
        // Enabled and 1 Disabled because bob toggled off.
        for (String expected : new String[] {"\"total_trees_felled\",\"data\":{\"value\":1}", "\"total_logs_broken\",\"data\":{\"value\":5}",
                "\"total_blocks_broken\",\"data\":{\"value\":25}", "\"average_logs_per_tree\",\"data\":{\"value\":5}",
                "\"players_used\",\"data\":{\"value\":\"2\"}", "{\"Enabled\":1,\"Disabled\":1}", "\"instant_mode_enabled\",\"data\":{\"value\":\"Enabled\"}",
                "\"replant_enabled\",\"data\":{\"value\":\"Disabled\"}", "\"top_players_trees_cut\",\"data\":{\"values\":{\"alice\":1}}"}) {
            assertTrue(charts.contains(expected), expected + " in " + charts);
        }
        // active_worlds has no data before the 1200-tick refresh.
        assertTrue(!charts.contains("active_worlds") && !charts.contains("error"), charts);

        // The stray increment has no fell behind it. Reading 1 again after the refresh shows that
        // the total was reset to the felled-tree count.
        plugin.getMetricsHandler().incrementTree();
        run("tick 1200");
        charts = charts();
        assertTrue(charts.contains("\"total_trees_felled\",\"data\":{\"value\":1}"), charts);
        assertTrue(charts.contains("\"active_worlds\",\"data\":{\"values\":{\"world\":5,\"world_nether\":5}}"), charts);
    }
}
