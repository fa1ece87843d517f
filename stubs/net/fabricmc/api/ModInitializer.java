// Stand-in for Fabric Loader's ModInitializer (net.fabricmc.api), written for this project: the mod's main entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
