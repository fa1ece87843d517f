/*
 * Runs /pvprandom duel on a TestServer and checks platform blocks, player positions, effects, kits
 * and chat from countdown to end. A duel builds a platform around (0, 200, 1000), places the two
 * fighters on opposite corners and afterwards returns them to SPAWN. The tests also cover duels
 * against a bot, refusals, bystander warnings, and that a finished duel's platform warning does
 * not reach the next duel. Tests that leave a duel running end it in a finally block so a failed
 * assertion still stops it.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class DuelModeTest {
    /**
     * Where each player is expected to stand once a duel has ended.
     */
    private static final class_2338 SPAWN = new class_2338(0, 64, 0);


    @Test
    void duelOnAPlatformAtY200EndsWithTheKillerAsWinnerAndPlayersReturn() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom duel classic stone 10 1 Steve start");

            assertEquals("stone", server.block(-5, 200, 995));
            assertEquals("stone", server.block(5, 200, 1005));
            assertEquals("air", server.block(6, 200, 1000));
            assertEquals(new class_2338(-3, 201, 997), server.player("Server_Admin").method_24515());
            assertEquals(new class_2338(3, 201, 1003), server.player("Steve").method_24515());
            assertTrue(server.run("show Steve").contains("slowness 256"));

            server.awaitChat("Steve", "DUEL STARTED! Fight!", 14);
            assertTrue(server.saw("Steve", "Duel starting in: §c1§e seconds"));
            assertTrue(server.saw("Steve", "Both players received kit: §eCLASSIC"));
            // After the start both players must hold a kit and no longer show slowness.
            for (String name : List.of("Server_Admin", "Steve")) {
                String shown = server.run("show " + name);
                assertFalse(shown.contains("inventory: []"), shown);
                assertFalse(shown.contains("slowness"), shown);
            }

            // Killing Steve with the admin as killer ends the duel with the admin as winner, who
            // is given regeneration, and both players are sent back to SPAWN.
            server.run("kill Steve by Server_Admin");
            server.awaitChat("Steve", "DUEL ENDED! Winner: §eServer_Admin", 10);
            assertTrue(server.saw("Server_Admin", "VICTORY! You won the duel!"));
            assertTrue(server.run("show Server_Admin").contains("regeneration 2"));
            assertEquals(SPAWN, server.player("Server_Admin").method_24515());
            assertEquals(SPAWN, server.player("Steve").method_24515());
        }
    }

    @Test
    void differentkitsGivesTheOpponentAnotherKit() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            try {
                server.run("Server_Admin /pvprandom duel classic wool 10 1 differentkits");
                assertEquals("red_wool", server.block(0, 200, 1000));

                server.awaitChat("Steve", "Players received different kits!", 14);
                assertTrue(server.saw("Server_Admin", "You received kit: §eCLASSIC"));
                // Takes the first kit line Steve saw; orElseThrow fails the test if none arrived.
                String steveKit = server.chat("Steve").stream().filter(line -> line.contains("You received kit: ")).findFirst().orElseThrow();
                assertFalse(steveKit.endsWith("CLASSIC"), steveKit);
                assertFalse(server.run("show Steve").contains("inventory: []"));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endduel");
            }
        }
    }

    @Test
    void duelWithASpawnedBotPutsPlayerAndBotOnTheArena() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            try {
                server.run("Server_Admin /pvprandom adminpanel bot spawn");
                server.run("Server_Admin /pvprandom duel classic obsidian 10 1 bot");

                assertTrue(server.saw("Server_Admin", "Player 2: §e🤖 testbot001"), server.chat("Server_Admin").toString());
                assertEquals("obsidian", server.block(0, 200, 1000));
                assertEquals(new class_2338(-3, 201, 997), server.player("Server_Admin").method_24515());
                // The bot is found as the class_1531 entity whose custom name is exactly
                // testbot001.
                class_1297 bot = server.overworld().getEntities().stream()
                        .filter(entity -> entity instanceof class_1531 && entity.method_5797().getString().equals("testbot001"))
                        .findFirst().orElseThrow();
                assertEquals(new class_2338(3, 201, 1003), bot.method_24515());
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endduel");
                server.run("Server_Admin /pvprandom adminpanel bot despawnall");
            }
        }
    }

    @Test
    void duelIsRefusedWithoutOpponentOrBotAndWhileOneRuns() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            assertTrue(server.run("Server_Admin /pvprandom duel classic stone 10 1 start").contains("No other players for duel!"));
            assertTrue(server.run("Server_Admin /pvprandom duel classic stone 10 1 bot").contains("No bots available! Spawn a bot first."));

            server.run("join Steve");
            server.run("join Alex");
            try {
                server.run("Server_Admin /pvprandom duel classic stone 10 1 Steve start");
                assertTrue(server.run("Alex /pvprandom duel classic stone 10 1 Server_Admin start").contains("Duel is already active!"));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endduel");
            }
        }
    }

    @Test
    void bystanderIsWarnedEachTickWhileADuelRunsButTheDuellistsAreNot() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            try {
                server.run("Server_Admin /pvprandom duel classic stone 10 1 Steve start");
                server.run("join Alex");

                server.await(() -> server.player("Alex").getActionBar().contains("Warning! PvP mode is active"), 5, "Alex to be warned");
                assertEquals("", server.player("Server_Admin").getActionBar());
                assertEquals("", server.player("Steve").getActionBar());
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endduel");
            }
        }
    }

    @Test
    void aFinishedDuelsPlatformWarningDoesNotReachTheNextDuel() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom duel classic stone 10 2 Steve start");
            server.awaitChat("Steve", "DUEL STARTED! Fight!", 14);
            server.run("Server_Admin /pvprandom adminpanel end endduel");
            try {
                server.run("Server_Admin /pvprandom duel classic stone 10 3 Steve start");
                // Sixty-two seconds of real time makes this one of the slowest tests.
                Thread.sleep(62_000);
                assertFalse(server.saw("Steve", "WARNING! Platform will be destroyed"), server.chat("Steve").toString());
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endduel");
            }
        }
    }
}
