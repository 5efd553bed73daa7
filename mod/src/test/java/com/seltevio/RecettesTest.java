package com.seltevio;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.google.gson.JsonParser;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J44-J48: the mod's crafting recipes, found and assembled as the crafting table does. */
class RecettesTest {
    private static final StrainData SATIVA = new StrainData(0x55AA22, 0.9F, "Haze");
    private static final StrainData INDICA = new StrainData(0x663399, 0.1F, "Kush");

    @BeforeAll
    static void demarre() {
        Hote.niveau();
    }

    /** A 3x3 crafting grid: the given stacks from the top-left slot on, the rest empty. */
    private static CraftingInput grille(ItemStack... piles) {
        List<ItemStack> cases = new ArrayList<>(List.of(piles));
        while (cases.size() < 9) cases.add(ItemStack.EMPTY);
        return CraftingInput.of(3, 3, cases);
    }

    /** What the crafting table makes from the grid with the given recipes (the loaded ones when null), or EMPTY. */
    private static ItemStack fabrique(RecipeManager recettes, CraftingInput grille) {
        RecipeManager m = recettes != null ? recettes : Hote.niveau().getRecipeManager();
        Optional<RecipeHolder<CraftingRecipe>> r = m.getRecipeFor(RecipeType.CRAFTING, grille, Hote.niveau());
        return r.map(h -> h.value().assemble(grille, Hote.niveau().registryAccess())).orElse(ItemStack.EMPTY);
    }

    private static ItemStack papier() { return new ItemStack(Items.PAPER); }

    private static ItemStack souche(ItemStack pile, StrainData s) { return ModDataComponents.withStrain(pile, s); }

    /** J44: paper + one graded material -> joint of that grade and strain; else nothing. */
    @Test
    void roulageDuJoint() {
        ItemStack joint = fabrique(null, grille(ItemStack.EMPTY, papier(), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                souche(new ItemStack(Extract.ROSIN.get()), INDICA)));
        assertTrue(joint.is(Extract.CANNABIS_JOINT.get()));
        assertEquals(4, joint.get(ModDataComponents.POTENCY.get()));
        assertEquals(INDICA, ModDataComponents.getStrain(joint));
        ItemStack gele = ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_POLLEN.get()), SATIVA, ExtractType.FROZEN_SIFT);
        assertEquals(3, fabrique(null, grille(gele, papier())).get(ModDataComponents.POTENCY.get()));
        assertEquals(2, fabrique(null, grille(new ItemStack(Extract.BUBBLE_HASH.get()), papier())).get(ModDataComponents.POTENCY.get()));
        assertEquals(1, fabrique(null, grille(papier(), new ItemStack(Extract.CANNABIS_FLOWER.get()))).get(ModDataComponents.POTENCY.get()));

        ItemStack fleur = new ItemStack(Extract.CANNABIS_FLOWER.get());
        assertTrue(fabrique(null, grille(papier(), papier(), fleur)).isEmpty());
        assertTrue(fabrique(null, grille(papier(), fleur, fleur.copy())).isEmpty());
        assertTrue(fabrique(null, grille(papier(), fleur, new ItemStack(Items.BUCKET))).isEmpty());
        assertTrue(fabrique(null, grille(papier(), new ItemStack(Extract.WET_BUBBLE_HASH.get()))).isEmpty());
    }

    /** J45: an intact sift screen alone -> 6 rosin bags. */
    @Test
    void sacsARosinDepuisUnTamisIntact() {
        ItemStack sacs = fabrique(null, grille(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, SiftScreens.makeScreen(93)));
        assertTrue(sacs.is(Extract.ROSIN_BAG.get()));
        assertEquals(6, sacs.getCount());
        assertEquals(6, fabrique(null, grille(new ItemStack(Extract.SIFT_SCREEN.get()))).getCount());
        ItemStack use = SiftScreens.makeScreen(93);
        use.set(ModDataComponents.SCREEN_USES.get(), SiftScreens.MAX_USES - 1);
        assertTrue(fabrique(null, grille(use)).isEmpty());
        assertTrue(fabrique(null, grille(SiftScreens.makeScreen(93), papier())).isEmpty());
        assertTrue(fabrique(null, grille(papier())).isEmpty());
    }

    private static ItemStack brique(StrainData s, Integer micron) {
        ItemStack b = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), s, ExtractType.DRY_SIFT);
        b.set(ModDataComponents.MICRON.get(), micron);
        return b;
    }

    /** J46: 9 bricks on a 3x3 grid -> bag: first brick's strain/type, all names, mixed, coarsest micron (none without). */
    @Test
    void sacDeBriquesDeHash() {
        List<ItemStack> briques = new ArrayList<>(Collections.nCopies(5, brique(SATIVA, 73)));
        briques.addAll(Collections.nCopies(4, brique(INDICA, 120)));
        ItemStack sac = fabrique(null, CraftingInput.of(3, 3, briques));
        assertTrue(sac.is(Extract.HASH_BRICK_BAG_ITEM.get()));
        assertEquals(1, sac.getCount());
        assertEquals(SATIVA, ModDataComponents.getStrain(sac));
        assertEquals(ExtractType.DRY_SIFT, sac.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(List.of(StrainTag.of(SATIVA), StrainTag.of(INDICA)), ModDataComponents.getStrainTags(sac));
        assertTrue(ModDataComponents.isMixed(sac));
        assertEquals(120, sac.get(ModDataComponents.MICRON.get()));

        ItemStack pur = fabrique(null, CraftingInput.of(3, 3, Collections.nCopies(9, brique(SATIVA, null))));
        assertFalse(ModDataComponents.isMixed(pur));
        assertNull(pur.get(ModDataComponents.MICRON.get()));
        assertTrue(fabrique(null, CraftingInput.of(2, 2, briques.subList(0, 4))).isEmpty());
        briques.set(8, ItemStack.EMPTY);
        assertTrue(fabrique(null, CraftingInput.of(3, 3, briques)).isEmpty());
    }

    /** A recipe manager holding only the recipe read from this JSON, as the data loader reads it. */
    private static RecipeManager recette(String json) {
        RecipeManager m = new RecipeManager();
        m.replaceRecipes(List.of(RecipeManager.fromJson(ResourceLocation.fromNamespaceAndPath(Extract.MODID, "essai"), JsonParser.parseString(json))));
        return m;
    }

    private static final String TRANSFERT = """
            "strain_from": {"item": "morefood_extract:cannabis_flower"}, "result": {"id": "morefood_extract:decarbed_flower", "count": 2}}""";

    /** J47: pattern must match; result takes the strain_from item's strain. */
    @Test
    void transfertDeSoucheFaconne() {
        RecipeManager m = recette("""
                {"type": "morefood_extract:shaped_strain_transfer", "pattern": ["P", "F"],
                "key": {"F": {"item": "morefood_extract:cannabis_flower"}, "P": {"item": "minecraft:paper"}},""" + TRANSFERT);
        ItemStack sortie = fabrique(m, grille(ItemStack.EMPTY, papier(), ItemStack.EMPTY,
                ItemStack.EMPTY, souche(new ItemStack(Extract.CANNABIS_FLOWER.get()), INDICA)));
        assertTrue(sortie.is(Extract.DECARBED_FLOWER.get()));
        assertEquals(2, sortie.getCount());
        assertEquals(INDICA, ModDataComponents.getStrain(sortie));
        assertTrue(fabrique(m, grille(souche(new ItemStack(Extract.CANNABIS_FLOWER.get()), INDICA), ItemStack.EMPTY, ItemStack.EMPTY,
                papier())).isEmpty());
        assertEquals(StrainData.DEFAULT, ModDataComponents.getStrain(m.getRecipes().iterator().next().value().getResultItem(null)));
    }

    /** J48: shapeless, exact count; result takes the strain_from item's strain. */
    @Test
    void transfertDeSouche() {
        RecipeManager m = recette("""
                {"type": "morefood_extract:strain_transfer",
                "ingredients": [{"item": "minecraft:paper"}, {"item": "morefood_extract:cannabis_flower"}],""" + TRANSFERT);
        ItemStack sortie = fabrique(m, grille(papier(), ItemStack.EMPTY, ItemStack.EMPTY,
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, souche(new ItemStack(Extract.CANNABIS_FLOWER.get()), SATIVA)));
        assertEquals(2, sortie.getCount());
        assertEquals(SATIVA, ModDataComponents.getStrain(sortie));
        assertTrue(fabrique(m, grille(papier(), papier())).isEmpty());
        assertTrue(fabrique(m, grille(papier(), new ItemStack(Extract.CANNABIS_FLOWER.get()), papier())).isEmpty());
    }
}
