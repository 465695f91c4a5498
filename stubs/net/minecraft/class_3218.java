// Stand-in for Minecraft's ServerWorld: chunks of block states, block entities and entities, with no
// terrain generator. What a world holds is what was written into it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /**
     * Chunk lookups through method_8402 in all worlds. The mod makes one for each queued column or
     * structure copy it takes up, so a tick without one had nothing queued.
     */
    public static long chunkLookups;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final int bottomY, topY;
    private final class_3215 chunkManager = new class_3215(this);
    final Map<Long, class_2818> chunks = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int bottomY, int topY) {
        this.server = server;
        this.key = key;
        this.bottomY = bottomY;
        this.topY = topY;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5455 method_30349() {
        return server.registries;
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    public int method_31607() {
        return bottomY;
    }

    /** One above the highest block: 320 in the overworld, 256 in the nether. */
    public int method_31600() {
        return topY;
    }

    /** The loaded chunk, or null; with create an empty chunk is loaded and CHUNK_LOAD fires. */
    public class_2791 method_8402(int x, int z, class_2806 status, boolean create) {
        chunkLookups++;
        return chunk(x, z, create);
    }

    private class_2791 chunk(int x, int z, boolean create) {
        class_2818 chunk = chunks.get(class_1923.toLong(x, z));
        if (chunk == null && create) {
            chunk = new class_2818(new class_1923(x, z));
            chunks.put(class_1923.toLong(x, z), chunk);
            ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
        }
        return chunk;
    }

    private class_2791 chunkAt(class_2338 pos, boolean create) {
        return chunk(pos.method_10263() >> 4, pos.method_10260() >> 4, create);
    }

    /** Air where the chunk is not loaded. */
    public class_2680 method_8320(class_2338 pos) {
        // Minecraft's ServerWorld loads the chunk to read it; this stub never loads one on a read.
        class_2791 chunk = chunkAt(pos, false);
        return chunk == null ? class_2246.field_10124.method_9564() : chunk.method_8320(pos);
    }

    /** Loads the chunk written to. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Unlike Minecraft, which gives false outside the build height or for an unchanged state,
        // this always gives true and ignores the flags.
        class_2791 chunk = chunkAt(pos, true);
        if (state.method_26215()) chunk.blocks.remove(pos);
        else chunk.blocks.put(pos, state);
        return true;
    }

    public void method_8438(class_2586 blockEntity) {
        chunkAt(blockEntity.pos, true).blockEntities.put(blockEntity.pos, blockEntity);
    }

    /** One above the highest non-air block of the column, or the bottom where there is none. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = topY - 1; y >= bottomY; y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) return y + 1;
        }
        return bottomY;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return entities.stream().filter(e -> e != except && box.contains(e.method_23317(), e.method_23318(), e.method_23321()) && predicate.test(e)).toList();
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound.name() + " at " + pos);
        System.out.println("[" + key + "] sound " + sound.name() + " at " + pos);
    }
}
