// Stand-in for Minecraft's Chunk: block states, block entities, structure starts and the references to
// starts in other chunks, by ChunkPos longs (class_1923.toLong).
package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

public class class_2791 {
    private final class_1923 pos;
    final Map<class_2338, class_2680> blocks = new HashMap<>();
    final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    public final Map<class_3195, class_3449> structureStarts = new HashMap<>();
    public final Map<class_3195, LongSet> structureReferences = new HashMap<>();

    class_2791(class_1923 pos) {
        this.pos = pos;
    }

    public class_1923 method_12004() {
        return pos;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public Map<class_3195, LongSet> method_12179() {
        return structureReferences;
    }

    public class_3449 method_12181(class_3195 structure) {
        return structureStarts.get(structure);
    }
}
