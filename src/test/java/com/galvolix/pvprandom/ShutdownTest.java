/*
 * Checks that stopping the test server while a Bastion Robber game runs ends that game: the
 * scoreboard lookup for SIDEBAR_SLOT turns null, and Server_Admin is sent the results and the end
 * message.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_269;
import org.junit.jupiter.api.Test;

class ShutdownTest {
    @Test
    void stoppingTheServerEndsARunningBastionRobberAndRemovesItsSidebar() throws Exception {
        TestServer server = new TestServer();
        class_269 scoreboard = server.launcher.server().getScoreboard();
        try {
            server.run("join Server_Admin nether");
            server.run("Server_Admin /pvprandom bastionrobber start 1");
            server.await(() -> scoreboard.method_1189(class_269.SIDEBAR_SLOT) != null, 20, "the Bastion Robber sidebar");
        } finally {
            // Stopping in finally runs even when the await times out, and the checks below read
            // what shutdown left behind.
            server.close();
        }

        assertNull(scoreboard.method_1189(class_269.SIDEBAR_SLOT));
        assertTrue(server.saw("Server_Admin", "BASTION ROBBER RESULTS"), server.chat("Server_Admin").toString());
        assertTrue(server.saw("Server_Admin", "Bastion Robber has ended!"));
    }
}
