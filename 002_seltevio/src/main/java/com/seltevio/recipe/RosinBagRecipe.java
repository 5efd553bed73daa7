/*
 * A one-item recipe: exactly one stack anywhere in the grid, which must be a sift screen with its
 * uses still full, turns into BAGS_PER_SCREEN rosin bags. matches() and assemble() share
 * intactScreen(), so a grid that does not match gives an empty stack. The recipe has no data, so
 * its serializer uses unit codecs around a single instance.
 */
package com.seltevio.recipe;

import com.seltevio.Extract;
import com.seltevio.item.SiftScreens;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Le sac de rosin : un tamis intact (au moins 64 mailles restantes), seul à n'importe quelle place
 * sur l'établi, donne six {@code extract:rosin_bag}.
 */
public record RosinBagRecipe() implements CraftingRecipe {

    /** Les sacs que donne un tamis intact. */
    public static final int BAGS_PER_SCREEN = 6;

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return intactScreen(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The screen is used up like any ingredient, so the player trades the whole screen for the
        // six bags.
        return intactScreen(input)
                ? new ItemStack(Extract.ROSIN_BAG.get(), BAGS_PER_SCREEN)
                : ItemStack.EMPTY;
    }

    /** La grille ne contient qu'un seul objet, et c'est un tamis intact. */
    private static boolean intactScreen(CraftingInput input) {
        // EMPTY marks that no item has been seen yet. The first non-empty stack found is kept as
        // the candidate screen.
        ItemStack screen = ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // A second non-empty stack means the grid holds more than one item, so the recipe
            // fails even if both items are screens.
            if (!screen.isEmpty()) {
                return false;
            }
            screen = stack;
        }
        // A screen that has used even one of its uses has fewer than MAX_USES remaining, so it is
        // refused here.
        return !screen.isEmpty()
                && screen.is(Extract.SIFT_SCREEN.get())
                // intact = au moins 64 mailles restantes
                && SiftScreens.remaining(screen) >= SiftScreens.MAX_USES;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid with at least one slot fits, including a 2×2 grid.
        return width * height >= 1;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This is the shown result for recipe displays. It has the same item and count as
        // assemble() gives.
        return new ItemStack(Extract.ROSIN_BAG.get(), BAGS_PER_SCREEN);
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Extract.ROSIN_BAG_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<RosinBagRecipe> {
        private static final RosinBagRecipe INSTANCE = new RosinBagRecipe();
        public static final MapCodec<RosinBagRecipe> CODEC = MapCodec.unit(INSTANCE);
        public static final StreamCodec<RegistryFriendlyByteBuf, RosinBagRecipe> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<RosinBagRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RosinBagRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
