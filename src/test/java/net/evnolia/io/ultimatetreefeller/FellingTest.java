/*
 * Checks what a fell does in the world, with trees built by oak() and results read back through
 * console counts and printed sounds, particles and boss bars. Instant mode is checked for full
 * removal, axe wear, breaking and replanting. Animated mode is checked for gradual removal, boss
 * bars, leaving blocks placed mid-animation, and the efficiency speed-up.
 */
package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class FellingTest extends StandInTest {

    @Test
    void instantModeFellsTheWholeTreeWearsTheAxeAndReplants() throws Exception {
        // Two damage per log means the five-log trunk should cost ten durability, and
        // replant-chance 1.0 makes the sapling certain.
        start(Map.of("instant-mode", true, "replant-chance", 1.0, "tool-damage-per-log", 2));
        run("join alice", "give alice iron_axe");
        oak(0, 0, 5);
        String said = run("break alice world 0 64 0");

        // 48 leaves is the 5x5x2 crown of 50 blocks less the two logs that the trunk fill writes
        // over.
        assertTrue(said.contains("[alice] Timber! 5 logs and 48 leaves came down."), said);
        assertEquals(0, count("world", -2, 64, -2, 2, 70, 2, "oak_log"));
        assertEquals(0, count("world", -2, 64, -2, 2, 70, 2, "oak_leaves"));
        assertTrue(run("hand alice").contains("IRON_AXE x1 damage 10"));
        run("tick 1");
        // The sapling appears only after a tick, at the base block the fell started from.
        assertEquals(1, count("world", 0, 64, 0, 0, 64, 0, "oak_sapling"));
    }

    @Test
    void theAxeBreaksAtItsMaxDurability() throws Exception {
        start(Map.of("instant-mode", true, "tool-damage-per-log", 10));
        run("join alice", "give alice golden_axe");
        oak(0, 0, 5);
        String said = run("break alice world 0 64 0", "hand alice");

        // Ten damage per log on five logs is 50 durability, more than a golden axe holds, so the
        // stack empties to x0 with the break sound.
        assertTrue(said.contains("[alice sound] ENTITY_ITEM_BREAK"), said);
        assertTrue(said.contains("GOLDEN_AXE x0"), said);
    }

    @Test
    void animatedModeBreaksOneLogPerPeriodWithBossBarsAndKeepsTheSapling() throws Exception {
        start(Map.of("replant-chance", 1.0));
        run("join alice", "give alice iron_axe");
        oak(0, 0, 4);
        run("break alice world 0 64 0");
        // In animated mode the mined log is not removed at once: all four are still there after
        // the break.
        assertEquals(4, count("world", 0, 64, 0, 0, 67, 0, "oak_log"));

        String said = run("tick 3");
        // Three ticks take two of the four logs, and each step plays the wood sound with the
        // expected particle line.
        assertEquals(2, count("world", 0, 64, 0, 0, 67, 0, "oak_log"));
        assertTrue(said.contains("[alice sound] BLOCK_WOOD_BREAK") && said.contains("[world particle] BLOCK x15"), said);

        // 200 ticks is ample for both phases to finish, so both bars end full and hidden and the
        // crown is gone.
        said = run("tick 200");
        assertTrue(said.contains("[alice bossbar] Felling logs 100% 100% hidden"), said);
        assertTrue(said.contains("[alice bossbar] Clearing leaves 100% 100% hidden"), said);
        assertEquals(0, count("world", -2, 64, -2, 2, 70, 2, "oak_leaves"));
        assertEquals(1, count("world", 0, 64, 0, 0, 64, 0, "oak_sapling"));
    }

    @Test
    void blocksPlacedWhereTheTreeStoodDuringTheAnimationStay() throws Exception {
        start(Map.of("replant-chance", 0.0));
        run("join alice", "give alice iron_axe");
        oak(0, 0, 4);
        run("break alice world 0 64 0", "fill world 0 67 0 0 67 0 stone", "fill world 2 67 2 2 67 2 stone", "tick 200");
        // Stone replaced the top log and one leaf corner before their turn; both survive, so the
        // count is 2.
        assertEquals(2, count("world", -2, 64, -2, 2, 70, 2, "stone"));
        // Damage 3 matches the three logs still in place when the animation reached them.
        assertTrue(run("hand alice").contains("IRON_AXE x1 damage 3"));
    }

    @Test
    void efficiencyShortensTheAnimationPeriod() throws Exception {
        start(Map.of("replant-chance", 0.0));
        run("join alice", "give alice iron_axe 1");
        oak(0, 0, 4);
        run("break alice world 0 64 0", "tick 3");
        // The same three ticks now leave 1 log, not the 2 of the unenchanted axe.
        assertEquals(1, count("world", 0, 64, 0, 0, 67, 0, "oak_log"));
    }
}
