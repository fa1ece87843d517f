/*
 * Builds PvP loadouts and hands one to a class_3222 player per call. giveKit maps a kit name to
 * one of nine private builders. Each builder first calls method_5448 on the player's
 * method_31548(), then adds class_1799 stacks through method_7394, and ends with a colored chat
 * message. All builders share one static Random and a set of helpers: generateWeapon and
 * generateArmorPiece roll items by tier, getArmorPiece maps a tier and slot to a fixed item, and
 * createRandomPotion, getRandomStatusEffect and getRandomDuration assemble short potions.
 * getRandomDifferentKit picks a kit name that differs from the current one.
 */
package com.galvolix.pvprandom;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1893;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_4057;
import net.minecraft.class_7923;

public class PvPKits {
    /**
     * Single generator shared by every roll in the class, so each method's draws advance the same
     * sequence. The count and order of nextInt and nextDouble calls decide which items a given
     * sequence produces, so adding or reordering a roll changes every later result.
     */
    private static final Random random = new Random();

    // Array of armor material tiers
    private static final class_1741[] ARMOR_TIERS = {
            class_1740.field_7897, // Leather
            class_1740.field_7887, // Chainmail
            class_1740.field_7892, // Iron
            class_1740.field_7895, // Gold
            class_1740.field_7889, // Diamond
            class_1740.field_21977 // Netherite
    };

    /**
     * The name is lowercased before matching, so "Crystal" and "CRYSTAL" both select the crystal
     * kit. A null name throws NullPointerException from toLowerCase, and any unrecognized name
     * falls through to the random kit instead of failing.
     */
    public static void giveKit(class_3222 player, String kitName) {
        switch (kitName.toLowerCase()) {
            case "random" -> giveRandomPvPItems(player);
            case "crystal" -> giveCrystalPvPItems(player);
            case "classic" -> giveClassicPvPItems(player);
            case "aquatic" -> giveAquaticPvPItems(player);
            case "ninja" -> giveNinjaPvPItems(player);
            case "bomber" -> giveBomberPvPItems(player);
            case "alchemist" -> giveAlchemistPvPItems(player);
            case "gladiator" -> giveGladiatorPvPItems(player);
            case "equalrandom" -> giveEqualRandomPvPItems(player);
            default -> giveRandomPvPItems(player); // Default to random kit
        }
    }

    /**
     * Draws uniformly from the nine names giveKit accepts and redraws while the draw equals
     * currentKit. The comparison is exact and case-sensitive, so currentKit is excluded only when
     * passed in the lowercase form listed here; a name outside the list is returned on the first
     * draw. With a listed name each draw succeeds with probability 8/9, so the loop averages about
     * 1.1 draws. This list must stay in step with giveKit's cases.
     */
    public static String getRandomDifferentKit(String currentKit) {
        String[] kits = {"random", "crystal", "classic", "aquatic", "ninja", "bomber", "alchemist", "gladiator", "equalrandom"};
        String newKit;
        do {
            newKit = kits[random.nextInt(kits.length)];
        } while (newKit.equals(currentKit));
        return newKit;
    }

    /**
     * Fills the emptied inventory with 32 independent draws from generateEqualRandomItem, so
     * duplicates are expected and nothing caps how many items come from one category.
     */
    private static void giveEqualRandomPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // Generate 32 random items with equal chance of being from any category
        for (int i = 0; i < 32; i++) {
            class_1799 randomItem = generateEqualRandomItem();
            player.method_31548().method_7394(randomItem);
        }

        player.method_43496(class_2561.method_43470("You have been given an Equal Random PvP kit!")
                .method_27692(class_124.field_1060));
    }

    /**
     * Rolls one of six categories at 1/6 each, then rolls within that category, so an item's
     * overall chance is 1/6 divided by its pool size. For example, a given weapon is 1/6 × 1/13 ≈
     * 1.3%, while each of the ten special items is 1/6 × 1/10 ≈ 1.7%.
     */
    private static class_1799 generateEqualRandomItem() {
        int category = random.nextInt(6); // Equal chance for each category

        switch (category) {
            case 0: // Weapons
                // nextInt(13) yields 0 to 12; the explicit cases cover 0 to 11, so only 12 reaches
                // the trident default.
                return switch (random.nextInt(13)) {
                    case 0 -> new class_1799(class_1802.field_8091); // Wooden sword
                    case 1 -> new class_1799(class_1802.field_8528); // Stone sword
                    case 2 -> new class_1799(class_1802.field_8371); // Iron sword
                    case 3 -> new class_1799(class_1802.field_8845); // Golden sword
                    case 4 -> new class_1799(class_1802.field_8802); // Diamond sword
                    case 5 -> new class_1799(class_1802.field_22022); // Netherite sword
                    case 6 -> new class_1799(class_1802.field_8406); // Wooden axe
                    case 7 -> new class_1799(class_1802.field_8062); // Stone axe
                    case 8 -> new class_1799(class_1802.field_8475); // Iron axe
                    case 9 -> new class_1799(class_1802.field_8825); // Golden axe
                    case 10 -> new class_1799(class_1802.field_8556); // Diamond axe
                    case 11 -> new class_1799(class_1802.field_22025); // Netherite axe
                    default -> new class_1799(class_1802.field_8547); // Trident
                };

            case 1: // Armor
                // Indexes class_1304.values() at positions 2 to 5, which depends on that enum's
                // declaration order putting the four slots getArmorPiece handles there. Any other
                // slot makes getArmorPiece return class_1799.field_8037.
                class_1304 slot = class_1304.values()[2 + random.nextInt(4)]; // Armor slots only
                class_1741 randomTier = ARMOR_TIERS[random.nextInt(ARMOR_TIERS.length)];
                class_1799 armor = getArmorPiece(randomTier, slot);

                // Dye leather armor
                if (randomTier == class_1740.field_7897) {
                    if (armor.method_7909() instanceof class_4057 dyeable) {
                        class_1767 color = class_1767.values()[random.nextInt(class_1767.values().length)];
                        dyeable.method_7799(armor, color.method_7794().field_16011);
                    }
                }

                return armor;

            case 2: // Utility blocks
                // Twenty entries at 1 in 20 each; the count is set afterwards, so every block
                // shares the same range.
                class_1799 block = switch (random.nextInt(20)) {
                    case 0 -> new class_1799(class_1802.field_20391);
                    case 1 -> new class_1799(class_1802.field_20412);
                    case 2 -> new class_1799(class_1802.field_8118);
                    case 3 -> new class_1799(class_1802.field_8113);
                    case 4 -> new class_1799(class_1802.field_8191);
                    case 5 -> new class_1799(class_1802.field_8404);
                    case 6 -> new class_1799(class_1802.field_8651);
                    case 7 -> new class_1799(class_1802.field_8842);
                    case 8 -> new class_1799(class_1802.field_8583);
                    case 9 -> new class_1799(class_1802.field_8684);
                    case 10 -> new class_1799(class_1802.field_8170);
                    case 11 -> new class_1799(class_1802.field_8652);
                    case 12 -> new class_1799(class_1802.field_8820);
                    case 13 -> new class_1799(class_1802.field_8125);
                    case 14 -> new class_1799(class_1802.field_8280);
                    case 15 -> new class_1799(class_1802.field_8281);
                    case 16 -> new class_1799(class_1802.field_19058);
                    case 17 -> new class_1799(class_1802.field_8260);
                    case 18 -> new class_1799(class_1802.field_17528);
                    default -> new class_1799(class_1802.field_8828);
                };
                // nextInt(29) gives 0 to 28, and adding 4 yields 4 to 32; a draw of 10, for
                // example, gives a stack of 14.
                block.method_7939(4 + random.nextInt(29)); // 4-32 stack
                return block;

            case 3: // Consumables/Food
                // Entries without a count argument use the single-argument constructor; the others
                // draw their own ranges. For instance 16 + nextInt(17) gives 16 to 32, 8 +
                // nextInt(25) gives 8 to 32, 2 + nextInt(7) gives 2 to 8 and 4 + nextInt(13) gives
                // 4 to 16.
                return switch (random.nextInt(20)) {
                    case 0 -> new class_1799(class_1802.field_8705);
                    case 1 -> new class_1799(class_1802.field_8187);
                    case 2 -> new class_1799(class_1802.field_8884);
                    case 3 -> new class_1799(class_1802.field_8102);
                    case 4 -> new class_1799(class_1802.field_8107, 16 + random.nextInt(17));
                    case 5 -> new class_1799(class_1802.field_8255);
                    case 6 -> new class_1799(class_1802.field_8463);
                    case 7 -> new class_1799(class_1802.field_8634, 1 + random.nextInt(4));
                    case 8 -> new class_1799(class_1802.field_8543, 8 + random.nextInt(25));
                    case 9 -> new class_1799(class_1802.field_8803, 8 + random.nextInt(25));
                    case 10 -> new class_1799(class_1802.field_8378);
                    case 11 -> new class_1799(class_1802.field_8121, 8 + random.nextInt(25));
                    case 12 -> new class_1799(class_1802.field_8786, 2 + random.nextInt(7));
                    case 13 -> new class_1799(class_1802.field_8626, 4 + random.nextInt(13));
                    case 14 -> new class_1799(class_1802.field_8814, 4 + random.nextInt(13));
                    case 15 -> new class_1799(class_1802.field_8301);
                    case 16 -> new class_1799(class_1802.field_23141);
                    case 17 -> new class_1799(class_1802.field_16482, 16 + random.nextInt(17));
                    case 18 -> new class_1799(class_1802.field_8503);
                    default -> new class_1799(class_1802.field_8288);
                };

            case 4: // Random potion
                // Either potion item is picked at 50% before an effect is attached.
                class_1799 potion = new class_1799(random.nextBoolean() ? class_1802.field_8574 : class_1802.field_8436);

                // Get random effect
                Collection<class_1291> effects = class_7923.field_41174.method_10220()
                        .collect(Collectors.toList());

                // The candidates come from every entry of the class_7923.field_41174 registry, not
                // a hand-picked list as in getRandomStatusEffect. Skipping a uniform index from 0
                // to size − 1 makes each registered effect equally likely, and
                // nextInt(effects.size()) throws if the collection is empty.
                class_1291 effect = effects.stream()
                        .skip(random.nextInt(effects.size()))
                        .findFirst()
                        .orElse(class_1294.field_5904);

                int duration = 600 + random.nextInt(1800); // 30 seconds to 2 minutes
                int amplifier = random.nextInt(3); // 0-2

                class_1844.method_8056(potion, List.of(new class_1293(effect, duration, amplifier)));
                return potion;

            default: // Special items
                // Ten entries at 1 in 10 each. Case 7 is the only single item, and case 8 draws 4
                // to 32 instead of the 8 to 32 the others share.
                return switch (random.nextInt(10)) {
                    case 0 -> new class_1799(class_1802.field_8229, 8 + random.nextInt(25));
                    case 1 -> new class_1799(class_1802.field_8176, 8 + random.nextInt(25));
                    case 2 -> new class_1799(class_1802.field_8261, 8 + random.nextInt(25));
                    case 3 -> new class_1799(class_1802.field_8544, 8 + random.nextInt(25));
                    case 4 -> new class_1799(class_1802.field_8347, 8 + random.nextInt(25));
                    case 5 -> new class_1799(class_1802.field_8752, 8 + random.nextInt(25));
                    case 6 -> new class_1799(class_1802.field_8512, 8 + random.nextInt(25));
                    case 7 -> new class_1799(class_1802.field_17534);
                    case 8 -> new class_1799(class_1802.field_8741, 4 + random.nextInt(29));
                    default -> new class_1799(class_1802.field_8071, 8 + random.nextInt(25));
                };
        }
    }

    /**
     * Default kit, also reached for unknown names. The order is fixed: clear, one weapon from
     * generateWeapon, then one piece per slot with its own tier roll in generateArmorPiece. A
     * shield roll follows, then fixed golden apples and a single pearl, the independent extras of
     * giveSpecialItems and three createRandomPotion results.
     */
    private static void giveRandomPvPItems(class_3222 player) {
        // Clear inventory
        player.method_31548().method_5448();

        // Give random weapon
        player.method_31548().method_7394(generateWeapon());

        // Give random armor pieces
        player.method_31548().method_7394(generateArmorPiece(class_1304.field_6169)); // Helmet
        // Each slot call rolls its own tier, so mixed sets such as a leather helmet with netherite
        // boots are normal; any one four-tier combination has chance (1/6)^4 ≈ 0.08%.
        player.method_31548().method_7394(generateArmorPiece(class_1304.field_6174)); // Chestplate
        player.method_31548().method_7394(generateArmorPiece(class_1304.field_6172)); // Leggings
        player.method_31548().method_7394(generateArmorPiece(class_1304.field_6166)); // Boots

        // Shield with 70% chance
        if (random.nextDouble() < getShieldChance(player)) {
            // Added only when nextDouble() falls below getShieldChance, which returns 0.7 for any
            // player.
            player.method_31548().method_7394(new class_1799(class_1802.field_8255));
        }

        // Basic PvP supplies
        player.method_31548().method_7394(new class_1799(class_1802.field_8463, 2)); // Golden apples
        // Counts here are fixed, two golden apples and one pearl, unlike the ranged counts in the
        // other kits.
        player.method_31548().method_7394(new class_1799(class_1802.field_8634, 1)); // Ender pearl (1 only!)

        // Special items with chances
        giveSpecialItems(player);

        // Random potions
        for (int i = 0; i < 3; i++) {
            // Three independent potions; item type, effect, duration and amplifier are each rolled
            // separately inside createRandomPotion.
            player.method_31548().method_7394(createRandomPotion());
        }

        // Send message to player
        player.method_43496(class_2561.method_43470("You have been given a PvP kit (Random)!")
                .method_27692(class_124.field_1065));
    }

    /**
     * Crystal kit: one diamond weapon, a four-piece set of one tier, fixed essentials with ranged
     * counts, two optional extras and two potions.
     */
    private static void giveCrystalPvPItems(class_3222 player) {
        // Clear inventory
        player.method_31548().method_5448();

        // Crystal-focused weapons
        class_1799 weapon = new class_1799(random.nextBoolean() ? class_1802.field_8802 : class_1802.field_8556); // Diamond sword or diamond axe
        // Sharpness is rolled at 50% with level 1 to 3 from nextInt(3) + 1.
        if (random.nextDouble() < 0.5) {
            weapon.method_7978(class_1893.field_9118, random.nextInt(3) + 1); // Sharpness
        }
        player.method_31548().method_7394(weapon);

        // Good armor for crystal PvP
        class_1741 armorTier = random.nextDouble() < 0.7 ?
                (random.nextBoolean() ? class_1740.field_7889 : class_1740.field_21977) : // Diamond or netherite
                ARMOR_TIERS[random.nextInt(ARMOR_TIERS.length)];

        // The tier chosen above is reused for all four slots. 70% goes to diamond or netherite at
        // 35% each, otherwise a uniform pick over all six tiers, so diamond and netherite each end
        // at 0.35 + 0.30/6 = 40% and each other tier at 5%. No dye step runs here, unlike
        // generateArmorPiece.
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 armor = getArmorPiece(armorTier, slot);
            // Each piece rolls Protection separately at 40%, so all four get it with probability
            // 0.4^4 ≈ 2.6%.
            if (random.nextDouble() < 0.4) {
                armor.method_7978(class_1893.field_9111, random.nextInt(3) + 1); // Protection
            }
            player.method_31548().method_7394(armor);
        }

        // Crystal PvP essentials
        player.method_31548().method_7394(new class_1799(class_1802.field_8281, random.nextInt(8) + 8)); // Obsidian
        // The obsidian count above is nextInt(8) + 8, giving 8 to 15; the crystal count here is
        // nextInt(7) + 2, giving 2 to 8.
        player.method_31548().method_7394(new class_1799(class_1802.field_8301, random.nextInt(7) + 2)); // End crystals

        // Ender pearls and golden apples
        player.method_31548().method_7394(new class_1799(class_1802.field_8634, random.nextInt(4) + 2)); // Enderpearls
        // Pearls above range 2 to 5; golden apples here are 2 or 3.
        player.method_31548().method_7394(new class_1799(class_1802.field_8463, random.nextInt(2) + 2)); // Golden apples

        // Totem and flint and steel are always included, with no roll.
        player.method_31548().method_7394(new class_1799(class_1802.field_8288)); // Totem of undying
        player.method_31548().method_7394(new class_1799(class_1802.field_8884)); // Flint and steel

        // Optional items
        if (random.nextDouble() < 0.6) {
            // Rolled at 60%, independently of the glowstone roll below.
            player.method_31548().method_7394(new class_1799(class_1802.field_23141)); // Respawn anchor
        }
        if (random.nextDouble() < 0.4) {
            // Rolled at 40%, with a count of nextInt(16) + 8, giving 8 to 23.
            player.method_31548().method_7394(new class_1799(class_1802.field_8801, random.nextInt(16) + 8)); // Glowstone
        }

        // Potions
        // Fire resistance
        class_1799 fireResPotion = new class_1799(random.nextBoolean() ? class_1802.field_8574 : class_1802.field_8436);
        // 3600 ticks is 3 minutes at amplifier 0; the item type is a coin flip.
        class_1844.method_8056(fireResPotion, List.of(new class_1293(class_1294.field_5918, 3600, 0)));
        player.method_31548().method_7394(fireResPotion);

        // Healing potion
        class_1799 healingPotion = new class_1799(class_1802.field_8436);
        // Duration 1 tick at amplifier 1, so level II. This potion is always field_8436 rather
        // than a coin flip.
        class_1844.method_8056(healingPotion, List.of(new class_1293(class_1294.field_5915, 1, 1)));
        player.method_31548().method_7394(healingPotion);

        // Send message
        player.method_43496(class_2561.method_43470("You have been given a PvP set (Crystal)!")
                .method_27692(class_124.field_1076));
    }

    /**
     * Classic kit: a low-to-diamond sword, one armor tier for all slots, building blocks, a
     * guaranteed shield and bow, and two fixed potions.
     */
    private static void giveClassicPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // Classic weapons
        class_1799 weapon = switch (random.nextInt(4)) {
            // Each of the four swords has a 25% chance.
            case 0 -> new class_1799(class_1802.field_8091); // Wooden sword
            case 1 -> new class_1799(class_1802.field_8528); // Stone sword
            case 2 -> new class_1799(class_1802.field_8371); // Iron sword
            default -> new class_1799(class_1802.field_8802); // Diamond sword
        };

        // Two independent enchant rolls: Sharpness at 70% with level 1 to 3, and field_9124 at 30%
        // with level 1 or 2, so both land together 21% of the time.
        if (random.nextDouble() < 0.7) {
            weapon.method_7978(class_1893.field_9118, random.nextInt(3) + 1); // Sharpness
        }
        if (random.nextDouble() < 0.3) {
            weapon.method_7978(class_1893.field_9124, random.nextInt(2) + 1);
        }
        player.method_31548().method_7394(weapon);

        // Classic armor tier
        class_1741 classicTier = random.nextDouble() < 0.7 ?
                (random.nextBoolean() ? class_1740.field_7897 : class_1740.field_7892) : // Leather or iron
                class_1740.field_7887; // Chainmail

        // Tier is 35% leather, 35% iron (the 70% split by a coin flip) or 30% chainmail, shared by
        // all four pieces. Each piece then rolls Protection 1 to 3 at 60%.
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 armor = getArmorPiece(classicTier, slot);
            if (random.nextDouble() < 0.6) {
                armor.method_7978(class_1893.field_9111, random.nextInt(3) + 1); // Protection
            }
            player.method_31548().method_7394(armor);
        }

        // Classic supplies
        player.method_31548().method_7394(new class_1799(class_1802.field_20412, random.nextInt(17) + 16));
        // Both block stacks use nextInt(17) + 16, giving 16 to 32.
        player.method_31548().method_7394(new class_1799(class_1802.field_8118, random.nextInt(17) + 16));

        // Always given here, unlike the 70% roll in the random kit.
        player.method_31548().method_7394(new class_1799(class_1802.field_8255)); // Shield

        // Golden apples are nextInt(3) + 2, giving 2 to 4; the pearls below give 1 to 3.
        player.method_31548().method_7394(new class_1799(class_1802.field_8463, random.nextInt(3) + 2)); // Golden apples
        player.method_31548().method_7394(new class_1799(class_1802.field_8634, random.nextInt(3) + 1)); // Ender pearls

        // More ranged options
        player.method_31548().method_7394(new class_1799(class_1802.field_8102)); // Bow
        // nextInt(33) gives 0 to 32, so the arrow count is 16 to 48.
        player.method_31548().method_7394(new class_1799(class_1802.field_8107, random.nextInt(33) + 16)); // Arrows 16-48

        // Special items
        if (random.nextDouble() < 0.5) {
            // Same independent 50%, 30% and 20% rolls as giveSpecialItems, minus its bow roll,
            // since this kit always includes a bow.
            player.method_31548().method_7394(new class_1799(class_1802.field_8705)); // Water bucket
        }
        if (random.nextDouble() < 0.3) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8187)); // Lava bucket
        }
        if (random.nextDouble() < 0.2) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8378));
        }

        // Classic PvP potions - only strength and speed!
        // Strength potion
        class_1799 strengthPotion = new class_1799(class_1802.field_8574);
        // Both potions last 1800 ticks (90 s) at amplifier 0, level I, and both use field_8574.
        class_1844.method_8056(strengthPotion, List.of(new class_1293(class_1294.field_5910, 1800, 0))); // 90 sec
        player.method_31548().method_7394(strengthPotion);

        // Speed potion
        class_1799 speedPotion = new class_1799(class_1802.field_8574);
        class_1844.method_8056(speedPotion, List.of(new class_1293(class_1294.field_5904, 1800, 0))); // 90 sec
        player.method_31548().method_7394(speedPotion);

        // Send message
        player.method_43496(class_2561.method_43470("You have been given a PvP set (Classic)!")
                .method_27692(class_124.field_1054));
    }

    /**
     * Aquatic kit: mostly a trident, a three-way armor tier with blue-toned leather, boots that
     * may get Depth Strider, and many stacks of supplies.
     */
    private static void giveAquaticPvPItems(class_3222 player) {
        // Clear inventory
        player.method_31548().method_5448();

        // Water-friendly weapons
        class_1799 weapon = random.nextDouble() < 0.7 ?
                new class_1799(class_1802.field_8547) : // Trident
                new class_1799(class_1802.field_8802);   // Diamond sword

        // && short-circuits, so the Riptide roll only consumes a random draw when the weapon is
        // the trident. The overall Riptide chance is 0.7 × 0.4 = 28%.
        if (weapon.method_7909() == class_1802.field_8547 && random.nextDouble() < 0.4) {
            weapon.method_7978(class_1893.field_9104, random.nextInt(3) + 1); // Riptide
        }
        player.method_31548().method_7394(weapon);

        // Blue/water themed armor
        class_1741 armorTier = switch (random.nextInt(3)) {
            // Each of the three tiers has a 1 in 3 chance, and the choice holds for every slot.
            case 0 -> class_1740.field_7897; // Leather (can be dyed blue!)
            case 1 -> class_1740.field_7892; // Iron
            default -> class_1740.field_7895; // Gold
        };

        // Special handling for leather armor - make it blue
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 armor = getArmorPiece(armorTier, slot);

            // Dye leather armor blue/cyan tones
            if (armorTier == class_1740.field_7897) {
                // The color is drawn per piece from three choices, so leather pieces can differ in
                // color.
                if (armor.method_7909() instanceof class_4057 dyeableItem) {
                    // Use water-themed colors
                    class_1767[] blueColors = {class_1767.field_7966, class_1767.field_7951, class_1767.field_7955}; // Blue, Light Blue, Cyan
                    class_1767 color = blueColors[random.nextInt(blueColors.length)];
                    dyeableItem.method_7799(armor, color.method_7794().field_16011);
                }
            }

            // Give Depth Strider to boots if available
            if (slot == class_1304.field_6166 && random.nextDouble() < 0.8) {
                // Applied only to boots at 80%, level 1 to 3, whatever the tier.
                armor.method_7978(class_1893.field_9128, random.nextInt(3) + 1); // Depth Strider
            }

            player.method_31548().method_7394(armor);
        }

        // Water survival essentials
        player.method_31548().method_7394(new class_1799(class_1802.field_8705)); // Water bucket
        player.method_31548().method_7394(new class_1799(class_1802.field_8108));
        // The count is nextInt(5) + 3, giving 3 to 7.
        player.method_31548().method_7394(new class_1799(class_1802.field_8434, random.nextInt(5) + 3));

        // Counts are 8 to 16 here, 16 to 32 on the next line, then 8 to 16 for the last two.
        player.method_31548().method_7394(new class_1799(class_1802.field_8662, random.nextInt(9) + 8));
        player.method_31548().method_7394(new class_1799(class_1802.field_20404, random.nextInt(17) + 16));
        player.method_31548().method_7394(new class_1799(class_1802.field_20406, random.nextInt(9) + 8));
        player.method_31548().method_7394(new class_1799(class_1802.field_8305, random.nextInt(9) + 8));

        // Utility items
        if (random.nextDouble() < 0.5) {
            // Rolled at 50% with a count of 1 to 3; the following item is rolled at 30%.
            player.method_31548().method_7394(new class_1799(class_1802.field_8535, random.nextInt(3) + 1));
        }
        if (random.nextDouble() < 0.3) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8207));
        }

        // Water breathing potion
        class_1799 waterBreathingPotion = new class_1799(class_1802.field_8574);
        // Both potions here last 3600 ticks (3 min) at level I.
        class_1844.method_8056(waterBreathingPotion, List.of(new class_1293(class_1294.field_5923, 3600, 0))); // 3 min
        player.method_31548().method_7394(waterBreathingPotion);

        // Dolphin's Grace potion
        class_1799 dolphinGrace = new class_1799(class_1802.field_8574);
        class_1844.method_8056(dolphinGrace, List.of(new class_1293(class_1294.field_5900, 3600, 0))); // Swimming speed
        player.method_31548().method_7394(dolphinGrace);

        // Send message
        player.method_43496(class_2561.method_43470("You have received an Aquatic PvP kit!")
                .method_27692(class_124.field_1075));
    }

    /**
     * Ninja kit: no shield, black leather, stacks of invisibility and blindness splash potions,
     * plus two effects applied to the player at once.
     */
    private static void giveNinjaPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // Ninja weapons (sword only, no shield)
        class_1799 sword = new class_1799(random.nextBoolean() ? class_1802.field_8802 : class_1802.field_8371);
        // Only Sharpness I, at 30%.
        if (random.nextDouble() < 0.3) {
            sword.method_7978(class_1893.field_9118, 1); // Sharpness I
        }
        player.method_31548().method_7394(sword);

        // Leather armor dyed black
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            // Picks the leather piece per slot directly rather than through getArmorPiece. Each
            // piece is then dyed with class_1767.field_7963.
            class_1792 armorItem = switch (slot) {
                case field_6169 -> class_1802.field_8267;
                case field_6174 -> class_1802.field_8577;
                case field_6172 -> class_1802.field_8570;
                case field_6166 -> class_1802.field_8370;
                default -> class_1802.field_8162;
            };
            class_1799 armor = new class_1799(armorItem);
            if (armor.method_7909() instanceof class_4057 dyeable) {
                dyeable.method_7799(armor, class_1767.field_7963.method_7794().field_16011); // Black dye
            }
            if (random.nextDouble() < 0.3) {
                armor.method_7978(class_1893.field_9111, 1); // Protection I
            }
            player.method_31548().method_7394(armor);
        }

        // Stealth items
        int invisPotAmount = random.nextInt(3) + 3; // 3-5 potions
        // Adds 3 to 5 separate splash potions, each with invisibility for 200 ticks (10 s).
        for (int i = 0; i < invisPotAmount; i++) {
            class_1799 invisPotion = new class_1799(class_1802.field_8436);
            class_1844.method_8056(invisPotion, List.of(new class_1293(class_1294.field_5905, 200, 0)));
            player.method_31548().method_7394(invisPotion);
        }

        // Counts are 8 to 16 here and 1 to 5 for the pearls below.
        player.method_31548().method_7394(new class_1799(class_1802.field_8786, random.nextInt(9) + 8)); // 8-16
        player.method_31548().method_7394(new class_1799(class_1802.field_8634, random.nextInt(5) + 1)); // Ender pearls 1-5

        // Smoke bombs (blindness splash potions)
        int blindnessPotAmount = random.nextInt(3) + 2; // 2-4 potions
        // Adds 2 to 4 splash potions, each with blindness for 100 ticks (5 s).
        for (int i = 0; i < blindnessPotAmount; i++) {
            class_1799 blindnessPotion = new class_1799(class_1802.field_8436);
            class_1844.method_8056(blindnessPotion, List.of(new class_1293(class_1294.field_5919, 100, 0))); // Blindness
            player.method_31548().method_7394(blindnessPotion);
        }

        // Short buffs
        player.method_6092(new class_1293(class_1294.field_5904, 300, 1));
        // method_6092 puts effects on the player directly rather than on an item. Speed above runs
        // at amplifier 1 (level II) and invisibility here at 0, each for 300 ticks (15 s).
        player.method_6092(new class_1293(class_1294.field_5905, 300, 0));

        // Welcome message
        player.method_43496(class_2561.method_43470("You became a night shadow! (Ninja Kit)")
                .method_27692(class_124.field_1064));
    }

    /**
     * Bomber kit: explosives, a single helmet instead of a full set, an enchanted pickaxe and bow,
     * fire resistance potions and a stone axe.
     */
    private static void giveBomberPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // TNT for destruction
        player.method_31548().method_7394(new class_1799(class_1802.field_8626, random.nextInt(17) + 16)); // 16-32 TNT

        // The count is nextInt(7) + 2, giving 2 to 8.
        player.method_31548().method_7394(new class_1799(class_1802.field_8129, random.nextInt(7) + 2)); // 2-8

        // Minecarts
        int mineCartCount = random.nextInt(3) + 1; // 1-3
        // Each of the 1 to 3 iterations adds its own one-item stack.
        for (int i = 0; i < mineCartCount; i++) {
            class_1799 tntCart = new class_1799(class_1802.field_8069);
            player.method_31548().method_7394(tntCart);
        }

        // The count is nextInt(6) + 5, giving 5 to 10.
        player.method_31548().method_7394(new class_1799(class_1802.field_8814, random.nextInt(6) + 5)); // 5-10
        player.method_31548().method_7394(new class_1799(class_1802.field_8884)); // Flint and steel

        // Netherite helmet for protection
        class_1799 netheriteHelmet = new class_1799(class_1802.field_22027);
        // Enchant levels in this kit are fixed: level 3 here and on the pickaxe, level 1 on the
        // bow.
        netheriteHelmet.method_7978(class_1893.field_9107, 3); // Blast Protection III
        player.method_31548().method_7394(netheriteHelmet);

        // Efficiency pickaxe for fast mining
        class_1799 efficiencyPick = new class_1799(class_1802.field_8377);
        efficiencyPick.method_7978(class_1893.field_9131, 3); // Efficiency III
        player.method_31548().method_7394(efficiencyPick);

        // Enchanted bow
        class_1799 bow = new class_1799(class_1802.field_8102);
        bow.method_7978(class_1893.field_9126, 1);
        player.method_31548().method_7394(bow);
        player.method_31548().method_7394(new class_1799(class_1802.field_8107, random.nextInt(5) + 4)); // 4-8 arrows

        // Fire resistance potions
        int fireResCount = random.nextInt(2) + 2; // 2-3
        // Adds 2 or 3 drinkable potions, each 3600 ticks of fire resistance at level I.
        for (int i = 0; i < fireResCount; i++) {
            class_1799 fireResPotion = new class_1799(class_1802.field_8574);
            class_1844.method_8056(fireResPotion, List.of(new class_1293(class_1294.field_5918, 3600, 0)));
            player.method_31548().method_7394(fireResPotion);
        }

        // Always added last, with no roll.
        player.method_31548().method_7394(new class_1799(class_1802.field_8062)); // Stone axe

        // Welcome message
        player.method_43496(class_2561.method_43470("Time for an explosive party! (Bomber Kit)")
                .method_27692(class_124.field_1061));
    }

    private static void giveAlchemistPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // Lots of random potions
        int potionCount = random.nextInt(13) + 12; // 12-24 potions
        // Adds 12 to 24 splash potions, each rolled independently.
        for (int i = 0; i < potionCount; i++) {
            class_1799 potion = new class_1799(class_1802.field_8436); // Splash potion

            // Random beneficial/harmful effects
            boolean harmful = random.nextDouble() < 0.7; // 70% chance for harmful effects
            // Harmful is chosen at 70%, then one of five effects uniformly. Each harmful effect
            // therefore comes up 14% of the time and each beneficial one 6%.
            class_1291 effect = harmful ?
                    switch(random.nextInt(5)) {
                        case 0 -> class_1294.field_5899; // Poison
                        case 1 -> class_1294.field_5921; // Instant Damage
                        case 2 -> class_1294.field_5911; // Weakness
                        case 3 -> class_1294.field_5909; // Slowness
                        default -> class_1294.field_5902; // Levitation
                    } :
                    switch(random.nextInt(5)) {
                        case 0 -> class_1294.field_5915; // Instant Health
                        case 1 -> class_1294.field_5924; // Regeneration
                        case 2 -> class_1294.field_5910; // Strength
                        case 3 -> class_1294.field_5904; // Speed
                        default -> class_1294.field_5913; // Jump Boost
                    };

            int duration = harmful ? (100 + random.nextInt(100)) : (600 + random.nextInt(1200)); // 5-10 sec harmful, 30-90 sec beneficial
            int amplifier = random.nextInt(2); // 0-1

            class_1844.method_8056(potion, List.of(new class_1293(effect, duration, amplifier)));
            player.method_31548().method_7394(potion);
        }

        // Weapons that are effective with potions
        class_1799 weapon;
        // One draw checked against cumulative thresholds: below 0.5 gives golden (50%), 0.5 to 0.8
        // gives stone (30%), and the rest gives wooden (20%).
        double weaponChance = random.nextDouble();
        if (weaponChance < 0.5) {
            weapon = new class_1799(class_1802.field_8845); // Golden sword
        } else if (weaponChance < 0.8) {
            weapon = new class_1799(class_1802.field_8528); // Stone sword
        } else {
            weapon = new class_1799(class_1802.field_8091); // Wooden sword
        }

        if (random.nextDouble() < 0.4) {
            // A 40% roll, then a coin flip between field_9118 and field_9121 at level 1, so each
            // enchant appears 20% of the time.
            weapon.method_7978(random.nextBoolean() ? class_1893.field_9118 : class_1893.field_9121, 1);
        }
        player.method_31548().method_7394(weapon);

        // Utility armor
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            // Leather is chosen per slot without dye, and every piece gets Protection I.
            class_1792 armorItem = switch (slot) {
                case field_6169 -> class_1802.field_8267;
                case field_6174 -> class_1802.field_8577;
                case field_6172 -> class_1802.field_8570;
                case field_6166 -> class_1802.field_8370;
                default -> class_1802.field_8162;
            };
            class_1799 armor = new class_1799(armorItem);
            armor.method_7978(class_1893.field_9111, 1); // Protection I
            player.method_31548().method_7394(armor);
        }

        // The count is nextInt(7) + 2, giving 2 to 8.
        player.method_31548().method_7394(new class_1799(class_1802.field_8103, random.nextInt(7) + 2)); // 2-8

        // Welcome message
        player.method_43496(class_2561.method_43470("Your potions decide the outcome of the fight! (Alchemist Kit)")
                .method_27692(class_124.field_1065));
    }

    /**
     * Gladiator kit: a netherite sword, a golden set with rolled enchants, a shield, food and two
     * kinds of potions.
     */
    private static void giveGladiatorPvPItems(class_3222 player) {
        player.method_31548().method_5448();

        // Heavy weapons
        class_1799 weapon = new class_1799(class_1802.field_22022); // Netherite sword
        if (random.nextDouble() < 0.5) {
            // A 50% roll, then a coin flip between two enchants at level 1, so each appears 25% of
            // the time.
            weapon.method_7978(random.nextBoolean() ? class_1893.field_9118 : class_1893.field_9124, 1);
        }
        player.method_31548().method_7394(weapon);

        // Full golden set
        for (class_1304 slot : new class_1304[]{class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            // The golden pieces are picked by slot directly rather than through getArmorPiece.
            class_1792 armorItem = switch (slot) {
                case field_6169 -> class_1802.field_8862;
                case field_6174 -> class_1802.field_8678;
                case field_6172 -> class_1802.field_8416;
                case field_6166 -> class_1802.field_8753;
                default -> class_1802.field_8162;
            };
            class_1799 armor = new class_1799(armorItem);

            // field_9119 at level 3 (70%) and Protection I (30%) below are independent, so a piece
            // gets both 21% of the time.
            if (random.nextDouble() < 0.7) {
                armor.method_7978(class_1893.field_9119, 3);
            }

            if (random.nextDouble() < 0.3) {
                armor.method_7978(class_1893.field_9111, 1); // Protection I
            }

            player.method_31548().method_7394(armor);
        }

        // Shield for blocking
        class_1799 shield = new class_1799(class_1802.field_8255);
        if (random.nextDouble() < 0.3) {
            // The shield gets field_9119 at level 1 on a 30% roll.
            shield.method_7978(class_1893.field_9119, 1);
        }
        player.method_31548().method_7394(shield);

        // Best food for longer fights
        player.method_31548().method_7394(new class_1799(class_1802.field_8261, random.nextInt(5) + 4));
        // Counts are 4 to 8 for the stack above and 1 to 4 here.
        player.method_31548().method_7394(new class_1799(class_1802.field_8367, random.nextInt(4) + 1));

        // Regeneration potions
        int regenPotionCount = random.nextInt(3) + 1; // 1-3
        // Adds 1 to 3 drinkable potions, each 400 ticks (20 s) of regeneration at level I.
        for (int i = 0; i < regenPotionCount; i++) {
            class_1799 regenPotion = new class_1799(class_1802.field_8574);
            class_1844.method_8056(regenPotion, List.of(new class_1293(class_1294.field_5924, 400, 0))); // Regeneration 20 sec
            player.method_31548().method_7394(regenPotion);
        }

        // Health boost potions
        for (int i = 0; i < 2; i++) {
            class_1799 healthBoostPotion = new class_1799(class_1802.field_8574);
            int duration = random.nextInt(56) + 5; // 5 to 60 seconds
            int amplifier = random.nextInt(12); // 0-11
            class_1844.method_8056(healthBoostPotion, List.of(new class_1293(class_1294.field_5914, duration * 20, amplifier)));
            player.method_31548().method_7394(healthBoostPotion);
        }

        // Welcome message
        player.method_43496(class_2561.method_43470("The arena awaits its champion! (Gladiator Kit)")
                .method_27692(class_124.field_1054));
    }

    /**
     * One draw checked against cumulative thresholds: sword below 0.6 (60%), axe below 0.9 (30%),
     * trident otherwise (10%). Each sword tier is 10% overall and each axe tier 5%.
     */
    private static class_1799 generateWeapon() {
        double weaponChance = random.nextDouble();

        if (weaponChance < 0.6) {
            // 60% sword
            return switch (random.nextInt(6)) {
                case 0 -> new class_1799(class_1802.field_8091); // Wooden sword
                case 1 -> new class_1799(class_1802.field_8528); // Stone sword
                case 2 -> new class_1799(class_1802.field_8371); // Iron sword
                case 3 -> new class_1799(class_1802.field_8845); // Golden sword
                case 4 -> new class_1799(class_1802.field_8802); // Diamond sword
                default -> new class_1799(class_1802.field_22022); // Netherite sword
            };
        } else if (weaponChance < 0.9) {
            // 30% axe
            return switch (random.nextInt(6)) {
                case 0 -> new class_1799(class_1802.field_8406); // Wooden axe
                case 1 -> new class_1799(class_1802.field_8062); // Stone axe
                case 2 -> new class_1799(class_1802.field_8475); // Iron axe
                case 3 -> new class_1799(class_1802.field_8825); // Golden axe
                case 4 -> new class_1799(class_1802.field_8556); // Diamond axe
                default -> new class_1799(class_1802.field_22025); // Netherite axe
            };
        } else {
            // 10% trident
            return new class_1799(class_1802.field_8547);
        }
    }

    /**
     * Rolls a tier at 1/6 and builds the piece through getArmorPiece. Leather pieces then get a
     * color drawn uniformly over all class_1767 constants, so pieces of one set usually differ.
     */
    private static class_1799 generateArmorPiece(class_1304 slot) {
        class_1741 randomTier = ARMOR_TIERS[random.nextInt(ARMOR_TIERS.length)];

        class_1799 armor = getArmorPiece(randomTier, slot);

        // If it's leather armor, dye it
        if (randomTier == class_1740.field_7897) {
            if (armor.method_7909() instanceof class_4057 dyeableItem) {
                class_1767 color = class_1767.values()[random.nextInt(class_1767.values().length)];
                dyeableItem.method_7799(armor, color.method_7794().field_16011);
            }
        }

        return armor;
    }

    /**
     * Compares the tier by reference against the six class_1740 constants, then switches on the
     * slot. Recognized pairs build a new class_1799 on each call, which callers then enchant or
     * dye in place. A slot outside the four cases yields class_1799.field_8037.
     */
    private static class_1799 getArmorPiece(class_1741 tier, class_1304 slot) {
        if (tier == class_1740.field_7897) { // Leather
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_8267); // Leather helmet
                case field_6174 -> new class_1799(class_1802.field_8577); // Leather chestplate
                case field_6172 -> new class_1799(class_1802.field_8570); // Leather leggings
                case field_6166 -> new class_1799(class_1802.field_8370); // Leather boots
                default -> class_1799.field_8037;
            };
        } else if (tier == class_1740.field_7887) { // Chain
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_8283); // Chain helmet
                case field_6174 -> new class_1799(class_1802.field_8873); // Chain chestplate
                case field_6172 -> new class_1799(class_1802.field_8218); // Chain leggings
                case field_6166 -> new class_1799(class_1802.field_8313); // Chain boots
                default -> class_1799.field_8037;
            };
        } else if (tier == class_1740.field_7892) { // Iron
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_8743); // Iron helmet
                case field_6174 -> new class_1799(class_1802.field_8523); // Iron chestplate
                case field_6172 -> new class_1799(class_1802.field_8396); // Iron leggings
                case field_6166 -> new class_1799(class_1802.field_8660); // Iron boots
                default -> class_1799.field_8037;
            };
        } else if (tier == class_1740.field_7895) { // Gold
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_8862); // Golden helmet
                case field_6174 -> new class_1799(class_1802.field_8678); // Golden chestplate
                case field_6172 -> new class_1799(class_1802.field_8416); // Golden leggings
                case field_6166 -> new class_1799(class_1802.field_8753); // Golden boots
                default -> class_1799.field_8037;
            };
        } else if (tier == class_1740.field_7889) { // Diamond
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_8805); // Diamond helmet
                case field_6174 -> new class_1799(class_1802.field_8058); // Diamond chestplate
                case field_6172 -> new class_1799(class_1802.field_8348); // Diamond leggings
                case field_6166 -> new class_1799(class_1802.field_8285); // Diamond boots
                default -> class_1799.field_8037;
            };
        } else if (tier == class_1740.field_21977) { // Netherite
            return switch (slot) {
                case field_6169 -> new class_1799(class_1802.field_22027); // Netherite helmet
                case field_6174 -> new class_1799(class_1802.field_22028); // Netherite chestplate
                case field_6172 -> new class_1799(class_1802.field_22029); // Netherite leggings
                case field_6166 -> new class_1799(class_1802.field_22030); // Netherite boots
                default -> class_1799.field_8037;
            };
        }

        // Reached only when the tier matches none of the six branches.
        return class_1799.field_8037;
    }

    /**
     * Ignores the player and returns a fixed 0.7, which the random kit compares against
     * nextDouble().
     */
    private static double getShieldChance(class_3222 player) {
        return 0.7; // 70% chance for shield
    }

    /**
     * Four independent rolls; the bow and its arrows always come together, with 16 to 32 arrows.
     * The chance of receiving nothing here is 0.5 × 0.7 × 0.6 × 0.8 = 16.8%.
     */
    private static void giveSpecialItems(class_3222 player) {
        if (random.nextDouble() < 0.5) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8705)); // Water bucket
        }
        if (random.nextDouble() < 0.3) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8187)); // Lava bucket
        }
        if (random.nextDouble() < 0.4) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8102)); // Bow
            player.method_31548().method_7394(new class_1799(class_1802.field_8107, random.nextInt(17) + 16)); // Arrows 16-32
        }
        if (random.nextDouble() < 0.2) {
            player.method_31548().method_7394(new class_1799(class_1802.field_8378));
        }
    }

    /**
     * Item type is a coin flip, the effect comes from the 13-entry list in getRandomStatusEffect,
     * and the duration from getRandomDuration.
     */
    private static class_1799 createRandomPotion() {
        class_1799 potion = new class_1799(random.nextBoolean() ? class_1802.field_8574 : class_1802.field_8436); // Regular or splash
        class_1291 effect = getRandomStatusEffect();
        int duration = getRandomDuration(effect);
        int amplifier = random.nextInt(3); // 0-2

        class_1844.method_8056(potion, List.of(new class_1293(effect, duration, amplifier)));
        return potion;
    }

    /**
     * Rebuilds the fixed 13-entry list on each call; each effect has a 1 in 13 chance.
     */
    private static class_1291 getRandomStatusEffect() {
        List<class_1291> effects = List.of(
                class_1294.field_5904, // Speed
                class_1294.field_5909, // Slowness
                class_1294.field_5910, // Strength
                class_1294.field_5913, // Jump Boost
                class_1294.field_5924, // Regeneration
                class_1294.field_5918, // Fire Resistance
                class_1294.field_5923, // Water Breathing
                class_1294.field_5905, // Invisibility
                class_1294.field_5925, // Night Vision
                class_1294.field_5911, // Weakness
                class_1294.field_5899, // Poison
                class_1294.field_5915, // Instant Health
                class_1294.field_5921  // Instant Damage
        );
        // nextInt(effects.size()) yields 0 to 12, always a valid index.
        return effects.get(random.nextInt(effects.size()));
    }

    private static int getRandomDuration(class_1291 effect) {
        // Ignores the effect passed in, so instant effects get the same range. nextInt(6) + 3
        // gives 3 to 8 seconds, times 20 gives 60 to 160 ticks; a draw of 2, for example, gives 5
        // × 20 = 100 ticks.
        return (random.nextInt(6) + 3) * 20; // 3-8 seconds
    }
}
