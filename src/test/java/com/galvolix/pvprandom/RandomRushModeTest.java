/*
 * Exercises a single Random Rush game on a test server. It checks the arena build, the start
 * positions and border, the sidebar, items handed out, the kill and win counts, and the reset
 * afterwards. Other tests cover a drawn first cycle with cyclealways off, admin editing and
 * clearing of stats, and refused starts and ends. at formats a player's position as three numbers
 * separated by spaces; RandomRushCyclesTest uses it too.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1934;
import net.minecraft.class_269;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class RandomRushModeTest {
    @Test
    void rushBuildsTheArenaHandsOutItemsAndCountsTheKillerAsWinner() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");

            // No cycle count is given after the arena, so this game ends after one cycle.
            String started = server.run("Server_Admin /pvprandom randomrush 16 5 @a classic");

            assertTrue(started.contains("[Server_Admin] §aRandom Rush started with 2 players on arena: classic"), started);
            assertTrue(started.contains("[Steve] §6§lRANDOM RUSH - PREPARATION PHASE"), started);
            // Three bedrock columns, each from y 200 to 202, at offsets (+6, 0), (-6, 0) and (+4,
            // +4) from the centre 1000, 1000.
            for (int[] column : new int[][] {{1006, 1000}, {994, 1000}, {1004, 1004}}) {
                for (int y = 200; y <= 202; y++) {
                    assertEquals("bedrock", server.overworld().method_8320(new class_2338(column[0], y, column[1])).toString());
                }
            }
            // Players spawn above the first two columns: 1006.5 and 994.5 are their x plus 0.5, at
            // y 208.0 and z 1001.5.
            assertEquals("1006.5 208.0 1001.5", at(server.player("Server_Admin")));
            assertEquals("994.5 208.0 1001.5", at(server.player("Steve")));
            // Border centred on the arena at size 17.6.
            assertTrue(server.run("border").contains("border overworld: centre 1000.0, 1000.0 size 17.6"));
            String sidebar = server.run("show Steve");
            // Split with limit -1 keeps trailing empty pieces, so pieces minus one equals
            // occurrences; for example, "A Wins: §a0 B Wins: §a0" splits into 3 pieces, giving the
            // 2 expected for two players at zero wins.
            assertEquals(2, sidebar.split("Wins: §a0", -1).length - 1, sidebar);
            server.awaitChat("Steve", "§6§lRANDOM RUSH - CYCLE 1 STARTED!", 5);

            server.run("kill Steve by Server_Admin");
            // Read right after the kill: the kill already counts, but the win does not yet.
            String kills = server.run("Server_Admin /pvprandom adminpanel randomrush stats");

            assertTrue(kills.contains("[Server_Admin] §eServer_Admin §7- §aW:§f0 §cK:§f1 §4D:§f0"), kills);
            // Polls until the admin's action bar shows a received item and his first slot is
            // non-empty.
            server.await(() -> server.player("Server_Admin").getActionBar().startsWith("§aYou received: §e")
                    && !server.player("Server_Admin").method_31548().method_5438(0).method_7960(), 10, "an item for Server_Admin");
            server.awaitChat("Steve", "§eWinner: §aServer_Admin", 10);
            server.awaitChat("Server_Admin", "§aGame ended! You have been returned to survival mode.", 10);
            String stats = server.run("Server_Admin /pvprandom adminpanel randomrush stats");

            // After the game the win is counted; Steve keeps one death, and both have G at 1.
            assertTrue(stats.contains("[Server_Admin] §eServer_Admin §7- §aW:§f1 §cK:§f1 §4D:§f0 §bG:§f1"), stats);
            assertTrue(stats.contains("[Server_Admin] §eSteve §7- §aW:§f0 §cK:§f0 §4D:§f1 §bG:§f1"), stats);
            // The winner goes back to 0.5 64.0 0.5, and the border goes back to 3.0E7.
            assertEquals("0.5 64.0 0.5", at(server.player("Server_Admin")));
            assertEquals(class_1934.field_9215, server.player("Steve").getGameMode());
            assertTrue(server.run("border").contains("border overworld: centre 1000.0, 1000.0 size 3.0E7"));
            // No objective is left in the sidebar slot after the game ends.
            assertNull(server.launcher.server().getScoreboard().method_1189(class_269.SIDEBAR_SLOT));
        }
    }

    @Test
    void cycleAlwaysFalseEndsATwoCycleRushAfterADrawnFirstCycle() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom randomrush 16 5 @a classic 2");

            // Turned off while a two-cycle game is in its first cycle, so a drawn cycle 1 ends the
            // game instead of leading to cycle 2.
            String disabled = server.run("Server_Admin /pvprandom adminpanel randomrush cyclealways false");
            server.awaitChat("Steve", "§6§lRANDOM RUSH - CYCLE 1 STARTED!", 5);
            server.run("kill Steve by Server_Admin");
            // The admin dies with no killer, so nobody is left and cycle 1 is a draw, with no wins
            // counted.
            server.run("kill Server_Admin");

            assertTrue(disabled.contains("[Server_Admin] §cCycle mode disabled"), disabled);
            server.awaitChat("Steve", "§6§lCYCLE 1 FINISHED! §cDraw!", 10);
            server.awaitChat("Steve", "§aGame ended! You have been returned to survival mode.", 10);
            String stats = server.run("Steve /pvprandom adminpanel randomrush stats");

            assertFalse(server.saw("Steve", "CYCLE 2"), server.chat("Steve").toString());
            // The admin keeps his kill and also has a death, and both have G at 1.
            assertTrue(stats.contains("[Steve] §eServer_Admin §7- §aW:§f0 §cK:§f1 §4D:§f1 §bG:§f1"), stats);
            assertTrue(stats.contains("[Steve] §eSteve §7- §aW:§f0 §cK:§f0 §4D:§f1 §bG:§f1"), stats);
        }
    }

    @Test
    void adminAddsRemovesAndClearsRushStatistics() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom randomrush 16 5 @a classic");

            // Ends the game right after it starts; Steve is still returned to 0.5 64.0 0.5.
            String ended = server.run("Server_Admin /endrandomrush");
            server.run("Server_Admin /pvprandom adminpanel randomrush addpoint wins Steve");
            server.run("Server_Admin /pvprandom adminpanel randomrush addpoint kills Steve");
            // Removing a death from Steve's zero gives -1, as the stats below show.
            String removed = server.run("Server_Admin /pvprandom adminpanel randomrush removepoint deaths Steve");
            String edited = server.run("Server_Admin /pvprandom adminpanel randomrush stats");
            String cleared = server.run("Server_Admin /pvprandom adminpanel randomrush clear Steve");
            String withoutSteve = server.run("Server_Admin /pvprandom adminpanel randomrush stats");
            server.run("Server_Admin /pvprandom adminpanel randomrush clearall");
            String none = server.run("Server_Admin /pvprandom adminpanel randomrush stats");

            assertTrue(ended.contains("[Steve] §c§lRandom Rush force-ended by administrator!"), ended);
            assertTrue(ended.contains("[Server_Admin] §aRandom Rush forcefully ended"), ended);
            assertEquals("0.5 64.0 0.5", at(server.player("Steve")));
            assertTrue(removed.contains("[Server_Admin] §adeaths point removed for Steve"), removed);
            // Steve has one win and one kill from addpoint, deaths at -1, and G at 0 because he
            // played no cycle.
            assertTrue(edited.contains("§eSteve §7- §aW:§f1 §cK:§f1 §4D:§f-1 §bG:§f0"), edited);
            assertTrue(cleared.contains("[Server_Admin] §aStatistics cleared for Steve"), cleared);
            // Clearing Steve removes his line and keeps the admin's.
            assertTrue(withoutSteve.contains("§eServer_Admin §7- ") && !withoutSteve.contains("§eSteve"), withoutSteve);
            // After clearall no statistics are left at all.
            assertTrue(none.contains("[Server_Admin] §cNo Random Rush statistics available"), none);
        }
    }

    @Test
    void rushRefusesBadStartsASecondRushAndEndsOnlyARunningOne() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("join Alex");

            // Naming only Steve gives one player, below the minimum of two.
            String alone = server.run("Server_Admin /pvprandom randomrush 16 5 Steve classic");
            String unknown = server.run("Server_Admin /pvprandom randomrush 16 5 @a nowhere");
            String nothingToEnd = server.run("Server_Admin /endrandomrush");
            server.run("Server_Admin /pvprandom randomrush 16 5 @a classic");
            for (String name : new String[] {"Server_Admin", "Steve", "Alex"}) {
                class_3222 player = server.player(name);
                // Each of the three players stands over bedrock at y 202, found from the floor of
                // his position, with at(player) as the failure message.
                assertEquals("bedrock", server.block((int) Math.floor(player.method_23317()), 202, (int) Math.floor(player.method_23321())), at(player));
            }
            String second = server.run("Server_Admin /pvprandom randomrush 16 5 @a classic");
            // endarena ends a game only on the arena it runs on; naming another arena is refused
            // and leaves the game running.
            String otherArena = server.run("Server_Admin /pvprandom adminpanel randomrush endarena column");
            String ended = server.run("Server_Admin /pvprandom adminpanel randomrush endarena classic");

            assertTrue(alone.contains("[Server_Admin] §cRandom Rush requires at least 2 players! Only 1 provided."), alone);
            assertTrue(unknown.contains("[Server_Admin] §cArena 'nowhere' not found!"), unknown);
            assertTrue(nothingToEnd.contains("[Server_Admin] §cNo active Random Rush game to end!"), nothingToEnd);
            assertTrue(second.contains("[Server_Admin] §cRandom Rush is already active!"), second);
            assertTrue(otherArena.contains("[Server_Admin] §cNo active Random Rush game on arena 'column'!"), otherArena);
            assertTrue(ended.contains("[Server_Admin] §aRandom Rush on arena 'classic' forcefully ended"), ended);
        }
    }

    /**
     * Joins the three coordinates in Double's text form, for example "1006.5 208.0 1001.5", so a
     * position can be compared as one string.
     */
    static String at(class_3222 player) {
        return player.method_23317() + " " + player.method_23318() + " " + player.method_23321();
    }
}
