// Stand-in for Minecraft 1.20.1 (class_5321 = net/minecraft/registry/RegistryKey), written for this project.
package net.minecraft;

public record class_5321<T>(String registry, String value) {
    @Override
    public String toString() {
        return "ResourceKey[minecraft:" + registry + " / minecraft:" + value + "]";
    }
}
