// Stand-in for Minecraft 1.20.1 (class_1792 = net/minecraft/item/Item), written for this project: an item with its id and max stack size.
package net.minecraft;

public class class_1792 implements class_1935 {
    public final String id;
    private final int maxCount;

    public class_1792(String id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    public int method_7882() {
        return maxCount;
    }

    public class_2561 method_7848() {
        return class_2561.method_43470(displayName(id));
    }

    /** "golden_apple" -> "Golden Apple". */
    static String displayName(String id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return id;
    }
}
