/*
 * Plays airdrops mode on a TestServer with three players. Starting it builds a glass platform near
 * the admin, and a later message destroys that platform. The world border is then centred on the
 * area, a minecart drop is announced with its coordinates, and the minecart is checked for in the
 * world. Two kills leave the admin as the winner, who is returned to spawn with regeneration while
 * the border is reset. The second test checks the refusals for a lone player and for a second
 * start while a game runs.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_1297;
import net.minecraft.class_1694;
import net.minecraft.class_1701;
import net.minecraft.class_2784;
import org.junit.jupiter.api.Test;

class AirdropsModeTest {
    private static final String ADMIN = "Server_Admin";

    @Test
    void airdropsDropMinecartsInsideTheBorderAndTheLastPlayerAliveWins() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);
                server.run("join Steve");
                server.run("join Alex");

                // The arguments are 100, 1 and 3 followed by @a. The border size checked below
                // stays at or under the 100 given here.
                String started = server.run(ADMIN + " /pvprandom airdrops 100 1 3 @a");

                assertTrue(started.contains("[Server_Admin] §6Airdrops started for 3 players!"), started);
                assertTrue(started.contains("[Alex] §6§lAIRDROP MODE STARTED! 3 players and 0 bots fighting for resources!"), started);
                // The platform is probed at two corners. The first corner is the admin's rounded
                // coordinates with 40 subtracted from the first axis, and the second lies 50
                // blocks further along both axes, all at height 200.
                int x = (int) Math.round(server.player(ADMIN).method_23317()) - 40;
                int z = (int) Math.round(server.player(ADMIN).method_23321());
                assertEquals("glass", server.block(x, 200, z));
                assertEquals("glass", server.block(x + 50, 200, z + 50));

                // Allows 13 in awaitChat's units for the platform to be destroyed, after which
                // both probed corners must be air again.
                server.awaitChat("Steve", "§c§lPLATFORM DESTROYED! SEARCH FOR RESOURCES!", 13);
                assertEquals("air", server.block(x, 200, z));
                assertEquals("air", server.block(x + 50, 200, z + 50));
                // The border object is taken once and read again at the end, which shows that the
                // same border is reset to 3.0E7 after the game.
                class_2784 border = server.overworld().method_8621();
                assertEquals(x, border.method_11964());
                assertEquals(z, border.method_11980());
                assertTrue(border.method_11965() <= 100, "border size " + border.method_11965());
                // Drops are announced only after the platform falls, so the test waits up to 3
                // units for the first "appeared at coordinates" line before parsing it.
                server.await(() -> server.chat("Steve").stream().anyMatch(line -> line.contains("appeared at coordinates: ")), 3,
                        "a minecart drop to be announced");
                String drop = server.chat("Steve").stream().filter(line -> line.contains("appeared at coordinates: ")).findFirst().orElseThrow();
                Matcher at = Pattern.compile("appeared at coordinates: (-?\\d+), (-?\\d+)").matcher(drop);
                assertTrue(at.find(), drop);
                int dropX = Integer.parseInt(at.group(1));
                int dropZ = Integer.parseInt(at.group(2));
                // A drop must land within 45 blocks of the border centre on both axes. For a
                // centre of 100, 0 an announced drop at 140, -30 passes, and one at 150, 0 fails.
                assertTrue(Math.abs(dropX - x) <= 45 && Math.abs(dropZ - z) <= 45, drop + " is outside the border around " + x + ", " + z);
                // The announcement must match an actual minecart entity standing at that block
                // column, as checked by isMinecartAt.
                assertTrue(server.overworld().getEntities().stream().anyMatch(entity -> isMinecartAt(entity, dropX, dropZ)),
                        server.overworld().getEntities().toString());

                // Two kills by the admin leave the admin as the only player alive, which decides
                // the winner.
                server.run("kill Steve by " + ADMIN);
                server.run("kill Alex by " + ADMIN);

                server.awaitChat("Alex", "§6§lServer_Admin WON AIRDROP MODE!", 65);
                server.awaitChat("Alex", "§6Airdrops mode completed! Thanks for playing!", 2);
                // After winning, the admin gets regeneration 3, is placed at 0.5 and 64.0 as read
                // from the player, and the border is back at 3.0E7.
                assertTrue(server.saw(ADMIN, "§aReturning to spawn!"), server.chat(ADMIN).toString());
                assertTrue(server.run("show " + ADMIN).contains("regeneration 3"));
                assertEquals(0.5, server.player(ADMIN).method_23317(), 0.01);
                assertEquals(64.0, server.player(ADMIN).method_23318());
                assertEquals(3.0E7, border.method_11965());
            } finally {
                // Forces the game to end even when an assertion fails partway, so no airdrop game
                // is left running.
                server.run(ADMIN + " /pvprandom adminpanel end endairdrops");
            }
        }
    }

    @Test
    void airdropsAreRefusedWhileAGameRunsAndForALonePlayer() throws Exception {
        try (TestServer server = new TestServer()) {
            try {
                server.run("join " + ADMIN);

                // Only the admin has joined, so @a selects one player and the start is refused
                // before any start message is sent.
                String alone = server.run(ADMIN + " /pvprandom airdrops 100 1 2 @a");

                assertTrue(alone.contains("[Server_Admin] Airdrops requires at least 2 players!"), alone);
                assertFalse(server.saw(ADMIN, "AIRDROP MODE STARTED"), server.chat(ADMIN).toString());

                server.run("join Steve");
                server.run(ADMIN + " /pvprandom airdrops 100 1 2 @a");
                // A second start with different arguments is refused while the first game runs,
                // and Steve sees exactly one start message.
                String second = server.run(ADMIN + " /pvprandom airdrops 60 2 2 @a");

                assertTrue(second.contains("[Server_Admin] §cAirdrops is already active! Wait for the current game to end."), second);
                assertEquals(1, server.chat("Steve").stream().filter(line -> line.contains("AIRDROP MODE STARTED")).count(),
                        server.chat("Steve").toString());
            } finally {
                server.run(ADMIN + " /pvprandom adminpanel end endairdrops");
            }
        }
    }

    /**
     * Accepts either of the two entity classes, and requires the entity to be within one block of
     * the centre of the announced column, that is x + 0.5 and z + 0.5. For a drop at 10, -3, an
     * entity at 10.5, -2.5 matches.
     */
    private static boolean isMinecartAt(class_1297 entity, int x, int z) {
        return (entity instanceof class_1694 || entity instanceof class_1701) && Math.abs(entity.method_23317() - x - 0.5) < 1 && Math.abs(entity.method_23321() - z - 0.5) < 1;
    }

}
