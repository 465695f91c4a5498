// Stand-in for Minecraft's ChunkGenerator. It generates nothing; its structure search looks through the
// structure starts of the searched world's loaded chunks.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

public class class_2794 {
    /**
     * The nearest valid start of one of the structures within radius chunks (Chebyshev) of pos, as the
     * start chunk's corner at y 0 and the structure's entry; null where there is none.
     */
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures, class_2338 pos, int radius, boolean skipReferencedStructures) {
        class_1923 center = new class_1923(pos.method_10263() >> 4, pos.method_10260() >> 4);
        Pair<class_2338, class_6880<class_3195>> nearest = null;
        int nearestDistance = radius + 1;
        for (class_2818 chunk : world.chunks.values()) {
            int distance = chunk.method_12004().method_24022(center);
            for (class_6880<class_3195> entry : structures.entries()) {
                class_3449 start = chunk.method_12181(entry.value());
                if (distance < nearestDistance && start != null && start.method_16657()) {
                    nearestDistance = distance;
                    nearest = Pair.of(new class_2338(chunk.method_12004().method_8326(), 0, chunk.method_12004().method_8328()), entry);
                }
            }
        }
        return nearest;
    }
}
