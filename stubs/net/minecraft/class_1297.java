// Stand-in for Minecraft's Entity: a position in a world. Entities that change worlds are moved, never removed.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

public class class_1297 {
    public int field_6012;
    protected class_3218 world;
    private double x, y, z;
    private float yaw, pitch;
    private final UUID uuid = UUID.randomUUID();

    public class_1297(class_3218 world, double x, double y, double z) {
        this.world = world;
        world.entities.add(this);
        method_5859(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public boolean method_31481() {
        return false;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5859(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** True unless a mixin says otherwise. */
    public boolean method_5822(boolean allowVehicles) {
        return true;
    }

    /** Moves the entity into the target world at the given position and rotation. */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        world.entities.remove(this);
        target.entities.add(this);
        world = target;
        method_5859(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        return true;
    }
}
