/*
 * Checks the bot commands under the admin panel: spawning at the admin and at given coordinates,
 * counting against a cap of 16, listing, despawning one or all, and despawning a bot whose entity
 * is removed. Each bot is an armor-stand entity named in spawn order, testbot001, testbot002 and
 * so on. The entity list of the overworld is checked along with the chat replies.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import org.junit.jupiter.api.Test;

class BotCommandsTest {
    @Test
    void adminSpawnsCountsListsAndDespawnsBots() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");

            String spawned = server.run("Server_Admin /pvprandom adminpanel bot spawn");
            // Spawning at 10 70 -5 puts the bot at 10.5, 70.0, -4.5, the centre of that block on
            // the two horizontal axes.
            String placed = server.run("Server_Admin /pvprandom adminpanel bot spawnat 10 70 -5");
            String counted = server.run("Server_Admin /pvprandom adminpanel bot count");
            String despawned = server.run("Server_Admin /pvprandom adminpanel bot despawn testbot001");
            String listed = server.run("Server_Admin /pvprandom adminpanel bot list");

            assertTrue(spawned.contains("[Server_Admin] Bot spawned successfully"), spawned);
            assertTrue(placed.contains("[Server_Admin] Bot spawned at specified position"), placed);
            assertTrue(counted.contains("[Server_Admin] Active bots: 2/16"), counted);
            assertTrue(despawned.contains("[Server_Admin] Bot testbot001 despawned"), despawned);
            // With testbot001 despawned, only testbot002 remains in the list and in the world.
            assertTrue(listed.contains("[Server_Admin] Active bots (1): testbot002"), listed);
            assertEquals(1, server.overworld().getEntities().size());
            class_1297 bot = server.overworld().getEntities().get(0);
            assertTrue(bot instanceof class_1531 && bot.method_5797().getString().equals("testbot002"), bot.toString());
            // The three coordinates are joined as text, so the check also fixes how each value
            // prints, such as 70.0.
            assertEquals("10.5 70.0 -4.5", bot.method_23317() + " " + bot.method_23318() + " " + bot.method_23321());

            String all = server.run("Server_Admin /pvprandom adminpanel bot despawnall");
            String none = server.run("Server_Admin /pvprandom adminpanel bot list");

            assertTrue(all.contains("[Server_Admin] All 1 bots despawned"), all);
            assertTrue(none.contains("[Server_Admin] No active bots"), none);
            assertTrue(server.overworld().getEntities().isEmpty(), server.overworld().getEntities().toString());
        }
    }

    @Test
    void noMoreThanSixteenBotsSpawn() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            // Sixteen spawns reach the cap, so the seventeenth spawn, even with the
            // nokickafterdeath option, fails and the count stays at 16/16.
            for (int i = 0; i < 16; i++) server.run("Server_Admin /pvprandom adminpanel bot spawn");

            String refused = server.run("Server_Admin /pvprandom adminpanel bot spawn nokickafterdeath");
            String counted = server.run("Server_Admin /pvprandom adminpanel bot count");

            assertTrue(refused.contains("[Server_Admin] Failed to spawn bot"), refused);
            assertTrue(counted.contains("[Server_Admin] Active bots: 16/16"), counted);
            assertEquals(16, server.overworld().getEntities().size());
            server.run("Server_Admin /pvprandom adminpanel bot despawnall");
        }
    }

    @Test
    void aBrokenBotIsDespawned() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            // The panel is switched on so that the BOT_DESPAWNED event reaches the admin's chat.
            server.run("Server_Admin /pvprandom adminpanel on");
            server.run("Server_Admin /pvprandom adminpanel bot spawn");
            class_1297 bot = server.overworld().getEntities().get(0);

            // The removal is passed to the server's execute so that it runs on the server's own
            // thread rather than the test's.
            server.launcher.server().execute(bot::method_31472); // the armor stand is broken, which removes it

            server.awaitChat("Server_Admin", "BOT_DESPAWNED: \u00a7etestbot001", 3);
            String none = server.run("Server_Admin /pvprandom adminpanel bot list");
            assertTrue(none.contains("[Server_Admin] No active bots"), none);
        }
    }
}
