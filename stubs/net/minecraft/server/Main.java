// Stand-in for the dedicated server's start: loads the mod as Fabric does, writes a small source
// landscape into worldexpand:real_overworld, lets one player join and earn stage_1 and stage_2, runs ticks
// until nothing is queued, and prints what came of it.
package net.minecraft.server;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8779;

public class Main {
    /**
     * Runs one fixed scenario and returns, whereas the game's server start reads its settings,
     * loads or generates its worlds and keeps ticking until it is stopped.
     */
    public static void main(String[] args) throws Exception {
        Launcher.entrypoints("main");
        MinecraftServer server = new MinecraftServer();
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        class_3218 source = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("worldexpand", "real_overworld")));

        // 7 x 7 columns: bedrock at -64, stone to 59, dirt to 62, grass at 63; a chest on top, a mob beside it.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                for (int y = -64; y <= 63; y++) {
                    class_2248 block = y == -64 ? class_2246.field_9987 : y < 60 ? class_2246.field_10340 : y < 63 ? class_2246.field_10566 : class_2246.field_10219;
                    source.method_8652(new class_2338(x, y, z), block.method_9564(), 2);
                }
            }
        }
        class_2338 chestPos = new class_2338(2, 64, 1);
        source.method_8652(chestPos, new class_2248().method_9564(), 2);
        class_2487 chest = new class_2487();
        chest.put("Items", "3 minecraft:diamond");
        source.method_8438(new class_2586(chestPos, chest));
        class_1297 mob = new class_1297(source, -1.5, 64, 2.5);

        class_3222 player = server.join("Steve");
        for (int stage = 1; stage <= 2; stage++) {
            class_8779 advancement = server.method_3851().method_12896(class_2960.method_60655("worldexpand", "worldexpand/stage/stage_" + stage));
            player.method_14236().method_12878(advancement, advancement.comp_1920().criteria().iterator().next());
        }
        System.out.println("Ticks run: " + server.tickUntilIdle());

        int logY = overworld.method_31607();
        while (!overworld.method_8320(new class_2338(0, logY, 0)).method_27852(class_2246.field_10431)) logY++;
        System.out.println("Pillar top: y " + (logY - 1) + ", oak log above it");
        System.out.printf("Player at (%.1f, %.1f, %.1f)%n", player.method_23317(), player.method_23318(), player.method_23321());
        for (class_3218 world : new class_3218[] {overworld, server.method_3847(class_1937.field_25180)}) {
            int filled = 0;
            for (int x = -5; x <= 5; x++) {
                for (int z = -5; z <= 5; z++) {
                    if (world.method_8320(new class_2338(x, world.method_31607(), z)).method_27852(class_2246.field_9987)) filled++;
                }
            }
            System.out.println("Columns filled in " + world.method_27983() + ": " + filled);
        }
        class_2586 copied = overworld.method_8402(0, 0, class_2806.field_12803, false).method_8321(chestPos);
        System.out.println("Chest at " + chestPos + " in the overworld: " + (copied == null ? "missing" : copied.data));
        System.out.println("Mob " + (overworld.entities.contains(mob) ? "in the overworld" : "left in the source") + " at " + mob.method_24515());
    }
}
