// Stand-in for Minecraft 1.20.1 (class_1694 = net/minecraft/entity/vehicle/ChestMinecartEntity, a VehicleInventory), written for this project: a minecart with 27 slots.
package net.minecraft;

public class class_1694 extends class_1297 implements class_1263 {
    private final class_1277 slots = new class_1277(27);

    public class_1694(class_1299<? extends class_1694> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public int method_5439() {
        return slots.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots.method_5447(slot, stack);
    }
}
