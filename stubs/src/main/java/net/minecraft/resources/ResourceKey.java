// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: a typed key holding its location.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public ResourceLocation m_135782_() {
        return location;
    }
}
