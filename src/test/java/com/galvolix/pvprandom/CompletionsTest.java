/*
 * Checks the tab completions the server offers as players type commands. The first test covers
 * kits, arena materials, player names, built-in arena names and a custom arena created during the
 * test. The second shows that commands kept for Server_Admin, such as /br, bastionrobber,
 * mannequinhunt, bot and some end actions, are offered to the admin but not to Steve. The offered
 * helper turns the reply into a list of words.
 */
package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class CompletionsTest {
    @Test
    void partlyTypedCommandsAreOfferedKitsMaterialsPlayersAndArenas() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");
            // Creates the custom arena myarena_e so that it can be offered as an arena argument
            // and as a customaren target.
            server.run("Server_Admin /customaren myarena_e");

            assertEquals(List.of("classic", "crystal"), offered(server, "Server_Admin", "/pvprandom duel c"));
            assertEquals(List.of("slime", "snow", "soul", "stone"), offered(server, "Server_Admin", "/pvprandom duel classic s"));
            // The expected order is alphabetical ignoring case, which puts Server_Admin, start and
            // Steve in that order.
            assertEquals(List.of("Server_Admin", "start", "Steve"), offered(server, "Steve", "/pvprandom pvp ninja S"));
            assertEquals(List.of("classic", "crystal"), offered(server, "Steve", "/pvprandom treasurehunt c"));
            assertEquals(List.of("classic", "classic2", "column", "column+", "columnbigplat", "columnplat"),
                    offered(server, "Server_Admin", "/customaren vanila c"));
            assertEquals(List.of("myarena_e"), offered(server, "Server_Admin", "/pvprandom randomrush 16 5 @a my"));
            assertTrue(offered(server, "Server_Admin", "/customaren myarena_e effect sl").contains("slowness"));
        }
    }

    @Test
    void onlyServerAdminIsOfferedTheCommandsKeptForServerAdmin() throws Exception {
        try (TestServer server = new TestServer()) {
            server.run("join Server_Admin");
            server.run("join Steve");

            assertEquals(List.of("br"), offered(server, "Server_Admin", "/b"));
            assertEquals(List.of(), offered(server, "Steve", "/b"));
            // battle is offered to both players, while bastionrobber appears only for the admin.
            assertEquals(List.of("bastionrobber", "battle"), offered(server, "Server_Admin", "/pvprandom b"));
            assertEquals(List.of("battle"), offered(server, "Steve", "/pvprandom b"));
            assertEquals(List.of("mannequinhunt"), offered(server, "Server_Admin", "/pvprandom m"));
            assertEquals(List.of(), offered(server, "Steve", "/pvprandom m"));
            assertEquals(List.of("bot"), offered(server, "Server_Admin", "/pvprandom adminpanel b"));
            assertEquals(List.of(), offered(server, "Steve", "/pvprandom adminpanel b"));
            assertEquals(List.of("endbastionrobber", "endbattle"), offered(server, "Server_Admin", "/pvprandom adminpanel end endb"));
            assertEquals(List.of(), offered(server, "Steve", "/pvprandom adminpanel end endb"));
            assertEquals(List.of(), offered(server, "Steve", "/pvprandom adminpanel end endm"));
        }
    }

    /**
     * The reply is trimmed, everything up to the first "]" (the player prefix) is cut off, and the
     * rest is split on spaces. For example, "[Steve] battle" gives ["battle"], and an empty
     * remainder gives an empty list.
     */
    private static List<String> offered(TestServer server, String name, String partial) throws Exception {
        String line = server.run(name + " tab " + partial).trim();
        String words = line.substring(line.indexOf(']') + 1).trim();
        return words.isEmpty() ? List.of() : List.of(words.split(" "));
    }
}
