package net.evnolia.io.ultimatetreefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ModrinthStandIn;

/** Runs against the Modrinth stand-in on 443; surefire's argLine resolves api.modrinth.com here and trusts its keystore. */
class UpdateCheckTest extends StandInTest {
    /**
     * The exact line expected for project ultimatetreefeller while 1.0.0 runs.
     */
    private static final String TOLD = "UltimateTreeFeller 1.2.0 is out (you run 1.0.0): https://modrinth.com/plugin/ultimatetreefeller";
    private ModrinthStandIn modrinth;

    @BeforeEach
    void serveVersions() throws Exception {
        File versions = new File(folder, "versions.yml");
        Files.writeString(versions.toPath(), """
                ultimatetreefeller:
                  - {version_number: "1.0.0", loaders: [paper], date_published: "2026-08-01T00:00:00Z"}
                  - {version_number: "1.2.0", loaders: [paper, spigot], date_published: "2026-11-01T00:00:00Z"}
                  - {version_number: "1.5.0", loaders: [fabric], date_published: "2026-12-01T00:00:00Z"}
                beta:
                  - {version_number: "1.2.1-beta", loaders: [paper], date_published: "2026-12-01T00:00:00Z"}
                """);
        // Must start before start() so the plugin's first check finds it listening; closed after
        // each test.
        modrinth = new ModrinthStandIn(versions, new File("target/modrinth.p12"), 443);
    }

    @AfterEach
    void stopModrinth() throws Exception {
        modrinth.close();
    }

    private String await(String text) throws InterruptedException {
        StringBuilder seen = new StringBuilder();
        // Polls up to 100 times at 100 ms, about ten seconds, and returns everything seen even if
        // the text never came.
        for (int i = 0; i < 100 && !seen.toString().contains(text); i++) {
            Thread.sleep(100);
            seen.append(run());
        }
        return seen.toString();
    }

    @Test
    void anOpIsToldOnceOfTheNewestPaperVersion() throws Exception {
        start(Map.of("modrinth.project-id", "ultimatetreefeller", "modrinth.current-version", "1.0.0"));
        run("join carol");
        String said = run("join alice op", "join dave op") + await("[alice] " + TOLD);
        // The extra half second catches a late second announcement that would make the count 2.
        Thread.sleep(500);
        said += run();
        // Alice is told exactly once. Carol, who is not an op, is told nothing.
        assertEquals(1, said.split(Pattern.quote("[alice] " + TOLD)).length - 1, said);
        assertFalse(said.contains("[carol]"), said);

        // Rejoining the same session brings no second notice.
        said = run("quit alice", "join alice op");
        assertFalse(said.contains(TOLD), said);
    }

    @Test
    void theSameVersionIsNotAnnounced() throws Exception {
        start(Map.of("modrinth.project-id", "ultimatetreefeller", "modrinth.current-version", "1.2.0"));
        String said = run("join alice op") + await("Latest version: 1.2.0");
        Thread.sleep(500);
        said += run();
        // An equal version is logged as latest, but nobody is told it is out.
        assertTrue(said.contains("Latest version: 1.2.0"), said);
        assertFalse(said.contains("is out"), said);
    }

    @Test
    void aVersionWithTextInAPartIsComparedByItsDigits() throws Exception {
        start(Map.of("modrinth.project-id", "beta", "modrinth.current-version", "1.2.0"));
        String said = run("join alice op") + await("is out");
        // The text suffix is set aside, so 1.2.1-beta is read as 1.2.1 and is newer than 1.2.0.
        assertTrue(said.contains("[alice] UltimateTreeFeller 1.2.1-beta is out (you run 1.2.0)"), said);
    }

    @Test
    void thePeriodicCheckTellsEveryoneWhenNotOpsOnly() throws Exception {
        start(Map.of("modrinth.project-id", "ultimatetreefeller", "modrinth.current-version", "1.0.0",
                "modrinth.notify-ops-only", false));
        run("join carol");
        // Nothing is sent through 19 ticks; the 20th starts the periodic check.
        String said = run("tick 19");
        assertFalse(said.contains(TOLD), said);
        said = run("tick 1") + await("[carol] " + TOLD);
        // With notify-ops-only false, carol is told although she is not an op.
        assertTrue(said.contains("[carol] " + TOLD), said);
    }
}
