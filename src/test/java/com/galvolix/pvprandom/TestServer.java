package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.fabricmc.loader.launch.ServerLauncher;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The mod on the launcher's server, driven by lines as a person types them. */
final class TestServer implements AutoCloseable {
    final ServerLauncher launcher = new ServerLauncher(new PrintStream(new ByteArrayOutputStream()));

    /**
     * Starts the mod loaded afresh: the modes keep their state and thread pools in static fields, and shut the pools down for
     * good when the server stops, so each server gets its own copy of the mod's classes, as a new server process would.
     */
    TestServer() throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(new ModClassLoader());
        try {
            launcher.start();
        } finally {
            thread.setContextClassLoader(previous);
        }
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

    List<String> chat(String name) {
        return player(name).getChat();
    }

    boolean saw(String name, String text) {
        return chat(name).stream().anyMatch(line -> line.contains(text));
    }

    /** Waits, in real time, until the player has been sent a line holding the text. */
    void awaitChat(String name, String text, int seconds) throws InterruptedException {
        await(() -> saw(name, text), seconds, name + " to be sent \"" + text + "\"; got " + chat(name));
    }

    void await(BooleanSupplier condition, int seconds, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Thread.sleep(100);
        }
    }

    @Override
    public void close() throws Exception {
        launcher.stop();
    }

    /** Loads the mod's classes itself, from where the build put them; everything else comes from the test's class path. */
    private static final class ModClassLoader extends URLClassLoader {
        private static final String MOD_PACKAGE = PvPRandom.class.getPackageName() + ".";

        ModClassLoader() {
            super(new URL[] {PvPRandom.class.getProtectionDomain().getCodeSource().getLocation()}, TestServer.class.getClassLoader());
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith(MOD_PACKAGE)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                try {
                    return findClass(name);
                } catch (ClassNotFoundException notInMod) {
                    return super.loadClass(name, resolve);
                }
            }
        }
    }
}
