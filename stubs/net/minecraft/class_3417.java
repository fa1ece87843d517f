// Stand-in for Minecraft 1.20.1 (intermediary name class_3417 = net/minecraft/sound/SoundEvents), written for this project: the sound events the mod plays; sounds do nothing here.
package net.minecraft;

public class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14624 = new class_6880.class_6883<>(new class_3414("block_note_block_bass"));
    public static final class_6880.class_6883<class_3414> field_14622 = new class_6880.class_6883<>(new class_3414("block_note_block_pling"));
    public static final class_3414 field_14671 = new class_3414("entity_ender_dragon_growl");
    public static final class_3414 field_15152 = new class_3414("entity_generic_explode");
    public static final class_3414 field_15197 = new class_3414("entity_item_pickup");
    public static final class_3414 field_15115 = new class_3414("entity_player_hurt");
    public static final class_3414 field_14709 = new class_3414("entity_player_levelup");
    public static final class_3414 field_38075 = new class_3414("entity_warden_roar");
}
