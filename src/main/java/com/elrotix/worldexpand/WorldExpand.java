/*
 * Grows two dimensions (field_25179 and field_25180) outward from block (0, 0) as a player
 * completes more of this mod's stage entries. Each column is copied from a paired "real_" world
 * that getRealWorld finds, or is generated when there is none. Requests from join, dimension
 * change, a 10-tick poll and expandWorld push square rings of columns into expansionQueue. The
 * end-of-tick handler drains that queue under a budget through fillColumn, which marks a finished
 * column with field_9987 at the bottom Y. Separately, each newly loaded chunk far enough from the
 * origin is queued once in copyQueue for copyInterestingStructures, and after either kind of copy
 * migrateEntitiesInChunks moves non-player entities over from the paired world. All queues and
 * maps are static, so every world and player on the server shares them.
 */
package com.elrotix.worldexpand;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8779;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * onInitialize registers four Fabric hooks; apart from createInitialPillar and createOakTree,
 * which the join hook calls on this instance, every helper is static.
 */
public class WorldExpand implements ModInitializer {
    public static final String MOD_ID = "worldexpand";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Keys pair a dimension with a chunk position, and Map.entry compares by both parts, so the
     * same position in the two dimensions gives two separate entries. Nothing removes entries.
     */
    private static final Set<Map.Entry<class_5321<class_1937>, class_1923>> processedChunks = ConcurrentHashMap.newKeySet();
    /**
     * Chunks waiting for a structure copy; only the head is worked on, one step per tick, so a
     * head whose source chunk stays absent holds back every task behind it.
     */
    private static final Queue<PendingChunkCopy> copyQueue = new ConcurrentLinkedQueue<>();
    /**
     * Columns still to fill, by block x and z; a column can be queued more than once, because
     * fillColumn returns early for columns already filled.
     */
    private static final Queue<PendingColumn> expansionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Last stage count seen for each player UUID; requestExpansionIfNeeded uses it to drop
     * unforced requests when the count has not grown.
     */
    private static final Map<UUID, Integer> lastTaskCount = new ConcurrentHashMap<>();

    /**
     * x and z are block coordinates; the matching chunk is x >> 4, z >> 4.
     */
    private static class PendingColumn {
        final class_3218 world;
        final int x, z;
        PendingColumn(class_3218 world, int x, int z) { this.world = world; this.x = x; this.z = z; }
    }

    /**
     * started records that the source chunk's load was already requested, which spreads each copy
     * over at least two ticks.
     */
    private static class PendingChunkCopy {
        final class_3218 world;
        final class_3218 realWorld;
        final class_1923 chunkPos;
        boolean started = false;
        PendingChunkCopy(class_3218 world, class_3218 realWorld, class_1923 chunkPos) {
            this.world = world;
            this.realWorld = realWorld;
            this.chunkPos = chunkPos;
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing World Expand!");
        // Each tick does one step of the head structure copy, then a budgeted batch of column
        // fills, then entity migration for the chunks just filled, and on every tenth tick an
        // unforced expansion check for each online player.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            PendingChunkCopy task = copyQueue.peek();
            if (task != null) {
                // The first visit only asks the paired world to load the chunk (final argument
                // true) and ends the whole handler, so on that tick no columns fill, no entities
                // move, and a due 10-tick check is skipped.
                if (!task.started) {
                    task.started = true;
                    task.realWorld.method_14178().method_17299(task.chunkPos.field_9181, task.chunkPos.field_9180, class_2806.field_12803, true);
                    return;
                }
                // Later visits fetch with false, which does not load; a null result leaves the
                // task at the head to retry next tick, and the rest of the tick goes on.
                class_2791 realChunk = task.realWorld.method_8402(task.chunkPos.field_9181, task.chunkPos.field_9180, class_2806.field_12803, false);
                if (realChunk != null) {
                    // Removed before copying, so each task's copy runs once.
                    copyQueue.poll();
                    copyInterestingStructures(task.world, task.realWorld, task.chunkPos, realChunk);
                }
            }
            
            // processedBlocks adds the world height for every column that returns true, including
            // ones already filled, and queries counts every poll. With a height of 384, 130
            // columns give 49920 and the 131st gives 50304, so at most 131 such columns per tick.
            // The 4000 cap ends the loop when queued columns keep failing and being re-added.
            int processedBlocks = 0, queries = 0;
            // Chunks touched this tick, split by dimension, so each one gets a single migration
            // pass below.
            Set<class_1923> touchedOverworld = new HashSet<>(), touchedNether = new HashSet<>();


            while (processedBlocks < 50000 && queries < 4000) {
                PendingColumn col = expansionQueue.poll();
                if (col == null) break;
                queries++;
                if (fillColumn(col.world, col.x, col.z)) {
                    processedBlocks += (col.world.method_31600() - col.world.method_31607());
                    class_5321<class_1937> dim = col.world.method_27983();
                    // x >> 4 rounds toward negative infinity: block x = -1 gives chunk -1 and x =
                    // 17 gives chunk 1.
                    if (dim == class_1937.field_25179) touchedOverworld.add(new class_1923(col.x >> 4, col.z >> 4));
                    else if (dim == class_1937.field_25180) touchedNether.add(new class_1923(col.x >> 4, col.z >> 4));
                } else {
                    // fillColumn has already requested the source chunk, so the column goes to the
                    // tail and is retried on a later poll or tick.
                    expansionQueue.add(col);
                }
            }

            // The worlds come from the server, not from the columns, so migration covers only the
            // two dimensions this loop tracks.
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            if (overworld != null) migrateEntitiesInChunks(overworld, getRealWorld(overworld), touchedOverworld);
            class_3218 nether = server.method_3847(class_1937.field_25180);
            if (nether != null) migrateEntitiesInChunks(nether, getRealWorld(nether), touchedNether);
            

            // Unforced, so a player's rings are queued only when their stage count rose since the
            // last request.
            if (server.method_3780() % 10 == 0) {
                for (class_3222 player : server.method_3760().method_14571()) {
                    requestExpansionIfNeeded(player.method_51469(), player, false);
                }
            }
        });

        // A player in field_25179 whose block at (0, bottom Y, 0) is still air gets the starting
        // pillar and tree and is moved above them. Every joining player then gets a forced
        // request, so rings already earned are queued again.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            class_3218 world = player.method_51469();

            if (world.method_27983() == class_1937.field_25179 && world.method_8320(new class_2338(0, world.method_31607(), 0)).method_26215()) {
                class_3218 realWorld = getRealWorld(world);
                // Fallback surface when there is no paired world; it matches the field_10219 layer
                // that generateBlockAt writes at y 64.
                int topY = 64;
                if (realWorld != null) {
                    // Heightmap value of the paired world at (0, 0); anything below -60 counts as
                    // no surface and falls back to 64.
                    topY = realWorld.method_8624(class_2902.class_2903.field_13197, 0, 0);
                    if (topY < -60) topY = 64;
                }
                
                class_2338 centerPos = new class_2338(0, topY, 0);
                createInitialPillar(world, realWorld, topY);
                // The tree base sits at topY + 1, directly on the pillar top.
                createOakTree(world, centerPos.method_10084());
                // Centre of block (0, 0), 8 above the pillar top, which is one block above the
                // tree's highest block at topY + 7.
                player.method_5859(0.5, topY + 8.0, 0.5);
            }
            // Runs on every join, not only the first, and is forced so the stored count cannot
            // block it.
            requestExpansionIfNeeded(world, player, true);
        });

        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            // Only class_3222 players are handled, and the ring check runs for the destination
            // world.
            if (player instanceof class_3222 sp) {
                requestExpansionIfNeeded(destination, sp, true);
            }
        });

        // Queues each newly loaded chunk of the two expanding dimensions for a structure copy once
        // it is far enough from chunk (0, 0).
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
            class_5321<class_1937> dim = world.method_27983();
            if ((dim == class_1937.field_25179 || dim == class_1937.field_25180) && world.method_8503() != null) {
                // Each chunk position is queued for a structure copy at most once per dimension.
                if (processedChunks.contains(Map.entry(dim, chunk.method_12004()))) return;

                class_3218 realWorld = getRealWorld(world);
                if (realWorld != null) {
                    // Distance to chunk (0, 0) as method_24022 computes it; only chunks where it
                    // reaches 62 are queued.
                    double dist = chunk.method_12004().method_24022(new class_1923(0, 0));
                    if (dist >= 62.0) {
                        // Marked only when queued, so nearer chunks are never added and are
                        // checked again on every load.
                        processedChunks.add(Map.entry(dim, chunk.method_12004()));
                        copyQueue.add(new PendingChunkCopy(world, realWorld, chunk.method_12004()));
                    }
                }
            }
        });
    }

    /**
     * Maps field_25179 to the MOD_ID:real_overworld world and field_25180 to MOD_ID:real_nether,
     * both fetched from the server by key. Any other dimension gets null, and each caller checks
     * for null before using the result.
     */
    private static class_3218 getRealWorld(class_3218 world) {
        class_5321<class_1937> currentDim = world.method_27983();
        String realDimName;
        if (currentDim == class_1937.field_25179) realDimName = "real_overworld";
        else if (currentDim == class_1937.field_25180) realDimName = "real_nether";
        else return null;
        return world.method_8503().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(MOD_ID, realDimName)));
    }

    /**
     * True for air and for each listed block; copyInterestingStructures treats these as terrain
     * and copies only blocks for which this returns false.
     */
    private static boolean isTerrainBlock(class_2680 state) {
        return state.method_26215() || 
               state.method_27852(class_2246.field_10340) || state.method_27852(class_2246.field_10566) || state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_28888) ||
               state.method_27852(class_2246.field_9987) || state.method_27852(class_2246.field_10382) || state.method_27852(class_2246.field_10164) ||
               state.method_27852(class_2246.field_10515) || state.method_27852(class_2246.field_10471) || state.method_27852(class_2246.field_10102) || state.method_27852(class_2246.field_10255) || state.method_27852(class_2246.field_27165) ||
               state.method_27852(class_2246.field_10115) || state.method_27852(class_2246.field_10508) || state.method_27852(class_2246.field_10474) ||
               state.method_27852(class_2246.field_10114) || state.method_27852(class_2246.field_22090) || state.method_27852(class_2246.field_22091) ||
               state.method_27852(class_2246.field_23869) || state.method_27852(class_2246.field_10477) || state.method_27852(class_2246.field_10491) ||
               state.method_27852(class_2246.field_10295) || state.method_27852(class_2246.field_10225) || state.method_27852(class_2246.field_10384) ||
               state.method_27852(class_2246.field_10520) || state.method_27852(class_2246.field_10402) || state.method_27852(class_2246.field_10253) ||
               state.method_27852(class_2246.field_10534) || state.method_27852(class_2246.field_10212) ||
               state.method_27852(class_2246.field_29027) || state.method_27852(class_2246.field_10418) || state.method_27852(class_2246.field_29219) ||
               state.method_27852(class_2246.field_27120) || state.method_27852(class_2246.field_29221) || state.method_27852(class_2246.field_10571) ||
               state.method_27852(class_2246.field_29026) || state.method_27852(class_2246.field_10090) || state.method_27852(class_2246.field_29028) ||
               state.method_27852(class_2246.field_10442) || state.method_27852(class_2246.field_29029) || state.method_27852(class_2246.field_10080) ||
               state.method_27852(class_2246.field_29030) || state.method_27852(class_2246.field_10013) || state.method_27852(class_2246.field_29220) ||
               state.method_27852(class_2246.field_10213) || state.method_27852(class_2246.field_23077) || state.method_27852(class_2246.field_22109) ||
               state.method_27852(class_2246.field_28681) || state.method_27852(class_2246.field_28680) || state.method_27852(class_2246.field_28411) ||
               state.method_27852(class_2246.field_10597) || state.method_27852(class_2246.field_10376) ||
               state.method_27852(class_2246.field_10238) || state.method_27852(class_2246.field_9993) || state.method_27852(class_2246.field_10463) ||
               state.method_27852(class_2246.field_10214) || state.method_27852(class_2246.field_10479) ||
               state.method_27852(class_2246.field_10112) || state.method_27852(class_2246.field_10313) || state.method_27852(class_2246.field_10424) ||
               state.method_27852(class_2246.field_10211) || 
               state.method_27852(class_2246.field_22118) || state.method_27852(class_2246.field_22111) || state.method_27852(class_2246.field_10541) ||
               state.method_27852(class_2246.field_22115) || state.method_27852(class_2246.field_10182) || 
               state.method_27852(class_2246.field_10449) || state.method_27852(class_2246.field_10086) || state.method_27852(class_2246.field_10226) ||
               state.method_27852(class_2246.field_10573) || state.method_27852(class_2246.field_10270) || state.method_27852(class_2246.field_10048) ||
               state.method_27852(class_2246.field_10156) || state.method_27852(class_2246.field_10315) || state.method_27852(class_2246.field_10554) ||
               state.method_27852(class_2246.field_9995) || state.method_27852(class_2246.field_10548) || state.method_27852(class_2246.field_10251) ||
               state.method_27852(class_2246.field_10559) ||
               state.method_27852(class_2246.field_22121) || state.method_27852(class_2246.field_22114) || state.method_27852(class_2246.field_22125) ||
               state.method_27852(class_2246.field_22116) || state.method_27852(class_2246.field_22117) || state.method_27852(class_2246.field_22123) ||
               state.method_27852(class_2246.field_23078) || 
               state.method_27852(class_2246.field_10029) || 
               state.method_27852(class_2246.field_10428) || state.method_27852(class_2246.field_10092) || 
               state.method_27852(class_2246.field_10021) || state.method_27852(class_2246.field_10528) || 
               state.method_27852(class_2246.field_27159) || state.method_27852(class_2246.field_27160) ||
               state.method_27852(class_2246.field_27161) || state.method_27852(class_2246.field_27162) ||
               state.method_27852(class_2246.field_27163) || state.method_27852(class_2246.field_27164) ||
               state.method_27852(class_2246.field_27114) ||
               state.method_27852(class_2246.field_28048) || state.method_27852(class_2246.field_28049) ||
               state.method_27852(class_2246.field_28675) || state.method_27852(class_2246.field_28676) ||
               state.method_27852(class_2246.field_10588) || state.method_27852(class_2246.field_10277) ||
               state.method_27852(class_2246.field_10492) || state.method_27852(class_2246.field_10387) ||
               state.method_27852(class_2246.field_10480) || state.method_27852(class_2246.field_10100) ||
               state.method_27852(class_2246.field_10176) || state.method_27852(class_2246.field_29224);
    }

    private static boolean worldexpandIsEndPillar(class_2680 state) {
        return false;
    }

    /**
     * Copies the blocks of structure pieces that cross this chunk from the paired world's chunk to
     * the same positions in world, leaving terrain out, then moves that chunk's entities.
     */
    private static void copyInterestingStructures(class_3218 world, class_3218 realWorld, class_1923 chunkPos, class_2791 realChunk) {
        List<class_3341> validBoxes = new ArrayList<>();
        // Maps each structure type to the packed positions of the chunks holding its starts; an
        // empty map means there is nothing to copy.
        Map<class_3195, LongSet> references = realChunk.method_12179();
        
        if (!references.isEmpty()) {
            class_2378<class_3195> registry = world.method_30349().method_30530(class_7924.field_41246);
            for (Map.Entry<class_3195, LongSet> entry : references.entrySet()) {
                class_3195 structure = entry.getKey();
                String name = registry.method_10221(structure).toString();
                // The match is on substrings of the registry id, so any id containing one of these
                // words, such as a suffixed variant, is skipped too.
                if (name.contains("mineshaft") || name.contains("stronghold") || name.contains("ancient_city") ||
                    name.contains("ocean_monument") || name.contains("ruined_portal") || name.contains("buried_treasure")) continue;
                for (long startHash : entry.getValue()) {
                    // Each long is a packed chunk position, unpacked back into x and z.
                    class_1923 startPos = new class_1923(startHash);
                    // Fetched with false, so a start chunk not already loaded at status
                    // field_16423 is skipped, and its pieces are not copied here.
                    class_2791 startChunk = realWorld.method_8402(startPos.field_9181, startPos.field_9180, class_2806.field_16423, false);
                    if (startChunk != null) {
                        class_3449 start = startChunk.method_12181(structure);
                        // Only starts for which method_16657 holds add their pieces' boxes.
                        if (start != null && start.method_16657()) {
                            for (class_3443 piece : start.method_14963()) {
                                validBoxes.add(piece.method_14935());
                            }
                        }
                    }
                }
            }
        }
        // With no boxes the scan below could copy nothing.
        if (validBoxes.isEmpty()) return;

        int bottomY = world.method_31607();
        int topY = world.method_31600();
        // Visits every block of the chunk column, 16 × 16 × height positions (98304 at height
        // 384), testing each one against every box.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int blockX = chunkPos.method_8326() + x;
                int blockZ = chunkPos.method_8328() + z;
                for (int y = bottomY; y < topY; y++) {
                    class_2680 state = realChunk.method_8320(new class_2338(blockX, y, blockZ));
                    boolean insideBox = false;
                    for (class_3341 box : validBoxes) {
                        if (box.method_14662(new class_2338(blockX, y, blockZ))) {
                            insideBox = true;
                            break;
                        }
                    }
                    // Air and terrain inside a box are not written, so the target keeps whatever
                    // it already holds at those positions.
                    if (insideBox && !isTerrainBlock(state)) {
                        world.method_8652(new class_2338(blockX, y, blockZ), state, 3);
                        class_2586 be = realChunk.method_8321(new class_2338(blockX, y, blockZ));
                        if (be != null) {
                            // The block entity is rebuilt in world from its saved data, at the
                            // same position.
                            class_2487 tag = be.method_38242(realWorld.method_30349());
                            class_2586 newBe = class_2586.method_11005(new class_2338(blockX, y, blockZ), state, tag, world.method_30349());
                            if (newBe != null) world.method_8438(newBe);
                        }
                    }
                }
            }
        }
        // Entities of this chunk move right after its structure blocks are in place.
        Set<class_1923> chunks = new HashSet<>();
        chunks.add(chunkPos);
        migrateEntitiesInChunks(world, realWorld, chunks);
    }

    /**
     * Builds the spawn column at (0, 0) from the bottom Y up to topY inclusive: non-air blocks of
     * the paired world are copied, and the other positions at or below 64 are generated.
     */
    private void createInitialPillar(class_3218 world, class_3218 realWorld, int topY) {
        if (realWorld != null) {
            // Both (0, 0) chunks are loaded with true first, so the block reads below see
            // generated data.
            world.method_8402(0, 0, class_2806.field_12803, true);
            realWorld.method_8402(0, 0, class_2806.field_12803, true);
        }
        for (int y = world.method_31607(); y <= topY; y++) {
            class_2338 pos = new class_2338(0, y, 0);
            if (realWorld != null) {
                class_2680 realState = realWorld.method_8320(pos);
                if (!realState.method_26215()) {
                    world.method_8652(pos, realState, 3);
                    continue;
                }
            }
            // Above 64, air in the paired world leaves nothing written; with no paired world topY
            // is 64, so the whole column is generated.
            if (y <= 64) generateBlockAt(world, pos, y, true);
        }
    }

    /**
     * Writes field_10503 at offsets 3 to 6 only where there is air, then field_10431 at offsets 0
     * to 4 unconditionally. The second loop runs last and overwrites offsets 3 and 4, so
     * field_10503 can remain only at 5 and 6.
     */
    private void createOakTree(class_3218 world, class_2338 pos) {
        for (int y = 3; y <= 6; y++) {
            class_2338 leafPos = pos.method_10086(y);
            if (world.method_8320(leafPos).method_26215()) {
                world.method_8652(leafPos, class_2246.field_10503.method_9564(), 2);
            }
        }
        for (int i = 0; i < 5; i++) {
            world.method_8652(pos.method_10086(i), class_2246.field_10431.method_9564(), 2);
        }
    }

    /**
     * Counts the player's completed stage entries, turns the count into a radius, and queues every
     * unfilled column on square rings 1 to radius around (0, 0). Unless force is set, it returns
     * early when the count has not grown since that player's last call.
     */
    private static void requestExpansionIfNeeded(class_3218 world, class_3222 player, boolean force) {
        class_5321<class_1937> currentDim = world.method_27983();
        // Only the overworld and nether expand.
        if (currentDim != class_1937.field_25179 && currentDim != class_1937.field_25180) return;

        int taskCount = 0;
        for (class_8779 holder : world.method_8503().method_3851().method_12893()) {
            if (holder.comp_1919().method_12836().equals(MOD_ID) && holder.comp_1919().method_12832().startsWith("worldexpand/stage/stage_")) {
                if (player.method_14236().method_12882(holder).method_740()) {
                    taskCount++;
                }
            }
        }

        Integer last = lastTaskCount.get(player.method_5667());
        if (!force && last != null && last >= taskCount) return;
        // Stored for forced calls too, so the next unforced check compares against this count.
        lastTaskCount.put(player.method_5667(), taskCount);

        LOGGER.info("Expansion requested for {}: taskCount={}, new radius calculation started.", player.method_5477().getString(), taskCount);

        // Stage i adds 2^((i - 1) / 8): stages 1 to 8 add 1 each, 9 to 16 add 2, 17 to 24 add 4.
        // For 10 stages: 8 × 1 + 2 × 2 = 12.
        int newRadius = 0;
        for (int i = 1; i <= taskCount; i++) {
            int exponent = (i - 1) / 8;
            newRadius += (1 << exponent);
        }

        int bottomY = world.method_31607();
        int queuedCount = 0;
        // Ring r holds 8r columns, so radius 12 visits 8 × (1 + ... + 12) = 624. The centre (0, 0)
        // lies on no ring and is built only by the join hook.
        for (int r = 1; r <= newRadius; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    // Interior points are skipped, so only the border of the square of side 2r + 1
                    // is visited; for r = 1 that is 8 of 9 points.
                    if (Math.abs(x) != r && Math.abs(z) != r) continue;
                    
                    // Skip columns whose bedrock floor is already in place
                    class_2791 wChunk = world.method_8402(x >> 4, z >> 4, class_2806.field_12803, false);
                    // A null from the non-loading fetch counts as unfilled, so columns in unloaded
                    // chunks are always queued.
                    boolean isFilled = wChunk != null && wChunk.method_8320(new class_2338(x, bottomY, z)).method_27852(class_2246.field_9987);
                    
                    if (!isFilled) {
                        expansionQueue.add(new PendingColumn(world, x, z));
                        queuedCount++;
                    }
                }
            }
        }
        
        if (queuedCount > 0) {
            LOGGER.info("Queued {} columns for {} (calculated taskCount: {}, newRadius: {}).", queuedCount, player.method_5477().getString(), taskCount, newRadius);
        } else if (force) {
            LOGGER.info("Requested expansion for {}, but all rings in radius {} seem filled. (calculated taskCount: {})", player.method_5477().getString(), newRadius, taskCount);
        }
    }

    /**
     * Returns true when the column is done or was already filled, and false when the paired
     * world's chunk is not loaded yet, so the caller re-queues it. The paired-world path always
     * writes field_9987 at the bottom Y, which is the mark checked here.
     */
    private static boolean fillColumn(class_3218 world, int x, int z) {
        int bottomY = world.method_31607(), topY = world.method_31600();
        class_2338 bottomPos = new class_2338(x, bottomY, z);
        class_5321<class_1937> dim = world.method_27983();
        
        class_2791 wChunk = world.method_8402(x >> 4, z >> 4, class_2806.field_12803, false);
        if (wChunk != null && wChunk.method_8320(bottomPos).method_27852(class_2246.field_9987)) return true;

        class_3218 realWorld = getRealWorld(world);
        class_2791 realChunk = null;
        if (realWorld != null) {
            realChunk = realWorld.method_8402(x >> 4, z >> 4, class_2806.field_12803, false);
            if (realChunk == null) {
                // Ask for the source chunk and retry the column later
                realWorld.method_14178().method_17299(x >> 4, z >> 4, class_2806.field_12803, true);
                return false;
            }
        }

        for (int y = bottomY; y < topY; y++) {
            class_2338 pos = new class_2338(x, y, z);
            if (realWorld != null && realChunk != null) {
                class_2680 realState = realChunk.method_8320(pos);
                // The bottom Y gets field_9987 whatever the paired world holds;
                // requestExpansionIfNeeded, this method and entity migration all read that block
                // as the column being ready.
                if (y == bottomY) world.method_8652(pos, class_2246.field_9987.method_9564(), 2);
                else if (!realState.method_26215()) {
                    world.method_8652(pos, realState, 2);
                    class_2586 be = realChunk.method_8321(pos);
                    if (be != null) {
                        class_2487 tag = be.method_38242(realWorld.method_30349());
                        // The x, y and z in the saved data are set to pos before the block entity
                        // is rebuilt in world.
                        tag.method_10569("x", pos.method_10263());
                        tag.method_10569("y", pos.method_10264());
                        tag.method_10569("z", pos.method_10260());
                        class_2586 newBe = class_2586.method_11005(pos, realState, tag, world.method_30349());
                        if (newBe != null) world.method_8438(newBe);
                    }
                }
            } else {
                // With no paired world, field_25179 gets generated blocks up to y 64, whose y <=
                // -60 rule puts field_9987 at the bottom when the bottom Y is -60 or lower; other
                // dimensions get only the bottom block.
                if (dim == class_1937.field_25179 && y <= 64) generateBlockAt(world, pos, y, false);
                else if (y == bottomY) world.method_8652(pos, class_2246.field_9987.method_9564(), 2);
            }
        }
        return true;
    }
    
    /**
     * Forces a request in the given world and, for either expanding dimension, in the other one as
     * well; both compute the same stage count for the player, so both grow to the same radius.
     */
    public static void expandWorld(class_3218 world, class_3222 player) {
        requestExpansionIfNeeded(world, player, true);
        if (world.method_27983() == class_1937.field_25179) {
            class_3218 nether = world.method_8503().method_3847(class_1937.field_25180);
            if (nether != null) requestExpansionIfNeeded(nether, player, true);
        } else if (world.method_27983() == class_1937.field_25180) {
            class_3218 overworld = world.method_8503().method_3847(class_1937.field_25179);
            if (overworld != null) requestExpansionIfNeeded(overworld, player, true);
        }
    }

    /**
     * Picks a block by height: field_10219 at 64, field_10566 from dirtDepth to 63, field_9987 at
     * -60 and below, one random set below 0 and another from 0 up to dirtDepth - 1. Math.random
     * makes every call pick afresh.
     */
    private static void generateBlockAt(class_3218 world, class_2338 pos, int y, boolean isCenterPillar) {
        if (y == 64) { world.method_8652(pos, class_2246.field_10219.method_9564(), 2); return; }
        // Fixed per-column offset of 0 to 3: for x = 3, z = -2, |21 - 26| % 4 = 1, so dirtDepth is
        // 59 and field_10566 fills y 59 to 63.
        int noiseVal = Math.abs(pos.method_10263() * 7 + pos.method_10260() * 13) % 4;
        // The centre pillar ignores the offset and always starts field_10566 at 60.
        int dirtDepth = 60 - (isCenterPillar ? 0 : noiseVal);
        if (y >= dirtDepth && y < 64) { world.method_8652(pos, class_2246.field_10566.method_9564(), 2); return; }
        if (y <= -60) { world.method_8652(pos, class_2246.field_9987.method_9564(), 2); return; }
        boolean isDeepslate = y < 0;
        double rand = Math.random();
        if (isDeepslate) {
            // Cumulative thresholds give 0.2%, 0.3%, 0.5% and 2% to the four picks, and
            // field_28888 the remaining 97%.
            if (rand < 0.002) world.method_8652(pos, class_2246.field_29029.method_9564(), 2);
            else if (rand < 0.005) world.method_8652(pos, class_2246.field_29026.method_9564(), 2);
            else if (rand < 0.01) world.method_8652(pos, class_2246.field_29030.method_9564(), 2);
            else if (rand < 0.03) world.method_8652(pos, class_2246.field_29027.method_9564(), 2);
            else world.method_8652(pos, class_2246.field_28888.method_9564(), 2);
        } else {
            // 1% each for the first three, 5% for the pair chosen by parity, and field_10340 for
            // the remaining 92%; for odd negative x + z the remainder is -1, so those columns take
            // field_10508.
            if (rand < 0.01) world.method_8652(pos, class_2246.field_10212.method_9564(), 2);
            else if (rand < 0.02) world.method_8652(pos, class_2246.field_10418.method_9564(), 2);
            else if (rand < 0.03) world.method_8652(pos, class_2246.field_27120.method_9564(), 2);
            else if (rand < 0.08) world.method_8652(pos, (pos.method_10263() + pos.method_10260()) % 2 == 0 ? class_2246.field_10115.method_9564() : class_2246.field_10508.method_9564(), 2);
            else world.method_8652(pos, class_2246.field_10340.method_9564(), 2);
        }
    }

    /**
     * Moves non-player entities from realWorld into world for each given chunk. Entities that
     * would land over empty space are left in realWorld and tried again on a later pass over that
     * chunk.
     */
    private static void migrateEntitiesInChunks(class_3218 world, class_3218 realWorld, Set<class_1923> chunks) {
        if (world == null || realWorld == null || chunks == null || chunks.isEmpty()) return;
        
        int bottomY = world.method_31607();
        int topY = world.method_31600();
        
        for (class_1923 cPos : chunks) {
            // Spans the chunk's whole block range; the +1 on the max corners takes in the last row
            // of blocks.
            class_238 chunkAABB = new class_238(
                cPos.method_8326(), bottomY, cPos.method_8328(),
                cPos.method_8327() + 1, topY, cPos.method_8329() + 1
            );
            
            // Players are filtered out here and again in migrateEntity.
            List<class_1297> entitiesToMove = realWorld.method_8333(null, chunkAABB, e -> !(e instanceof class_1657));
            
            for (class_1297 entity : entitiesToMove) {
                if (entity.method_31481()) continue;
                
                // Don't migrate if the land at the entity's position isn't ready
                class_2338 pos = entity.method_24515();
                // field_9987 at the bottom of the entity's column means fillColumn has finished
                // that column.
                boolean columnReady = world.method_8320(new class_2338(pos.method_10263(), bottomY, pos.method_10260())).method_27852(class_2246.field_9987);
                
                // If the column isn't ready, accept a non-air block at or just below the entity's feet
                if (!columnReady) {
                    if (world.method_8320(pos).method_26215() && world.method_8320(pos.method_10074()).method_26215()) {
                        continue; // Nothing to stand on yet, retry later
                    }
                }
                
                migrateEntity(world, entity);
            }
        }
    }

    /**
     * Moves one entity into world, keeping its coordinates and both rotation angles; the guard
     * repeats the removal and player checks, so direct callers get them too.
     */
    private static void migrateEntity(class_3218 world, class_1297 entity) {
        if (entity.method_31481() || entity instanceof class_1657) return;
        
        // Teleport into the target world at the same position and rotation
        entity.method_48105(
            world, 
            entity.method_23317(), 
            entity.method_23318(), 
            entity.method_23321(), 
            Collections.emptySet(), 
            entity.method_36454(), 
            entity.method_36455(), 
            false
        );
    }
}
