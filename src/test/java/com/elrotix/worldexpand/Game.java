package com.elrotix.worldexpand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/** Starts servers as the README's start does; the mod loads once per JVM, as in the game. */
final class Game {
    /** What the mod logged while its entrypoint ran. */
    static final String initLog;

    static {
        // The mod logs to System.err, so that stream is captured only while the entrypoints run,
        // restored in finally even if one throws, then printed again so the log still shows.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Launcher.entrypoints("main");
        } catch (ReflectiveOperationException e) {
            // A failing entrypoint makes Game fail to initialise, so every later use of Game in
            // the run fails too.
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setErr(err);
        }
        initLog = log.toString();
        err.print(initLog);
    }

    static MinecraftServer server() throws IOException {
        return new MinecraftServer();
    }

    static class_3218 world(MinecraftServer server, String namespace, String name) {
        return server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655(namespace, name)));
    }

    /** Grants stage n's criterion as its trigger does; true when the tracker took it. */
    static boolean stage(class_3222 player, int n) {
        class_8779 stage = player.method_51469().method_8503().method_3851().method_12896(class_2960.method_60655("worldexpand", "worldexpand/stage/stage_" + n));
        return player.method_14236().method_12878(stage, stage.comp_1920().criteria().iterator().next());
    }

    static boolean filled(class_3218 world, int x, int z) {
        // A column counts as filled when its lowest block is field_9987.
        return world.method_8320(new class_2338(x, world.method_31607(), z)).method_27852(class_2246.field_9987);
    }
}
