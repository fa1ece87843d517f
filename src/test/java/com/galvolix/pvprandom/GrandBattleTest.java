/*
 * Drives the grand battle command through a test server and checks the whole round: start message,
 * kit, status report, glass platform, border shrink, win, return and reset. It then checks that
 * seven players all land on the platform, and that a lone start, a second start and an end with
 * nothing running are refused. Each test builds its own server in try-with-resources. The finally
 * block ends any battle whether or not an assertion failed, so the server is not closed with a
 * battle still running.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_2784;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class GrandBattleTest {
    /**
     * Joined first and used as the command sender in every test; lines it receives appear in run
     * output prefixed with "[Server_Admin]".
     */
    private static final String ADMIN = "Server_Admin";

    @Test
    void grandBattleDropsItsPlayersFromAGlassPlatformIntoAShrinkingBorderUntilOneIsLeft() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");

                // The arguments are the kit, the size that the status report later shows as "Size:
                // 50", a count, and the selector @a for all joined players.
                String started = server.run(ADMIN + " /pvprandom grandbattle classic 50 2 @a");
                String status = server.run(ADMIN + " /pvprandom adminpanel grandbattle grandbattlestatus");

                // Run output gathers the chat each player received, with each line prefixed by
                // that player's name in brackets, so this proves Steve himself got the start line
                // counting two real players and no bots.
                assertTrue(started.contains("[Steve] §6§lGRAND BATTLE STARTED! 2 players (2 real + 0 bots) fighting for victory!"), started);
                assertTrue(server.saw("Steve", "§aYou received the classic kit!"), server.chat("Steve").toString());
                // Slot 0 must be non-empty after the kit message, so the kit really reached the
                // inventory and did not only announce itself.
                assertFalse(server.player("Steve").method_31548().method_5438(0).method_7960(), "Steve was given no kit");
                assertTrue(status.contains("Status: ACTIVE\nPlayers: 2\nSize: 50\n"), status);
                // The countdown line must show up before the platform is removed; the later wait
                // for "PLATFORM DESTROYED" depends on this order.
                server.awaitChat("Steve", "§ePlatform destruction in: §c10§e seconds", 2);
                // The status prints the centre through class_2338's text form with y fixed at 200;
                // the groups allow negative x and z, so the platform may sit on either side of the
                // origin.
                Matcher centre = Pattern.compile("Center: class_2338\\{x=(-?\\d+), y=200, z=(-?\\d+)}").matcher(status);
                assertTrue(centre.find(), status);
                int x = Integer.parseInt(centre.group(1));
                int z = Integer.parseInt(centre.group(2));
                assertEquals("glass", server.block(x, 200, z));
                // 25 is half the size of 50, so a glass block at x + 25, z - 25 shows the platform
                // reaches that corner offset and is not just a centre block.
                assertEquals("glass", server.block(x + 25, 200, z - 25));
                // Steve's position, taken against the centre's x and z, must be 20.0 from the
                // centre within 0.01, so players are placed on a ring and not on the centre block.
                assertEquals(20.0, Math.hypot(server.player("Steve").method_23317() - x, server.player("Steve").method_23321() - z), 0.01);

                server.awaitChat("Steve", "§c§lPLATFORM DESTROYED! FIGHT!", 13);
                // Both glass blocks checked earlier must now be air, so the destruction cleared
                // the platform out to the corner offset and not only its middle.
                assertEquals("air", server.block(x, 200, z));
                assertEquals("air", server.block(x + 25, 200, z - 25));
                class_2784 border = server.overworld().method_8621();
                // The border is centred on the same point as the platform, so the fight shrinks
                // toward where the players fell.
                assertEquals(x, border.method_11964());
                assertEquals(z, border.method_11980());
                // Polls until the border size drops below 49, starting from 50, which proves the
                // shrink began and did not only get set.
                server.await(() -> border.method_11965() < 49, 3, "the border to shrink from 50");

                // With Steve killed by the admin, only the admin is left of the two players, which
                // is what ends the battle.
                server.run("kill Steve by " + ADMIN);

                server.awaitChat("Steve", "§6§lServer_Admin WINS THE GRAND BATTLE!", 7);
                server.awaitChat("Steve", "§6Grand Battle has ended! Thanks for playing!", 2);
                assertTrue(server.saw(ADMIN, "§aReturned to your starting position!"), server.chat(ADMIN).toString());
                // After the win the admin is moved back to where he joined, here 0.5 and 64.0, and
                // the border size goes back to 3.0E7.
                assertEquals(0.5, server.player(ADMIN).method_23317(), 0.01);
                assertEquals(64.0, server.player(ADMIN).method_23318());
                assertEquals(3.0E7, border.method_11965());
                // The failure text names the regeneration check: the winner must still hold that
                // effect after the battle ends.
                assertTrue(server.player(ADMIN).method_6059(class_1294.field_5924), "the winner's regeneration was taken away");
                String after = server.run(ADMIN + " /pvprandom adminpanel grandbattle grandbattlestatus");
                assertTrue(after.contains("Grand Battle: NOT ACTIVE"), after);
            } finally {
                // Runs even after a failed assertion; on a battle that already ended it only
                // prints "No active Grand Battle!", as the third test shows.
                server.run(ADMIN + " /pvprandom adminpanel end endgrandbattle");
            }
        }
    }

    @Test
    void grandBattlePlacesSevenPlayersOnItsSmallestPlatform() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                // Seven joined players are more than the two in the first test, to prove the
                // platform is large enough for all of them.
                for (String name : new String[] {ADMIN, "Steve", "Alex", "Bob", "Carl", "Dave", "Eve"}) server.run("join " + name);

                server.run(ADMIN + " /pvprandom grandbattle classic 50 2 @a");

                for (String name : new String[] {ADMIN, "Steve", "Alex", "Bob", "Carl", "Dave", "Eve"}) {
                    class_3222 player = server.player(name);
                    // The floor of each player's position picks the block column under him, and
                    // the block there at y = 200 must be glass; the player's name is the failure
                    // message.
                    assertEquals("glass", server.block((int) Math.floor(player.method_23317()), 200, (int) Math.floor(player.method_23321())), name);
                }
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endgrandbattle");
            }
        }
    }

    @Test
    void grandBattleIsRefusedWhileOneRunsAndForALonePlayer() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);

                // With only the admin joined, the start is refused for lack of players, whatever
                // the count argument is.
                String alone = server.run(ADMIN + " /pvprandom grandbattle classic 50 1 @a");
                // Ending with no battle running prints a refusal and does not fail.
                String endNone = server.run(ADMIN + " /pvprandom adminpanel end endgrandbattle");

                assertTrue(alone.contains("[Server_Admin] Need at least 2 players for Grand Battle!"), alone);
                assertTrue(endNone.contains("[Server_Admin] No active Grand Battle!"), endNone);
                // The refused start sends no start line to anyone.
                assertFalse(server.saw(ADMIN, "GRAND BATTLE STARTED"), server.chat(ADMIN).toString());

                server.run("join Steve");
                // With Steve joined, the same count of 1 now starts a battle, so the refusal above
                // came from the number of players and not from that argument.
                server.run(ADMIN + " /pvprandom grandbattle classic 50 1 @a");
                String second = server.run(ADMIN + " /pvprandom grandbattle ninja 60 1 @a");
                String ended = server.run(ADMIN + " /pvprandom adminpanel end endgrandbattle");

                assertTrue(second.contains("Grand Battle is already active!"), second);
                assertFalse(second.contains("ninja kit"), second);
                // A forced end tells each player in the battle and confirms it to the sender.
                assertTrue(ended.contains("[Steve] §cGrand Battle force-ended by administrator."), ended);
                assertTrue(ended.contains("[Server_Admin] Grand Battle forcefully ended"), ended);
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endgrandbattle");
            }
        }
    }

}
