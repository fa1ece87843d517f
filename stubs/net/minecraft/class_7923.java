// Stand-in for Minecraft 1.20.1 (class_7923 = net/minecraft/registry/Registries), written for this project: the item and status-effect registries.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air");
    public static final class_2378<class_1291> field_41174 = new class_2378<>();

    static {
        // Loading the entry classes fills the registries before anyone lists them.
        try {
            Class.forName(class_1802.class.getName());
            Class.forName(class_1294.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
