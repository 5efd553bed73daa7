// Stand-in for the host (Minecraft 1.21.1): the vanilla fluids, registered in BuiltInRegistries.FLUID.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }

        @Override public FluidType getFluidType() { return NeoForgeMod.EMPTY_TYPE.value(); }

        @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }

        @Override public boolean isSource(FluidState state) { return false; }

        @Override protected boolean isEmpty() { return true; }
    });
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Vanilla("water", false, () -> Blocks.WATER, NeoForgeMod.WATER_TYPE::value));
    public static final FlowingFluid WATER = register("water", new Vanilla("water", true, () -> Blocks.WATER, NeoForgeMod.WATER_TYPE::value));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Vanilla("lava", false, () -> Blocks.LAVA, NeoForgeMod.LAVA_TYPE::value));
    public static final FlowingFluid LAVA = register("lava", new Vanilla("lava", true, () -> Blocks.LAVA, NeoForgeMod.LAVA_TYPE::value));

    private Fluids() {
    }

    private static FlowingFluid register(String name, FlowingFluid f) { return Registry.register(BuiltInRegistries.FLUID, name, f); }

    private static final class Vanilla extends FlowingFluid {
        private final String name;
        private final boolean source;
        private final Supplier<Block> block;
        private final Supplier<FluidType> type;

        Vanilla(String name, boolean source, Supplier<Block> block, Supplier<FluidType> type) {
            this.name = name;
            this.source = source;
            this.block = block;
            this.type = type;
        }

        @Override public Fluid getFlowing() { return name.equals("water") ? FLOWING_WATER : FLOWING_LAVA; }

        @Override public Fluid getSource() { return name.equals("water") ? WATER : LAVA; }

        @Override protected boolean isSourceByDefault() { return source; }

        @Override public Item getBucket() { return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(name + "_bucket")); }

        @Override public FluidType getFluidType() { return type.get(); }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            BlockState s = block.get().defaultBlockState();
            // The falling flag is not kept, so a non-source only gets levels 1 to 7 (amount 7
            // gives 1, amount 3 gives 5), whereas the game adds 8 to the level of falling fluid.
            return state.isSource() ? s : s.setValue(LiquidBlock.LEVEL, Math.max(1, 8 - Math.min(state.getAmount(), 7)));
        }
    }
}
