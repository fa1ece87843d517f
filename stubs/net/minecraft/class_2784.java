// Stand-in for Minecraft 1.20.1 (class_2784 = net/minecraft/world/border/WorldBorder), written for this project: centre, size
// (moving over real time when interpolated), damage and warnings.
package net.minecraft;

public class class_2784 {
    private volatile double centerX;
    private volatile double centerZ;
    private volatile double fromSize = 5.9999968E7;
    private volatile double toSize = 5.9999968E7;
    private volatile long startMillis;
    private volatile long durationMillis;
    public volatile double damagePerBlock = 0.2;
    public volatile int warningBlocks = 5;
    public volatile int warningTime = 15;

    /**
     * Only stores the centre; Minecraft's WorldBorder also tells its listeners, which update
     * clients.
     */
    public void method_11978(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    public synchronized void method_11969(double size) {
        fromSize = size;
        toSize = size;
        durationMillis = 0;
    }

    public synchronized void method_11957(double from, double to, long millis) {
        fromSize = from;
        toSize = to;
        // Wall-clock time here; Minecraft times the move with its monotonic measuring clock.
        startMillis = System.currentTimeMillis();
        durationMillis = millis;
    }

    public synchronized double method_11965() {
        if (durationMillis <= 0) return toSize;
        double progress = Math.min(1.0, (System.currentTimeMillis() - startMillis) / (double) durationMillis);
        return fromSize + (toSize - fromSize) * progress;
    }

    public void method_11955(double damage) {
        damagePerBlock = damage;
    }

    public void method_11967(int blocks) {
        warningBlocks = blocks;
    }

    public void method_11975(int time) {
        warningTime = time;
    }
}
