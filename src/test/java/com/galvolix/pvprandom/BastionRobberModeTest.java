/*
 * Plays Bastion Robber in the Nether through a TestServer. The start command runs a seven-step
 * setup, puts each player on a platform at height 52, and hands out a kit. During the game /br
 * sell turns carried items into points, and each death costs 30. Ending the game prints a ranking,
 * rewards the winner and clears the sidebar. The three tests cover the full game for two players,
 * the platforms and a respawned seller for seven players, and the rules on who may start it,
 * where, and how often.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class BastionRobberModeTest {
    @Test
    void robberyIsSetUpInTheNetherAndSoldItemsDecideTheWinner() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join Server_Admin nether");
                server.run("join Steve nether");
                server.run("give Server_Admin dirt 5");

                // The number 5 and the @a selector start the game for everyone in the Nether. The
                // game only begins after the "HAS STARTED" message, which is awaited with a limit
                // of 60.
                server.run("Server_Admin /pvprandom bastionrobber 5 @a");

                server.awaitChat("Steve", "BASTION ROBBER HAS STARTED!", 60);
                // Steve must have seen every setup step from 1/7 through 7/7, not only the final
                // one.
                for (int step = 1; step <= 7; step++) {
                    assertTrue(server.saw("Steve", "Step " + step + "/7"), server.chat("Steve").toString());
                }
                // Takes the Nether level from the launched server so that the platform blocks can
                // be read directly.
                class_3218 nether = server.launcher.server().method_3847(class_1937.field_25180);
                // With two players the platforms sit at x = 40 and x = -40, each with a
                // field_23869 block at height 51 beneath the standing position.
                assertEquals(class_2246.field_23869, nether.method_8320(new class_2338(40, 51, 0)).method_26204());
                assertEquals(class_2246.field_23869, nether.method_8320(new class_2338(-40, 51, 0)).method_26204());
                // Each player is checked to be 40 away on one axis. The sum of their coordinates
                // is 0, so they stand on opposite platforms rather than sharing one.
                double platformXs = 0;
                for (String name : new String[] {"Server_Admin", "Steve"}) {
                    class_3222 player = server.player(name);
                    assertTrue(server.saw(name, "You received the Nether Robber Kit!"), server.chat(name).toString());
                    // The kit gives 1 of field_8371 and 4 of field_8463, and both counts are
                    // checked for each player.
                    assertEquals(1, player.method_31548().method_18861(class_1802.field_8371));
                    assertEquals(4, player.method_31548().method_18861(class_1802.field_8463));
                    assertEquals(52.0, player.method_23318());
                    assertEquals(40.0, Math.abs(player.method_23317()));
                    platformXs += player.method_23317();
                }
                assertEquals(0.0, platformXs);
                String shown = server.run("show Steve");
                // The sidebar lists each player with their sold points in green and their death
                // penalty in red, which are 0.0 and 0.0 before anything happens.
                assertTrue(shown.contains("sidebar: §6§lBastion Robber") && shown.contains("§fSteve§r: §a0.0§r/§c0.0"), shown);

                server.run("give Server_Admin gold_ingot 10");
                // Selling is gradual and the player must stay still, so the test waits up to 15
                // for the "sale completed" line.
                assertTrue(server.run("Server_Admin /br sell").contains("Starting gradual item sale... Don't move!"));
                server.awaitChat("Server_Admin", "Item sale completed!", 15);
                // At 7.5 points for 10 ingots and 20.0 for 4 apples, the rates work out to 0.75
                // and 5 per item. Only these two sale lines are checked, and the sidebar total of
                // 43.5 covers everything sold.
                assertTrue(server.saw("Server_Admin", "Sold §e10x Gold Ingot§a for §67.5§a points!"), server.chat("Server_Admin").toString());
                assertTrue(server.saw("Server_Admin", "Sold §e4x Golden Apple§a for §620.0§a points!"));
                // The sold item's count drops to 0, while the single field_8371 from the kit
                // stays, so the sale skips it.
                assertEquals(0, server.player("Server_Admin").method_31548().method_18861(class_1802.field_8695));
                assertEquals(1, server.player("Server_Admin").method_31548().method_18861(class_1802.field_8371));
                assertTrue(server.run("show Server_Admin").contains("§fServer_Admin§r: §a43.5§r/§c0.0"));
                assertTrue(server.run("Server_Admin /pvprandom bastionrobber status").contains("§aACTIVE"));

                // Steve's coordinate is recorded before death, because the respawn is expected at
                // that value plus 0.5, at height 52.0 and at 0.5 on the other axis.
                double steveX = server.player("Steve").method_23317();
                server.run("kill Steve by Server_Admin");
                // A death costs the victim 30 points, and the kill message reports this.
                assertTrue(server.saw("Server_Admin", "Steve was killed by Server_Admin (-30 points)"), server.chat("Server_Admin").toString());
                server.run("respawn Steve");
                String respawned = server.run("show Steve");
                assertTrue(respawned.contains("Steve in the_nether at " + (steveX + 0.5) + ", 52.0, 0.5"), respawned);

                // Ending the game from the panel produces the results that both players must then
                // see.
                server.run("Server_Admin /pvprandom adminpanel end endbastionrobber");

                for (String name : new String[] {"Server_Admin", "Steve"}) {
                    assertTrue(server.saw(name, "=== BASTION ROBBER RESULTS ==="), server.chat(name).toString());
                    // Results are ranked by sold points. The winner's 47.1 is above the 43.5 shown
                    // earlier, and Steve's line carries his 30.0 death penalty.
                    assertTrue(server.saw(name, "§e1st §6Server_Admin§r: §a47.1§r sold"), server.chat(name).toString());
                    assertTrue(server.saw(name, "§e2nd §6Steve§r: §a0.0§r sold | §c30.0§r deaths"), server.chat(name).toString());
                    assertTrue(server.saw(name, "WINNER: §eServer_Admin§6 with §e47.1§6 points!"), server.chat(name).toString());
                    assertTrue(server.saw(name, "Bastion Robber has ended!"));
                }
                assertTrue(server.saw("Server_Admin", "VICTORY! You won the Bastion Robber!"));
                // After the game the winner holds 5 of field_8831 and no field_8371 remains.
                assertEquals(5, server.player("Server_Admin").method_31548().method_18861(class_1802.field_8831));
                assertEquals(0, server.player("Server_Admin").method_31548().method_18861(class_1802.field_8371));
                assertFalse(server.run("show Steve").contains("sidebar:"));
                assertTrue(server.run("Server_Admin /pvprandom bastionrobber status").contains("§cINACTIVE"));
            } finally {
                // Ends the game even if an assertion failed first, so no Bastion Robber game
                // outlives the test.
                server.run("Server_Admin /pvprandom adminpanel end endbastionrobber");
            }
        }
    }

    @Test
    void robberyGivesSevenPlayersAPlatformEachAndLetsARespawnedPlayerSell() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                String[] names = {"Server_Admin", "Steve", "Alex", "Bob", "Carl", "Dave", "Eve"};
                // Seven players join, one per expected platform, and each must end up standing at
                // height 52.0.
                for (String name : names) server.run("join " + name + " nether");

                server.run("Server_Admin /pvprandom bastionrobber 5 @a");

                server.awaitChat("Steve", "BASTION ROBBER HAS STARTED!", 60);
                for (String name : names) assertEquals(52.0, server.player(name).method_23318(), name);

                // The admin is killed and respawned, and after a short wait selling must start
                // again, so a respawned player stays in the game.
                server.run("kill Server_Admin by Steve");
                server.run("respawn Server_Admin");
                server.run("wait 0.2");
                assertTrue(server.run("Server_Admin /br sell").contains("Starting gradual item sale"));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endbastionrobber");
            }
        }
    }

    @Test
    void robberyIsOnlyForServerAdminInTheNetherOnceAtATime() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                // The admin joins in the overworld while Steve joins in the Nether. The admin's
                // first start is refused because the admin is not in the Nether.
                server.run("join Server_Admin");
                server.run("join Steve nether");

                server.run("Server_Admin /pvprandom bastionrobber start 5");
                assertTrue(server.saw("Server_Admin", "Bastion Robber must be started in the Nether!"), server.chat("Server_Admin").toString());
                assertTrue(server.run("Server_Admin /pvprandom bastionrobber status").contains("§cINACTIVE"));
                assertTrue(server.run("Server_Admin /br sell").contains("You are not in an active Bastion Robber game!"));
                // For Steve, every start, sell and end command is answered as unknown, so he
                // cannot start, sell in or end the game.
                for (String command : new String[] {"/pvprandom bastionrobber start 5", "/pvprandom bastionrobber 5 @a",
                        "/br sell", "/pvprandom adminpanel end endbastionrobber"}) {
                    assertTrue(server.run("Steve " + command).startsWith("[Steve] Unknown"), command);
                }
                assertFalse(server.saw("Steve", "BASTION ROBBER STARTING NOW!"));

                // Rejoining with the nether option moves the admin to the Nether, after which
                // "start 1" begins a one-minute game.
                server.run("leave Server_Admin");
                server.run("join Server_Admin nether");
                String started = server.run("Server_Admin /pvprandom bastionrobber start 1");
                assertTrue(started.contains("[Steve] §6§lBASTION ROBBER STARTING NOW!"), started);
                assertTrue(started.contains("Started Bastion Robber for 1 minutes!"), started);
                // A second start while the game runs is refused with "already active".
                server.run("Server_Admin /pvprandom bastionrobber 5 @a");
                assertTrue(server.saw("Server_Admin", "Bastion Robber is already active!"), server.chat("Server_Admin").toString());

                assertTrue(server.run("Server_Admin /pvprandom adminpanel end endbastionrobber").contains("[Steve] §6Bastion Robber has ended!"));
                assertTrue(server.run("Server_Admin /pvprandom bastionrobber status").contains("§cINACTIVE"));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endbastionrobber");
            }
        }
    }
}
