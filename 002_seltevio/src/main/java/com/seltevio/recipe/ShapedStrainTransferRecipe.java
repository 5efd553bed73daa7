/*
 * A shaped recipe that carries a strain from the input to the output. The pattern alone decides
 * whether the grid matches. At assembly, the first stack in slot order that passes strainFrom
 * gives its strain to a copy of the result. The record is built from data: the JSON codec and the
 * network codec each rebuild the three components in constructor order.
 */
package com.seltevio.recipe;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.Level;

/**
 * Une recette façonnée qui copie la variété d'un ingrédient du motif sur le résultat.
 *
 * @param pattern    le motif de la grille
 * @param strainFrom l'ingrédient du motif dont on copie la variété
 * @param result     le résultat, auquel la variété est ajoutée à l'assemblage
 */
public record ShapedStrainTransferRecipe(ShapedRecipePattern pattern, Ingredient strainFrom,
                                         ItemStack result) implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // strainFrom has no part in matching. A grid can match even if no stack passes that test,
        // and then the strain falls back to the default.
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // This default is used when no non-empty stack passes strainFrom.
        StrainData strain = StrainData.DEFAULT;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            // Slots are scanned in index order and the loop breaks at the first hit. If several
            // stacks match, the earliest slot's strain wins.
            if (!stack.isEmpty() && strainFrom.test(stack)) {
                strain = ModDataComponents.getStrain(stack);
                break;
            }
        }
        // A copy is made so that the shared result stack kept in the recipe is not changed by each
        // craft.
        return ModDataComponents.withStrain(result.copy(), strain);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid must be at least as wide and as tall as the pattern. A 2×1 pattern fits in a
        // 2×2 grid but not in a 1×3 grid.
        return width >= pattern.width() && height >= pattern.height();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This stack is returned as stored, without the strain that assemble() adds.
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients();
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Extract.SHAPED_STRAIN_TRANSFER_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<ShapedStrainTransferRecipe> {

        /**
         * The pattern's own fields are read at the top level of the recipe JSON, next to
         * "strain_from" and "result".
         */
        public static final MapCodec<ShapedStrainTransferRecipe> CODEC = RecordCodecBuilder.mapCodec(
                inst -> inst.group(
                        ShapedRecipePattern.MAP_CODEC.forGetter(ShapedStrainTransferRecipe::pattern),
                        Ingredient.CODEC.fieldOf("strain_from").forGetter(ShapedStrainTransferRecipe::strainFrom),
                        ItemStack.STRICT_CODEC.fieldOf("result").forGetter(ShapedStrainTransferRecipe::result)
                ).apply(inst, ShapedStrainTransferRecipe::new));

        /**
         * The argument pairs follow the record's component order, so the constructor reference
         * receives pattern, strainFrom and result in that order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedStrainTransferRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        ShapedRecipePattern.STREAM_CODEC, ShapedStrainTransferRecipe::pattern,
                        Ingredient.CONTENTS_STREAM_CODEC, ShapedStrainTransferRecipe::strainFrom,
                        ItemStack.STREAM_CODEC, ShapedStrainTransferRecipe::result,
                        ShapedStrainTransferRecipe::new);

        @Override
        public MapCodec<ShapedStrainTransferRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedStrainTransferRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
