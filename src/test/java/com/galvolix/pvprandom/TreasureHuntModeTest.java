/*
 * Drives treasure hunts on one shared test server, with Server_Admin and Steve typing chat
 * commands. One test fills a volume of blocks, starts a two-player classic hunt and follows it
 * from placement and the barrels through the gift of diamonds to the winner and the return to
 * spawn. The other checks that a hunt refuses a single player and a second start. After each test,
 * any hunt is ended and both players are removed, so every test begins by joining them again.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1294;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreasureHuntModeTest {
    /**
     * Started once before all tests and closed after them, so state one test leaves can reach the
     * next unless endHunt clears it.
     */
    private static TestServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new TestServer();
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
    }

    @AfterEach
    void endHunt() throws Exception {
        // Runs after every test, passed or failed, so a hunt left running by a failed assertion
        // does not make the next start report that a hunt is already active.
        server.run("Server_Admin /pvprandom adminpanel end endtreasurehunt");
        server.run("leave Server_Admin");
        server.run("leave Steve");
    }

    @Test
    void barrelsOfDiamondsLieUnderThePlatformAndEnoughDiamondsWin() throws Exception {
        server.run("join Server_Admin");
        server.run("join Steve");
        class_3218 world = server.overworld();
        // Sets every position with x and z from 2975 to 3025 and y from 50 to 99 to field_10340
        // before the hunt starts; the barrel scan below walks the same 51 by 51 by 50 volume.
        for (int x = 2975; x <= 3025; x++) {
            for (int z = 2975; z <= 3025; z++) {
                for (int y = 50; y < 100; y++) world.method_8501(new class_2338(x, y, z), class_2246.field_10340.method_9564());
            }
        }

        // The checks below tie these numbers to the hunt: players land within 25 of 3000 on x and
        // z, with the platform reaching the corner 2975, 3025, to match 50; nine or ten barrels to
        // match 10; and a win reported with 2 treasures collected.
        server.run("Server_Admin /pvprandom treasurehunt classic 50 10 2 @a start");

        for (String name : new String[] {"Server_Admin", "Steve"}) {
            assertTrue(server.saw(name, "TREASURE HUNT HAS STARTED!"), server.chat(name).toString());
            assertTrue(server.saw(name, "Kit given: §eCLASSIC"), server.chat(name).toString());
            class_3222 player = server.player(name);
            assertEquals(201.0, player.method_23318());
            assertTrue(Math.abs(player.method_23317() - 3000) <= 25 && Math.abs(player.method_23321() - 3000) <= 25);
        }
        assertEquals(class_2246.field_10033, world.method_8320(new class_2338(3000, 200, 3000)).method_26204());
        assertEquals(class_2246.field_10033, world.method_8320(new class_2338(2975, 200, 3025)).method_26204());
        // Counts each position in the filled volume whose block is field_16328, and asserts that
        // slot 0 of each holds field_8477.
        int barrels = 0;
        for (int x = 2975; x <= 3025; x++) {
            for (int z = 2975; z <= 3025; z++) {
                for (int y = 50; y < 100; y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (world.method_8320(pos).method_26204() != class_2246.field_16328) continue;
                    barrels++;
                    class_2586 barrel = world.method_8321(pos);
                    assertEquals(class_1802.field_8477, barrel.method_5438(0).method_7909(), "barrel at " + pos);
                }
            }
        }
        // two of the ten random spots may coincide
        assertTrue(barrels == 9 || barrels == 10, barrels + " barrels");
        assertTrue(server.run("show Steve").contains("sidebar: Treasures"));

        // Server_Admin gets 3 and Steve 4, and the checks below expect only Steve to be named
        // winner.
        server.run("give Server_Admin diamond 3");
        server.run("give Steve diamond 4");

        for (String name : new String[] {"Server_Admin", "Steve"}) {
            // Polls in real time for up to 15 seconds because the win may be announced after the
            // give command has returned.
            server.awaitChat(name, "WINNER: §eSteve", 15);
            assertTrue(server.saw(name, "TREASURES COLLECTED: §e2"), server.chat(name).toString());
            assertTrue(server.saw(name, "You have been returned to spawn."), server.chat(name).toString());
            // method_23318 drops from 201.0 at the start to 64.0 once the players are returned to
            // spawn.
            assertEquals(64.0, server.player(name).method_23318());
        }
        assertTrue(server.saw("Steve", "VICTORY! You won the treasure hunt!"));
        assertTrue(server.player("Steve").method_6059(class_1294.field_5924), "the winner's regeneration was taken away");
        assertFalse(server.saw("Server_Admin", "WINNER: §eServer_Admin"));
        // Once the hunt is over, the show output has no sidebar line at all.
        assertFalse(server.run("show Steve").contains("sidebar:"));
        assertTrue(server.run("Server_Admin /pvprandom adminpanel status").contains("Treasure Hunt: NOT ACTIVE"));
    }

    @Test
    void huntRefusesASinglePlayerAndASecondStart() throws Exception {
        server.run("join Server_Admin");
        server.run("join Steve");

        // Targeting Steve alone gives one player, below the minimum of 2, so the status stays NOT
        // ACTIVE and no kit is given.
        server.run("Server_Admin /pvprandom treasurehunt classic 50 10 1 Steve start");
        assertTrue(server.saw("Steve", "Minimum 2 players required for treasure hunt!"), server.chat("Steve").toString());
        assertFalse(server.saw("Steve", "TREASURE HUNT HAS STARTED!"));
        assertFalse(server.saw("Steve", "Kit given"));
        assertTrue(server.run("Server_Admin /pvprandom adminpanel status").contains("Treasure Hunt: NOT ACTIVE"));

        // This start with @a succeeds and gives Server_Admin one kit, so the next start finds a
        // hunt already active.
        server.run("Server_Admin /pvprandom treasurehunt classic 50 10 1 @a start");
        server.run("Server_Admin /pvprandom treasurehunt classic 50 10 1 Server_Admin start");
        assertTrue(server.saw("Server_Admin", "Treasure hunt is already active!"), server.chat("Server_Admin").toString());
        // Exactly one kit line shows that the refused second start handed out no second kit.
        assertEquals(1, server.chat("Server_Admin").stream().filter(line -> line.contains("Kit given")).count());
    }
}
