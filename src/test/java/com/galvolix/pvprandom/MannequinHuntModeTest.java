/*
 * Runs mannequin hunts on a test server and checks where the hunters stand, the mannequins that
 * spawn, the sidebar count, and the end: results, mannequins removed, sidebar cleared, players
 * returned and the keep inventory rule left false. A second test puts six hunters on the platform
 * and checks that a hunter killed and respawned during the hunt is still returned. A third covers
 * refused starts, a refused second hunt, and commands from a player other than Server_Admin. show
 * wraps a "show Steve" call so lambdas can use it.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class MannequinHuntModeTest {
    @Test
    void huntPutsHuntersOnAPlatformAmongMannequinsAndEndsWithResults() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");

            // The arguments are kit, mode, two numbers, a boolean, then the hunters by name.
            server.run("Server_Admin /pvprandom mannequinhunt classic solo 30 60 false Server_Admin Steve");

            assertTrue(server.saw("Steve", "§6§lMANNEQUIN HUNT STARTED!"), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "You have been given a PvP set (Classic)!"), server.chat("Steve").toString());
            for (String name : new String[] {"Server_Admin", "Steve"}) {
                class_3222 hunter = server.player(name);
                // Each hunter stands at exactly 121.0 over an oak_leaves block at 120, found from
                // the floor of his position.
                assertEquals(121.0, hunter.method_23318());
                assertEquals("oak_leaves", server.block((int) Math.floor(hunter.method_23317()), 120, (int) Math.floor(hunter.method_23321())));
            }
            // Polls until at least two living entities named Mannequin exist, counted through
            // DeathEventsTest.living.
            server.await(() -> DeathEventsTest.living(server, "Mannequin") >= 2, 10, "two mannequins to spawn");
            // Every entity in the overworld, hunters included, stands at 121.0, so mannequins
            // spawn on the same level as the platform.
            assertTrue(server.overworld().getEntities().stream().allMatch(mannequin -> mannequin.method_23318() == 121.0));
            server.run("kill Mannequin by Server_Admin");
            // One mannequin killed by the admin shows on Steve's sidebar as 5 points for the
            // admin.
            server.await(() -> show(server).contains("Server_Admin §7- §e5"), 5, "the sidebar to count the kill");
            String shown = show(server);
            // The admin with 5 appears before Steve with 0 in the sidebar text, so the higher
            // score is listed first here.
            assertTrue(shown.contains("sidebar: §6§lMannequin Hunt\n    §6§lMANNEQUIN HUNT ") && shown.contains("§fMode: §eSolo")
                    && shown.indexOf("Server_Admin §7- §e5") < shown.indexOf("Steve §7- §e0"), shown);

            server.run("Server_Admin /pvprandom adminpanel end endmannequinhunt");

            assertTrue(server.saw("Steve", "§6§l=== MANNEQUIN HUNT RESULTS ==="), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "§6§lMANNEQUIN HUNT FINISHED!"), server.chat("Steve").toString());
            assertTrue(server.saw("Server_Admin", "Mannequin Hunt forcefully ended"), server.chat("Server_Admin").toString());
            // Ending the hunt removes every mannequin, not only the one that was killed.
            assertEquals(0, DeathEventsTest.living(server, "Mannequin"));
            // Steve's view no longer has a sidebar line.
            assertFalse(server.run("show Steve").contains("sidebar:"));
            class_3222 steve = server.player("Steve");
            // Steve ends at exactly 0.0 64.0 0.0, each coordinate in Double's text form.
            assertEquals("0.0 64.0 0.0", steve.method_23317() + " " + steve.method_23318() + " " + steve.method_23321());
            // Per the failure message, a null here means the hunt did not leave Steve's spawn
            // point on the platform.
            assertNull(steve.method_26280(), "Steve's spawn point stayed on the platform");
            assertTrue(server.run("Server_Admin /pvprandom adminpanel gamerules").contains("Keep Inventory: §afalse"));
        }
    }

    @Test
    void huntPutsSixHuntersOnItsSmallestPlatformAndReturnsARespawnedOne() throws Exception {
        try (TestServer server = new TestServer()) {
            String[] names = {"Server_Admin", "Steve", "Alex", "Bob", "Carl", "Dave"};
            for (String name : names) server.run("join " + name);

            // All six names are passed as hunters; six is the most this test puts on the platform.
            server.run("Server_Admin /pvprandom mannequinhunt classic solo 30 60 false " + String.join(" ", names));

            for (String name : names) {
                class_3222 hunter = server.player(name);
                assertEquals("oak_leaves", server.block((int) Math.floor(hunter.method_23317()), 120, (int) Math.floor(hunter.method_23321())), name);
            }
            // Steve dies and respawns during the hunt; the end must still return him to 64.0 and
            // clear his spawn point.
            server.run("kill Steve by Server_Admin");
            server.run("respawn Steve");
            server.run("Server_Admin /pvprandom adminpanel end endmannequinhunt");

            assertEquals(64.0, server.player("Steve").method_23318());
            assertNull(server.player("Steve").method_26280(), "Steve's spawn point stayed on the platform");
        }
    }

    @Test
    void huntRefusesBadStartsASecondHuntAndPlayersOtherThanServerAdmin() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            double steveX = server.player("Steve").method_23317();

            // "quad" is not a mode, while "solo" and "team" are accepted.
            String mode = server.run("Server_Admin /pvprandom mannequinhunt classic quad 30 60 false Server_Admin");
            String nobody = server.run("Server_Admin /pvprandom mannequinhunt classic solo 30 60 false Nobody");
            // For Steve the command does not exist at all, so he gets the parser's unknown command
            // line and not a permission message.
            String bySteve = server.run("Steve /pvprandom mannequinhunt classic solo 30 60 false Steve");
            // This team hunt is the one the next start runs into, and it holds only the admin.
            server.run("Server_Admin /pvprandom mannequinhunt classic team 30 60 false Server_Admin");
            String second = server.run("Server_Admin /pvprandom mannequinhunt classic solo 30 60 false Steve");
            String endBySteve = server.run("Steve /pvprandom adminpanel end endmannequinhunt");

            assertTrue(mode.contains("[Server_Admin] §cInvalid game mode: quad"), mode);
            assertTrue(nobody.contains("[Server_Admin] §cNo players found for Mannequin Hunt!"), nobody);
            assertTrue(bySteve.startsWith("[Steve] Unknown or incomplete command"), bySteve);
            assertTrue(second.contains("[Server_Admin] §cMannequin Hunt is already active!"), second);
            assertTrue(endBySteve.startsWith("[Steve] Unknown or incomplete command"), endBySteve);
            assertFalse(server.saw("Steve", "MANNEQUIN HUNT FINISHED"), server.chat("Steve").toString());
            // Steve was in no hunt, so every refusal left him where he was.
            assertEquals(steveX, server.player("Steve").method_23317());
            server.run("Server_Admin /pvprandom adminpanel end endmannequinhunt");
        }
    }

    /**
     * Turns the checked exception from run into an unchecked one so it can be called from the
     * polling lambda.
     */
    private static String show(TestServer server) {
        try {
            return server.run("show Steve");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
