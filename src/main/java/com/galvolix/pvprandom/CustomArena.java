/*
 * Holds the settings for a user-built arena: a name, limits, effects, and six shape parts, each
 * with its own block, size and height. Every part starts with a non-null material, so a new
 * instance already counts as complete. isComplete and getMissingConfigs apply the same six checks:
 * the spawn column must have a material, while each other part passes with a material or with none
 * set.
 */
package com.galvolix.pvprandom;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_2246;
import net.minecraft.class_2680;

public class CustomArena {
    public String name;
    public String author;
    public int maxPlayers = 8;
    public int gameTime = 600;
    public int size = 32; // Размер арены

    public List<class_1291> effects = new ArrayList<>();

    public SpawnColumnConfig spawnColumn = new SpawnColumnConfig();

    public ColumnConfig column = new ColumnConfig();
    public ColumnConfig centerColumn = new ColumnConfig();

    public CircleConfig skyCircle = new CircleConfig();

    public CircleConfig centerCircle = new CircleConfig();
    public CircleConfig downCircle = new CircleConfig();

    /**
     * True only when every part passes. This uses the same checks as getMissingConfigs, so the two
     * always agree.
     */
    public boolean isComplete() {
        return spawnColumn.isSet() && column.isConfigured() && centerColumn.isConfigured()
                && skyCircle.isConfigured() && centerCircle.isConfigured() && downCircle.isConfigured();
    }

    /**
     * Names come out in a fixed order matching the field names. An empty list means isComplete is
     * true.
     */
    public List<String> getMissingConfigs() {
        List<String> missing = new ArrayList<>();
        if (!spawnColumn.isSet()) missing.add("spawnColumn");
        if (!column.isConfigured()) missing.add("column");
        if (!centerColumn.isConfigured()) missing.add("centerColumn");
        if (!skyCircle.isConfigured()) missing.add("skyCircle");
        if (!centerCircle.isConfigured()) missing.add("centerCircle");
        if (!downCircle.isConfigured()) missing.add("downCircle");
        return missing;
    }

    public static class SpawnColumnConfig {
        public int height = 5;
        public int widthX = 1;
        public int widthZ = 1;
        public int startY = 200;
        public class_2680 material = class_2246.field_9987.method_9564();
        public boolean none = false;

        /**
         * Only material counts. The none flag on the spawn column is never read by these checks.
         */
        public boolean isSet() {
            return material != null;
        }
    }

    public static class ColumnConfig {
        public int height = 5;
        public int widthX = 1;
        public int widthZ = 1;
        public int startY = 200;
        public class_2680 material = class_2246.field_9987.method_9564();
        public int count = 4;
        public boolean none = false;

        public boolean isSet() {
            return material != null;
        }

        /**
         * Example: with material null and none false, the part is reported missing; setting none
         * to true makes it pass with no material.
         */
        public boolean isConfigured() {
            return none || isSet();
        }
    }

    public static class CircleConfig {
        public int height = 5;
        public int diameter = 16;
        public int startY = 201;

        public class_2680 material = class_2246.field_9987.method_9564();

        /**
         * The inner and middle diameters sit inside diameter by default (8, 12, 16), but the code
         * never checks that order or validates any of these values.
         */
        public int innerDiameter = 8;
        public class_2680 innerMaterial = class_2246.field_10540.method_9564();
        public int middleDiameter = 12;
        public class_2680 middleMaterial = class_2246.field_10340.method_9564();

        public boolean none = false;

        public boolean isSet() {
            return material != null;
        }

        public boolean isConfigured() {
            return none || isSet();
        }
    }
}
