/*
 * Runs mass battles on a TestServer. A battle command builds a round stone arena centred at 2000,
 * 200, 2000, places each participant at height 201 on a ring around the centre, and sets a border
 * of the requested size. After a countdown, kits are handed out and the border shrinks. The battle
 * ends when one fighter is left, and that winner is returned with regeneration 3 while the border
 * is reset. The tests cover a three-player selector battle, a second battle filled up with a bot,
 * and refusals for too few players or a battle already running.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_2784;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class BattleModeTest {
    private static final String ADMIN = "Server_Admin";

    @Test
    void selectorBattleOfThreeIsFoughtOnItsArenaUntilOneIsLeft() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");
                server.run("join Alex");

                // The arguments are the selector, kit classic, material stone, size 50, then 5 and
                // 1. The arena floor reaches 25 blocks from the centre, so it is stone at 2025,
                // 1975 and air at 2026, 2000.
                server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 1");

                assertTrue(server.saw("Steve", "Participants: §e3"), server.chat("Steve").toString());
                assertTrue(server.saw("Alex", "Preparing for battle! Wait for start..."), server.chat("Alex").toString());
                assertEquals("stone", server.block(2000, 200, 2000));
                assertEquals("stone", server.block(2025, 200, 1975));
                assertEquals("air", server.block(2026, 200, 2000));
                class_3222 steve = server.player("Steve");
                assertEquals(201.0, steve.method_23318());
                // Each participant stands 17.5 blocks from the arena centre, measured as the
                // hypotenuse of the two horizontal offsets.
                assertEquals(17.5, Math.hypot(steve.method_23317() - 2000, steve.method_23321() - 2000), 0.01);
                class_2784 border = server.overworld().method_8621();
                assertEquals(2000.0, border.method_11964());
                assertEquals(2000.0, border.method_11980());
                assertEquals(50.0, border.method_11965());

                server.awaitChat("Steve", "§a§lBATTLE STARTED! Fight!", 15);
                assertTrue(server.saw("Alex", "All players received kit: §eCLASSIC"), server.chat("Alex").toString());
                assertFalse(steve.method_31548().method_5438(0).method_7960(), "Steve was given no kit");
                // After the start the border must shrink below its starting 50 within 3 units.
                server.await(() -> border.method_11965() < 50, 3, "the border to shrink");

                // Two kills by the admin leave one fighter out of three, which ends the battle.
                server.run("kill Steve by " + ADMIN);
                server.run("kill Alex by " + ADMIN);

                server.awaitChat("Alex", "BATTLE ENDED! Winner: §eServer_Admin §6§lamong 3 players!", 8);
                server.awaitChat("Alex", "§aYou have been returned to your starting position.", 2);
                assertTrue(server.saw(ADMIN, "VICTORY! You won the mass battle!"), server.chat(ADMIN).toString());
                assertTrue(server.run("show " + ADMIN).contains("regeneration 3"));
                // The winner is returned to within one block of 0 and to height 64.0, and the
                // border is reset to 3.0E7.
                assertEquals(0.0, server.player(ADMIN).method_23317(), 1.0);
                assertEquals(64.0, server.player(ADMIN).method_23318());
                assertEquals(3.0E7, border.method_11965());
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endbattle");
            }
        }
    }

    @Test
    void secondBattleFilledUpWithABotGoesOnUntilItsOwnFightIsDecided() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");
                server.run("join Alex");
                // The first battle exists only to leave an earlier win by the admin in chat. That
                // earlier line is what the count check at the end relies on.
                server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 0");
                server.awaitChat("Steve", "§a§lBATTLE STARTED! Fight!", 15);
                server.run("kill Steve by " + ADMIN);
                server.run("kill Alex by " + ADMIN);
                server.awaitChat(ADMIN, "Winner: §eServer_Admin", 8);
                server.awaitChat("Alex", "§aYou have been returned to your starting position.", 2);
                // Steve and Alex leave and Bob joins, so the next battle has two real players and
                // needs one bot.
                server.run("leave Steve");
                server.run("leave Alex");
                server.run("join Bob");
                server.run(ADMIN + " /pvprandom adminpanel bot spawn");

                // The form without a selector asks for 3 participants and uses samekits. The
                // participants are Bob, the admin and testbot001.
                server.run(ADMIN + " /pvprandom battle classic stone 50 5 3 0 samekits");

                assertTrue(server.saw("Bob", "Participants: §e3"), server.chat("Bob").toString());
                assertTrue(server.saw("Bob", "Kit mode: §eSAME"), server.chat("Bob").toString());
                // The bot is found by its custom name among the overworld entities and must be
                // placed on the same ring as the players.
                class_1297 bot = server.overworld().getEntities().stream()
                        .filter(entity -> entity.method_5797() != null && entity.method_5797().getString().equals("testbot001"))
                        .findFirst().orElseThrow();
                assertEquals(201.0, bot.method_23318());
                assertEquals(17.5, Math.hypot(bot.method_23317() - 2000, bot.method_23321() - 2000), 0.01);
                server.awaitChat("Bob", "§a§lBATTLE STARTED! Fight!", 15);
                assertTrue(server.saw("Bob", "All players received kit: §eCLASSIC"), server.chat("Bob").toString());
                // The battle must not end as soon as it starts while three fighters are alive.
                assertFalse(server.saw("Bob", "BATTLE ENDED"), server.chat("Bob").toString());

                server.run("kill testbot001 by Bob");
                server.run("kill " + ADMIN + " by Bob");

                // After Bob kills the bot and the admin, Bob wins. The admin must have seen only
                // one "Winner: Server_Admin" line, the one from the first battle.
                server.awaitChat("Bob", "BATTLE ENDED! Winner: §eBob §6§lamong 3 players!", 8);
                assertEquals(1, server.chat(ADMIN).stream().filter(line -> line.contains("Winner: §eServer_Admin")).count(),
                        server.chat(ADMIN).toString());
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endbattle");
                // Removes the spawned bot as well as ending the battle, so no bot is left behind.
                server.run(ADMIN + " /pvprandom adminpanel bot despawnall");
            }
        }
    }

    @Test
    void battleIsRefusedWhileOneRunsAndWithTooFewPlayers() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");

                // With two players, the selector form is refused for having fewer than 3 players,
                // and the count form is refused because it asked for 3 while 2 were available.
                String twoPlayers = server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 1");
                String twoAvailable = server.run(ADMIN + " /pvprandom battle classic stone 50 5 3 1 samekits");

                assertTrue(twoPlayers.contains("[Server_Admin] Battle requires at least 3 players!"), twoPlayers);
                assertTrue(twoAvailable.contains("Not enough players for battle! Required: 3, available: 2"), twoAvailable);
                assertFalse(server.saw("Steve", "MASS BATTLE STARTING"), server.chat("Steve").toString());

                server.run("join Alex");
                server.run(ADMIN + " /pvprandom battle @a classic stone 50 5 1");
                // The second battle asks for wool and size 60, but it is refused, and the arena
                // stays stone.
                String second = server.run(ADMIN + " /pvprandom battle classic wool 60 5 3 1 differentkits");

                assertTrue(second.contains("Battle is already active! Wait for the current battle to end."), second);
                assertEquals("stone", server.block(2000, 200, 2000));
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endbattle");
            }
        }
    }

}
