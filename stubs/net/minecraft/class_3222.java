// Stand-in for Minecraft 1.20.1 (class_3222 = net/minecraft/server/network/ServerPlayerEntity), written for this project: a connected
// player; keeps the chat and action-bar messages it is sent, its game mode, spawn point and whether it has left.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final List<String> chat = new CopyOnWriteArrayList<>();
    private volatile String actionBar = "";
    private volatile class_1934 gameMode = class_1934.field_9215;
    volatile class_2338 spawnPoint;
    /**
     * Starts null here, where Minecraft's player starts with the overworld.
     */
    volatile class_5321<class_1937> spawnDimension;
    volatile boolean spawnForced;
    private volatile boolean disconnected;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    @Override
    public void method_43496(class_2561 message) {
        chat.add(message.getString());
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) actionBar = message.getString();
        else chat.add(message.getString());
    }

    /** The chat lines this player has been sent, oldest first. */
    public List<String> getChat() {
        return chat;
    }

    public String getActionBar() {
        return actionBar;
    }

    public boolean method_7336(class_1934 mode) {
        if (gameMode == mode) return false;
        gameMode = mode;
        return true;
    }

    public class_1934 getGameMode() {
        return gameMode;
    }

    public void method_14251(class_3218 destination, double x, double y, double z, float yaw, float pitch) {
        if (world != destination) {
            ((class_3218) world).removePlayer(this);
            world = destination;
            destination.addPlayer(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }

    public class_2338 method_26280() {
        return spawnPoint;
    }

    public class_5321<class_1937> method_26281() {
        return spawnDimension;
    }

    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        // Angle and sendMessage are ignored and a null pos is stored as is; Minecraft resets that
        // case to the overworld, unforced, and may send a chat message.
        spawnDimension = dimension;
        spawnPoint = pos;
        spawnForced = forced;
    }

    public void method_14228(int points) {
        experiencePoints = points;
    }

    public void method_14252(int level) {
        experienceLevel = level;
    }

    public boolean method_14239() {
        return disconnected;
    }

    public void method_14246() {
        disconnected = true;
    }
}
