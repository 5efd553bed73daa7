// Stand-in for the host (Minecraft 1.21.1): serializer of a custom recipe that only has a category.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final MapCodec<T> codec;
    private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        // Missing "category" gives MISC; an unknown name throws here, whereas Minecraft falls back
        // to MISC.
        codec = CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).xmap(factory::create, CraftingRecipe::category);
        streamCodec = StreamCodec.of((buf, r) -> CraftingBookCategory.STREAM_CODEC.encode(buf, r.category()),
                buf -> factory.create(CraftingBookCategory.STREAM_CODEC.decode(buf)));
    }

    @Override
    public MapCodec<T> codec() {
        return codec;
    }

    @Override
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
