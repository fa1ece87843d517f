package com.galvolix.pvprandom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.launch.ServerLauncher;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void entrypointRegistersCommandsThatChangeTheGameRules() throws Exception {
        Event.clearAllListeners();
        MinecraftServer server = new MinecraftServer(message -> { });
        ModInitializer mod = (ModInitializer) Class.forName(ServerLauncher.readMainEntrypoint()).getDeclaredConstructor().newInstance();
        mod.onInitialize();
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(), class_2170.class_5364.field_25420);
        class_3222 admin = server.method_3760().join(new GameProfile(UUID.randomUUID(), "Server_Admin"), server.method_30002());

        server.method_3734().method_44252(class_2168.of(admin), "/pvprandom adminpanel gamerules clearitems false");
        server.method_3734().method_44252(class_2168.of(admin), "/pvprandom adminpanel gamerules");

        assertTrue(admin.getChat().stream().anyMatch(line -> line.contains("Clear Items: §afalse")), admin.getChat().toString());
        server.method_3734().method_44252(class_2168.of(admin), "/pvprandom adminpanel gamerules reset");
    }
}
