// Stand-in for Minecraft's ServerChunkManager: the world's generator, and chunk loads done at once.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

public class class_3215 {
    private final class_3218 world;
    private final class_2794 generator = new class_2794();

    class_3215(class_3218 world) {
        this.world = world;
    }

    public class_2794 method_12129() {
        return generator;
    }

    public CompletableFuture<class_2791> method_17299(int x, int z, class_2806 status, boolean create) {
        return CompletableFuture.completedFuture(world.method_8402(x, z, status, create));
    }
}
