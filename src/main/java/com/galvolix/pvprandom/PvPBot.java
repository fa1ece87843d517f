/*
 * Spawns and tracks fake opponents. Each PvPBot owns one class_1531 entity named testbotNNN, given
 * 40 health, a sword and armor, and registered in the static activeBots map under its name, up to
 * MAX_BOTS. After spawn(), a once-a-second monitor on a shared one-thread scheduler watches the
 * entity; when it stops being alive, the bot either respawns a second later with the same name and
 * position or is despawned, depending on noKickAfterDeath. Other code finds bots by name or by the
 * entity's UUID through the static helpers, and onBotDeath can mark a bot dead through its alive
 * flag.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5134;

public class PvPBot {
    /**
     * Keyed by name; a bot is added at the end of a successful spawn() and removed by despawn() or
     * just before a respawn.
     */
    public static final Map<String, PvPBot> activeBots = new ConcurrentHashMap<>();
    /**
     * Limits both the name range testbot001..testbot016 and the number of registered bots.
     */
    static final int MAX_BOTS = 16;

    private final String botName;
    private final class_3218 world;
    private class_1531 botEntity;
    private boolean noKickAfterDeath;
    private class_2338 spawnPos;
    /**
     * Random per instance; the UUID lookups in this class compare the entity's own UUID instead,
     * so this value is only handed out by getBotUUID.
     */
    private UUID botUUID;
    /**
     * Replaced by each spawn(), so after a respawn it refers to the new monitor.
     */
    private ScheduledFuture<?> deathMonitor;


    /**
     * The name is chosen here, not in spawn(), so two bots built before either spawns can get the
     * same name, and the second spawn() then returns false.
     */
    public PvPBot(class_3218 world, boolean noKickAfterDeath) {
        this.world = world;
        this.noKickAfterDeath = noKickAfterDeath;
        this.botName = generateBotName();
        this.spawnPos = world.method_43126();
        this.botUUID = UUID.randomUUID(); // Генерируем уникальный UUID для бота
    }


    public PvPBot(class_3218 world, boolean noKickAfterDeath, class_2338 spawnPos) {
        this.world = world;
        this.noKickAfterDeath = noKickAfterDeath;
        this.botName = generateBotName();
        // A null position falls back to the world spawn, as in the other constructor.
        this.spawnPos = spawnPos != null ? spawnPos : world.method_43126();
        this.botUUID = UUID.randomUUID();
    }

    /**
     * Takes the lowest free name from testbot001 to testbot016. If all are taken it falls back to
     * activeBots.size()%MAX_BOTS+1: 16 bots give testbot001, a name already taken, so spawn()
     * refuses it.
     */
    private String generateBotName() {
        for (int i = 1; i <= MAX_BOTS; i++) {
            String name = "testbot" + String.format("%03d", i);
            if (!activeBots.containsKey(name)) {
                return name;
            }
        }
        return "testbot" + String.format("%03d", activeBots.size() % MAX_BOTS + 1);
    }

    /**
     * Returns false with no changes when the name is registered or the cap is reached. Otherwise
     * it builds, places and adds the entity, registers it, starts death monitoring and logs. Any
     * exception along the way is printed and reported as false.
     */
    public boolean spawn() {
        if (activeBots.containsKey(botName)) {
            return false;
        }

        if (activeBots.size() >= MAX_BOTS) {
            return false;
        }

        try {
            // Создаем стойку для брони
            botEntity = new class_1531(class_1299.field_6131, world);
            botEntity.method_5665(class_2561.method_43470(botName));
            botEntity.method_5880(true);
            botEntity.method_5684(false);

            // Настраиваем бота
            configureArmorStand();

            // Ставим на точку спавна со случайным поворотом
            botEntity.method_5808(
                    spawnPos.method_10263() + 0.5,
                    spawnPos.method_10264(),
                    spawnPos.method_10260() + 0.5,
                    world.field_9229.method_43057() * 360.0F,
                    0.0F
            );

            // Спавним в мире
            world.method_8649(botEntity);

            // Добавляем в список активных ботов
            activeBots.put(botName, this);

            // Начинаем отслеживание смерти
            startDeathMonitoring();

            // Логируем событие
            AdminPanel.logEvent("BOT_SPAWNED", botName + " at " + spawnPos.method_23854());

            return true;
        } catch (Exception e) {
            System.err.println("Failed to spawn bot: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * requireNonNull throws if the entity lacks that attribute; spawn() catches it and returns
     * false.
     */
    private void configureArmorStand() {
        // Настраиваем стойку для брони как бота
        botEntity.method_5648(false);

        // Устанавливаем здоровье
        Objects.requireNonNull(botEntity.method_5996(class_5134.field_23716)).method_6192(40.0);
        botEntity.method_6033(40.0f);

        // Добавляем бесконечный эффект
        botEntity.method_6092(new class_1293(class_1294.field_5912, Integer.MAX_VALUE, 0, false, false));

        // Надеваем броню
        setBotEquipment();
    }

    /**
     * Sets six equipment slots; the off hand gets the empty-stack constant.
     */
    private void setBotEquipment() {
        // Голова - голова игрока
        class_1799 playerHead = new class_1799(class_1802.field_8575);
        botEntity.method_5673(class_1304.field_6169, playerHead);

        // Нагрудник
        botEntity.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8873));

        // Штаны
        botEntity.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8218));

        // Ботинки
        botEntity.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8313));

        // Рука - меч
        botEntity.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));

        // Вторая рука - пусто
        botEntity.method_5673(class_1304.field_6171, class_1799.field_8037);
    }

    /**
     * Runs once a second, forwarding the check through the world's executor. On the first check
     * that finds the entity no longer alive, the monitor cancels itself before handling, so one
     * death leads to one handling.
     */
    private void startDeathMonitoring() {
        deathMonitor = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (botEntity == null || deathMonitor.isCancelled()) {
                return;
            }

            if (!botEntity.method_5805()) {
                deathMonitor.cancel(false); // Одна смерть - один респавн, spawn() запустит новое отслеживание
                handleBotDeath();
            }
        }), 1, 1, TimeUnit.SECONDS);
    }

    /**
     * With noKickAfterDeath the same instance comes back a second later: the old entity is
     * discarded, the name freed and alive reset, then spawn() makes a fresh entity at spawnPos.
     * That spawn() can still return false if the cap filled in the meantime, leaving the bot
     * unregistered.
     */
    private void handleBotDeath() {
        AdminPanel.logEvent("BOT_DEATH", botName + " died (noKickAfterDeath: " + noKickAfterDeath + ")");

        if (noKickAfterDeath) {
            // Возрождаем бота через 1 секунду
            scheduler.schedule(() -> world.method_8503().execute(() -> {
                if (botEntity != null) {
                    botEntity.method_31472(); // Удаляем старую сущность
                }
                activeBots.remove(botName); // Освобождаем имя, иначе spawn() откажет
                alive = true;
                spawn(); // Возрождаем
            }), 1, TimeUnit.SECONDS);
        } else {
            // Удаляем бота
            despawn();
        }
    }

    /**
     * Discards the entity, stops the monitor and unregisters the name; the instance keeps its
     * botEntity reference.
     */
    public void despawn() {
        if (botEntity != null) {
            botEntity.method_31472(); // Удаляем сущность
        }
        if (deathMonitor != null) {
            deathMonitor.cancel(false);
        }

        activeBots.remove(botName);

        // Логируем событие
        AdminPanel.logEvent("BOT_DESPAWNED", botName);
    }

    // Геттеры
    public String getBotName() {
        return botName;
    }

    public class_1531 getBotEntity() {
        return botEntity;
    }

    public UUID getBotUUID() {
        return botUUID;
    }

    // Статические методы управления всеми ботами
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static boolean spawnBot(class_3218 world, boolean noKickAfterDeath) {
        PvPBot bot = new PvPBot(world, noKickAfterDeath);
        return bot.spawn();
    }

    // Спавн бота в конкретной позиции
    public static boolean spawnBot(class_3218 world, boolean noKickAfterDeath, class_2338 spawnPos) {
        PvPBot bot = new PvPBot(world, noKickAfterDeath, spawnPos);
        return bot.spawn();
    }

    public static void despawnBot(String botName) {
        PvPBot bot = activeBots.get(botName);
        if (bot != null) {
            bot.despawn();
        }
    }

    public static void despawnAllBots() {
        // Iterates over a snapshot of the names, since despawn removes entries from the map.
        new ArrayList<>(activeBots.keySet()).forEach(PvPBot::despawnBot);
    }

    public static List<String> getActiveBotNames() {
        return new ArrayList<>(activeBots.keySet());
    }

    // Получение списка сущностей всех живых ботов
    public static List<class_1531> getBotsAsEntities() {
        List<class_1531> bots = new ArrayList<>();
        for (PvPBot bot : activeBots.values()) {
            // Only bots whose alive flag is set and whose entity is alive are returned.
            if (bot.isAlive() && bot.botEntity != null) {
                bots.add(bot.botEntity);
            }
        }
        return bots;
    }

    // Получение UUID всех ботов
    public static List<UUID> getBotUUIDs() {
        List<UUID> uuids = new ArrayList<>();
        for (PvPBot bot : activeBots.values()) {
            uuids.add(bot.botEntity.method_5667());
        }
        return uuids;
    }

    public static int getBotCount() {
        return activeBots.size();
    }

    /**
     * Matches by registered name, so it only covers bots currently in activeBots.
     */
    public static boolean isBot(String playerName) {
        return activeBots.containsKey(playerName);
    }

    // Проверка по UUID
    public static boolean isBot(UUID uuid) {
        // Linear search over registered bots comparing each entity's UUID; bots with no entity
        // never match.
        for (PvPBot bot : activeBots.values()) {
            if (bot.botEntity != null && bot.botEntity.method_5667().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    public static PvPBot getBot(String botName) {
        return activeBots.get(botName);
    }

    public static PvPBot getBot(UUID uuid) {
        // Same search as isBot(UUID), returning the bot or null.
        for (PvPBot bot : activeBots.values()) {
            if (bot.botEntity != null && bot.botEntity.method_5667().equals(uuid)) {
                return bot;
            }
        }
        return null;
    }

    // Завершение работы
    public static void shutdown() {
        // Despawns every bot first, which cancels their monitors, then stops the scheduler from
        // taking new tasks.
        despawnAllBots();
        scheduler.shutdown();
    }

    /**
     * Kept apart from the entity's own state: onBotDeath clears it, a respawn sets it again, and
     * isAlive needs both this flag and a live entity.
     */
    private boolean alive = true;

    // Проверка жив ли бот
    public boolean isAlive() {
        return alive && botEntity != null && botEntity.method_5805();
    }

    // Установка статуса жизни
    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    // Обработка смерти бота
    public static void onBotDeath(UUID botUUID) {
        // Looks the bot up by its entity's UUID; unknown UUIDs are ignored.
        PvPBot bot = getBot(botUUID);
        if (bot != null) {
            bot.setAlive(false);
            logPvPEvent("BOT_DEATH", "Bot " + bot.getBotName() + " died");
        }
    }

    /**
     * Always prints to standard output; the admin-panel log is written only while it has users.
     * The type gets a BOT_ prefix, so onBotDeath's entry appears there as BOT_BOT_DEATH.
     */
    private static void logPvPEvent(String eventType, String details) {
        // Вывод в консоль для отладки
        System.out.println("[PvPBot DEBUG] " + eventType + ": " + details);

        // Если админ-панель активна, логируем туда тоже
        if (!AdminPanel.getAdminPanelUsers().isEmpty()) {
            AdminPanel.logEvent("BOT_" + eventType, details);
        }
    }
}
