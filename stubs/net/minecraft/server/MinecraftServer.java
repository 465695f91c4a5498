// Stand-in for Minecraft's dedicated server: its worlds, players, advancements and ticks. It makes
// minecraft:overworld, the_nether and the_end, and a world for each data/NS/dimension/NAME.json on the
// class path, read from class path folders.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_7924;

public class MinecraftServer {
    public final class_5455 registries = new class_5455();
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2989 advancementLoader;
    private int ticks;

    public MinecraftServer() throws IOException {
        Map<class_2960, String> types = new LinkedHashMap<>();
        for (String name : List.of("overworld", "the_nether", "the_end")) {
            types.put(class_2960.method_60655("minecraft", name), "minecraft:" + name);
        }
        dataFiles("dimension").forEach((id, json) -> types.put(id, json.get("type").getAsString()));
        types.forEach((id, type) -> {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
            boolean nether = type.equals("minecraft:the_nether");
            // Only the nether type gets y 0 to 256; the_end and every other type get -64 to 320,
            // whereas the game's end dimension type runs from 0 to 256.
            worlds.put(key, new class_3218(this, key, nether ? 0 : -64, nether ? 256 : 320));
        });
        advancementLoader = new class_2989(dataFiles("advancement"));
    }

    /** Reads each data/NS/KIND/PATH.json in the class path's folders, keyed NS:PATH. */
    private static Map<class_2960, JsonObject> dataFiles(String kind) throws IOException {
        Map<class_2960, JsonObject> found = new LinkedHashMap<>();
        for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
            Path data;
            try {
                data = Path.of(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    Path rel = data.relativize(file);
                    String name = file.getFileName().toString();
                    if (rel.getNameCount() > 2 && rel.getName(1).toString().equals(kind) && name.endsWith(".json")) {
                        String path = rel.subpath(2, rel.getNameCount()).toString().replace(File.separatorChar, '/');
                        found.put(class_2960.method_60655(rel.getName(0).toString(), path.substring(0, path.length() - 5)),
                                JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                    }
                }
            }
        }
        return found;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    /** A player joins the overworld. */
    public class_3222 join(String name) {
        class_3222 player = new class_3222(method_3847(class_1937.field_25179), name);
        playerManager.method_14571().add(player);
        // The packet sender is passed as null, where the game hands listeners a real one.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, this);
        return player;
    }

    /** One tick: entities age and players use the portals they stand in, then END_SERVER_TICK fires. */
    public void tick() {
        // Entities only age here; the game's tick also ticks each world's blocks, entities and
        // chunks, and fires START_SERVER_TICK before them.
        ticks++;
        for (class_3218 world : worlds.values()) {
            for (class_1297 entity : List.copyOf(world.entities)) {
                entity.field_6012++;
                if (entity instanceof class_3222 player) usePortal(player);
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * A player in a nether portal goes to the nether (x and z divided by 8), or back to the overworld
     * from the nether; one in an end portal goes to the end. canUsePortals decides first.
     */
    private void usePortal(class_3222 player) {
        class_3218 origin = player.method_51469();
        class_2680 state = origin.method_8320(player.method_24515());
        boolean nether = state.method_27852(class_2246.field_10316);
        if (!nether && !state.method_27852(class_2246.field_10027) && !state.method_27852(class_2246.field_10613)) return;
        if (!player.method_5822(false)) return;
        class_5321<class_1937> to = !nether ? class_1937.field_25181 : origin.method_27983() == class_1937.field_25180 ? class_1937.field_25179 : class_1937.field_25180;
        double scale = to == class_1937.field_25180 ? 1 / 8.0 : origin.method_27983() == class_1937.field_25180 ? 8 : 1;
        class_3218 destination = worlds.get(to);
        // The move is immediate, to the scaled spot, with no portal wait, no search for or
        // building of a portal at the destination, and no fixed end platform, unlike the game.
        player.method_48105(destination, player.method_23317() * scale, player.method_23318(), player.method_23321() * scale, Set.of(), player.method_36454(), player.method_36455(), false);
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, destination);
    }

    /** Ticks until a tick looks up no chunk, the mod having nothing queued; gives the ticks run. */
    public int tickUntilIdle() {
        int ran = 0;
        long before;
        do {
            before = class_3218.chunkLookups;
            tick();
            ran++;
        } while (class_3218.chunkLookups != before);
        return ran;
    }
}
