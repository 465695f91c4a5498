// Stand-in for Minecraft's NbtCompound.
package net.minecraft;

import java.util.HashMap;

public class class_2487 extends HashMap<String, Object> {
    public void method_10569(String key, int value) {
        // Keeps a boxed Integer; the game stores an NbtInt.
        put(key, value);
    }
}
