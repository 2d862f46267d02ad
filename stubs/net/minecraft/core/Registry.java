// Stand-in for Minecraft's registries: ids registered when first read.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class Registry<T> {

    private final Map<String, T> values = new HashMap<>();
    private final Map<T, String> keys = new HashMap<>();

    public String getKey(T value) {
        return keys.get(value);
    }

    /**
     * A repeated id returns the first value; Minecraft rejects duplicate keys.
     */
    public T register(String id, Supplier<T> factory) {
        return values.computeIfAbsent(id, key -> {
            T value = factory.get();
            keys.put(value, key);
            return value;
        });
    }
}
