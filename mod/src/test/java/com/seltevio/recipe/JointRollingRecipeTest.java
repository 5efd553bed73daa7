package com.seltevio.recipe;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.item.JointPotency;
import com.seltevio.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;

class JointRollingRecipeTest {

    /** A 3×3 grid with these items from the last slot back, blanks before. */
    static CraftingInput grille(ItemLike... objets) {
        List<ItemStack> l = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        for (int i = 0; i < objets.length; i++) l.set(8 - i, new ItemStack(objets[i]));
        return CraftingInput.of(3, 3, l);
    }

    @Test
    void unSeulPapierEtUneSeuleMatiereNotee() {
        JointRollingRecipe r = new JointRollingRecipe();
        var p = Items.PAPER;
        var fleur = Extract.CANNABIS_FLOWER.get();
        CraftingInput bon = grille(fleur, Items.AIR, Items.AIR, Items.AIR, Items.AIR, Items.AIR, Items.AIR, p);
        assertTrue(r.matches(bon, Hote.niveau()), "anywhere in the grid");
        ItemStack joint = r.assemble(bon, Hote.niveau().registryAccess());
        assertEquals(JointPotency.of(new ItemStack(fleur)), joint.get(ModDataComponents.POTENCY.get()));
        for (CraftingInput mauvais : new CraftingInput[] {grille(p, p, fleur), grille(p, fleur, fleur), grille(p),
                grille(fleur), grille(p, fleur, Items.SUGAR), grille(p, Extract.HASH_BRICK.get())}) {
            assertFalse(r.matches(mauvais, Hote.niveau()));
            assertTrue(r.assemble(mauvais, Hote.niveau().registryAccess()).isEmpty());
        }
    }
}
