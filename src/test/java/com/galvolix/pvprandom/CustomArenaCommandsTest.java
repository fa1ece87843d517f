/*
 * Drives the /customaren command through a TestServer and checks both the chat replies and the
 * blocks left in the overworld. One test edits a custom arena one setting at a time and probes
 * fixed coordinates around the centre (1000, 1000) after each edit. Another does the same for the
 * named vanilla arena, a third spawns the admin onto the arena, and a fourth checks ownership,
 * name clashes and bad input. Every test joins Server_Admin first, because admin() sends commands
 * as that player and the arena it creates is owned by it.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class CustomArenaCommandsTest {
    /**
     * Reply expected whenever an edit command accepts a setting; the custom and the vanilla arena
     * commands both print it.
     */
    private static final String APPLIED = "Изменения применены!";

    /**
     * With 4 max players the assertions find spawn columns 12 blocks east and 12 blocks south of
     * the centre at y 200, while the diagonal (1009, 1009) stays air. After size 16 the east
     * column moves in to 1006 and the old spot at 1012 is cleared.
     */
    @Test
    void settingsRebuildTheArenaAroundItsCentre() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            // The arena must be created with a bare name before any setting, since every later
            // command names arena_e.
            assertTrue(admin(server, "arena_e").contains("Custom arena 'arena_e' created!"));

            assertTrue(admin(server, "arena_e maxplayers 4").contains(APPLIED));
            assertEquals("bedrock", server.block(1012, 200, 1000));
            assertEquals("bedrock", server.block(1000, 200, 1012));
            assertEquals("air", server.block(1009, 200, 1009));

            // A block is placed far from the arena at (1490, 300, 1490), and the size change must
            // leave that spot as air too.
            server.overworld().method_8501(new class_2338(1490, 300, 1490), class_2246.field_9987.method_9564());
            admin(server, "arena_e size 16");
            assertEquals("bedrock", server.block(1006, 200, 1000));
            assertEquals("air", server.block(1012, 200, 1000));
            assertEquals("air", server.block(1490, 300, 1490));

            // spawncolumn 3 2 1 210 must give bedrock at y 210 and 212 but air at 213, so the
            // checked column spans three blocks upward from its base y 210.
            admin(server, "arena_e spawncolumn 3 2 1 210");
            assertEquals("bedrock", server.block(1006, 210, 1000));
            assertEquals("bedrock", server.block(1007, 212, 1000));
            assertEquals("air", server.block(1006, 213, 1000));

            // column ... 230 8 must put blocks at (1006, 230) on the east axis and at (1004, 231,
            // 1004) on a diagonal; centercolumn then adds one at x 994, six blocks west of the
            // centre.
            admin(server, "arena_e column 2 1 1 230 8");
            assertEquals("bedrock", server.block(1006, 230, 1000));
            assertEquals("bedrock", server.block(1004, 231, 1004));
            admin(server, "arena_e centercolumn 2 1 1 240 2");
            assertEquals("bedrock", server.block(994, 240, 1000));

            // skycircle must place bedrock at (1005, 221, 1000) while the centre at y 220 stays
            // air, so the ring has a hollow middle.
            admin(server, "arena_e skycircle 2 10 20 4 6");
            assertEquals("bedrock", server.block(1005, 221, 1000));
            assertEquals("air", server.block(1000, 220, 1000));

            // Both circle kinds are turned off first so the baseline count holds none of their
            // blocks; each circle is then checked only by the overworld's total block count
            // growing, not by exact positions.
            admin(server, "arena_e centercircle none");
            admin(server, "arena_e downcircle none");
            int withoutCircles = server.overworld().blockCount();
            assertTrue(admin(server, "arena_e centercircle 10 4 6").contains(APPLIED));
            int withCentreCircle = server.overworld().blockCount();
            assertTrue(withCentreCircle > withoutCircles, withoutCircles + " -> " + withCentreCircle);
            assertTrue(admin(server, "arena_e downcircle 2 12 -10 4 6").contains(APPLIED));
            assertTrue(server.overworld().blockCount() > withCentreCircle);
            // This spot lies ten below the y 200 of the default spawn columns, matching the -10
            // passed to downcircle.
            assertEquals("bedrock", server.block(1006, 190, 1000));

            assertTrue(admin(server, "arena_e time 30").contains("Game time set to: 30 seconds"));
            assertTrue(admin(server, "arena_e effect speed").contains("Effect added: speed"));
            // info must reflect every setting made above in one reply: 4 players, 30 s, size 16,
            // the speed effect, and that the configuration is complete.
            String info = admin(server, "arena_e info");
            assertTrue(info.contains("Max Players: §e4") && info.contains("Game Time: §e30s") && info.contains("Size: §e16")
                    && info.contains("Effects: §espeed") && info.contains("All configurations are set"), info);

            // A block of the spawn column is removed by hand so that recreate and test can each be
            // seen to rebuild it from the arena's settings.
            breakBlock(server, 1006, 210, 1000);
            assertTrue(admin(server, "arena_e recreate").contains("Arena recreated!"));
            assertEquals("bedrock", server.block(1006, 210, 1000));
            breakBlock(server, 1006, 210, 1000);
            assertTrue(admin(server, "arena_e test").contains("Test arena created!"));
            assertEquals("bedrock", server.block(1006, 210, 1000));

            // Deletion is delayed by a minute, which is what lets undodelete cancel it within the
            // same test.
            assertTrue(admin(server, "arena_e save").contains("Arena saved successfully!"));
            String deleting = admin(server, "arena_e delete");
            assertTrue(deleting.contains("Arena will be deleted in 1 minute"), deleting);
            assertTrue(admin(server, "arena_e undodelete").contains("Arena deletion cancelled!"));
        }
    }

    /**
     * The vanilla arena classic is built by test; after delete drops the edits, rebuilding still
     * yields the block at (1020, 200, 1002) while (1012, 204, 1000) stays air. spawncolumn with
     * base 250 moves the column, so bedrock shows up at y 251 and the old spot at y 200 turns to
     * air.
     */
    @Test
    void vanillaArenaCommandsBuildAndEditTheNamedArena() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            assertTrue(admin(server, "vanila classic test").contains("Vanilla test arena created!"));
            assertEquals("bedrock", server.block(1020, 200, 1002));
            assertEquals("bedrock", server.block(1014, 202, 1014));
            assertEquals("air", server.block(1020, 203, 1000));

            assertTrue(admin(server, "vanila classic delete").contains("Vanilla arena changes deleted!"));
            admin(server, "vanila classic test");
            assertEquals("bedrock", server.block(1020, 200, 1002));
            assertEquals("air", server.block(1012, 204, 1000));

            assertTrue(admin(server, "vanila classic spawncolumn 2 1 1 250").contains(APPLIED));
            assertEquals("bedrock", server.block(1020, 251, 1000));
            assertEquals("air", server.block(1020, 200, 1000));
            // The column from 3 1 1 260 4 is checked at (1000, 262, 1020), on the south axis, two
            // blocks above its base.
            assertTrue(admin(server, "vanila classic column 3 1 1 260 4").contains(APPLIED));
            assertEquals("bedrock", server.block(1000, 262, 1020));
            assertTrue(admin(server, "vanila classic save").contains("Vanilla arena changes saved!"));
        }
    }

    /**
     * Spawning is delayed five seconds, so the test waits up to ten seconds for the arrival
     * message before reading the admin's position. The player must land within 16 blocks of the
     * centre on both axes, above y 205, over a block at y 204, and carry the effect
     * class_1294.field_5906.
     */
    @Test
    void spawnPutsThePlayerAboveTheArenasSpawnColumn() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            admin(server, "arena_e");
            admin(server, "arena_e test");
            assertTrue(admin(server, "arena_e spawn").contains("Появление на арене через 5 секунд"));
            server.awaitChat("Server_Admin", "Вы появились на арене", 10);

            class_3222 admin = server.player("Server_Admin");
            int x = (int) Math.floor(admin.method_23317());
            int z = (int) Math.floor(admin.method_23321());
            assertTrue(Math.abs(x - 1000) <= 16 && Math.abs(z - 1000) <= 16, x + ", " + z);
            assertTrue(admin.method_23318() > 205, "y " + admin.method_23318());
            // x and z are floored from the player's coordinates so the probe hits the column the
            // player stands on.
            assertEquals("bedrock", server.block(x, 204, z));
            assertTrue(admin.method_6059(class_1294.field_5906));
        }
    }

    /**
     * Steve owns no arena, so every arena_e command he sends is refused with the same ownership
     * message.
     */
    @Test
    void refusesOtherPlayersArenasTakenNamesAndBadSettings() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            admin(server, "arena_e");
            for (String command : new String[] {"arena_e info", "arena_e maxplayers 4", "arena_e spawn", "arena_e delete"}) {
                String refused = server.run("Steve /customaren " + command);
                assertTrue(refused.contains("You don't own this arena or it doesn't exist!"), command + ": " + refused);
            }
            // A name clash is reported whether it hits another player's custom arena or classic,
            // the vanilla arena name used in the other tests.
            assertTrue(server.run("Steve /customaren arena_e").contains("Arena with this name already exists!"));
            assertTrue(admin(server, "classic").contains("Arena with this name already exists!"));

            // An unknown effect is rejected and nothing is stored, so info shows no Effects line
            // and keeps the default of 8 max players.
            assertTrue(admin(server, "arena_e effect nosuch").contains("Effect not found!"));
            assertFalse(admin(server, "arena_e info").contains("Effects:"));
            assertTrue(admin(server, "arena_e info").contains("Max Players: §e8"));
            assertTrue(admin(server, "vanila nosuch test").contains("Vanilla arena not found!"));
            assertTrue(admin(server, "vanila nosuch delete").contains("Vanilla arena not found!"));
            // For Steve the vanila branch does not parse at all, so the reply is the generic
            // unknown-command text rather than an arena message.
            assertTrue(server.run("Steve /customaren vanila classic delete").contains("[Steve] Unknown or incomplete command"));
        }
    }

    /**
     * Prefixes the arguments with the admin's name and /customaren, the form TestServer.run takes
     * for a command sent as that player, and returns its printed output.
     */
    private static String admin(TestServer server, String arguments) throws Exception {
        return server.run("Server_Admin /customaren " + arguments);
    }

    /**
     * Overwrites one block with the default state of class_2246.field_10124 through method_8501,
     * so the arena is damaged before a rebuild.
     */
    private static void breakBlock(TestServer server, int x, int y, int z) {
        server.overworld().method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
    }
}
