// Stand-in for Minecraft 1.20.1 (class_5819 = net/minecraft/util/math/random/Random), written for this project.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random = new java.util.Random();

    public float method_43057() {
        return random.nextFloat();
    }
}
