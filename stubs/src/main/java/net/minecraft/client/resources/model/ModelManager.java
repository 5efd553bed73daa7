// Stand-in for the host (Minecraft 1.21.1): blank models by name (the missing model for names never registered) and atlases.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new ConcurrentHashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final BakedModel missing = new Blank(new ModelResourceLocation(ResourceLocation.withDefaultNamespace("builtin/missing"), "missing"));

    public BakedModel getModel(ModelResourceLocation name) {
        // Only event-registered additional models resolve; the real manager also holds all block
        // and item models.
        if (!ModelEvent.RegisterAdditional.MODELS.contains(name)) return missing;
        return models.computeIfAbsent(name, Blank::new);
    }

    public TextureAtlas getAtlas(ResourceLocation location) { return atlases.computeIfAbsent(location, TextureAtlas::new); }

    public record Blank(ModelResourceLocation name) implements BakedModel {}
}
