/*
 * Defines a fertilized water fluid. The fluid type, source fluid and flowing fluid go on this
 * class's own deferred registers, while the liquid block and the bucket go on Extract's block and
 * item registers. Both fluids take one property set that links the type, the two fluids, the block
 * and the bucket through deferred holders, so that each reference is resolved only when it is
 * used. The mod event bus must be passed to register so that the two local registers take part.
 */
package com.seltevio.fluid;

import com.seltevio.Extract;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * L'EAU ENGRAISSÉE d'Extract : FluidType, fluide source, fluide qui coule,
 * bloc et seau.
 */
public final class ModFluids {

    private ModFluids() {
    }

    /**
     * The namespace here matches the prefix of the description id below, so translation keys and
     * registry ids stay in one namespace.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "morefood_extract");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(BuiltInRegistries.FLUID, "morefood_extract");

    /** Teinte de l'eau engraissée. */
    public static final int FERTILIZED_WATER_TINT = 0x6FA83C;

    public static final DeferredHolder<FluidType, FluidType> FERTILIZED_WATER_TYPE =
            FLUID_TYPES.register("fertilized_water", () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid.morefood_extract.fertilized_water")
                    .density(1000)
                    .viscosity(1000)
                    // Un bloc engraissé ne se reproduit pas en source.
                    .canConvertToSource(false)));

    /**
     * Each fluid supplier builds its own Properties instance with identical links, so the source
     * and flowing forms agree on type, block and bucket.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> FERTILIZED_WATER =
            FLUIDS.register("fertilized_water", () -> new BaseFlowingFluid.Source(fertilizedWaterProperties()));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FERTILIZED_WATER_FLOWING =
            FLUIDS.register("flowing_fertilized_water",
                    () -> new BaseFlowingFluid.Flowing(fertilizedWaterProperties()));

    // Bloc et seau sur les registres d'Extract.
    public static final DeferredBlock<LiquidBlock> FERTILIZED_WATER_BLOCK =
            Extract.BLOCKS.register("fertilized_water",
                    () -> new ModLiquidBlock(FERTILIZED_WATER.get(), BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                            .mapColor(MapColor.PLANT)
                            .noLootTable()
                            .pushReaction(PushReaction.DESTROY)));

    /**
     * The bucket stacks to one, and using it in a recipe gives back an empty vanilla bucket.
     */
    public static final DeferredItem<Item> FERTILIZED_WATER_BUCKET =
            Extract.ITEMS.register("fertilized_water_bucket", () -> new BucketItem(FERTILIZED_WATER.get(),
                    new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * Holders are passed instead of resolved values, because the fluids, block and bucket point at
     * one another and none of them can be built first.
     */
    private static BaseFlowingFluid.Properties fertilizedWaterProperties() {
        return new BaseFlowingFluid.Properties(FERTILIZED_WATER_TYPE, FERTILIZED_WATER, FERTILIZED_WATER_FLOWING)
                .block(FERTILIZED_WATER_BLOCK)
                .bucket(FERTILIZED_WATER_BUCKET);
    }

    /** Sous-classe simple de LiquidBlock pour le bloc d'eau engraissée. */
    private static class ModLiquidBlock extends LiquidBlock {
        ModLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
            super(fluid, properties);
        }
    }

    /**
     * This registers only the fluid type and fluid registers. The block and bucket are added
     * through Extract.BLOCKS and Extract.ITEMS.
     */
    public static void register(IEventBus modEventBus) {
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
    }
}
