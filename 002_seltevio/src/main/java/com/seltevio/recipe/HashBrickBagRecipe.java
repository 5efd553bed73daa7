package com.seltevio.recipe;

import com.seltevio.Extract;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Le sac de briques de hasch : 9 briques ({@code extract:hash_brick}) dans la grille 3×3 donnent un
 * {@code extract:hash_brick_bag}. Il garde la variété et les variétés de la première brique, son type
 * d'extrait et son état de mélange, fusionne les noms de variété des autres briques et retient le
 * micron le plus grossier.
 */
public class HashBrickBagRecipe extends CustomRecipe {

    /** Le nombre de briques qui font un sac. */
    public static final int BRICKS = 9;

    public HashBrickBagRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Only an exact 3×3 grid matches, so the nine slots always hold nine bricks; a larger grid
        // with empty slots is rejected.
        if (input.width() != 3 || input.height() != 3) {
            return false;
        }
        // Any empty or other slot fails the match, so assemble can assume all nine items are
        // bricks.
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).is(Extract.HASH_BRICK.get())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = new ItemStack(Extract.HASH_BRICK_BAG_ITEM.get());
        // Strain, type and mixed state come from slot 0 only; later bricks contribute only strain
        // names and micron.
        ItemStack first = input.getItem(0);
        // la variété et les variétés de la première brique…
        result.set(ModDataComponents.STRAIN, ModDataComponents.getStrain(first));
        result.set(ModDataComponents.STRAINS, ModDataComponents.getStrainTags(first));
        // … son type d'extrait, s'il en a un, et son état de mélange…
        var type = first.get(ModDataComponents.EXTRACT_TYPE);
        if (type != null) {
            result.set(ModDataComponents.EXTRACT_TYPE, type);
        }
        if (ModDataComponents.isMixed(first)) {
            result.set(ModDataComponents.MIXED, true);
        }
        // … puis les noms de variété de chaque brique, et le micron le plus grossier.
        Integer coarsest = first.get(ModDataComponents.MICRON);
        // Starts at 1 because the first brick's micron already seeds coarsest; its names are
        // already in the copied tags.
        for (int i = 1; i < input.size(); i++) {
            ItemStack brick = input.getItem(i);
            ModDataComponents.mergeStrainNames(result, brick);
            Integer micron = brick.get(ModDataComponents.MICRON);
            // A higher micron value counts as coarser; bricks with no micron are ignored, and if
            // none has one the bag gets none.
            if (micron != null && (coarsest == null || micron > coarsest)) {
                coarsest = micron;
            }
        }
        if (coarsest != null) {
            result.set(ModDataComponents.MICRON, coarsest);
        }
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Matches no grid smaller than 3×3, in line with the exact-size check in matches.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Extract.HASH_BRICK_BAG_SERIALIZER.get();
    }
}
