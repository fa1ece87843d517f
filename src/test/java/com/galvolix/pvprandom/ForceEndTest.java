/*
 * Starts each /pvprandom mode on a TestServer with three players and checks that the admin's end
 * commands stop them, one at a time and all at once. assertEnded reads an end command's printed
 * output for the player's end message and the admin's confirmation, then requires that player to
 * be back at spawn. Each test sends endall in a finally block so a failed assertion leaves no mode
 * running.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class ForceEndTest {
    private static final String ADMIN = "Server_Admin";
    /**
     * Prefix to which each test appends the name of an end subcommand.
     */
    private static final String END = ADMIN + " /pvprandom adminpanel end ";

    @Test
    void eachEndCommandStopsItsModeBeforeItsCountdownRunsOut() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");
                server.run("join Alex");

                server.run(ADMIN + " /pvprandom pvp classic Steve start 5");
                assertEnded(server, server.run(END + "endpvp"), "Steve", "§6§lPvP FINISHED!", "[Server_Admin] PvP forcefully ended");

                server.run(ADMIN + " /pvprandom duel classic stone 20 1 Steve start");
                assertEnded(server, server.run(END + "endduel"), "Steve", "§cDuel forcibly ended by administrator.",
                        "[Server_Admin] Duel forcefully ended");

                server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 1");
                assertEnded(server, server.run(END + "endbattle"), "Alex", "§cBattle force-ended by administrator.",
                        "[Server_Admin] Battle forcefully ended");

                server.run(ADMIN + " /pvprandom treasurehunt classic 50 10 1 @a start");
                assertEnded(server, server.run(END + "endtreasurehunt"), "Alex", "§cTreasure hunt has been forcibly ended by an administrator.",
                        "[Server_Admin] Treasure hunt forcefully ended");

                server.run(ADMIN + " /pvprandom airdrops 50 1 3 @a");
                assertEnded(server, server.run(END + "endairdrops"), "Alex", "§6Airdrops mode completed! Thanks for playing!",
                        "[Server_Admin] Airdrops forcefully ended");

                server.run(ADMIN + " /pvprandom grandbattle classic 50 1 @a");
                assertEnded(server, server.run(END + "endgrandbattle"), "Alex", "§cGrand Battle force-ended by administrator.",
                        "[Server_Admin] Grand Battle forcefully ended");

                server.run(ADMIN + " /pvprandom jokessurvival start");
                assertEnded(server, server.run(END + "endjokessurvival"), "Alex", "§cJokes Survival force ended by administrator.",
                        "[Server_Admin] Jokes Survival forcefully ended");

                // Waiting 11.5 seconds lets every countdown started above run out, so any start or
                // phase message sent after an end would already be in the chat.
                server.run("wait 11.5");

                for (String name : List.of(ADMIN, "Steve", "Alex")) {
                    for (String started : List.of("§a§lPvP HAS STARTED", "§a§lDUEL STARTED", "§a§lBATTLE STARTED", "PHASE STARTED", "PLATFORM DESTROYED")) {
                        assertFalse(server.saw(name, started), name + " was sent \"" + started + "\" after the end: " + server.chat(name));
                    }
                    assertAtSpawn(server.player(name));
                }
                // The overworld's method_8621 value must be 3.0E7 once all modes are ended.
                assertEquals(3.0E7, server.overworld().method_8621().method_11965());
            } finally {
                server.run(END + "endall");
            }
        }
    }

    @Test
    void endallEndsEveryModeThatIsRunning() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");
                server.run("join Alex");
                server.run(ADMIN + " /pvprandom pvp classic Steve start 5");
                server.run(ADMIN + " /pvprandom duel classic stone 20 1 Steve start");
                server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 1");
                server.run(ADMIN + " /pvprandom treasurehunt classic 50 10 1 @a start");
                server.run(ADMIN + " /pvprandom airdrops 50 1 3 @a");
                server.run(ADMIN + " /pvprandom grandbattle classic 50 1 @a");
                server.run(ADMIN + " /pvprandom jokessurvival start");
                server.run("join Zed");
                server.await(() -> server.player("Zed").getActionBar().contains("Warning! PvP mode is active"), 2,
                        "a bystander to be warned while the modes run");

                String refused = server.run("Steve /pvprandom adminpanel end endall");
                assertTrue(refused.contains("[Steve] Unknown or incomplete command") && !refused.contains("forcefully ended"), refused);
                String ended = server.run(END + "endall");

                for (String line : List.of("§6§lPvP FINISHED!", "§cDuel forcibly ended by administrator.", "§cBattle force-ended by administrator.",
                        "§cTreasure hunt has been forcibly ended by an administrator.", "§6Airdrops mode completed! Thanks for playing!",
                        "§cGrand Battle force-ended by administrator.", "§cJokes Survival force ended by administrator.")) {
                    assertTrue(ended.contains("[Steve] " + line), line + " missing from: " + ended);
                }
                assertTrue(ended.contains("[Server_Admin] All modes forcefully ended"), ended);
                // Yan joins after the end, and after half a second his action bar must be empty,
                // so the bystander warning stopped along with the modes.
                server.run("join Yan");
                server.run("wait 0.5");
                assertEquals("", server.player("Yan").getActionBar());
                // The grand battle status command must also report that mode as not active.
                String status = server.run(ADMIN + " /pvprandom adminpanel grandbattle grandbattlestatus");
                assertTrue(status.contains("Grand Battle: NOT ACTIVE"), status);
            } finally {
                server.run(END + "endall");
            }
        }
    }

    /**
     * printed is the output of the end command, in which the player's line is tagged with their
     * name in brackets.
     */
    private static void assertEnded(TestServer server, String printed, String player, String ended, String confirmed) {
        assertTrue(printed.contains("[" + player + "] " + ended), printed);
        assertTrue(printed.contains(confirmed), printed);
        assertAtSpawn(server.player(player));
    }

    /**
     * Spawn here means within one block of x 0 and z 0 at exactly y 64; the failure message prints
     * the actual coordinates.
     */
    private static void assertAtSpawn(class_3222 player) {
        assertTrue(Math.abs(player.method_23317()) <= 1 && player.method_23318() == 64 && Math.abs(player.method_23321()) <= 1,
                player.method_5820() + " is at " + player.method_23317() + ", " + player.method_23318() + ", " + player.method_23321());
    }
}
