// Stand-in for Minecraft 1.20.1 (class_2248 = net/minecraft/block/Block, with AbstractBlock's members), written for this project.
package net.minecraft;

public class class_2248 implements class_1935 {
    public final String id;
    private final class_2680 defaultState;

    public class_2248(String id) {
        this.id = id;
        this.defaultState = new class_2680(this, java.util.Map.of());
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    /** The block item of the same id, or air for blocks such as water and lava. */
    @Override
    public class_1792 method_8389() {
        return class_7923.field_41178.method_10223(new class_2960(id));
    }

    @Override
    public String toString() {
        return id;
    }
}
