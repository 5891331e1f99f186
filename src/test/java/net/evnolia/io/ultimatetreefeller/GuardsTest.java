/*
 * Checks that each guard lets a break stay vanilla and that an oversized tree is refused. The
 * guards are felling toggled off, a missing use permission, a non-axe in hand, a log above the
 * base and a world not in allowed-worlds. The cooldown test shows a refused second fell, its
 * action-bar reminders, and the bypass permission.
 */
package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GuardsTest extends StandInTest {

    /** Each guard leaves the break vanilla: only the mined block goes. */
    @Test
    void guardsLeaveTheTreeStanding() throws Exception {
        start(Map.of("instant-mode", true, "allowed-worlds", List.of("world")));
        run("join alice", "give alice iron_axe", "fill world_nether 0 64 0 0 67 0 oak_log");
        String[] setups = {"sudo alice atf toggle off", "perm alice ultimatetreefeller.use false", "give alice stone", "", ""};
        String[] breaks = {"0 64 0", "0 64 0", "0 64 0", "0 65 0", "0 64 0"};
        for (int i = 0; i < setups.length; i++) {
            // Each pass first undoes every earlier setup (felling on, permission granted, iron axe
            // in hand), then applies its own. The two empty setups add nothing.
            run("sudo alice atf toggle on", "perm alice ultimatetreefeller.use true", "give alice iron_axe", setups[i]);
            oak(0, 0, 4);
            // Only the last case breaks in world_nether, whose trunk was filled once at the start
            // and is outside allowed-worlds.
            String world = i == 4 ? "world_nether" : "world";
            assertFalse(run("break alice " + world + " " + breaks[i]).contains("Timber"), "case " + i);
            // Three of four logs left means that only the mined block went.
            assertEquals(3, count(world, 0, 64, 0, 0, 67, 0, "oak_log"), "case " + i);
        }
    }

    @Test
    void aTreeOverMaxSizeIsRefused() throws Exception {
        start(Map.of("instant-mode", true, "max-tree-size", 20));
        run("join alice", "give alice iron_axe");
        // With only 4 logs, a refusal at 20 shows that the size counted includes the 48 leaves
        // too.
        oak(0, 0, 4);
        String said = run("break alice world 0 64 0");
        assertTrue(said.contains("[alice] This tree is too large to fell (more than 20 blocks)."), said);
        assertEquals(3, count("world", 0, 64, 0, 0, 67, 0, "oak_log"));
    }

    @Test
    void cooldownCancelsTheBreakShowsTheActionBarAndIsBypassed() throws Exception {
        start(Map.of("instant-mode", true, "cooldown-seconds", 60));
        run("join alice", "give alice iron_axe");
        oak(0, 0, 3);
        run("break alice world 0 64 0");
        oak(10, 0, 3);

        // The second tree is met while the 60 s cooldown from the first still runs; 59 or 60
        // allows a second to pass in between.
        String said = run("break alice world 10 64 0");
        assertTrue(said.matches("(?s).*\\[alice] Wait (59|60)s before felling another tree.*"), said);
        assertEquals(3, count("world", 10, 64, 0, 10, 66, 0, "oak_log"));
        said = run("tick 10");
        // Counts the action-bar lines as the pieces around them less one; ten ticks should give
        // exactly two.
        assertEquals(2, said.split("\\[alice actionbar] Tree feller ready in (59|60)s").length - 1, said);

        // The bypass permission lets the same refused break go through while the cooldown is still
        // running.
        said = run("perm alice ultimatetreefeller.bypasscooldown true", "break alice world 10 64 0");
        assertTrue(said.contains("Timber! 3 logs"), said);
    }
}
