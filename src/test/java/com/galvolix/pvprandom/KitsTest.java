/*
 * Gives Steve each kit by starting a PvP round with allstart and checks the message the kit prints
 * and the item ids left in his inventory. Before each start, assertKit ends the previous round and
 * gives Steve emeralds, so an emerald still present would show the kit kept the old inventory.
 * items turns an inventory into a set of item ids, which assertKit then compares with the ids
 * listed for the kit.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_1294;
import net.minecraft.class_1661;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class KitsTest {
    @Test
    void eachKitFillsTheInventoryWithItsOwnItemsAndSendsItsMessage() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            assertKit(server, "crystal", "You have been given a PvP set (Crystal)!", "obsidian", "end_crystal", "totem_of_undying");
            assertKit(server, "classic", "You have been given a PvP set (Classic)!", "shield", "bow", "arrow", "potion");
            assertKit(server, "aquatic", "You have received an Aquatic PvP kit!", "water_bucket", "pufferfish_bucket", "prismarine_shard");
            assertKit(server, "ninja", "You became a night shadow! (Ninja Kit)", "cobweb", "splash_potion", "leather_helmet");
            // The ninja kit also leaves Steve with the field_5905 effect right after it is handed
            // out.
            assertTrue(server.player("Steve").method_6059(class_1294.field_5905));
            assertKit(server, "bomber", "Time for an explosive party! (Bomber Kit)", "tnt", "tnt_minecart", "netherite_helmet");
            assertKit(server, "alchemist", "Your potions decide the outcome of the fight! (Alchemist Kit)", "splash_potion", "milk_bucket");
            assertKit(server, "gladiator", "The arena awaits its champion! (Gladiator Kit)", "netherite_sword", "golden_helmet", "shield");
            // The equal random kit lists no fixed items, so only at least six distinct item ids
            // are required.
            assertKit(server, "equalrandom", "You have been given an Equal Random PvP kit!");
            assertTrue(items(server.player("Steve")).size() >= 6, items(server.player("Steve")).toString());
        }
    }

    @Test
    void kitNamesIgnoreCaseAndAnUnknownNameGivesTheRandomKit() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            // "Gladiator" with a capital still selects the gladiator kit.
            assertKit(server, "Gladiator", "The arena awaits its champion! (Gladiator Kit)", "netherite_sword");
            // An unknown name such as "warrior" does not fail; it gives the random kit, with
            // golden_apple and ender_pearl among its items.
            assertKit(server, "warrior", "You have been given a PvP kit (Random)!", "golden_apple", "ender_pearl");
        }
    }

    /** Ends any running round, then starts one with the kit for Server_Admin and Steve as a player types it. */
    private static void assertKit(TestServer server, String kit, String message, String... own) throws Exception {
        // The previous round has to end first, since a start while PvP runs is refused with "PvP
        // is already active!".
        server.run("Server_Admin /pvprandom adminpanel end endpvp");
        server.run("give Steve emerald 3");
        String printed = server.run("Server_Admin /pvprandom pvp " + kit + " Steve allstart");

        // The message must be followed by a newline in the output, so the whole line matches and
        // not only its start.
        assertTrue(printed.contains("[Steve] " + message + "\n"), kit + ": " + printed);
        Set<String> items = items(server.player("Steve"));
        assertFalse(items.contains("emerald"), kit + ": " + items);
        assertTrue(items.containsAll(List.of(own)), kit + ": " + items);
    }

    /**
     * Builds a set, so repeated ids collapse and only which items are present is compared, not how
     * many.
     */
    private static Set<String> items(class_3222 player) {
        class_1661 inventory = player.method_31548();
        Set<String> items = new HashSet<>();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            if (!inventory.method_5438(slot).method_7960()) items.add(inventory.method_5438(slot).method_7909().id);
        }
        return items;
    }
}
