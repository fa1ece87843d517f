package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.fabricmc.loader.launch.ServerLauncher;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The mod on the launcher's server, driven by lines as a person types them. */
final class TestServer implements AutoCloseable {
    /**
     * The launcher's own print stream writes into a buffer that nothing reads.
     */
    final ServerLauncher launcher = new ServerLauncher(new PrintStream(new ByteArrayOutputStream()));

    TestServer() throws Exception {
        launcher.start();
    }

    /** Carries out a launcher line; returns what it printed. */
    String run(String line) throws Exception {
        return launcher.run(line);
    }

    class_3222 player(String name) {
        return launcher.player(name);
    }

    class_3218 overworld() {
        return launcher.server().method_30002();
    }

    /** The id of the overworld's block at a position, "air" where none is set. */
    String block(int x, int y, int z) {
        return overworld().method_8320(new class_2338(x, y, z)).toString();
    }

    List<String> chat(String name) {
        return player(name).getChat();
    }

    boolean saw(String name, String text) {
        return chat(name).stream().anyMatch(line -> line.contains(text));
    }

    /** Waits, in real time, until the player has been sent a line holding the text. */
    void awaitChat(String name, String text, int seconds) throws InterruptedException {
        // The chat in the failure message is read once, when the wait begins, not at the timeout.
        await(() -> saw(name, text), seconds, name + " to be sent \"" + text + "\"; got " + chat(name));
    }

    void await(BooleanSupplier condition, int seconds, String what) throws InterruptedException {
        // 1000L makes the product a long; 20 seconds gives 20,000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so one already true passes at once;
            // with 100 ms sleeps a wait can run about one sleep past the deadline.
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    @Override
    public void close() throws Exception {
        launcher.stop();
    }
}
