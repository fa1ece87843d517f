// Stand-in for Minecraft 1.20.1 (class_1299 = net/minecraft/entity/EntityType), written for this project: the entity types the mod names, each making its entity.
package net.minecraft;

import java.util.function.BiFunction;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1531> field_6131 = new class_1299<>("armor_stand", class_1531::new);
    public static final class_1299<class_1694> field_6126 = new class_1299<>("chest_minecart", class_1694::new);
    public static final class_1299<class_1308> field_6132 = new class_1299<>("chicken", class_1308::new);
    public static final class_1299<class_1308> field_6085 = new class_1299<>("cow", class_1308::new);
    public static final class_1299<class_1308> field_6046 = new class_1299<>("creeper", class_1308::new);
    public static final class_1299<class_1308> field_6091 = new class_1299<>("enderman", class_1308::new);
    public static final class_1299<class_1510> field_6116 = new class_1299<>("ender_dragon", class_1510::new);
    public static final class_1299<class_1511> field_6110 = new class_1299<>("end_crystal", class_1511::new);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item", class_1542::new);
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", class_1538::new);
    public static final class_1299<class_1308> field_6093 = new class_1299<>("pig", class_1308::new);
    public static final class_1299<class_1454> field_6062 = new class_1299<>("pufferfish", class_1454::new);
    public static final class_1299<class_1308> field_6140 = new class_1299<>("rabbit", class_1308::new);
    public static final class_1299<class_1308> field_6115 = new class_1299<>("sheep", class_1308::new);
    public static final class_1299<class_1308> field_6137 = new class_1299<>("skeleton", class_1308::new);
    public static final class_1299<class_1308> field_6079 = new class_1299<>("spider", class_1308::new);
    public static final class_1299<class_1541> field_6063 = new class_1299<>("tnt", class_1541::new);
    public static final class_1299<class_1701> field_6053 = new class_1299<>("tnt_minecart", class_1701::new);
    public static final class_1299<class_1308> field_6145 = new class_1299<>("witch", class_1308::new);
    public static final class_1299<class_1308> field_6051 = new class_1299<>("zombie", class_1308::new);
    /**
     * With no factory, method_5883 on the player type throws NullPointerException, while
     * Minecraft's player type creates null.
     */
    public static final class_1299<class_3222> field_6097 = new class_1299<>("player", null);

    public final String id;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    public class_1299(String id, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public T method_5883(class_1937 world) {
        return factory.apply(this, world);
    }

    public class_2561 method_5897() {
        // The name is the id as literal title-cased text, e.g. "ender_dragon" gives "Ender
        // Dragon", while Minecraft gives a translatable name.
        return class_2561.method_43470(class_1792.displayName(id));
    }

    @Override
    public T method_31796(class_1297 entity) {
        @SuppressWarnings("unchecked")
        T typed = entity.method_5864() == this ? (T) entity : null;
        return typed;
    }

    @Override
    public String toString() {
        return id;
    }
}
