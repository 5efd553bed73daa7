/*
 * Defines a shapeless crafting recipe whose output takes a strain from one of its inputs.
 * matches(...) gathers the non-empty grid stacks and uses pair(...) to find a one-to-one
 * assignment of ingredients to stacks. assemble(...) then copies the strain of the first stack
 * that passes strainFrom onto a copy of the result. The nested Serializer reads and writes the
 * three fields in record order.
 */
package com.seltevio.recipe;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Une recette sans forme qui copie la variété d'un ingrédient sur le résultat (la jumelle de
 * {@link ShapedStrainTransferRecipe}).
 *
 * @param ingredients les ingrédients, dans n'importe quelle case
 * @param strainFrom  l'ingrédient dont on copie la variété
 * @param result      le résultat, auquel la variété est ajoutée à l'assemblage
 */
public record StrainTransferRecipe(NonNullList<Ingredient> ingredients, Ingredient strainFrom,
                                   ItemStack result) implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Empty cells are dropped, so grid positions do not matter, only the stacks' count and
        // contents.
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) items.add(input.getItem(i));
        }
        // The counts must be equal first, so every stack ends up used by exactly one ingredient;
        // for example, two ingredients never match a grid holding three items.
        return items.size() == ingredients.size() && pair(items, new boolean[items.size()], 0);
    }

    /** Gives each ingredient from {@code k} on its own grid item, backtracking on a dead end. */
    private boolean pair(List<ItemStack> items, boolean[] used, int k) {
        // Every ingredient has been given a stack, and since the counts are equal, every stack is
        // taken.
        if (k == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !ingredients.get(k).test(items.get(i))) continue;
            used[i] = true;
            if (pair(items, used, k + 1)) return true;
            // Undoing the claim lets a later stack be tried. With ingredients [A or B, A] and
            // stacks [A, B], ingredient 0 first takes A and ingredient 1 then finds no free A, so
            // ingredient 0 retries with B and ingredient 1 takes A.
            used[i] = false;
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The first grid item, in slot order, that passes strainFrom gives the strain.
        StrainData strain = StrainData.DEFAULT;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && strainFrom.test(stack)) {
                strain = ModDataComponents.getStrain(stack);
                break;
            }
        }
        // The stored result is copied, so the strain goes onto a new stack; with no matching stack
        // the strain is StrainData.DEFAULT.
        return ModDataComponents.withStrain(result.copy(), strain);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Only the grid's cell count matters; for example, a 2 by 2 grid accepts up to four
        // ingredients.
        return width * height >= ingredients.size();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Returns the stored result as-is, without the strain that assemble(...) adds.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Extract.STRAIN_TRANSFER_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<StrainTransferRecipe> {

        /**
         * Ingredients must be non-empty entries and are wrapped in a NonNullList with
         * Ingredient.EMPTY as its default. Writing back returns the list as it is, since a
         * NonNullList is a List.
         */
        public static final MapCodec<StrainTransferRecipe> CODEC = RecordCodecBuilder.mapCodec(
                inst -> inst.group(
                        Ingredient.CODEC_NONEMPTY.listOf().fieldOf("ingredients")
                                .xmap(l -> NonNullList.of(Ingredient.EMPTY, l.toArray(Ingredient[]::new)),
                                        l -> l)
                                .forGetter(StrainTransferRecipe::ingredients),
                        Ingredient.CODEC.fieldOf("strain_from").forGetter(StrainTransferRecipe::strainFrom),
                        ItemStack.STRICT_CODEC.fieldOf("result").forGetter(StrainTransferRecipe::result)
                ).apply(inst, StrainTransferRecipe::new));

        /**
         * Field order here must match the record constructor: ingredients, strainFrom, result.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, StrainTransferRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.collection(NonNullList::createWithCapacity, Ingredient.CONTENTS_STREAM_CODEC),
                        StrainTransferRecipe::ingredients,
                        Ingredient.CONTENTS_STREAM_CODEC, StrainTransferRecipe::strainFrom,
                        ItemStack.STREAM_CODEC, StrainTransferRecipe::result,
                        StrainTransferRecipe::new);

        @Override
        public MapCodec<StrainTransferRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, StrainTransferRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
