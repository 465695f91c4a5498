// Stand-in for Minecraft's RegistryKey. Keys are interned, so equal keys are the same instance.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();
    private final class_2960 value;

    private class_5321(class_2960 value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return (class_5321<T>) KEYS.computeIfAbsent(registry.value + "/" + value, k -> new class_5321<>(value));
    }

    /** The key of a registry itself. */
    @SuppressWarnings("unchecked")
    static <T> class_5321<class_2378<T>> ofRegistry(String path) {
        return (class_5321<class_2378<T>>) KEYS.computeIfAbsent("root/" + path, k -> new class_5321<>(class_2960.method_60655("minecraft", path)));
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
