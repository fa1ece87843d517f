/*
 * Runs two-cycle Random Rush games on a test server. The first plays both cycles with one win
 * each, checks that the dead player is back in the second cycle at his spawn column, then checks
 * stats, the return to 0.5 64.0 0.5 and how fast the server closes once the game is over. The
 * second ends the game between cycles and checks that no second cycle starts and that the border
 * is reset.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1934;
import org.junit.jupiter.api.Test;

class RandomRushCyclesTest {
    @Test
    void twoCycleRushCountsOneWinPerCycleWithBothPlayersInEach() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            // The trailing 2 asks for two cycles, which the "CYCLE 2" messages confirm.
            server.run("Server_Admin /pvprandom randomrush 16 5 @a classic 2");
            server.awaitChat("Steve", "§6§lRANDOM RUSH - CYCLE 1 STARTED!", 5);

            server.run("kill Steve by Server_Admin");
            // A killed player spectates until he respawns; respawning him here lets him join the
            // next cycle.
            server.awaitChat("Steve", "You are now spectating...", 5);
            server.run("respawn Steve");

            server.awaitChat("Server_Admin", "§eWinner: §aServer_Admin", 10);
            server.awaitChat("Steve", "§6§lRANDOM RUSH - CYCLE 2 STARTED!", 15);
            assertTrue(server.saw("Server_Admin", "§6§lRANDOM RUSH - CYCLE 2 STARTED!"), server.chat("Server_Admin").toString());
            // In cycle 2 Steve is in game mode field_9215 and back at the spawn column he had in
            // cycle 1.
            assertEquals(class_1934.field_9215, server.player("Steve").getGameMode());
            assertEquals("994.5 208.0 1001.5", RandomRushModeTest.at(server.player("Steve")));

            server.run("kill Server_Admin by Steve");
            server.run("respawn Server_Admin");

            server.awaitChat("Steve", "§eWinner: §aSteve", 10);
            server.awaitChat("Steve", "§aGame ended! You have been returned to survival mode.", 10);
            String stats = server.run("Steve /pvprandom adminpanel randomrush stats");

            // Each player won one cycle, killed once and died once, and G counts both cycles.
            assertTrue(stats.contains("[Steve] §eServer_Admin §7- §aW:§f1 §cK:§f1 §4D:§f1 §bG:§f2"), stats);
            assertTrue(stats.contains("[Steve] §eSteve §7- §aW:§f1 §cK:§f1 §4D:§f1 §bG:§f2"), stats);
            // No "Total wins: 2" line reaches Steve, since he won only one cycle.
            assertFalse(server.saw("Steve", "§eTotal wins: §b2"), server.chat("Steve").toString());
            server.awaitChat("Server_Admin", "§aGame ended! You have been returned to survival mode.", 5);
            for (String name : new String[] {"Server_Admin", "Steve"}) {
                assertEquals(class_1934.field_9215, server.player(name).getGameMode());
                assertEquals("0.5 64.0 0.5", RandomRushModeTest.at(server.player(name)));
            }

            long stopping = System.currentTimeMillis();
            server.close();
            // Closing must take under 4000 ms once the game has ended.
            assertTrue(System.currentTimeMillis() - stopping < 4000, "a finished game leaves its cycles' border timers behind");
        }
    }

    @Test
    void rushEndedBetweenCyclesStartsNoNextCycle() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom randomrush 16 5 @a classic 2");
            server.awaitChat("Steve", "§6§lRANDOM RUSH - CYCLE 1 STARTED!", 5);
            server.run("kill Steve by Server_Admin");
            server.awaitChat("Steve", "§eWinner: §aServer_Admin", 10);

            server.run("Server_Admin /endrandomrush");
            // A 6000 ms pause gives time for any cycle 2 start to appear before the checks below.
            Thread.sleep(6000);

            // The forced end puts the border back at 3.0E7, still centred at 1000, 1000.
            assertTrue(server.run("border").contains("border overworld: centre 1000.0, 1000.0 size 3.0E7"));
            assertFalse(server.saw("Steve", "CYCLE 2"), server.chat("Steve").toString());
        }
    }
}
