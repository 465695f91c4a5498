/*
 * Checks the mod end to end, with a fresh server from Game.server() in every test. It covers the
 * entrypoint's log, a field added by a mixin, stage advancements that must be granted in order,
 * and the land those stages grow in the overworld and nether by copying columns from source worlds
 * such as worldexpand:real_overworld. A column counts as filled when Game.filled finds the
 * field_9987 block at the world's bottom y, so every land check reads that floor. Filling is
 * spread over later ticks, so most checks come after tickUntilIdle, and the last test counts
 * single ticks to pin the per-tick block budget.
 */
package com.elrotix.worldexpand;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2806;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

class ExpansionTest {
    @Test
    void loadsTheModAndAppliesItsMixins() throws Exception {
        // Game's static initializer ran the main entrypoint once and captured what it wrote to
        // standard error, so the greeting must be in that text.
        assertTrue(Game.initLog.contains("Initializing World Expand!"));
        // getDeclaredField throws NoSuchFieldException rather than returning null, so this passes
        // only if a mixin added the field to class_1297 when that class loaded.
        assertNotNull(class_1297.class.getDeclaredField("worldexpand$lastPortalMessageTick"));
    }

    @Test
    void stagesGoInOrderAndEachPlaysTheSoundAndGrowsBothWorlds() throws Exception {
        MinecraftServer server = Game.server();
        class_3218 overworld = server.method_3847(class_1937.field_25179), nether = server.method_3847(class_1937.field_25180);
        class_3222 player = server.join("stages");
        // Stage 2 is refused while stage 1 is missing, stage 1 is then taken, and granting stage 1
        // again returns false because the tracker already holds it.
        assertFalse(Game.stage(player, 2));
        assertTrue(Game.stage(player, 1));
        assertFalse(Game.stage(player, 1));
        // Only one sound is recorded, at the player's block position, despite two grants of stage
        // 1, so the refused repeat plays nothing.
        assertEquals(List.of("field_14627 at " + player.method_24515()), overworld.sounds);
        server.tickUntilIdle();
        // Stage 1 gives radius 1 in both worlds, corners included: (1, -1) and (-1, 1) are each
        // one step away on both axes.
        assertTrue(Game.filled(overworld, 1, -1) && Game.filled(nether, -1, 1));
        // x = 2 lies two steps out, past radius 1.
        assertFalse(Game.filled(overworld, 2, 0) || Game.filled(nether, 2, 0));
    }

    @Test
    void firstJoinBuildsTheSpawnPillarFromTheSourceAndALaterJoinDoesNot() throws Exception {
        MinecraftServer server = Game.server();
        class_3218 overworld = server.method_3847(class_1937.field_25179), source = Game.world(server, "worldexpand", "real_overworld");
        // Source column (0, 0) gets a field_9987 floor at y -64 and a field_10340 block at y 69,
        // which the checks below expect to find copied into the overworld.
        source.method_8652(new class_2338(0, -64, 0), class_2246.field_9987.method_9564(), 2);
        source.method_8652(new class_2338(0, 69, 0), class_2246.field_10340.method_9564(), 2);
        class_3222 first = server.join("first");
        // The first join fills column (0, 0), puts field_10219 at y 64, leaves y 66 passing
        // method_26215, keeps the copied field_10340 at 69, and adds field_10431 at 75 and
        // field_10503 at 77.
        assertTrue(Game.filled(overworld, 0, 0));
        assertTrue(overworld.method_8320(new class_2338(0, 64, 0)).method_27852(class_2246.field_10219));
        assertTrue(overworld.method_8320(new class_2338(0, 66, 0)).method_26215());
        assertTrue(overworld.method_8320(new class_2338(0, 69, 0)).method_27852(class_2246.field_10340));
        assertTrue(overworld.method_8320(new class_2338(0, 75, 0)).method_27852(class_2246.field_10431));
        assertTrue(overworld.method_8320(new class_2338(0, 77, 0)).method_27852(class_2246.field_10503));
        // The first player is placed at y 78, one above the field_10503 block at 77.
        assertEquals(78.0, first.method_23318());
        class_3222 later = server.join("later");
        // A later join is not lifted: its y stays at the world's bottom y.
        assertEquals(overworld.method_31607(), later.method_23318());
    }

    @Test
    void radiusStepsUpEveryEightStagesAndUnloadedSourceChunksAreLoadedAndRetried() throws Exception {
        MinecraftServer server = Game.server();
        class_3218 overworld = server.method_3847(class_1937.field_25179), source = Game.world(server, "worldexpand", "real_overworld");
        class_3222 player = server.join("radius");
        // After nine stages the filled square reaches 10 columns out, as checked below, which is
        // one more than the stage count.
        for (int n = 1; n <= 9; n++) Game.stage(player, n);
        // Column -10 lies in source chunk -1 (-10 >> 4 = -1), which is not loaded yet; after
        // ticking it is loaded, so filling loaded the source chunk and then copied from it.
        assertNull(source.method_8402(-1, 0, class_2806.field_12803, false));
        server.tickUntilIdle();
        assertNotNull(source.method_8402(-1, 0, class_2806.field_12803, false));
        assertTrue(Game.filled(overworld, -10, 0) && Game.filled(overworld, 10, 10));
        assertFalse(Game.filled(overworld, 11, 0));
    }

    @Test
    void fillCopiesTheSourceColumnOnABedrockFloorAndMovesMobsOntoTheLand() throws Exception {
        MinecraftServer server = Game.server();
        class_3218 overworld = server.method_3847(class_1937.field_25179), source = Game.world(server, "worldexpand", "real_overworld");
        // A new class_2248 instance, so only a copied block can match it in the overworld.
        class_2248 chest = new class_2248();
        source.method_8652(new class_2338(1, -64, 0), class_2246.field_10340.method_9564(), 2);
        source.method_8652(new class_2338(1, 10, 0), class_2246.field_10340.method_9564(), 2);
        source.method_8652(new class_2338(1, 11, 0), chest.method_9564(), 2);
        class_2487 items = new class_2487();
        items.put("Items", "minecraft:diamond");
        source.method_8438(new class_2586(new class_2338(1, 11, 0), items));
        // onLand stands over column (1, 0), which stage 1 fills; offLand stands over column (5,
        // 5), outside radius 1, with nothing under it in the overworld.
        class_1297 onLand = new class_1297(source, 1.5, 12, 0.5), offLand = new class_1297(source, 5.5, 12, 5.5);
        // A mob in the chunk's last block column, standing on land already there.
        class_1297 onEdge = new class_1297(source, 15.5, 12, 0.5);
        // Column 15 lies beyond radius 1, so the land under onEdge is placed in the overworld
        // directly.
        overworld.method_8652(new class_2338(15, 11, 0), class_2246.field_10340.method_9564(), 2);
        Game.stage(server.join("fill"), 1);
        server.tickUntilIdle();
        assertTrue(Game.filled(overworld, 1, 0));
        assertTrue(overworld.method_8320(new class_2338(1, 10, 0)).method_27852(class_2246.field_10340));
        assertTrue(overworld.method_8320(new class_2338(1, 11, 0)).method_27852(chest));
        class_2586 copied = overworld.method_8402(0, 0, class_2806.field_12803, false).method_8321(new class_2338(1, 11, 0));
        assertEquals("minecraft:diamond", copied.data.get("Items"));
        // Besides the items, the copied data holds the block's position as x, y and z.
        assertEquals(List.of(1, 11, 0), List.of(copied.data.get("x"), copied.data.get("y"), copied.data.get("z")));
        // The test expects entities with land under them in the overworld to move there, whether
        // that land was copied or already present, while offLand, with none, stays in the source.
        assertTrue(overworld.entities.contains(onLand) && overworld.entities.contains(onEdge));
        assertTrue(source.entities.contains(offLand));
    }

    @Test
    void aTickFillsColumnsOnlyWithinItsBlockBudget() throws Exception {
        MinecraftServer server = Game.server();
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        class_3222 player = server.join("budget");
        // Stages earned in the end queue nothing; back in the overworld, the tenth tick sees the
        // count risen and queues radius 6, 168 columns, of which a tick fills 131 (131 * 384 > 50000).
        player.method_48105(server.method_3847(class_1937.field_25181), 0, 0, 0, Set.of(), 0, 0, false);
        for (int n = 1; n <= 6; n++) Game.stage(player, n);
        player.method_48105(overworld, 0.5, 80, 0.5, Set.of(), 0, 0, false);
        // Eleven ticks leave 131 of the 168 columns filled; 130 * 384 = 49920 is still under
        // 50000, so a 131st column is filled before the budget counts as spent.
        for (int tick = 1; tick <= 11; tick++) server.tick();
        assertEquals(131, filledAround(overworld, 6));
        // The remaining 37 columns, 37 * 384 = 14208 blocks, fit within one more tick.
        server.tick();
        assertEquals(168, filledAround(overworld, 6));
    }

    /**
     * Counts filled columns in the square of side 2 * radius + 1 around (0, 0), leaving out the
     * centre, which the first join's pillar fills; for radius 6 that is 13 * 13 - 1 = 168.
     */
    private static int filledAround(class_3218 world, int radius) {
        int filled = 0;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if ((x != 0 || z != 0) && Game.filled(world, x, z)) filled++;
            }
        }
        return filled;
    }
}
