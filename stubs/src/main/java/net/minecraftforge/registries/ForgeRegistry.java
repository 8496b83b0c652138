// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: values by namespaced id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : values.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    /**
     * A missing key gives null here, unlike Forge's defaulted block and item registries.
     */
    public T getValue(ResourceLocation key) {
        return values.get(key);
    }

    void register(ResourceLocation key, T value) {
        values.put(key, value);
    }
}
