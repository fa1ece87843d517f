// Stand-in for Minecraft 1.20.1 (class_1275 = net/minecraft/util/Nameable), written for this project.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();

    class_2561 method_5797();
}
