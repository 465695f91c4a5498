package com.elrotix.worldexpand;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Checks how structures reach chunks as they load in the overworld and nether. Blocks inside a
 * structure piece, their block entity data and the entities there are copied from the matching
 * source world, worldexpand:real_overworld or worldexpand:real_nether. A field_10340 block inside
 * the piece, mineshaft starts and a start in chunk 61 are not copied. Each chunk is copied once
 * per dimension, and structure searches in the overworld and nether are answered from the source
 * worlds. start() builds each structure start by hand, and the copying only finishes over later
 * ticks.
 */
class StructureTest {
    private final MinecraftServer server = Game.server();
    private final class_3218 overworld = server.method_3847(class_1937.field_25179), nether = server.method_3847(class_1937.field_25180);
    private final class_3218 source = Game.world(server, "worldexpand", "real_overworld");
    private final class_2378<class_3195> structures = server.registries.method_30530(class_7924.field_41246);
    private final class_3195 village = structures.register(class_2960.method_60655("minecraft", "village_plains"), new class_3195());
    private final class_3195 mineshaft = structures.register(class_2960.method_60655("minecraft", "mineshaft"), new class_3195());
    /**
     * A fresh class_2248, so a match proves the block was copied rather than generated.
     */
    private final class_2248 planks = new class_2248();

    StructureTest() throws Exception {
    }

    /** A start of the structure in chunk (chunkX, 0), one piece from y to y + 2, and planks inside it. */
    private class_2338 start(class_3218 world, int chunkX, class_3195 structure, int y) {
        // create = true makes the chunk exist before a start is attached to it.
        class_2791 chunk = world.method_8402(chunkX, 0, class_2806.field_12803, true);
        // x is the chunk's first block x, chunkX * 16; for chunk 62 that is 992, so the box spans
        // x 992 to 995, y to y + 2 and z 0 to 3.
        int x = chunk.method_12004().method_8326();
        chunk.structureStarts.put(structure, new class_3449(List.of(new class_3443(new class_3341(x, y, 0, x + 3, y + 2, 3)))));
        // The reference is keyed by the chunk's own position, packed as class_1923.toLong packs
        // it.
        chunk.method_12179().put(structure, LongSet.of(class_1923.toLong(chunkX, 0)));
        world.method_8652(new class_2338(x + 1, y, 1), planks.method_9564(), 2);
        // For chunk 62 the planks are at (993, y, 1), inside the box.
        return new class_2338(x + 1, y, 1);
    }

    private boolean planksAt(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(planks);
    }

    @Test
    void farChunkGetsTheStructureBlocksButNotTerrainNorSkippedKinds() {
        class_2338 house = start(source, 62, village, 70), shaft = start(source, 62, mineshaft, 60), near = start(source, 61, village, 70);
        // (994, 70, 1) is still inside the village piece's box, so this field_10340 block shows
        // that terrain is left out even within a piece.
        source.method_8652(house.method_10069(1, 0, 0), class_2246.field_10340.method_9564(), 2);
        class_2487 items = new class_2487();
        items.put("Items", "minecraft:bread");
        source.method_8438(new class_2586(house, items));
        class_1297 villager = new class_1297(source, house.method_10263() + 0.5, 71, 1.5);
        overworld.method_8402(61, 0, class_2806.field_12803, true);
        overworld.method_8402(62, 0, class_2806.field_12803, true);
        // One tick is not enough: the planks only appear once the server has run out of queued
        // work.
        server.tick();
        assertFalse(planksAt(overworld, house));
        server.tickUntilIdle();
        assertTrue(planksAt(overworld, house));
        assertEquals("minecraft:bread", overworld.method_8402(62, 0, class_2806.field_12803, false).method_8321(house).data.get("Items"));
        assertTrue(overworld.method_8320(house.method_10069(1, 0, 0)).method_26215());
        // The mineshaft start in the same chunk is skipped by its kind, and chunk 61's village is
        // not copied although that overworld chunk loaded too.
        assertFalse(planksAt(overworld, shaft) || planksAt(overworld, near));
        // The class_1297 created in the source at the house is moved into the overworld.
        assertTrue(overworld.entities.contains(villager));
    }

    @Test
    void aChunkIsCopiedOnceInEachDimension() {
        class_2338 house = start(source, 70, village, 70);
        // Chunk 70, starting at x 1120, gets a village in each source, so each dimension copies
        // from its own source.
        start(Game.world(server, "worldexpand", "real_nether"), 70, village, 70);
        overworld.method_8402(70, 0, class_2806.field_12803, true);
        nether.method_8402(70, 0, class_2806.field_12803, true);
        server.tickUntilIdle();
        assertTrue(planksAt(overworld, house) && planksAt(nether, house));
        // The copied planks are cleared and CHUNK_LOAD is fired again; the planks stay gone, so
        // the chunk is not copied a second time.
        overworld.method_8652(house, class_2246.field_10124.method_9564(), 2);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(overworld, (class_2818) overworld.method_8402(70, 0, class_2806.field_12803, false));
        server.tickUntilIdle();
        assertFalse(planksAt(overworld, house));
    }

    @Test
    void structureSearchInTheOverworldAndNetherIsAnsweredFromTheSourceDimensions() {
        class_3218 end = server.method_3847(class_1937.field_25181);
        start(source, 5, village, 70);
        start(nether, 2, village, 70);
        start(end, 3, village, 70);
        class_6885<class_3195> villages = new class_6885<>(List.of(new class_6880<>(village)));
        // The search runs from (0, 64, 0) within 100; the overworld's answer is source chunk 5, at
        // x = 5 * 16 = 80.
        Pair<class_2338, class_6880<class_3195>> found = overworld.method_14178().method_12129().method_12103(overworld, villages, new class_2338(0, 64, 0), 100, false);
        assertEquals(new class_2338(80, 0, 0), found.getFirst());
        assertSame(village, found.getSecond().value());
        // The nether's own start in chunk 2 is ignored: the nether's source world holds no
        // village, so the search finds none.
        assertNull(nether.method_14178().method_12129().method_12103(nether, villages, new class_2338(0, 64, 0), 100, false));
        // The end is not redirected and finds its own start in chunk 3, at x = 48.
        assertEquals(new class_2338(48, 0, 0), end.method_14178().method_12129().method_12103(end, villages, new class_2338(0, 64, 0), 100, false).getFirst());
    }
}
