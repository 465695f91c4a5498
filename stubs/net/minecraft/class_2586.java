// Stand-in for Minecraft's BlockEntity: a position and its saved data.
package net.minecraft;

public class class_2586 {
    public final class_2338 pos;
    public final class_2487 data;

    public class_2586(class_2338 pos, class_2487 data) {
        this.pos = pos;
        this.data = data;
    }

    /** The saved data, with the position as the game writes it. */
    public class_2487 method_38242(class_5455 registries) {
        class_2487 tag = new class_2487();
        tag.putAll(data);
        tag.method_10569("x", pos.method_10263());
        tag.method_10569("y", pos.method_10264());
        tag.method_10569("z", pos.method_10260());
        return tag;
    }

    public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_5455 registries) {
        return new class_2586(pos, nbt);
    }
}
