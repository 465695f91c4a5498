// Stand-in for Fabric API's ServerEntityWorldChangeEvents. The player comes as class_1657, the type
// above class_3222, so that the mod's instanceof check compiles on Java 17.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_3218;

public final class ServerEntityWorldChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_WORLD = new Event<>(handlers -> (player, origin, destination) -> handlers.forEach(h -> h.afterChangeWorld(player, origin, destination)));

    public interface AfterPlayerChange {
        void afterChangeWorld(class_1657 player, class_3218 origin, class_3218 destination);
    }
}
