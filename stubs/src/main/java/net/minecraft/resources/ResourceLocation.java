// Stand-in for Minecraft's net.minecraft.resources.ResourceLocation: a namespaced id, printed as ns:path.
package net.minecraft.resources;

/**
 * Accepts any text here; Minecraft rejects invalid namespace or path characters.
 */
public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
