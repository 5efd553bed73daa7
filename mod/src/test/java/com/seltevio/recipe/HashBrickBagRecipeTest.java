package com.seltevio.recipe;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.item.ExtractType;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

class HashBrickBagRecipeTest {

    private static ItemStack brique(StrainData souche, ExtractType type, Integer micron) {
        ItemStack b = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), souche, type);
        if (micron != null) b.set(ModDataComponents.MICRON.get(), micron);
        return b;
    }

    @Test
    void neufBriquesExactementEtLeSacGardeLaPremiere() {
        HashBrickBagRecipe r = new HashBrickBagRecipe(CraftingBookCategory.MISC);
        StrainData a = new StrainData(0xFF0000, 0.2F, "A"), b = new StrainData(0x00FF00, 0.8F, "B");
        List<ItemStack> g = new ArrayList<>(Collections.nCopies(9, brique(b, ExtractType.DRY_SIFT, null)));
        g.set(0, brique(a, ExtractType.STATIC, 73));
        g.set(4, brique(b, ExtractType.DRY_SIFT, 120));
        g.set(7, brique(b, ExtractType.DRY_SIFT, 93));
        CraftingInput neuf = CraftingInput.of(3, 3, g);
        assertTrue(r.matches(neuf, Hote.niveau()));
        ItemStack sac = r.assemble(neuf, Hote.niveau().registryAccess());
        assertEquals(a, ModDataComponents.getStrain(sac), "strain of the first brick");
        assertEquals(ExtractType.STATIC, sac.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(List.of(StrainTag.of(a), StrainTag.of(b)), ModDataComponents.getStrainTags(sac));
        assertTrue(ModDataComponents.isMixed(sac), "mixed strains");
        assertEquals(120, sac.get(ModDataComponents.MICRON.get()), "the coarsest screen");
        ItemStack pur = r.assemble(CraftingInput.of(3, 3, Collections.nCopies(9, brique(a, ExtractType.STATIC, null))), Hote.niveau().registryAccess());
        assertFalse(ModDataComponents.isMixed(pur));
        assertNull(pur.get(ModDataComponents.MICRON.get()), "no brick with a micron, no micron");
        g.set(8, new ItemStack(Items.SUGAR));
        assertFalse(r.matches(CraftingInput.of(3, 3, g), Hote.niveau()), "a foreign item");
        g.set(8, ItemStack.EMPTY);
        assertFalse(r.matches(CraftingInput.of(3, 3, g), Hote.niveau()), "eight bricks");
        assertFalse(r.matches(CraftingInput.of(2, 2, g.subList(0, 4)), Hote.niveau()), "a 2x2 grid");
    }
}
