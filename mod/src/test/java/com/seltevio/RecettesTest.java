/*
 * Checks the mod's crafting recipes through the level's recipe manager, looked up and assembled as
 * the crafting table does: joint rolling, rosin bags from a screen, hash brick bags, and the
 * strained snacks and ingestibles. grille() pads the given stacks into a 3x3 input, and fabrique()
 * returns the assembled result or EMPTY. Each test pairs valid grids with near misses that must
 * produce nothing. The assertions read data components on the results, so they check that strain,
 * potency, micron and the mixed flag pass from ingredients to product.
 */
package com.seltevio;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.morefood.cuisine.baratte.Baratte;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.presse.Presse;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J44-J48: the mod's crafting recipes, found and assembled as the crafting table does. */
class RecettesTest {
    private static final StrainData SATIVA = new StrainData(0x55AA22, 0.9F, "Haze");
    private static final StrainData INDICA = new StrainData(0x663399, 0.1F, "Kush");

    @BeforeAll
    static void demarre() {
        // Asks Hote for the level before any test, since fabrique() reads its recipe manager and
        // registry access.
        Hote.niveau();
    }

    /** A 3x3 crafting grid: the given stacks from the top-left slot on, the rest empty. */
    private static CraftingInput grille(ItemStack... piles) {
        // Stacks fill slots left to right, top to bottom. The list is copied so that padding does
        // not write into the varargs array.
        List<ItemStack> cases = new ArrayList<>(List.of(piles));
        while (cases.size() < 9) cases.add(ItemStack.EMPTY);
        return CraftingInput.of(3, 3, cases);
    }

    /** What the crafting table makes from the grid with the loaded recipes, or EMPTY. */
    private static ItemStack fabrique(CraftingInput grille) {
        // Finding and assembling are separate steps. getRecipeFor picks the recipe for the grid,
        // and assemble builds the output from that same grid, so data on the ingredients can reach
        // the result.
        Optional<RecipeHolder<CraftingRecipe>> r = Hote.niveau().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grille, Hote.niveau());
        return r.map(h -> h.value().assemble(grille, Hote.niveau().registryAccess())).orElse(ItemStack.EMPTY);
    }

    private static ItemStack papier() { return new ItemStack(Items.PAPER); }

    private static ItemStack souche(ItemStack pile, StrainData s) { return ModDataComponents.withStrain(pile, s); }

    /** J44: paper + one graded material -> joint of that grade and strain; else nothing. */
    @Test
    void roulageDuJoint() {
        // Paper and one material can sit anywhere in the grid; here they are spread with gaps.
        // Potency follows the material: rosin 4, frozen sift pollen 3, bubble hash 2, plain flower
        // 1.
        ItemStack joint = fabrique(grille(ItemStack.EMPTY, papier(), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
                souche(new ItemStack(Extract.ROSIN.get()), INDICA)));
        assertTrue(joint.is(Extract.CANNABIS_JOINT.get()));
        assertEquals(4, joint.get(ModDataComponents.POTENCY.get()));
        assertEquals(INDICA, ModDataComponents.getStrain(joint));
        ItemStack gele = ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_POLLEN.get()), SATIVA, ExtractType.FROZEN_SIFT);
        assertEquals(3, fabrique(grille(gele, papier())).get(ModDataComponents.POTENCY.get()));
        assertEquals(2, fabrique(grille(new ItemStack(Extract.BUBBLE_HASH.get()), papier())).get(ModDataComponents.POTENCY.get()));
        assertEquals(1, fabrique(grille(papier(), new ItemStack(Extract.CANNABIS_FLOWER.get()))).get(ModDataComponents.POTENCY.get()));

        ItemStack fleur = new ItemStack(Extract.CANNABIS_FLOWER.get());
        // Two papers, two flowers, an extra bucket or wet hash all produce nothing, because the
        // recipe takes exactly one paper and one graded dry material.
        assertTrue(fabrique(grille(papier(), papier(), fleur)).isEmpty());
        assertTrue(fabrique(grille(papier(), fleur, fleur.copy())).isEmpty());
        assertTrue(fabrique(grille(papier(), fleur, new ItemStack(Items.BUCKET))).isEmpty());
        assertTrue(fabrique(grille(papier(), new ItemStack(Extract.WET_BUBBLE_HASH.get()))).isEmpty());
    }

    /** J45: an intact sift screen alone -> 6 rosin bags. */
    @Test
    void sacsARosinDepuisUnTamisIntact() {
        // The screen may sit in any slot, and an intact screen, rated or bare, gives six bags.
        ItemStack sacs = fabrique(grille(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, SiftScreens.makeScreen(93)));
        assertTrue(sacs.is(Extract.ROSIN_BAG.get()));
        assertEquals(6, sacs.getCount());
        assertEquals(6, fabrique(grille(new ItemStack(Extract.SIFT_SCREEN.get()))).getCount());
        ItemStack use = SiftScreens.makeScreen(93);
        // SCREEN_USES counts uses left, so one below MAX_USES means one use is spent and the
        // screen no longer counts as intact; adding paper also breaks the match.
        use.set(ModDataComponents.SCREEN_USES.get(), SiftScreens.MAX_USES - 1);
        assertTrue(fabrique(grille(use)).isEmpty());
        assertTrue(fabrique(grille(SiftScreens.makeScreen(93), papier())).isEmpty());
        assertTrue(fabrique(grille(papier())).isEmpty());
    }

    private static ItemStack brique(StrainData s, Integer micron) {
        ItemStack b = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), s, ExtractType.DRY_SIFT);
        // A null micron leaves the brick without one, which the pure-bag case needs.
        b.set(ModDataComponents.MICRON.get(), micron);
        return b;
    }

    /** J46: 9 bricks on a 3x3 grid -> bag: first brick's strain/type, all names, mixed, coarsest micron (none without). */
    @Test
    void sacDeBriquesDeHash() {
        // Five SATIVA bricks at 73 then four INDICA at 120 fill the grid. The bag takes the first
        // brick's strain and type, both tags in slot order, the mixed flag and the coarser 120.
        List<ItemStack> briques = new ArrayList<>(Collections.nCopies(5, brique(SATIVA, 73)));
        briques.addAll(Collections.nCopies(4, brique(INDICA, 120)));
        ItemStack sac = fabrique(CraftingInput.of(3, 3, briques));
        assertTrue(sac.is(Extract.HASH_BRICK_BAG_ITEM.get()));
        assertEquals(1, sac.getCount());
        assertEquals(SATIVA, ModDataComponents.getStrain(sac));
        assertEquals(ExtractType.DRY_SIFT, sac.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(List.of(StrainTag.of(SATIVA), StrainTag.of(INDICA)), ModDataComponents.getStrainTags(sac));
        assertTrue(ModDataComponents.isMixed(sac));
        assertEquals(120, sac.get(ModDataComponents.MICRON.get()));

        // Nine identical bricks without a micron give an unmixed bag with no micron.
        ItemStack pur = fabrique(CraftingInput.of(3, 3, Collections.nCopies(9, brique(SATIVA, null))));
        assertFalse(ModDataComponents.isMixed(pur));
        assertNull(pur.get(ModDataComponents.MICRON.get()));
        // Four bricks in a 2x2 grid, or eight in a 3x3 with one slot empty, make nothing: all nine
        // slots are needed.
        assertTrue(fabrique(CraftingInput.of(2, 2, briques.subList(0, 4))).isEmpty());
        briques.set(8, ItemStack.EMPTY);
        assertTrue(fabrique(CraftingInput.of(3, 3, briques)).isEmpty());
    }

    /** J47: the shipped snacks, shaped like the game's cake and cookie; the result takes the strained ingredient's strain. */
    @Test
    void transfertDeSoucheFaconne() {
        ItemStack beurre = souche(new ItemStack(Extract.CANNABUTTER.get()), INDICA), sucre = new ItemStack(Items.SUGAR);
        ItemStack ble = new ItemStack(Items.WHEAT), lait = new ItemStack(Items.MILK_BUCKET), cacao = new ItemStack(Items.COCOA_BEANS);
        // The game's cake layout, with milk across the top, sugar on each side of the middle and
        // wheat below, and cannabutter in the centre.
        ItemStack gateau = fabrique(grille(lait, lait, lait, sucre, beurre, sucre, ble, ble, ble));
        assertTrue(gateau.is(Extract.SPACE_CAKE.get()));
        assertEquals(INDICA, ModDataComponents.getStrain(gateau));
        // The cookie shape: wheat, cocoa, wheat on the top row with the butter under the cocoa,
        // giving 8 cookies.
        ItemStack biscuits = fabrique(grille(ble, cacao, ble, ItemStack.EMPTY, beurre));
        assertTrue(biscuits.is(Extract.SPACE_COOKIE.get()));
        assertEquals(8, biscuits.getCount());
        assertEquals(INDICA, ModDataComponents.getStrain(biscuits));
        ItemStack bonbon = fabrique(grille(sucre, souche(new ItemStack(Extract.CANNABIS_SUGAR.get()), SATIVA), sucre));
        assertTrue(bonbon.is(Extract.SPACE_CANDY.get()));
        assertEquals(SATIVA, ModDataComponents.getStrain(bonbon));
        // The same items with the butter moved one slot left give nothing, so the shape is
        // enforced.
        assertTrue(fabrique(grille(ble, cacao, ble, beurre)).isEmpty());
    }

    /** J48: the shipped ingestibles, shapeless from decarbed flower and their base; the result takes the flower's strain. */
    @Test
    void transfertDeSouche() {
        ItemStack fleur = souche(new ItemStack(Extract.DECARBED_FLOWER.get()), SATIVA), fiole = new ItemStack(Items.GLASS_BOTTLE);
        // Each base grid mixes order and gaps to show the recipes are shapeless, and every output
        // must carry the flower's SATIVA.
        Map<Item, CraftingInput> recettes = Map.of(
                Extract.CANNABIS_TEA.get(), grille(new ItemStack(Items.WATER_BUCKET), fleur, fiole),
                Extract.CANNABUTTER.get(), grille(fleur, ItemStack.EMPTY, new ItemStack(Baratte.BEURRE.get())),
                Extract.CANNABIS_OIL.get(), grille(fiole, new ItemStack(Presse.OLIVE.seau.get()), fleur),
                Extract.CANNABIS_SUGAR.get(), grille(new ItemStack(Items.SUGAR), fleur));
        recettes.forEach((produit, grille) -> {
            ItemStack sortie = fabrique(grille);
            assertTrue(sortie.is(produit), produit + " gave " + sortie);
            assertEquals(SATIVA, ModDataComponents.getStrain(sortie));
        });
        // An extra sugar makes the sugar recipe fail, since a shapeless match still needs the
        // exact set of ingredients.
        assertTrue(fabrique(grille(new ItemStack(Items.SUGAR), fleur, new ItemStack(Items.SUGAR))).isEmpty());
    }
}
