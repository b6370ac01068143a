// Stand-in for Minecraft's TextureManager: keeps the dynamic textures under the names it hands out.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation register(String prefix, DynamicTexture texture) {
        int next = counters.merge(prefix, 1, Integer::sum);
        ResourceLocation id = ResourceLocation.withDefaultNamespace("dynamic/" + prefix + "_" + next);
        textures.put(id, texture);
        return id;
    }

    /**
     * An unknown id gives null here; Minecraft's loads and registers a texture for it instead.
     */
    public DynamicTexture getTexture(ResourceLocation id) {
        return textures.get(id);
    }

    public void release(ResourceLocation id) {
        DynamicTexture texture = textures.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
