// Stand-in for Minecraft's ServerPlayerEntity: its advancements and what it was told.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    private final class_2561 name;
    private final class_2985 advancementTracker = new class_2985(this);
    public final List<class_2561> messages = new ArrayList<>();

    public class_3222(class_3218 world, String name) {
        super(world, 0.5, world.method_31607(), 0.5);
        this.name = class_2561.literal(name);
    }

    public class_2561 method_5477() {
        return name;
    }

    public class_2985 method_14236() {
        return advancementTracker;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void method_64398(class_2561 message) {
        // Stores and prints the message; the game sends it to the player's client.
        messages.add(message);
        System.out.println("[to " + name.getString() + "] " + message.getString());
    }
}
