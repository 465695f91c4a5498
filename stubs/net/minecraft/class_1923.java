// Stand-in for Minecraft's ChunkPos.
package net.minecraft;

public class class_1923 {
    public final int field_9181, field_9180;

    public class_1923(int x, int z) {
        field_9181 = x;
        field_9180 = z;
    }

    /** Reads a position packed by toLong. */
    public class_1923(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public static long toLong(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    public int method_24022(class_1923 other) {
        return Math.max(Math.abs(field_9181 - other.field_9181), Math.abs(field_9180 - other.field_9180));
    }

    public int method_8326() {
        return field_9181 << 4;
    }

    public int method_8327() {
        return method_8326() + 15;
    }

    public int method_8328() {
        return field_9180 << 4;
    }

    public int method_8329() {
        return method_8328() + 15;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1923 p && p.field_9181 == field_9181 && p.field_9180 == field_9180;
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, whereas Minecraft's ChunkPos mixes x and z by its own formula,
        // so the hash values differ.
        return Long.hashCode(toLong(field_9181, field_9180));
    }
}
