/*
 * Checks jokes survival on one server that both tests share. startServer creates it once and
 * stopServer closes it once. After every test, endSurvival ends the mode, turns the admin panel
 * off and makes both players leave, so each test begins from fresh joins. The first test traces
 * start, event list, timer, three targeted or untargeted events and end; the second checks
 * refusals when the mode is not running, when it already runs, and for an unknown player.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1267;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JokesSurvivalModeTest {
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
    void endSurvival() throws Exception {
        // Runs even when a test fails, and ends the mode before the players leave, so the next
        // test's "join" lines start with the mode off.
        server.run("Server_Admin /pvprandom jokessurvival end");
        server.run("Server_Admin /pvprandom adminpanel off");
        server.run("leave Server_Admin");
        server.run("leave Steve");
    }

    @Test
    void survivalLiftsResetPlayersRunsChosenEventsAndReturnsThem() throws Exception {
        server.run("join Server_Admin");
        server.run("join Steve");
        server.run("give Steve diamond 3");
        // Steve's start position is stored before the mode starts, to compare with where he is put
        // back at the end.
        double startX = server.player("Steve").method_23317();
        double startY = server.player("Steve").method_23318();

        server.run("Server_Admin /pvprandom jokessurvival start");

        for (String name : new String[] {"Server_Admin", "Steve"}) {
            class_3222 player = server.player(name);
            assertTrue(server.saw(name, "JOKES SURVIVAL STARTED"), server.chat(name).toString());
            // Every player is lifted to exactly 100.0 and carries the field_5906 effect.
            assertEquals(100.0, player.method_23318());
            assertTrue(player.method_6059(class_1294.field_5906));
        }
        // Steve's three diamonds are gone, so the start clears inventories.
        assertEquals(0, itemStacks(server.player("Steve")));
        assertEquals(class_1267.field_5802, server.launcher.server().method_3722());

        assertTrue(server.run("Server_Admin /pvprandom adminpanel jokessurvival listevents").contains("12: Remove hunger"));
        String times = server.run("Server_Admin /pvprandom adminpanel jokessurvival jokestimes");
        // Minutes must be 00 to 04 and seconds 00 to 59, so the next event is under five minutes
        // away; (?s) lets .* cross the newline between the "In:" and "Type:" lines.
        assertTrue(times.matches("(?s).*In: §e0[0-4]:[0-5][0-9]\n.*Type: §a.*"), times);

        // Event 12, listed as "Remove hunger", aimed at Steve takes his food value to 0 and leaves
        // the admin's at 20.
        server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 12 Steve");
        assertEquals(0, server.player("Steve").method_7344().method_7586());
        assertEquals(20, server.player("Server_Admin").method_7344().method_7586());

        server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 6");
        // Both inventories were empty, so a total of one stack across the two players means the
        // untargeted event 6 gave exactly one stack.
        assertEquals(1, itemStacks(server.player("Steve")) + itemStacks(server.player("Server_Admin")));
        server.run("give Server_Admin diamond 1");
        int adminStacks = itemStacks(server.player("Server_Admin"));
        // Event 3 is run three times on Steve; his count ends at 0 while the admin's, which
        // includes an extra diamond, stays as it was, so a targeted event touches only its target.
        for (int i = 0; i < 3; i++) server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 3 Steve");
        assertEquals(0, itemStacks(server.player("Steve")));
        assertEquals(adminStacks, itemStacks(server.player("Server_Admin")));

        server.run("Server_Admin /pvprandom jokessurvival end");
        for (String name : new String[] {"Server_Admin", "Steve"}) {
            assertTrue(server.saw(name, "JOKES SURVIVAL ENDED!"), server.chat(name).toString());
        }
        // The return puts Steve at the floor of his stored start position, not at the exact stored
        // values.
        assertEquals(Math.floor(startX), server.player("Steve").method_23317());
        assertEquals(Math.floor(startY), server.player("Steve").method_23318());
        // Once the mode ends, the event timer is reported as not active.
        assertTrue(server.run("Server_Admin /pvprandom adminpanel jokessurvival jokestimes").contains("Next event timer not active"));
    }

    @Test
    void eventsNeedARunningSurvivalAndAKnownPlayer() throws Exception {
        server.run("join Server_Admin");
        server.run("join Steve");
        server.run("Server_Admin /pvprandom adminpanel on");

        // Before any start, a spawn attempt prints the "Mode not active" error and Steve's food
        // value stays at 20.
        assertTrue(server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 12 Steve")
                .contains("JOKES_SURVIVAL_ERROR: §eMode not active"));
        assertEquals(20, server.player("Steve").method_7344().method_7586());

        server.run("Server_Admin /pvprandom jokessurvival start");
        // A second start, even from another player, is refused while the mode runs.
        assertTrue(server.run("Steve /pvprandom jokessurvival start").contains("Jokes Survival is already active!"));
        assertTrue(server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 12 Nobody")
                .contains("JOKES_SURVIVAL_ERROR: §ePlayer Nobody not found"));
        assertEquals(20, server.player("Steve").method_7344().method_7586());
        assertEquals(20, server.player("Server_Admin").method_7344().method_7586());
        // With the admin panel on, none of these admin commands sends Steve an "[ADMIN]" line.
        assertFalse(server.saw("Steve", "[ADMIN]"));
    }

    /**
     * Counts non-empty slots across the whole inventory, so a stack of any size counts once, and
     * an empty inventory gives 0.
     */
    private static int itemStacks(class_3222 player) {
        int stacks = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (!player.method_31548().method_5438(slot).method_7960()) stacks++;
        }
        return stacks;
    }
}
