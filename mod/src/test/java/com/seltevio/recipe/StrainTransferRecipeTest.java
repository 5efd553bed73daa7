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

class StrainTransferRecipeTest {

    private static CraftingInput ligne(ItemStack... s) {
        return CraftingInput.of(s.length, 1, List.of(s));
    }

    @Test
    void chaqueIngredientTrouveSonObjetMemeEnRevenantEnArriere() {
        Hote.serveur();
        StrainTransferRecipe r = new StrainTransferRecipe(NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.SUGAR, Items.PAPER),
                Ingredient.of(Items.SUGAR)), Ingredient.of(Items.SUGAR), new ItemStack(Items.APPLE));
        ItemStack sucre = new ItemStack(Items.SUGAR), papier = new ItemStack(Items.PAPER);
        // The first ingredient would take the sugar and starve the second: only backtracking pairs them.
        assertTrue(r.matches(ligne(sucre, papier), Hote.niveau()));
        assertFalse(r.matches(ligne(papier, papier), Hote.niveau()));
        assertFalse(r.matches(ligne(sucre, papier, sucre), Hote.niveau()), "one item too many");
        assertFalse(r.matches(ligne(sucre), Hote.niveau()), "one item short");
    }

    @Test
    void laSoucheVientDuPremierObjetMarqueEtLeModeleResteVierge() {
        Hote.serveur();
        StrainData a = new StrainData(0xFF0000, 0.2F, "A"), b = new StrainData(0x00FF00, 0.8F, "B");
        ItemStack fa = ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), a);
        ItemStack fb = ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), b);
        Ingredient fleur = Ingredient.of(Extract.CANNABIS_FLOWER.get()), papier = Ingredient.of(Items.PAPER);
        ItemStack modele = new ItemStack(Extract.CANNABIS_JOINT.get());
        StrainTransferRecipe sansForme = new StrainTransferRecipe(NonNullList.of(Ingredient.EMPTY, papier, fleur, fleur), fleur, modele);
        ShapedStrainTransferRecipe forme = new ShapedStrainTransferRecipe(
                ShapedRecipePattern.of(Map.of('P', papier, 'F', fleur), "PFF"), fleur, modele);
        CraftingInput g = ligne(new ItemStack(Items.PAPER), fb, fa);
        for (var r : List.of(sansForme, forme)) {
            assertTrue(r.matches(g, Hote.niveau()));
            assertEquals(b, ModDataComponents.getStrain(r.assemble(g, Hote.niveau().registryAccess())), r + ": first in slot order");
            assertEquals(StrainData.DEFAULT, ModDataComponents.getStrain(modele), r + ": the template stays bare");
        }
    }
}
