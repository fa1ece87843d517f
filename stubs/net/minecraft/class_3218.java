// Stand-in for Minecraft 1.20.1 (class_3218 = net/minecraft/server/world/ServerWorld), written for this project: a world of the
// server with the players in it, each of whom it loads as an entity when they come in; particles do nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }

    public List<class_3222> method_18456() {
        return new ArrayList<>(players);
    }

    public void addPlayer(class_3222 player) {
        if (!players.contains(player)) players.add(player);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(player, this);
    }

    public void removePlayer(class_3222 player) {
        players.remove(player);
    }

    public class_2995 method_14170() {
        return method_8503().getScoreboard();
    }

    /**
     * Sends nothing and answers 0; the real world returns how many players the particles were sent
     * to.
     */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    @Override
    public String toString() {
        return "ServerWorld[" + method_27983().value() + "]";
    }
}
