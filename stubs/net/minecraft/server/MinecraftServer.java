// Stand-in for Minecraft 1.20.1's MinecraftServer (net/minecraft/server/MinecraftServer), written for this project: the player list,
// the overworld and the Nether, difficulty, one scoreboard, the command manager and the queue of tasks for the server thread. It
// does not tick by itself: its host does, and runs the queued tasks between ticks.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 overworld = new class_3218(this, class_1937.field_25179);
    private final class_3218 nether = new class_3218(this, class_1937.field_25180);
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_2995 scoreboard = new class_2995();
    private final class_2165 console;
    private volatile class_1267 difficulty = class_1267.field_5805;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread thread;

    /** Console output goes to the given sink. */
    public MinecraftServer(class_2165 console) {
        this.console = console;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /**
     * Only the overworld and the Nether; the real server also lists the End.
     */
    public Iterable<class_3218> method_3738() {
        return List.of(overworld, nether);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return key == class_1937.field_25180 ? nether : key == class_1937.field_25179 ? overworld : null;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2168 method_3739() {
        return new class_2168(this, overworld, null, console);
    }

    /**
     * forceUpdate is ignored; the real server changes a locked difficulty only when it is true.
     */
    public void method_3776(class_1267 difficulty, boolean forceUpdate) {
        this.difficulty = difficulty;
    }

    public class_1267 method_3722() {
        return difficulty;
    }

    /** Runs the task at once on the server thread, and from any other thread queues it for the server thread's next turn. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Called by the host on its server thread between ticks: runs the queued tasks. */
    public void runTasks() {
        thread = Thread.currentThread();
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                console.method_43496(class_2561.method_43470("Error executing task: " + e));
            }
        }
    }

    public class_2995 getScoreboard() {
        return scoreboard;
    }
}
