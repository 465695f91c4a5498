// Stand-in for Minecraft's ChunkStatus: the stand-in ignores the status asked for, a loaded chunk being complete.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12803 = new class_2806(), field_16423 = new class_2806();
}
