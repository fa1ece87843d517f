// Stand-in for Minecraft 1.20.1 (class_7922 = net/minecraft/registry/DefaultedRegistry), written for this project: a registry that answers its default entry for an unknown id.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String defaultId) {
        this.defaultId = new class_2960(defaultId);
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }
}
