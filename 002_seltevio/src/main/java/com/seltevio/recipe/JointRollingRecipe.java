/*
 * A shapeless joint recipe: the grid must hold exactly one paper and exactly one other item that
 * JointPotency grades above zero, in any slots. rolled() scans the grid and is run twice, once by
 * matches() and again by assemble(), so both always agree on what counts as a valid grid.
 * assemble() stores the grade as the joint's potency and copies the material's strain through
 * strainOf(). The recipe holds no data, so its serializer reads and writes nothing but one shared
 * instance.
 */
package com.seltevio.recipe;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.item.JointPotency;
import com.seltevio.registry.ModDataComponents;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Le joint roulé à la main : un {@code minecraft:paper} et une seule matière classée par
 * {@link JointPotency}, à n'importe quelle place sur l'établi. Le joint prend le grade de la matière
 * comme puissance, et sa variété.
 */
public record JointRollingRecipe() implements CraftingRecipe {

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return rolled(input) > 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The grade is worked out again here instead of being trusted from matches(), so a grid
        // that does not match gives an empty stack rather than a joint with zero potency.
        int potency = rolled(input);
        if (potency <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack joint = new ItemStack(Extract.CANNABIS_JOINT.get());
        joint.set(ModDataComponents.POTENCY, potency);
        // strainOf() can take the first non-paper item it finds because rolled() has already made
        // sure that only one such item is present.
        return ModDataComponents.withStrain(joint, strainOf(input));
    }

    /** Le grade du roulage (0 sans joint) : un seul papier, et une seule matière classée à fumer. */
    private static int rolled(CraftingInput input) {
        int paper = 0;
        int potency = 0;
        int materials = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(Items.PAPER)) {
                paper++;
                continue;
            }
            // Any non-empty, non-paper stack with a grade of 0 or less ends the scan at once, so a
            // single stray item rejects the whole grid.
            int grade = JointPotency.of(stack);
            if (grade <= 0) {
                return 0;
            }
            materials++;
            potency = grade;
        }
        // Worked cases: paper plus a grade-3 material gives 3. Two papers with one material, one
        // paper with two materials, or a material with no paper all give 0.
        return paper == 1 && materials == 1 ? potency : 0;
    }

    /** La variété de la matière à fumer, pour le joint (défaut sans). */
    private static StrainData strainOf(CraftingInput input) {
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && !stack.is(Items.PAPER)) {
                return ModDataComponents.getStrain(stack);
            }
        }
        return StrainData.DEFAULT;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid needs at least two slots, one for the paper and one for the material, so a 1×2
        // grid is enough.
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This is a plain joint with no potency and no strain. Those are only added in assemble().
        return new ItemStack(Extract.CANNABIS_JOINT.get());
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Extract.JOINT_ROLLING_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<JointRollingRecipe> {
        private static final JointRollingRecipe INSTANCE = new JointRollingRecipe();
        /**
         * Unit codecs carry no fields, so the recipe file and the network packet always decode to
         * this same instance.
         */
        public static final MapCodec<JointRollingRecipe> CODEC = MapCodec.unit(INSTANCE);
        public static final StreamCodec<RegistryFriendlyByteBuf, JointRollingRecipe> STREAM_CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public MapCodec<JointRollingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, JointRollingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
