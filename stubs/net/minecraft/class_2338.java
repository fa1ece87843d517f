// Stand-in for Minecraft 1.20.1 (class_2338 = net/minecraft/util/math/BlockPos), written for this project.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        // Always builds a new position, even for a zero offset, where Minecraft's BlockPos returns
        // itself.
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    /** One long per position, for the world's block maps. */
    public long asLong() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12 | ((long) method_10264() & 0xFFFL);
    }
}
