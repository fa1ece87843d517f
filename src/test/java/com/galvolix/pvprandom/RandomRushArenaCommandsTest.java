/*
 * Checks the Random Rush arena admin commands: the list of ten vanilla arenas and zero custom
 * ones, the settings shown for classic, refusal to delete a vanilla arena, not-found replies for
 * an unknown arena, and which of these commands a player other than Server_Admin can reach.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class RandomRushArenaCommandsTest {
    @Test
    void arenasListsTheVanillaArenasArenainfoShowsClassicAndDeletearenaRefusesIt() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");

            String listed = server.run("Server_Admin /pvprandom adminpanel randomrush arenas");
            assertTrue(listed.contains("Vanilla Arenas (10):"), listed);
            // Each name must be followed by a newline, so "classic" is not matched inside
            // "classic2", nor "column" inside "column+".
            for (String arena : List.of("classic", "classic2", "column", "column+", "columnplat", "columnbigplat", "platcolumn", "platcolumn+", "bigplat", "round")) {
                assertTrue(listed.contains("§a- " + arena + "\n"), arena + " in " + listed);
            }
            assertTrue(listed.contains("Custom Arenas (0):"), listed);

            String info = server.run("Server_Admin /pvprandom adminpanel randomrush arenainfo classic");
            // Settings as the info command prints them for the classic arena.
            for (String setting : List.of("Type: §eVanilla", "Max Players: §e8", "Size: §e50", "Spawn Column: §e1×3×3 at Y=200", "Columns: §eNone")) {
                assertTrue(info.contains(setting), setting + " in " + info);
            }

            String refused = server.run("Server_Admin /pvprandom adminpanel randomrush deletearena classic");
            assertTrue(refused.contains("Cannot delete vanilla arenas!"), refused);
            // Classic is still listed after the refused delete.
            assertTrue(server.run("Server_Admin /pvprandom adminpanel randomrush arenas").contains("§a- classic\n"));
        }
    }

    @Test
    void arenainfoAndDeletearenaReportAnUnknownArena() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            assertTrue(server.run("Server_Admin /pvprandom adminpanel randomrush arenainfo nope").contains("Arena 'nope' not found!"));
            assertTrue(server.run("Server_Admin /pvprandom adminpanel randomrush deletearena nope").contains("Arena 'nope' not found!"));
        }
    }

    @Test
    void otherPlayersAreRefusedTheRushAdminCommands() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Steve");
            for (String command : List.of("adminpanel randomrush clearall", "adminpanel randomrush deletearena nope", "adminpanel end endrandomrush")) {
                // Steve gets the parser's unknown or incomplete reply, so these subcommands do not
                // exist for him.
                assertTrue(server.run("Steve /pvprandom " + command).contains("[Steve] Unknown or incomplete command"), command);
            }
            // The top-level /endrandomrush command does not exist for Steve at all.
            assertTrue(server.run("Steve /endrandomrush").contains("[Steve] Unknown command"));
            // Arena info is open to Steve and reaches the lookup, which reports the arena missing.
            assertTrue(server.run("Steve /pvprandom adminpanel randomrush arenainfo nope").contains("Arena 'nope' not found!"));
        }
    }
}
