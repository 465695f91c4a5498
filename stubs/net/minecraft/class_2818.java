// Stand-in for Minecraft's WorldChunk: a loaded chunk.
package net.minecraft;

public class class_2818 extends class_2791 {
    class_2818(class_1923 pos) {
        super(pos);
    }
}
