/*
 * Plays Creeper War between two players on a TestServer. Starting it builds an arena around 3000,
 * 200, 3000, puts the two players three blocks either side of the centre at height 203, turns off
 * a game rule, and keeps giving each player more eggs. A kill ends the war, and the winner returns
 * to 0, 64, 0 with no eggs, the items held before the war, and regeneration 3. The second test
 * covers an unknown opponent, a second war and a forced end that reports a draw and clears the
 * arena.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_1802;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;

class CreeperWarModeTest {
    /**
     * Counts the field_8503 items in a player's inventory, which are the eggs the war hands out.
     */
    private static int eggs(TestServer server, String name) {
        return server.player(name).method_31548().method_18861(class_1802.field_8503);
    }

    @Test
    void creeperWarBuildsItsArenaHandsOutEggsAndTheSurvivorWins() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("give Server_Admin diamond 5");
            server.run("give Steve diamond 3");
            // The arguments are the opponent Steve, then 10, 1, 1 and false.
            server.run("Server_Admin /pvprandom creeperwar Steve 10 1 1 false");

            // The arena is checked at its centre and at two points offset by up to 5 and 4 blocks,
            // which must all be field_10384.
            for (class_2338 pos : List.of(new class_2338(3000, 200, 3000), new class_2338(2995, 200, 2996), new class_2338(3005, 200, 3004))) {
                assertEquals(class_2246.field_10384, server.overworld().method_8320(pos).method_26204(), pos.toString());
            }
            assertEquals(new class_2338(2997, 203, 3000), server.player("Server_Admin").method_24515());
            assertEquals(new class_2338(3003, 203, 3000), server.player("Steve").method_24515());
            // The game rule field_19388 is off while the war runs.
            assertFalse(server.overworld().method_8450().method_8355(class_1928.field_19388));
            for (String name : List.of("Server_Admin", "Steve")) {
                assertTrue(eggs(server, name) >= 3, name);
                // Each player starts with at least 3 eggs and must receive another within 5 units.
                server.await(() -> eggs(server, name) > 3, 5, name + " to get another creeper egg");
            }

            server.run("kill Steve by Server_Admin");
            server.awaitChat("Steve", "Winner: §eServer_Admin", 10);
            assertTrue(server.saw("Server_Admin", "VICTORY! You won Creeper War!"));
            // After winning, the admin is at 0, 64, 0 with no eggs, and holds 5 of field_8477, the
            // same count given before the war.
            assertEquals(new class_2338(0, 64, 0), server.player("Server_Admin").method_24515());
            assertEquals(0, eggs(server, "Server_Admin"));
            assertEquals(5, server.player("Server_Admin").method_31548().method_18861(class_1802.field_8477));
            assertTrue(server.run("show Server_Admin").contains("regeneration 3"));
            server.run("respawn Steve");
            // Steve gets his 3 back only after respawning.
            assertEquals(3, server.player("Steve").method_31548().method_18861(class_1802.field_8477));
        }
    }

    @Test
    void creeperWarRefusesAnUnknownOpponentAndASecondWarAndIsForceEnded() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            // An opponent who is not on the server is refused with "No player was found".
            assertTrue(server.run("Server_Admin /pvprandom creeperwar Nobody 10 1 1 false").contains("No player was found"));

            server.run("Server_Admin /pvprandom creeperwar Steve 10 1 1 true");
            // While a war started with the last argument true is running, a start from the other
            // player is refused.
            assertTrue(server.run("Steve /pvprandom creeperwar Server_Admin 10 1 1 false").contains("Creeper War is already active!"));

            // A forced end reports a draw to Steve and turns the arena centre back into
            // field_10124.
            String ended = server.run("Server_Admin /pvprandom adminpanel end endcreeperwar");
            assertTrue(ended.contains("[Server_Admin] Creeper War forcefully ended"), ended);
            assertTrue(server.saw("Steve", "§cDraw!"), server.chat("Steve").toString());
            assertEquals(class_2246.field_10124, server.overworld().method_8320(new class_2338(3000, 200, 3000)).method_26204());
        }
    }
}
