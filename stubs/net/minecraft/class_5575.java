// Stand-in for Minecraft 1.20.1 (class_5575 = net/minecraft/util/TypeFilter), written for this project.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T method_31796(B object);
}
