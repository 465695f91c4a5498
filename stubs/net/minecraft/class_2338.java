// Stand-in for Minecraft's BlockPos.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263 + dx, method_10264 + dy, method_10260 + dz);
    }

    public class_2338 method_10074() {
        return method_10086(-1);
    }

    public class_2338 method_10084() {
        return method_10086(1);
    }

    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    @Override
    public String toString() {
        // Gives (x, y, z); the game's BlockPos prints as BlockPos{x=1, y=2, z=3}.
        return "(" + method_10263 + ", " + method_10264 + ", " + method_10260 + ")";
    }
}
