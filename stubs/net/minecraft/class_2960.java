// Stand-in for Minecraft 1.20.1 (class_2960 = net/minecraft/util/Identifier), written for this project: a namespace and a path.
package net.minecraft;

public class class_2960 {
    private final String namespace;
    private final String path;

    /**
     * This stub does not check the characters, while Minecraft throws on invalid ones.
     */
    public class_2960(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = colon < 0 ? id : id.substring(colon + 1);
    }

    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
