// Stand-in for Minecraft 1.20.1 (class_3324 = net/minecraft/server/PlayerManager), written for this project: the connected players.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return new ArrayList<>(players);
    }

    public class_3222 method_14566(String name) {
        for (class_3222 player : players) {
            if (player.method_5820().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) return player;
        }
        return null;
    }

    /** A player joins at the world's spawn position. */
    public class_3222 join(GameProfile profile, class_3218 world) {
        class_3222 player = new class_3222(server, world, profile);
        class_2338 spawn = world.method_43126();
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0f, 0.0f);
        players.add(player);
        world.addPlayer(player);
        return player;
    }

    /** The player disconnects. */
    public void remove(class_3222 player) {
        player.method_14246();
        players.remove(player);
        player.method_51469().removePlayer(player);
    }

    /** A dead player comes back as a new player with full health, at its forced spawn point or the world spawn; keepInventory keeps its items. */
    public class_3222 method_14556(class_3222 dead, boolean alive) {
        // A non-forced spawn point is ignored here; Minecraft also respawns at a set bed or anchor
        // and checks that it is still usable.
        class_3218 world = dead.spawnForced ? server.method_3847(dead.spawnDimension) : server.method_30002();
        class_3222 fresh = new class_3222(server, world, dead.method_7334());
        class_2338 spawn = dead.spawnForced ? dead.spawnPoint : world.method_43126();
        fresh.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0f, 0.0f);
        fresh.method_26284(dead.spawnDimension, dead.spawnPoint, 0.0f, dead.spawnForced, false);
        fresh.method_7336(dead.getGameMode());
        // The alive flag is ignored; Minecraft copies everything when it is set, and with
        // keepInventory also keeps experience.
        if (world.method_8450().method_8355(class_1928.field_19389)) {
            class_1661 kept = dead.method_31548();
            for (int slot = 0; slot < kept.method_5439(); slot++) fresh.method_31548().method_5447(slot, kept.method_5438(slot));
            fresh.method_31548().field_7545 = kept.field_7545;
        }
        int index = players.indexOf(dead);
        if (index >= 0) players.set(index, fresh);
        else players.add(fresh);
        dead.method_51469().removePlayer(dead);
        world.addPlayer(fresh);
        return fresh;
    }
}
