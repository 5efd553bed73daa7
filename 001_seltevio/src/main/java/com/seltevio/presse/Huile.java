/*
 * Registers one press oil during construction: its fluid type, still source, flowing form, liquid
 * block and bucket, each through a deferred register. The suppliers point at one another through
 * the holder fields: the block and bucket call source.get(), and both fluids build their
 * properties from proprietes(), which links all five holders. These lookups run only inside the
 * suppliers, after the constructor has assigned every field. The source and the flowing form share
 * the same tick rate, taken from lenteur.
 */
package com.seltevio.presse;

import com.seltevio.Extract;
import com.seltevio.fluid.ModFluids;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Une huile de presse : son type de fluide, sa source, sa forme qui coule, son bloc liquide et
 * son seau, tous enregistrés à la construction.
 * <p>Avec {@code levelDecreasePerBlock(2)}, l'huile perd deux niveaux par bloc et s'étale donc
 * moins loin que l'eau.
 */
public final class Huile {

    public final String nom;
    public final DeferredHolder<FluidType, FluidType> genre;
    public final DeferredHolder<Fluid, BaseFlowingFluid.Source> source;
    public final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> quiCoule;
    public final DeferredBlock<LiquidBlock> bloc;
    public final DeferredItem<BucketItem> seau;
    /**
     * Ticks between spread updates, handed to tickRate; a larger number spreads the oil more
     * slowly.
     */
    private final int lenteur;

    /**
     * Example: TOURNESOL registers its type, source and block as "huile_de_tournesol", the flowing
     * form as "huile_de_tournesol_qui_coule" and the bucket as "seau_d_huile_de_tournesol".
     */
    Huile(String nom, String seau, int densite, int viscosite, MapColor couleur, int lenteur) {
        this.nom = nom;
        this.lenteur = lenteur;

        this.genre = ModFluids.FLUID_TYPES.register(nom, () -> new FluidType(FluidType.Properties.create()
                .descriptionId("block.morefood_extract." + nom)
                .density(densite).viscosity(viscosite)
                .temperature(300)
                .canSwim(true).canDrown(true).canExtinguish(false)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

        this.source = ModFluids.FLUIDS.register(nom, () -> new BaseFlowingFluid.Source(proprietes()));
        this.quiCoule = ModFluids.FLUIDS.register(nom + "_qui_coule", () -> new BaseFlowingFluid.Flowing(proprietes()));

        // Copies water's block behaviour, drops nothing when broken, and is destroyed if a piston
        // pushes it.
        this.bloc = Extract.BLOCKS.register(nom, () -> new LiquidBlock(source.get(),
                BlockBehaviour.Properties.ofFullCopy(Blocks.WATER).mapColor(couleur).liquid()
                        .pushReaction(PushReaction.DESTROY).noLootTable()));

        // The bucket stacks to one and leaves an empty bucket behind when it is used in crafting.
        this.seau = Extract.ITEMS.register(seau, () -> new BucketItem(source.get(),
                new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1)));
    }

    /**
     * Called once by each fluid supplier, so the source and the flowing form get separate but
     * identical property objects.
     */
    private BaseFlowingFluid.Properties proprietes() {
        return new BaseFlowingFluid.Properties(genre, source, quiCoule)
                .block(bloc).bucket(seau)
                .tickRate(lenteur)
                .slopeFindDistance(3)
                .levelDecreasePerBlock(2);
    }
}
