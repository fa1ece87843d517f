package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.fabricmc.loader.launch.ServerLauncher;
import org.junit.jupiter.api.Test;

class LauncherTest {
    @Test
    void onlyServerAdminSpawnsAndListsBots() throws Exception {
        ServerLauncher launcher = new ServerLauncher(new PrintStream(new ByteArrayOutputStream()));
        launcher.start();
        try {
            launcher.run("join Server_Admin");
            launcher.run("join Steve");
            launcher.run("Server_Admin /pvprandom adminpanel bot spawn");
            String listed = launcher.run("Server_Admin /pvprandom adminpanel bot list");
            String refused = launcher.run("Steve /pvprandom adminpanel bot list");

            assertTrue(listed.contains("[Server_Admin] Active bots (1): testbot001"), listed);
            assertTrue(refused.startsWith("[Steve] Unknown or incomplete command"), refused);
        } finally {
            launcher.run("Server_Admin /pvprandom adminpanel bot despawnall");
            launcher.stop();
        }
    }
}
