package com.seltevio.recipe;

import static com.seltevio.recipe.JointRollingRecipeTest.grille;
import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.item.SiftScreens;
import com.seltevio.registry.ModDataComponents;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

class RosinBagRecipeTest {

    private static boolean prend(ItemStack... grille) {
        return new RosinBagRecipe().matches(CraftingInput.of(grille.length, 1, List.of(grille)), Hote.niveau());
    }

    @Test
    void unTamisIntactSeulDansLaGrille() {
        Hote.serveur();
        ItemStack neuf = new ItemStack(Extract.SIFT_SCREEN.get()), use = neuf.copy();
        use.set(ModDataComponents.SCREEN_USES.get(), SiftScreens.MAX_USES - 1);
        assertTrue(prend(ItemStack.EMPTY, neuf), "no wear component reads as intact");
        assertFalse(prend(use), "one use gone");
        assertFalse(prend(neuf, new ItemStack(Items.PAPER)), "not alone");
        assertFalse(prend(new ItemStack(Items.PAPER)));
        assertFalse(new RosinBagRecipe().matches(grille(), Hote.niveau()), "empty grid");
        assertTrue(new RosinBagRecipe().assemble(CraftingInput.of(1, 1, List.of(use)), Hote.niveau().registryAccess()).isEmpty());
    }
}
