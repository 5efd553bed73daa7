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
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public RecipeManager() {
    }

    public RecipeManager(HolderLookup.Provider registries) {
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
        if (lastRecipe != null) {
            RecipeHolder<?> last = byName.get(lastRecipe);
            if (last != null && last.value().getType() == type && matches(last, input, level)) return Optional.of(cast(last));
        }
        if (input.isEmpty()) return Optional.empty();
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).findFirst();
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level, RecipeHolder<T> lastRecipe) {
        return getRecipeFor(type, input, level, lastRecipe == null ? null : lastRecipe.id());
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return getAllRecipesFor(type).stream().filter(r -> r.value().matches(input, level)).toList();
    }

    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> r = getRecipeFor(type, input, level);
        if (r.isPresent()) return r.get().value().getRemainingItems(input);
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) out.set(i, input.getItem(i));
        return out;
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public Stream<ResourceLocation> getRecipeIds() {
        return byName.keySet().stream();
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
