/*
 * Checks what deaths do in three modes run on a TestServer: mannequin hunt scoring, bastion robber
 * point losses and rewards, and bots that do or do not come back after being killed. Deaths are
 * caused with the server's kill command, optionally naming a killer, and results are read from the
 * chat history each player saw. The helpers count named class_1531 entities in the overworld and
 * fetch the active bot list.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1297;
import net.minecraft.class_1531;
import org.junit.jupiter.api.Test;

class DeathEventsTest {
    @Test
    void huntScoresMannequinsAndRivalsKilledByHunters() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            server.run("Server_Admin /pvprandom mannequinhunt classic solo 30 60 false Server_Admin Steve");
            server.await(() -> living(server, "Mannequin") >= 2, 10, "two mannequins to spawn");

            server.run("kill Mannequin");
            server.run("kill Mannequin by Server_Admin");
            server.run("kill Steve by Server_Admin");
            // Ending the hunt is what prints the final ranking lines checked below.
            server.run("Server_Admin /pvprandom adminpanel end endmannequinhunt");

            assertTrue(server.saw("Server_Admin", "§a+5 §7(Манекен убит! Всего: 1)"), server.chat("Server_Admin").toString());
            assertTrue(server.saw("Server_Admin", "§c+10 §7(Игрок убит: Steve)"), server.chat("Server_Admin").toString());
            assertTrue(server.saw("Steve", "§4-2 §7(Убит игроком: Server_Admin)"), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "§6🥇 1st §fServer_Admin §7- §e15 points §7(M:1)"), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "§fSteve §7- §e-2 points §7(M:0)"), server.chat("Steve").toString());
        }
    }

    @Test
    void bastionRobberDeathCostsPointsAndAKillRewardsTheKiller() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin nether");
            server.run("join Steve nether");
            server.run("Server_Admin /pvprandom bastionrobber 5 @a");
            server.run("give Steve diamond 4");

            server.run("kill Steve by Server_Admin");
            server.run("kill Server_Admin");
            server.run("Server_Admin /pvprandom adminpanel end endbastionrobber");

            assertTrue(server.saw("Steve", "§cSteve was killed by Server_Admin (-30 points)"), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "§cServer_Admin died (-20 points)"), server.chat("Steve").toString());
            assertTrue(server.saw("Server_Admin", "§6You received §e2.0§6 points (10% of Steve's unsold items)!"),
                    server.chat("Server_Admin").toString());
            assertTrue(server.saw("Steve", "§6Server_Admin§r: §a2.0§r sold | §c20.0§r deaths"), server.chat("Steve").toString());
            assertTrue(server.saw("Steve", "§6Steve§r: §a0.0§r sold | §c30.0§r deaths"), server.chat("Steve").toString());
        }
    }

    @Test
    void killedRespawningBotComesBackAndKilledPlainBotIsGone() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("Server_Admin /pvprandom adminpanel bot spawn nokickafterdeath");
            server.run("Server_Admin /pvprandom adminpanel bot spawn");

            server.run("kill testbot001 by Server_Admin");
            server.run("kill testbot002 by Server_Admin");

            server.await(() -> living(server, "testbot001") == 1, 10, "testbot001 to come back");
            server.await(() -> listed(server).contains("Active bots (1): testbot001"), 5, "testbot002 to leave the list");
            assertEquals(0, living(server, "testbot002"));
            server.run("kill testbot001 by Server_Admin");
            server.await(() -> living(server, "testbot001") == 1, 10, "testbot001 to come back again");
            // The pause gives any extra respawn time to happen before the log and entity counts
            // are taken.
            Thread.sleep(3000);

            String log = server.run("Server_Admin /pvprandom adminpanel log 100");
            // Three spawn entries are expected: the first spawn and two comebacks. Splitting with
            // limit -1 keeps a trailing empty piece, so length minus one counts the matches even
            // when the log ends with one.
            assertEquals(3, log.split("BOT_SPAWNED: testbot001 ", -1).length - 1, log);
            // Exactly one testbot001 entity may exist, so a respawn must not leave the killed copy
            // behind.
            assertEquals(1, server.overworld().getEntities().stream().filter(entity -> named(entity, "testbot001")).count());
            server.run("Server_Admin /pvprandom adminpanel bot despawnall");
        }
    }

    /**
     * Counts class_1531 entities whose method_5805 is true and whose custom name contains name;
     * the match is by substring, so a name that contains another matches both.
     */
    static long living(TestServer server, String name) {
        return server.overworld().getEntities().stream()
                .filter(entity -> entity instanceof class_1531 && entity.method_5805() && named(entity, name))
                .count();
    }

    /**
     * Entities without a custom name are skipped before their text is read.
     */
    private static boolean named(class_1297 entity, String name) {
        return entity.method_5797() != null && entity.method_5797().getString().contains(name);
    }

    /**
     * Wraps the checked exception from server.run in an unchecked one so the call can sit inside
     * the condition given to await.
     */
    private static String listed(TestServer server) {
        try {
            return server.run("Server_Admin /pvprandom adminpanel bot list");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
