// Stand-in for Minecraft 1.20.1 (class_3829 = net/minecraft/util/Clearable), written for this project.
package net.minecraft;

public interface class_3829 {
    void method_5448();
}
