// Stand-in for Minecraft 1.20.1 (class_267 = net/minecraft/scoreboard/ScoreboardScore), written for this project.
package net.minecraft;

public class class_267 {
    private final String player;
    private volatile int score;

    public class_267(String player) {
        this.player = player;
    }

    public String method_1129() {
        return player;
    }

    public int method_1126() {
        return score;
    }

    /**
     * Unlike Minecraft, stores without notifying the scoreboard.
     */
    public void method_1128(int score) {
        this.score = score;
    }
}
