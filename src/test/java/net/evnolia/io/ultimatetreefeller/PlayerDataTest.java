/*
 * Checks that toggle state and stats outlast a quit and a full server restart, and that the
 * placeholders return the same stored values.
 */
package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PlayerDataTest extends StandInTest {

    @Test
    void toggleAndStatsSurviveQuitAndRestart() throws Exception {
        start(Map.of("instant-mode", true));
        run("join alice", "join bob", "give alice iron_axe");
        oak(0, 0, 5);
        run("break alice world 0 64 0", "sudo bob atf toggle off", "quit bob");
        // The following start(Map.of()) keeps the config.yml written in the temp folder by the
        // first run, since start copies the default only when the file is missing.
        server.stop();

        start(Map.of());
        run("join alice", "join bob");
        assertTrue(run("sudo alice atf stats").contains("You have felled 1 trees and 5 logs."));
        assertTrue(run("sudo bob atf stats").contains("You have felled 0 trees and 0 logs."));
        // Bob's "off" was kept through his quit and the restart.
        assertTrue(run("papi parse bob %ultimatetreefeller_enabled%").contains("[console] false"));
    }

    @Test
    void placeholdersComeFromThePlayersData() throws Exception {
        start(Map.of("instant-mode", true, "cooldown-seconds", 30));
        run("join alice", "give alice iron_axe");
        oak(0, 0, 5);
        run("break alice world 0 64 0");
        String said = run("papi parse alice %ultimatetreefeller_trees% %ultimatetreefeller_logs% "
                + "%ultimatetreefeller_enabled% %ultimatetreefeller_cooldown% %ultimatetreefeller_x%");
        // 29 or 30 allows for a second passing between the fell and the parse. _x has no case in
        // the expansion, so it comes back as typed.
        assertTrue(said.matches("(?s)\\[console] 1 5 true (29|30) %ultimatetreefeller_x%\\s*"), said);
    }
}
