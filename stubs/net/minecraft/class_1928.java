// Stand-in for Minecraft 1.20.1 (class_1928 = net/minecraft/world/GameRules), written for this project: the boolean and int rules by key.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    public static final class_4313<class_4310> field_19387 = bool("doFireTick", true);
    public static final class_4313<class_4310> field_19388 = bool("mobGriefing", true);
    public static final class_4313<class_4310> field_19389 = bool("keepInventory", false);
    public static final class_4313<class_4310> field_19390 = bool("doMobSpawning", true);
    public static final class_4313<class_4310> field_19392 = bool("doTileDrops", true);
    public static final class_4313<class_4310> field_19393 = bool("doEntityDrops", true);
    public static final class_4313<class_4310> field_19395 = bool("naturalRegeneration", true);
    public static final class_4313<class_4310> field_19396 = bool("doDaylightCycle", true);
    public static final class_4313<class_4312> field_19399 = new class_4313<>("randomTickSpeed", () -> new class_4312(3));
    public static final class_4313<class_4310> field_40880 = bool("blockExplosionDropDecay", true);
    public static final class_4313<class_4310> field_40881 = bool("mobExplosionDropDecay", true);
    public static final class_4313<class_4310> field_40882 = bool("tntExplosionDropDecay", false);

    private final Map<class_4313<?>, class_4315> rules = new ConcurrentHashMap<>();

    private static class_4313<class_4310> bool(String name, boolean value) {
        return new class_4313<>(name, () -> new class_4310(value));
    }

    @SuppressWarnings("unchecked")
    public <T extends class_4315> T method_20746(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    public boolean method_8355(class_4313<class_4310> key) {
        return method_20746(key).method_20753();
    }

    public static final class class_4313<T extends class_4315> {
        public final String name;
        final Supplier<T> factory;

        class_4313(String name, Supplier<T> factory) {
            this.name = name;
            this.factory = factory;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public abstract static class class_4315 {
    }

    public static class class_4310 extends class_4315 {
        private volatile boolean value;

        class_4310(boolean value) {
            this.value = value;
        }

        public boolean method_20753() {
            return value;
        }

        public void method_20758(boolean value, MinecraftServer server) {
            // The server is ignored, so no change notification happens, while Minecraft's set
            // passes the change on to the server.
            this.value = value;
        }
    }

    public static class class_4312 extends class_4315 {
        private volatile int value;

        class_4312(int value) {
            this.value = value;
        }

        public void method_35236(int value, MinecraftServer server) {
            // As with the boolean rule, the server argument goes unused here.
            this.value = value;
        }
    }
}
