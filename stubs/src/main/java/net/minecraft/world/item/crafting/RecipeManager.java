// Stand-in for the host (Minecraft 1.21.1): all recipes, read from data/<ns>/recipe/*.json through each serializer's codec.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager() {
    }

    /** Loads every recipe of every mod on the class path (call after registration and TagLoader.loadFromClassPath). */
    public void loadFromClassPath() {
        Map<ResourceLocation, RecipeHolder<?>> loaded = new LinkedHashMap<>();
        TagLoader.listJson("recipe").forEach((id, json) -> {
            try {
                loaded.put(id, fromJson(id, json));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        });
        byName = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonElement json) {
        // Parsed with plain JsonOps, so "neoforge:conditions" is ignored; NeoForge skips recipes
        // whose conditions fail.
        return new RecipeHolder<>(id, Recipe.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
        recipes.forEach(r -> map.put(r.id(), r));
        byName = map;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return byName.values().stream().filter(r -> r.value().getType() == type).map(r -> (RecipeHolder<T>) r).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (ResourceLocation) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, ResourceLocation lastRecipe) {
        // The last recipe is tried before the empty-input check; Minecraft returns empty for an
        // empty input first, even if the last recipe would match.
        if (lastRecipe != null) {
            RecipeHolder<?> last = byName.get(lastRecipe);
            if (last != null && last.value().getType() == type && matches(last, input, level)) return Optional.of(cast(last));
        }
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).findFirst();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    @SuppressWarnings("unchecked")
    private static <I extends RecipeInput, T extends Recipe<I>> RecipeHolder<T> cast(RecipeHolder<?> r) {
        return (RecipeHolder<T>) r;
    }

    @SuppressWarnings("unchecked")
    private static <I extends RecipeInput> boolean matches(RecipeHolder<?> r, I input, Level level) {
        return ((Recipe<I>) r.value()).matches(input, level);
    }
}
