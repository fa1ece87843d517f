/*
 * Drives the admin panel through a TestServer by running command lines as named players and
 * checking the chat text that each run returns. The first test switches the panel on and then off.
 * It checks that event lines reach only the player who has the panel on, that the stats counter
 * still grows while it is off, and that status, log and help print the expected text. The second
 * test checks how many log lines are shown with and without a count. Both tests build commands
 * through the panel helper and read counters through count.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class AdminPanelTest {
    /**
     * The event name that "jokessurvival spawnevent" reports when its mode is not running. It is
     * used to match the panel's chat lines, its log lines and its stats counter.
     */
    private static final String EVENT = "JOKES_SURVIVAL_ERROR";

    @Test
    void eventLinesReachPlayersWhoTurnedThePanelOnUntilTheyTurnItOff() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            try {
                String on = panel(server, "on");
                assertTrue(on.contains("Admin panel ENABLED") && on.contains("=== MODE STATUS ===") && on.contains("PvP: NOT ACTIVE"), on);

                String event = server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 3");
                assertTrue(event.contains("[Server_Admin] §7[ADMIN] §f" + EVENT + ": §eMode not active"), event);
                assertFalse(event.contains("[Steve] §7[ADMIN]"), event);
                // The counter is read here, before the panel is switched off, so the later check
                // shows that the event is still counted while no [ADMIN] line is shown.
                int counted = count(panel(server, "stats"));
                String log = panel(server, "log 1");
                assertTrue(log.contains("=== EVENT LOG (last 1) ===") && log.contains("] " + EVENT + ": Mode not active"), log);

                assertTrue(panel(server, "off").contains("Admin panel DISABLED"));
                String unseen = server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 3");
                assertFalse(unseen.contains("[ADMIN]"), unseen);
                // Steve's run is refused as an unknown command, so only the admin's unseen run
                // adds to the counter, which is why counted + 1 is expected.
                String refused = server.run("Steve /pvprandom adminpanel jokessurvival spawnevent 3");
                assertTrue(refused.contains("[Steve] Unknown or incomplete command"), refused);
                assertEquals(counted + 1, count(panel(server, "stats")));

                server.run("Server_Admin /pvprandom pvp classic Steve start 5");
                assertTrue(panel(server, "status").contains("PvP: ACTIVE"));
                String help = panel(server, "help");
                assertTrue(help.contains("=== PvPRandom Help ===") && help.contains("/pvprandom pvp <kit> [player] start/allstart [time]"), help);
            } finally {
                // Ends any PvP round and turns the panel off even if an assertion failed, so that
                // state does not carry into the next run.
                server.run("Server_Admin /pvprandom adminpanel end endpvp");
                panel(server, "off");
            }
        }
    }

    @Test
    void logShowsTheLatestOneToHundredLines() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 3");
            server.run("Server_Admin /pvprandom adminpanel jokessurvival spawnevent 4 Nobody");

            String two = panel(server, "log 2");
            assertTrue(two.contains("(last 2)"), two);
            // Splitting on the event text gives one more piece than there are matches, so length -
            // 1 counts the logged events. With "log 2" after two events the result is 2.
            assertEquals(2, two.split(EVENT + ": Mode not active").length - 1, two);
            // With no count given the log chooses its own length, so the test only bounds it
            // between the two events logged and 20.
            Matcher shown = Pattern.compile("\\(last (\\d+)\\)").matcher(panel(server, "log"));
            assertTrue(shown.find());
            assertTrue(Integer.parseInt(shown.group(1)) >= 2 && Integer.parseInt(shown.group(1)) <= 20, shown.group());
        }
    }

    /**
     * Every panel call is made as Server_Admin, the only player the panel answers in these tests.
     */
    private static String panel(TestServer server, String arguments) throws Exception {
        return server.run("Server_Admin /pvprandom adminpanel " + arguments);
    }

    /**
     * Takes the first "EVENT: N times" match in the stats output and fails with the whole output
     * if none is found. For "JOKES_SURVIVAL_ERROR: 4 times" it returns 4.
     */
    private static int count(String stats) {
        Matcher times = Pattern.compile(EVENT + ": (\\d+) times").matcher(stats);
        assertTrue(times.find(), stats);
        return Integer.parseInt(times.group(1));
    }
}
