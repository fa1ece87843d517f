// Stand-in for Minecraft 1.20.1 (class_6880 = net/minecraft/registry/entry/RegistryEntry), written for this project.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    record class_6883<T>(T comp_349) implements class_6880<T> {
    }
}
