/*
 * Builds ten fixed CustomArena presets and puts them into a map the caller supplies, keyed by each
 * preset's name. registerAllArenas is the only public entry point and calls one private factory
 * per preset. Each factory creates a fresh CustomArena and sets name, maxPlayers 8 and size 50. It
 * then sets the dimensions and material of the parts it uses and sets none = true on the rest. No
 * state is kept between calls, so every call yields new instances.
 */
package com.galvolix.pvprandom;

import java.util.Map;

import net.minecraft.class_2246;

/**
 * Vanilla arena configurations for different arena types.
 */
public class VanillaArenas {

    /**
     * Uses Map.put, so an entry already stored under the same name is replaced. The ten names are
     * distinct, so no preset overwrites another. A null map throws NullPointerException at the
     * first put, and a map that rejects put fails before the later presets are added.
     */
    public static void registerAllArenas(java.util.Map<String, CustomArena> vanillaArenas) {
        CustomArena classic = createClassicArena();
        vanillaArenas.put(classic.name, classic);
        
        CustomArena classic2 = createClassic2Arena();
        vanillaArenas.put(classic2.name, classic2);
        
        CustomArena column = createColumnArena();
        vanillaArenas.put(column.name, column);
        
        CustomArena columnPlus = createColumnPlusArena();
        vanillaArenas.put(columnPlus.name, columnPlus);
        
        CustomArena columnPlat = createColumnPlatArena();
        vanillaArenas.put(columnPlat.name, columnPlat);
        
        CustomArena columnBigPlat = createColumnBigPlatArena();
        vanillaArenas.put(columnBigPlat.name, columnBigPlat);
        
        CustomArena platColumn = createPlatColumnArena();
        vanillaArenas.put(platColumn.name, platColumn);
        
        CustomArena platColumnPlus = createPlatColumnPlusArena();
        vanillaArenas.put(platColumnPlus.name, platColumnPlus);
        
        CustomArena bigPlat = createBigPlatArena();
        vanillaArenas.put(bigPlat.name, bigPlat);
        
        CustomArena round = createRoundArena();
        vanillaArenas.put(round.name, round);
    }
    
    /**
     * Fills only the spawn column: 1 by 3 wide, 3 high, starting at Y 200, so startY plus height
     * gives 203.
     */
    private static CustomArena createClassicArena() {
        CustomArena arena = new CustomArena();
        arena.name = "classic";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        // Sets fields directly on spawnColumn and the other parts, so new CustomArena() must have
        // created them; otherwise a NullPointerException is thrown here.
        arena.spawnColumn.height = 3;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 3;
        arena.spawnColumn.startY = 200;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        // The unused parts only get none = true, and their other fields keep whatever CustomArena
        // gives them by default.
        arena.column.none = true;
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Same as classic except for the spawn column, which is 1 by 1 and runs from Y 0 with height
     * 200 (0 + 200 = 200 instead of classic's 203).
     */
    private static CustomArena createClassic2Arena() {
        CustomArena arena = new CustomArena();
        arena.name = "classic2";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 200;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 1;
        arena.spawnColumn.startY = 0;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.none = true;
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Keeps the classic2 spawn column and adds the column part.
     */
    private static CustomArena createColumnArena() {
        CustomArena arena = new CustomArena();
        arena.name = "column";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 200;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 1;
        arena.spawnColumn.startY = 0;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        // The columns are 192 high from Y 0, which is 8 less than the 200 of the spawn column.
        arena.column.height = 192;
        arena.column.widthX = 1;
        arena.column.widthZ = 1;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        // Four columns here; column+ is built the same way but sets 8.
        arena.column.count = 4;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Identical to column in every field except column.count.
     */
    private static CustomArena createColumnPlusArena() {
        CustomArena arena = new CustomArena();
        arena.name = "column+";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 200;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 1;
        arena.spawnColumn.startY = 0;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.height = 192;
        arena.column.widthX = 1;
        arena.column.widthZ = 1;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        // Doubles the column count from 4 to 8.
        arena.column.count = 8;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Combines classic's short spawn piece with column's four columns.
     */
    private static CustomArena createColumnPlatArena() {
        CustomArena arena = new CustomArena();
        arena.name = "columnplat";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        // A 1 by 3 piece 3 high at Y 200, the same values as classic.
        arena.spawnColumn.height = 3;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 3;
        arena.spawnColumn.startY = 200;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.height = 192;
        arena.column.widthX = 1;
        arena.column.widthZ = 1;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        arena.column.count = 4;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Keeps column's four 1 by 1 columns but swaps in a wider, taller spawn piece.
     */
    private static CustomArena createColumnBigPlatArena() {
        CustomArena arena = new CustomArena();
        arena.name = "columnbigplat";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        // 3 by 3 and 8 high from Y 192, so 192 + 8 = 200, the same sum as the 0 + 200 of the
        // full-height spawn columns.
        arena.spawnColumn.height = 8;
        arena.spawnColumn.widthX = 3;
        arena.spawnColumn.widthZ = 3;
        arena.spawnColumn.startY = 192;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.height = 192;
        arena.column.widthX = 1;
        arena.column.widthZ = 1;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        arena.column.count = 4;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Keeps the 1 by 1 full-height spawn column from classic2 and reshapes the columns.
     */
    private static CustomArena createPlatColumnArena() {
        CustomArena arena = new CustomArena();
        arena.name = "platcolumn";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 200;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 1;
        arena.spawnColumn.startY = 0;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.height = 192;
        // The four columns grow from 1 by 1 to 3 by 3, while height 192 and startY 0 stay as in
        // column.
        arena.column.widthX = 3;
        arena.column.widthZ = 3;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        arena.column.count = 4;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Uses both 3 by 3 shapes: the spawn piece from columnbigplat and the columns from platcolumn.
     */
    private static CustomArena createPlatColumnPlusArena() {
        CustomArena arena = new CustomArena();
        arena.name = "platcolumn+";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        // The same 3 by 3, 8-high piece at Y 192 as columnbigplat and bigplat.
        arena.spawnColumn.height = 8;
        arena.spawnColumn.widthX = 3;
        arena.spawnColumn.widthZ = 3;
        arena.spawnColumn.startY = 192;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        arena.column.height = 192;
        arena.column.widthX = 3;
        arena.column.widthZ = 3;
        arena.column.startY = 0;
        arena.column.material = class_2246.field_9987.method_9564();
        arena.column.count = 4;
        arena.column.none = false;
        
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * Uses the 3 by 3 spawn piece alone.
     */
    private static CustomArena createBigPlatArena() {
        CustomArena arena = new CustomArena();
        arena.name = "bigplat";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 8;
        arena.spawnColumn.widthX = 3;
        arena.spawnColumn.widthZ = 3;
        arena.spawnColumn.startY = 192;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        // Unlike columnbigplat, the column part is switched off, so only the spawn piece carries
        // dimensions.
        arena.column.none = true;
        arena.centerColumn.none = true;
        arena.skyCircle.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
    
    /**
     * The only preset that fills skyCircle; it sits on top of the classic2-style spawn column.
     */
    private static CustomArena createRoundArena() {
        CustomArena arena = new CustomArena();
        arena.name = "round";
        arena.maxPlayers = 8;
        arena.size = 50;
        
        arena.spawnColumn.height = 200;
        arena.spawnColumn.widthX = 1;
        arena.spawnColumn.widthZ = 1;
        arena.spawnColumn.startY = 0;
        arena.spawnColumn.material = class_2246.field_9987.method_9564();
        arena.spawnColumn.none = false;
        
        // skyCircle gets its own height and diameters instead of the widthX and widthZ used by the
        // column parts.
        arena.skyCircle.height = 5;
        arena.skyCircle.diameter = 62;
        // startY 201 is one above the 0 + 200 of the spawn column.
        arena.skyCircle.startY = 201;
        arena.skyCircle.material = class_2246.field_9987.method_9564();
        // diameter 62 minus innerDiameter 60 leaves 2.
        arena.skyCircle.innerDiameter = 60;
        // The only material in these presets taken from class_2246.field_10124; every other
        // material uses field_9987.
        arena.skyCircle.innerMaterial = class_2246.field_10124.method_9564();
        // The middle part goes back to field_9987, with a diameter of 5.
        arena.skyCircle.middleDiameter = 5;
        arena.skyCircle.middleMaterial = class_2246.field_9987.method_9564();
        arena.skyCircle.none = false;
        
        arena.column.none = true;
        arena.centerColumn.none = true;
        arena.centerCircle.none = true;
        arena.downCircle.none = true;
        
        return arena;
    }
}
