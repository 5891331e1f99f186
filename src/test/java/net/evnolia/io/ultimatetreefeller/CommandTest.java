package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommandTest extends StandInTest {

    @Test
    void toggleStatsAndReload() throws Exception {
        // A cooldown of 0 lets alice fell again right after a plain break, and instant-mode
        // finishes the fell within the break command.
        start(Map.of("instant-mode", true, "cooldown-seconds", 0));
        run("join alice", "give alice iron_axe");
        assertTrue(run("sudo alice atf toggle").contains("[alice] Tree felling is now off."));
        oak(0, 0, 3);
        // With felling off, breaking the base log is a vanilla break: no Timber message and
        // nothing counted.
        assertFalse(run("break alice world 0 64 0").contains("Timber"));
        assertTrue(run("sudo alice atf toggle").contains("now on"));
        assertTrue(run("sudo alice atf toggle off").contains("now off"));
        assertTrue(run("sudo alice atf toggle off").contains("now off"));
        assertTrue(run("sudo alice atf toggle on").contains("now on"));
        run("break alice world 0 65 0");
        // 1 tree and 2 logs: the log at y 64 went by the vanilla break while felling was off,
        // which left y 65 and 66 for the fell started at 65.
        assertTrue(run("sudo alice atf stats").contains("[alice] You have felled 1 trees and 2 logs."));

        File config = new File(folder, "plugins/UltimateTreeFeller/config.yml");
        // Rewrites the saved file on disk, so the reload must read the new size from there. This
        // relies on the file holding the exact text "max-tree-size: 500".
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("max-tree-size: 500", "max-tree-size: 3"));
        assertTrue(run("atf reload").contains("[console] UltimateTreeFeller config reloaded."));
        assertEquals(3, plugin.getConfigManager().getMaxTreeSize());
    }

    @Test
    void usageAndRefusals() throws Exception {
        start(Map.of());
        run("join bob");
        assertTrue(run("sudo bob atf").contains("[bob] Usage: /atf"));
        assertTrue(run("sudo bob atf chop").contains("[bob] Usage: /atf"));
        assertTrue(run("sudo bob atf toggle maybe").contains("[bob] Usage: /atf"));
        // The console passes the subcommand check but fails the Player check.
        assertTrue(run("atf stats").contains("[console] Only players can use this."));
        assertTrue(run("atf toggle").contains("[console] Only players can use this."));
        assertTrue(run("sudo bob atf reload").contains("[bob] You do not have permission to do that."));
    }
}
