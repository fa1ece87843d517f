/*
 * Tests the adminpanel gamerules command: setting values, listing them, refusing a non-admin and
 * an out-of-range time, and reset. The first test also starts PvP and reads the overworld's time
 * and rules to see the configured values applied. Each test resets the rules in a finally block.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1928;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class GameRulesTest {
    @Test
    void modeStartAppliesTheRulesAndTimeToTheWorld() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            try {
                assertTrue(rules(server, "timeofday 6000").contains("Time of Day set to: 6000 ticks"));
                assertTrue(rules(server, "keepinventory true").contains("Keep Inventory set to: true"));
                assertTrue(rules(server, "naturalregeneration false").contains("Natural Regeneration set to: false"));
                assertTrue(server.run("Steve /pvprandom adminpanel gamerules timeofday 0").contains("[Steve] Unknown or incomplete command"));
                String text = rules(server, "");
                assertTrue(text.contains("=== PvP Game Rules ===") && text.contains("Time of Day: §a6000")
                        && text.contains("Keep Inventory: §atrue") && text.contains("Natural Regeneration: §afalse")
                        && text.contains("Mob Griefing: §afalse"), text);

                // Starting PvP applies the rules: the world time becomes 6000, and of the seven
                // rules read through method_8355 the first and last are true and the other five
                // false.
                assertTrue(server.run("Server_Admin /pvprandom pvp classic Steve start 5").contains("=== PvP STARTING ==="));
                class_3218 world = server.overworld();
                class_1928 worldRules = world.method_8450();
                assertEquals(6000, world.method_8532());
                assertTrue(worldRules.method_8355(class_1928.field_19389));
                assertFalse(worldRules.method_8355(class_1928.field_19395));
                assertFalse(worldRules.method_8355(class_1928.field_19388));
                assertFalse(worldRules.method_8355(class_1928.field_19387));
                assertFalse(worldRules.method_8355(class_1928.field_19396));
                assertFalse(worldRules.method_8355(class_1928.field_19390));
                assertTrue(worldRules.method_8355(class_1928.field_40882));
            } finally {
                server.run("Server_Admin /pvprandom adminpanel end endpvp");
                rules(server, "reset");
            }
        }
    }

    @Test
    void timeOfDayOutsideADayIsRefusedAndResetRestoresTheDefaults() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            try {
                assertTrue(rules(server, "timeofday 24001").contains("Integer must not be more than 24000"));
                rules(server, "timeofday 24000");
                rules(server, "explosions false");
                rules(server, "daylightcycle true");
                String changed = rules(server, "");
                assertTrue(changed.contains("Time of Day: §a24000") && changed.contains("Explosions: §afalse")
                        && changed.contains("Daylight Cycle: §atrue"), changed);

                assertTrue(rules(server, "reset").contains("Rules reset to default"));
                String reset = rules(server, "");
                assertTrue(reset.contains("Time of Day: §a18000") && reset.contains("Explosions: §atrue")
                        && reset.contains("Daylight Cycle: §afalse"), reset);
            } finally {
                rules(server, "reset");
            }
        }
    }

    /**
     * trim drops the trailing space when arguments is empty, so rules(server, "") sends the bare
     * listing command.
     */
    private static String rules(TestServer server, String arguments) throws Exception {
        return server.run(("Server_Admin /pvprandom adminpanel gamerules " + arguments).trim());
    }
}
