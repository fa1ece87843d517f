/*
 * Tests one-on-one and all-player PvP rounds on a test server. A countdown freezes the players
 * away from spawn, a kill decides the winner, and every player goes back to SPAWN at the end. It
 * also checks that a forced end returns everyone even after a death and respawn, and that starts
 * are refused when a player is alone, for an unknown target, or while a round runs.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class PvPModeTest {
    /**
     * The block position each joined player stands on before and after a round.
     */
    private static final class_2338 SPAWN = new class_2338(0, 64, 0);

    @Test
    void frozenCountdownThenAKillDecidesTheWinnerAndPlayersReturn() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom pvp classic Steve start 5");

            for (String name : List.of("Server_Admin", "Steve")) {
                String shown = server.run("show " + name);
                assertTrue(server.saw(name, "You received kit: §eCLASSIC"), server.chat(name).toString());
                assertFalse(shown.contains("inventory: []"), shown);
                assertTrue(shown.contains("slowness 256"), shown);
                // Players are moved off spawn for the round.
                assertNotEquals(SPAWN, server.player(name).method_24515());
            }

            server.awaitChat("Steve", "PvP HAS STARTED", 10);
            // The countdown printed its last step, 1 second, before "PvP HAS STARTED".
            assertTrue(server.saw("Steve", "PvP starts in: §c1§e seconds"), server.chat("Steve").toString());
            assertFalse(server.run("show Steve").contains("slowness"));

            server.run("kill Steve by Server_Admin");
            server.awaitChat("Steve", "PvP FINISHED! Winner: §eServer_Admin", 10);
            assertTrue(server.saw("Server_Admin", "VICTORY! You won the PvP!"));
            // The winner is left with regeneration at level 3.
            assertTrue(server.run("show Server_Admin").contains("regeneration 3"));
            assertEquals(SPAWN, server.player("Server_Admin").method_24515());
            assertEquals(SPAWN, server.player("Steve").method_24515());
        }
    }

    @Test
    void allstartBringsEveryOnlinePlayerInWithTheSameKit() throws Exception {
        try (TestServer server = new TestServer()) {
            List<String> names = List.of("Server_Admin", "Steve", "Alex");
            for (String name : names) server.run("join " + name);
            try {
                server.run("Server_Admin /pvprandom pvp ninja allstart 5");

                for (String name : names) {
                    assertTrue(server.saw(name, "All players received kit: §eNINJA"), server.chat(name).toString());
                    assertFalse(server.run("show " + name).contains("inventory: []"));
                    assertNotEquals(SPAWN, server.player(name).method_24515());
                }
                // Steve dies with no killer and respawns, so the round is still running when it is
                // force-ended.
                server.run("kill Steve");
                server.run("respawn Steve");
            } finally {
                // Ends the round even after a failed assertion; the return checks below come after
                // it.
                server.run("Server_Admin /pvprandom adminpanel end endpvp");
            }
            // The forced end returns all three, Steve included after his respawn, to SPAWN.
            for (String name : names) assertEquals(SPAWN, server.player(name).method_24515());
            assertTrue(server.saw("Steve", "You have been returned to your starting position."), server.chat("Steve").toString());
        }
    }

    @Test
    void pvpIsRefusedAloneForUnknownPlayerAndWhileRunning() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            // A start against others with only one player online prints "No other players", while
            // allstart prints a different "Not enough players" line.
            assertTrue(server.run("Server_Admin /pvprandom pvp classic start").contains("No other players for PvP!"));
            assertTrue(server.run("Server_Admin /pvprandom pvp classic allstart").contains("Not enough players for PvP!"));

            server.run("join Steve");
            assertTrue(server.run("Server_Admin /pvprandom pvp classic Nobody start").contains("Player not found!"));
            try {
                server.run("Server_Admin /pvprandom pvp classic Steve start 5");
                // Another player cannot start a second round while one runs.
                assertTrue(server.run("Steve /pvprandom pvp classic Server_Admin start").contains("PvP is already active!"));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endpvp");
            }
        }
    }
}
