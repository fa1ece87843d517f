/*
 * Runs one server-wide last-player-standing match. startGrandBattle records the entrants and where
 * they stood, builds a floating glass square far from spawn, places the entrants in a ring around
 * its center and hands out a kit. It then starts a ten-second countdown and a five-second winner
 * poll. When the countdown ends, the square is removed and the world border is centered on it and
 * shrunk each second; checkGrandBattleWinner ends the match once one entrant or none is alive, and
 * endGrandBattle cancels the timers, restores the border and sends entrants back. All state is
 * static and guarded by grandBattleActive, so only one match exists at a time.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1531;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;

public class GrandBattleMod {
    /**
     * Shared random source for the platform center offsets.
     */
    private static final Random random = new Random();
    /**
     * Two threads serve the countdown, border and winner timers, but each task only hands its body
     * to world.method_8503().execute, so the game work is not done on these threads; onShutdown
     * stops them.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

    // Состояние мода
    private static boolean grandBattleActive = false;
    /**
     * Entrants in the order given, bots included; that order fixes each one's slot on the starting
     * circle. endGrandBattle empties it.
     */
    private static final List<class_3222> grandBattlePlayers = new ArrayList<>();
    /**
     * Block position of each entrant when the match began, keyed by UUID, so endGrandBattle can
     * send them back.
     */
    private static final Map<UUID, class_2338> playerStartPositions = new HashMap<>();
    /**
     * Chosen at start and read later by the countdown and border tasks, so these must keep the
     * current match's values until it ends.
     */
    private static class_2338 grandBattleCenter;
    private static int grandBattleSize;
    /**
     * Each future sits in an AtomicReference so both the task itself and endGrandBattle can reach
     * and cancel it; endGrandBattle resets them to null.
     */
    private static AtomicReference<ScheduledFuture<?>> borderShrinkTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> winnerCheckTimer = new AtomicReference<>();
    private static AtomicReference<ScheduledFuture<?>> countdownTimer = new AtomicReference<>();
    /**
     * Stored as x then z, and only once the battle phase begins, so a match ended during the
     * countdown leaves it null and the border center untouched.
     */
    private static double[] savedBorderCenter; // Центр границы до битвы


    /**
     * Returns a copy, so callers can't change the entrant list.
     */
    public static List<class_3222> getGrandBattlePlayers() {
        return new ArrayList<>(grandBattlePlayers);
    }

    public static int getGrandBattleSize() {
        return grandBattleSize;
    }

    public static class_2338 getGrandBattleCenter() {
        return grandBattleCenter;
    }

    public static boolean isGrandBattleActive() {
        return grandBattleActive;
    }
    // Проверка, участвует ли игрок в Grand Battle
    public static boolean isPlayerInGrandBattle(UUID playerUUID) {
        // Linear scan comparing each entrant's method_5667() value with the given UUID.
        return grandBattlePlayers.stream().anyMatch(player -> player.method_5667().equals(playerUUID));
    }

    /**
     * players must hold at least one element, since both refusal messages go to players.get(0);
     * while a match runs, or with fewer than two entrants, no state changes.
     */
    public static void startGrandBattle(class_3218 world, String kit, int size, double barrierSpeed,
                                        List<class_3222> players) {
        if (grandBattleActive) {
            players.get(0).method_43496(class_2561.method_43470("§cGrand Battle is already active!").method_27692(class_124.field_1061));
            return;
        }

        if (players.size() < 2) {
            players.get(0).method_43496(class_2561.method_43470("§cNeed at least 2 players for Grand Battle!").method_27692(class_124.field_1061));
            return;
        }

        // Сохраняем информацию об игровой ситуации
        grandBattleActive = true;
        grandBattlePlayers.clear();
        grandBattlePlayers.addAll(players);
        // Must be set before teleportPlayersInCircle, which reads grandBattleSize to cap its
        // radius.
        grandBattleSize = size;
        playerStartPositions.clear();

        // Запоминаем начальные позиции игроков
        for (class_3222 player : players) {
            // method_24515() yields a block position, so the return trip in endGrandBattle adds
            // 0.5 to land in the block's middle.
            playerStartPositions.put(player.method_5667(), player.method_24515());
        }

        // Выбираем центр платформы
        grandBattleCenter = new class_2338(
                world.method_43126().method_10263() + 2000 + random.nextInt(1000),
                200, // Высоко над миром
                world.method_43126().method_10260() + 2000 + random.nextInt(1000)
        );

        // Создаем основную стеклянную платформу
        createGlassPlatform(world, grandBattleCenter, size);

        // Телепортируем игроков в центр платформы кругом
        teleportPlayersInCircle(world, grandBattleCenter, players);

        // Выдаем китам всем игрокам
        for (class_3222 player : players) {
            // Пропускаем ботов
            if (!PvPBot.isBot(player.method_5667())) {
                PvPKits.giveKit(player, kit);
                player.method_6092(new class_1293(class_1294.field_5906, 600, 0));
                player.method_6092(new class_1293(class_1294.field_5907, 200, 255));

                // barrierSpeed is the size the border loses per second: the border task subtracts
                // it once each second.
                player.method_43496(class_2561.method_43470("§6Grand Battle starting! Borders will shrink at " +
                        barrierSpeed + " blocks/sec").method_27692(class_124.field_1065));
                player.method_43496(class_2561.method_43470("§aYou received the " + kit + " kit!")
                        .method_27692(class_124.field_1060));
            }
        }


        // Bots are counted with the same UUID test used everywhere, so e.g. 5 entrants with 2 bots
        // announce "5 players (3 real + 2 bots)".
        int botCount = (int) players.stream().filter(p -> PvPBot.isBot(p.method_5667())).count();
        int realPlayerCount = players.size() - botCount;
        String announcement = "§6§lGRAND BATTLE STARTED! " + players.size() +
                " players (" + realPlayerCount + " real + " + botCount + " bots) fighting for victory!";
        // Goes to every player on the server, not only to entrants.
        broadcastMessage(world, announcement);


        // Запускаем обратный отсчет
        startCountdown(world, barrierSpeed);

        // Запускаем проверку победителя
        startWinnerChecking(world);
    }


    /**
     * First poll after five seconds, then every five; if the match was ended by another path, the
     * task cancels its own future and does nothing more.
     */
    private static void startWinnerChecking(class_3218 world) {
        winnerCheckTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (!grandBattleActive) {
                if (winnerCheckTimer.get() != null) {
                    winnerCheckTimer.get().cancel(false);
                }
                return;
            }

            checkGrandBattleWinner(world);
        }), 5, 5, TimeUnit.SECONDS));
    }

    /**
     * Fires once a second from t=0 with the counter at 10, announcing at 10 and at 5 down to 1;
     * the run at t=10 sees 0, removes the platform, starts the border and cancels itself, so the
     * platform vanishes about ten seconds after the start.
     */
    private static void startCountdown(class_3218 world, double barrierSpeed) {
        // One-element arrays let the lambda change the counter and reach its own future, which
        // plain locals can't.
        final int[] countdown = {10};
        final ScheduledFuture<?>[] countdownTimerRef = new ScheduledFuture[1];
        countdownTimerRef[0] = scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            if (countdown[0] > 0) {
                if (countdown[0] <= 5 || countdown[0] == 10) {
                    broadcastMessage(world, "§ePlatform destruction in: §c" + countdown[0] + "§e seconds");
                }
                countdown[0]--;
            } else {
                // Время вышло - уничтожаем платформу
                destroyPlatform(world, grandBattleCenter, grandBattleSize);

                // Начинаем съедать границы
                startBorderShrinking(world, grandBattleCenter, grandBattleSize, barrierSpeed);

                // Эффект, сообщение и звук для игроков
                for (class_3222 player : grandBattlePlayers) {
                    // Only real players get the effect, message and sound; bots are skipped.
                    if (!PvPBot.isBot(player.method_5667())) {
                        player.method_6092(new class_1293(class_1294.field_5904, 1200, 1));
                        player.method_43496(class_2561.method_43470("§c§lPLATFORM DESTROYED! FIGHT!").method_27692(class_124.field_1061));
                        player.method_5783(class_3417.field_14671, 1.0f, 1.0f);
                    }
                }

                broadcastMessage(world, "§c§lBATTLE PHASE STARTED! Borders are shrinking!");

                // Stops this task after its one destruction run; the null check covers a run that
                // starts before the future has been stored.
                if (countdownTimerRef[0] != null) {
                    countdownTimerRef[0].cancel(false);
                }
            }
        }), 0, 1, TimeUnit.SECONDS);
        countdownTimer.set(countdownTimerRef[0]);
    }

    /**
     * Fills a square of side 2*(size/2)+1 at center height, e.g. size 50 gives 51x51 from x-25 to
     * x+25, and empties ten layers under each cell.
     */
    private static void createGlassPlatform(class_3218 world, class_2338 center, int size) {
        int halfSize = size / 2;

        // Создаём основную стеклянную платформу
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                // Стеклянный блок платформы
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10033.method_9564());

                // Очищаем 10 блоков под платформой
                for (int y = center.method_10264()-1; y >= center.method_10264()-10; y--) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_10124.method_9564());
                }
            }
        }
    }

    /**
     * Puts entrant i at angle i*2π/n, one block above the platform, facing the center (angle plus
     * π). The radius is 4 per entrant but at least 20, capped at grandBattleSize/2-1: 3 entrants
     * on size 50 give min(20,24)=20; 10 entrants on size 30 give min(40,14)=14.
     */
    private static void teleportPlayersInCircle(class_3218 world, class_2338 center, List<class_3222> players) {
        double radius = Math.min(Math.max(players.size()*4, 20), grandBattleSize / 2 - 1); // Радиус круга, меняется в зависимости от количества игроков, но в пределах платформы
        double angleStep = 2 * Math.PI / players.size(); // Шаг угла в зависимости от количества игроков

        for (int i = 0; i < players.size(); i++) {
            class_3222 player = players.get(i);
            double angle = i * angleStep; // Равномерно, по кругу :>
            double x = center.method_10263() + radius * Math.cos(angle);
            double z = center.method_10260() + radius * Math.sin(angle);

            if (PvPBot.isBot(player.method_5667())) {
                // Телепортируем бота (у него UUID известен)
                class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                if (botEntity != null) {
                    // The bot entity is first moved into this world if it is elsewhere, then
                    // positioned and turned.
                    if (botEntity.method_37908() != world) {
                        botEntity.method_5731(world);
                    }
                    botEntity.method_5808(x, center.method_10264() + 1, z,
                            (float) Math.toDegrees(angle + Math.PI), 0f);
                    botEntity.method_5847((float) Math.toDegrees(angle + Math.PI)); // Поворачиваем бота к центру
                }
            } else {
                // Телепортируем обычного игрока
                player.method_14251(world, x, center.method_10264() + 1, z,
                        (float) Math.toDegrees(angle + Math.PI), 0f);
            }
        }
    }
    /**
     * Clears only the top layer createGlassPlatform laid, over the same square bounds, so it needs
     * the same center and size.
     */
    private static void destroyPlatform(class_3218 world, class_2338 center, int size) {
        int halfSize = size / 2;

        // Просто заменяем все блоки на воздух
        for (int x = center.method_10263() - halfSize; x <= center.method_10263() + halfSize; x++) {
            for (int z = center.method_10260() - halfSize; z <= center.method_10260() + halfSize; z++) {
                world.method_8501(new class_2338(x, center.method_10264(), z), class_2246.field_10124.method_9564());
            }
        }
    }
    /**
     * Saves the old border center and moves the border onto the platform with the platform's side
     * as its size. Each second it lowers the target by speed and animates to it over one second,
     * never below 20.
     */
    private static void startBorderShrinking(class_3218 world, class_2338 center, int initialSize, double speed) {
        final double[] currentSize = {initialSize};

        // Запоминаем прежние настройки границы
        savedBorderCenter = new double[] {world.method_8621().method_11964(), world.method_8621().method_11980()};

        // Устанавливаем центр границы
        world.method_8621().method_11978(center.method_10263(), center.method_10260());
        world.method_8621().method_11969(initialSize);

        // Настраиваем параметры границы
        world.method_8621().method_11955(0.5);
        world.method_8621().method_11975(10);
        world.method_8621().method_11967(15);

        // Запускаем уменьшение границы
        borderShrinkTimer.set(scheduler.scheduleAtFixedRate(() -> world.method_8503().execute(() -> {
            // Stops itself once the match is over, whichever path ended it.
            if (!grandBattleActive) {
                if (borderShrinkTimer.get() != null) {
                    borderShrinkTimer.get().cancel(false);
                }
                return;
            }

            // With initial size 50 and speed 2 the targets are 48, 46, … down to 20, where the
            // value stays; the task keeps re-setting 20 each second until the match ends.
            currentSize[0] -= speed;

            // Минимальный размер границы
            if (currentSize[0] <= 20) {
                currentSize[0] = 20;
            }

            // Уменьшаем границу
            world.method_8621().method_11957(
                    world.method_8621().method_11965(),
                    currentSize[0],
                    1000L // 1 секунда на интерполяцию
            );

            // Предупреждение при маленьком размере
            if (currentSize[0] <= 50 && currentSize[0] > 45) {
                // Warns on every tick with a size in (45, 50]: at speed 1 that is 50, 49, 48, 47
                // and 46, five warnings; at speed 10 from 100, only 50 falls inside, so one.
                broadcastMessage(world, "§cWarning: Border is getting small! Current size: " + (int)currentSize[0]);
            }

        }), 1, 1, TimeUnit.SECONDS));
    }

    /**
     * Collects entrants still alive: bots by their entity's state, real players by two checks on
     * the player object. One left means a winner; none ends the match without one; two or more
     * wait for the next poll.
     */
    private static void checkGrandBattleWinner(class_3218 world) {
        // Проверяем, сколько игроков осталось в игре
        List<class_3222> alivePlayers = new ArrayList<>();

        for (class_3222 player : grandBattlePlayers) {
            if (PvPBot.isBot(player.method_5667())) {
                // Для бота проверяем жив ли Bot Entity
                class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                if (botEntity != null && botEntity.method_5805() && !botEntity.method_31481()) {
                    alivePlayers.add(player); // Добавляем ServerPlayerEntity-обёртку
                }
            } else {
                // Для обычного игрока
                if (player.method_5805() && !player.method_29504()) {
                    alivePlayers.add(player);
                }
            }
        }

        if (alivePlayers.size() == 1) {
            // Нашли победителя!
            class_3222 winner = alivePlayers.get(0);
            endGrandBattleWithWinner(world, winner);
        } else if (alivePlayers.isEmpty()) {
            // Все уБиты =)
            endGrandBattle(world);
        }
    }

    /**
     * Bot winners get a robot prefix and no rewards.
     */
    private static void endGrandBattleWithWinner(class_3218 world, class_3222 winner) {
        String winnerName = winner.method_5477().getString();
        if (PvPBot.isBot(winner.method_5667())) {
            winnerName = "🤖 " + winnerName;
        }

        broadcastMessage(world, "§6§l" + winnerName + " WINS THE GRAND BATTLE!");
        // The opponent count, entrants minus one, must be read here, before endGrandBattle clears
        // the list.
        broadcastMessage(world, "§eCongratulations on defeating " + (grandBattlePlayers.size() - 1) + " opponents!");

        endGrandBattle(world);

        // Награждаем победителя (если это не бот) после снятия эффектов в конце битвы
        if (!PvPBot.isBot(winner.method_5667())) {
            winner.method_6092(new class_1293(class_1294.field_5912, 400, 0));
            winner.method_6092(new class_1293(class_1294.field_5924, 400, 2));
            winner.method_6092(new class_1293(class_1294.field_5898, 400, 4));
            winner.method_6092(new class_1293(class_1294.field_5904, 400, 1));
            winner.method_5783(class_3417.field_14709, 1.0f, 1.0f);
        }
    }

    /**
     * Reached from the winner poll, from endGrandBattleWithWinner and from forceEndGrandBattle.
     * Clearing the active flag first makes any timer that still fires stop itself; then all three
     * futures are cancelled and nulled.
     */
    private static void endGrandBattle(class_3218 world) {

        grandBattleActive = false;

        if (countdownTimer.get() != null) {
            countdownTimer.get().cancel(false);
            countdownTimer.set(null);
        }

        if (borderShrinkTimer.get() != null) {
            borderShrinkTimer.get().cancel(false);
            borderShrinkTimer.set(null);
        }

        if (winnerCheckTimer.get() != null) {
            winnerCheckTimer.get().cancel(false);
            winnerCheckTimer.set(null);
        }

        // The border size is reset even if the battle phase never started; the center is restored
        // only if startBorderShrinking saved one.
        world.method_8621().method_11969(30000000);
        if (savedBorderCenter != null) {
            world.method_8621().method_11978(savedBorderCenter[0], savedBorderCenter[1]);
            savedBorderCenter = null;
        }

        for (class_3222 player : grandBattlePlayers) {
            class_2338 startPos = playerStartPositions.get(player.method_5667());

            // Bots are moved back without the alive check and keep their facing; real players are
            // only handled if they pass both checks, otherwise they stay where they are.
            if (PvPBot.isBot(player.method_5667())) {
                // Телепортируем Bot Entity
                class_1531 botEntity = PvPBot.getBot(player.method_5667()).getBotEntity();
                if (botEntity != null && startPos != null) {
                    if (botEntity.method_37908() != world) {
                        botEntity.method_5731(world);
                    }
                    botEntity.method_5808(startPos.method_10263() + 0.5, startPos.method_10264(),
                            startPos.method_10260() + 0.5, botEntity.method_36454(), botEntity.method_36455());
                }
            } else if (player.method_5805() && !player.method_14239()) {
                // Для обычного игрока телепортируем и снимаем эффекты
                if (startPos != null) {
                    player.method_14251(world, startPos.method_10263() + 0.5, startPos.method_10264(), startPos.method_10260() + 0.5,
                            player.method_36454(), player.method_36455());
                } else {
                    // Without a recorded start position the player goes to the world spawn.
                    class_2338 spawn = world.method_43126();
                    player.method_14251(world, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
                            player.method_36454(), player.method_36455());
                }

                player.method_6012();
                // The inventory is wiped only when the PvPGameRules instance has clear-items
                // enabled.
                if (PvPGameRules.getInstance().isClearItems()) {
                    player.method_31548().method_5448();
                }
                player.method_43496(class_2561.method_43470("§aReturned to your starting position!").method_27692(class_124.field_1060));
            }
        }
        grandBattlePlayers.clear();
        playerStartPositions.clear();

        broadcastMessage(world, "§6Grand Battle has ended! Thanks for playing!");
    }

    /**
     * Sends to every player in the server's player list, not just to entrants or to this world.
     */
    private static void broadcastMessage(class_3218 world, String message) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            player.method_43496(class_2561.method_43470(message));
        }
    }


    /**
     * Does nothing when no match runs, so no message is sent then.
     */
    public static void forceEndGrandBattle(class_3218 world) {
        if (grandBattleActive) {
            broadcastMessage(world, "§cGrand Battle force-ended by administrator.");
            endGrandBattle(world);
        }
    }

    public static void onServerTick(class_3218 world) {
        if (grandBattleActive) {

        }
    }

    /**
     * Waits up to five seconds for running tasks, then interrupts them; if the wait itself is
     * interrupted, it also restores the thread's interrupt flag.
     */
    public static void onShutdown() {
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
