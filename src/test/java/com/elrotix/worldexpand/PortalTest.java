/*
 * Checks that portals stay shut until a stage is earned: a field_10316 portal block in the
 * overworld needs stage 30 and a field_10027 block needs stage 41, while a field_10316 block in
 * the nether leads out with no stage. A refused player stays in the same world and is told why at
 * most once per 120 ticks. The field initializers give every test its own server, because JUnit
 * makes a new instance for each test method.
 */
package com.elrotix.worldexpand;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

class PortalTest {
    private final MinecraftServer server = Game.server();
    private final class_3218 overworld = server.method_3847(class_1937.field_25179), nether = server.method_3847(class_1937.field_25180);

    PortalTest() throws Exception {
    }

    /** A player who earned its stages in the end, where they grow no land, put in a portal block. */
    private class_3222 inPortal(int stages, class_5321<class_1937> world, class_2248 portal) {
        class_3222 player = new class_3222(server.method_3847(class_1937.field_25181), "portal");
        for (int n = 1; n <= stages; n++) Game.stage(player, n);
        class_3218 target = server.method_3847(world);
        // The portal block sits at (16, 70, 8) and the player is put at its middle, so the next
        // tick finds the player inside it.
        target.method_8652(new class_2338(16, 70, 8), portal.method_9564(), 2);
        player.method_48105(target, 16.5, 70, 8.5, Set.of(), 0, 0, false);
        return player;
    }

    private static List<String> told(class_3222 player) {
        return player.messages.stream().map(class_2561::getString).toList();
    }

    @Test
    void lockedNetherPortalKeepsThePlayerAndSaysWhyOnceEvery120Ticks() {
        class_3222 player = inPortal(0, class_1937.field_25179, class_2246.field_10316);
        // Over 240 ticks exactly two messages arrive, one for each 120-tick window.
        for (int tick = 1; tick <= 240; tick++) server.tick();
        // The method returns true unless a mixin changes it, so false here comes from the mod.
        assertFalse(player.method_5822(false));
        assertSame(overworld, player.method_51469());
        String why = "This portal stays shut until you complete Stage 30: Obtain Flint and Steel.";
        assertEquals(List.of(why, why), told(player));
    }

    @Test
    void endPortalStaysShutWithoutStage41AndPortalsElsewhereAreOpen() {
        class_3222 player = inPortal(0, class_1937.field_25179, class_2246.field_10027);
        for (int tick = 1; tick <= 120; tick++) server.tick();
        assertSame(overworld, player.method_51469());
        assertEquals(List.of("This portal stays shut until you complete Stage 41: Obtain Ender Eye."), told(player));
        class_3222 inNether = inPortal(0, class_1937.field_25180, class_2246.field_10316);
        server.tick();
        assertSame(overworld, inNether.method_51469());
        // Leaving the nether multiplies x by 8: 16.5 * 8 = 132.
        assertEquals(132.0, inNether.method_23317());
    }

    @Test
    void stage30OpensTheNetherPortalAndTheNetherGrowsOnArrival() {
        class_3222 player = inPortal(30, class_1937.field_25179, class_2246.field_10316);
        server.tick();
        assertSame(nether, player.method_51469());
        // Entering the nether divides x by 8: 16.5 / 8 = 2.0625.
        assertEquals(16.5 / 8, player.method_23317());
        assertTrue(Game.filled(nether, 1, 0));
        assertTrue(player.messages.isEmpty());
        server.tickUntilIdle();
    }
}
