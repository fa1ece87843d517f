// Stand-in for Fabric API's ServerLivingEntityEvents (net.fabricmc.fabric.api.entity.event.v1), written for this project: AFTER_DEATH,
// fired when a living entity dies.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, damageSource) -> {
        for (AfterDeath listener : listeners) listener.afterDeath(entity, damageSource);
    });

    private ServerLivingEntityEvents() {
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 damageSource);
    }
}
