// Stand-in for Minecraft 1.20.1 (class_2769 = net/minecraft/state/property/Property), written for this project.
package net.minecraft;

public class class_2769<T extends Comparable<T>> {
    public final String name;

    public class_2769(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
