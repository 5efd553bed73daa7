/*
 * Checks StrainTransferRecipe on a one-row crafting grid. One test shows that matches() pairs
 * ingredients with items by backtracking when a greedy choice fails. The other runs the shapeless
 * and the shaped variants on the same grid and checks two things. The strain of the first marked
 * flower in slot order reaches the result, and the template result stack stays unmarked.
 */
package com.seltevio.recipe;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.registry.ModDataComponents;

import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import org.junit.jupiter.api.Test;

/** The branches RecettesTest (J47, J48) leaves out: backtracking pairing, two marked items. */
class StrainTransferRecipeTest {

    /**
     * Builds a grid one row high and as wide as the number of stacks given, in argument order.
     */
    private static CraftingInput ligne(ItemStack... s) {
        return CraftingInput.of(s.length, 1, List.of(s));
    }

    @Test
    void chaqueIngredientTrouveSonObjetMemeEnRevenantEnArriere() {
        Hote.serveur();
        // Ingredients are sugar-or-paper, then sugar only; the strain ingredient is sugar and the
        // result an apple, neither of which matters to matches().
        StrainTransferRecipe r = new StrainTransferRecipe(NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.SUGAR, Items.PAPER),
                Ingredient.of(Items.SUGAR)), Ingredient.of(Items.SUGAR), new ItemStack(Items.APPLE));
        // The first ingredient would take the sugar and starve the second: only backtracking pairs them.
        assertTrue(r.matches(ligne(new ItemStack(Items.SUGAR), new ItemStack(Items.PAPER)), Hote.niveau()));
    }

    @Test
    void laSoucheVientDuPremierObjetMarqueEtLeModeleResteVierge() {
        Hote.serveur();
        // The two strains differ in colour, potency and name, so equality shows exactly which one
        // was copied.
        StrainData a = new StrainData(0xFF0000, 0.2F, "A"), b = new StrainData(0x00FF00, 0.8F, "B");
        Ingredient fleur = Ingredient.of(Extract.CANNABIS_FLOWER.get()), papier = Ingredient.of(Items.PAPER);
        ItemStack modele = new ItemStack(Extract.CANNABIS_JOINT.get());
        // Slot order is paper, B flower, A flower, so B is the first marked item.
        CraftingInput g = ligne(new ItemStack(Items.PAPER), ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), b),
                ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), a));
        // The same grid, ingredients and template go through the shapeless recipe and through the
        // shaped one with pattern PFF.
        for (var r : List.of(new StrainTransferRecipe(NonNullList.of(Ingredient.EMPTY, papier, fleur, fleur), fleur, modele),
                new ShapedStrainTransferRecipe(ShapedRecipePattern.of(Map.of('P', papier, 'F', fleur), "PFF"), fleur, modele))) {
            assertTrue(r.matches(g, Hote.niveau()));
            assertEquals(b, ModDataComponents.getStrain(r.assemble(g, Hote.niveau().registryAccess())), r + ": first in slot order");
            // assemble must mark a new stack, never the shared template, or later crafts would
            // start from a marked result.
            assertEquals(StrainData.DEFAULT, ModDataComponents.getStrain(modele), r + ": the template stays bare");
        }
    }
}
