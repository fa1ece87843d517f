// Stand-in for Minecraft 1.20.1 (intermediary name class_2246 = net/minecraft/block/Blocks), written for this project: the blocks the mod names.
package net.minecraft;

/**
 * Holds only a subset of Minecraft's blocks, none put in a registry. All but the oak slab are
 * plain blocks, whereas in the game chest, tnt, barrel, anvil and others have block classes of
 * their own with their own behaviour.
 */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10535 = new class_2248("anvil");
    public static final class_2248 field_16328 = new class_2248("barrel");
    public static final class_2248 field_9987 = new class_2248("bedrock");
    public static final class_2248 field_28682 = new class_2248("big_dripleaf");
    public static final class_2248 field_23869 = new class_2248("blackstone");
    public static final class_2248 field_10384 = new class_2248("blue_ice");
    public static final class_2248 field_10034 = new class_2248("chest");
    public static final class_2248 field_10418 = new class_2248("coal_ore");
    public static final class_2248 field_10445 = new class_2248("cobblestone");
    public static final class_2248 field_10343 = new class_2248("cobweb");
    public static final class_2248 field_27119 = new class_2248("copper_block");
    public static final class_2248 field_10442 = new class_2248("diamond_ore");
    public static final class_2248 field_10566 = new class_2248("dirt");
    public static final class_2248 field_10013 = new class_2248("emerald_ore");
    public static final class_2248 field_28674 = new class_2248("flowering_azalea_leaves");
    public static final class_2248 field_10033 = new class_2248("glass");
    public static final class_2248 field_10205 = new class_2248("gold_block");
    public static final class_2248 field_10571 = new class_2248("gold_ore");
    public static final class_2248 field_10295 = new class_2248("ice");
    public static final class_2248 field_10212 = new class_2248("iron_ore");
    public static final class_2248 field_10164 = new class_2248("lava");
    public static final class_2248 field_10588 = new class_2248("lily_pad");
    public static final class_2248 field_10092 = new class_2248("magma_block");
    public static final class_2248 field_10515 = new class_2248("netherrack");
    public static final class_2248 field_10503 = new class_2248("oak_leaves");
    public static final class_2248 field_10161 = new class_2248("oak_planks");
    public static final class_2248 field_10119 = new class_2482("oak_slab");
    public static final class_2248 field_10540 = new class_2248("obsidian");
    public static final class_2248 field_10225 = new class_2248("packed_ice");
    public static final class_2248 field_10314 = new class_2248("red_wool");
    public static final class_2248 field_10030 = new class_2248("slime_block");
    public static final class_2248 field_10491 = new class_2248("snow_block");
    public static final class_2248 field_10114 = new class_2248("soul_sand");
    public static final class_2248 field_10340 = new class_2248("stone");
    public static final class_2248 field_10375 = new class_2248("tnt");
    public static final class_2248 field_10382 = new class_2248("water");
}
