package com.seltevio.presse;

import com.seltevio.Extract;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * La presse à huile <i>à manivelle</i> — et les trois huiles qu'elle fait couler.
 */
public final class Presse {

    private Presse() {}

    // --- les huiles ---
    //
    // L'eau fait 1000 / 1000 : l'huile est un peu moins dense et bien plus visqueuse.

    public static final Huile TOURNESOL = new Huile(
            "huile_de_tournesol", "seau_d_huile_de_tournesol", 920, 6000, MapColor.GOLD, 15);
    public static final Huile OLIVE = new Huile(
            "huile_d_olive", "seau_d_huile_d_olive", 915, 8000, MapColor.COLOR_LIGHT_GREEN, 18);
    public static final Huile COCO = new Huile(
            "huile_de_coco", "seau_d_huile_de_coco", 925, 9000, MapColor.SNOW, 20);

    /** Toutes les huiles de la presse. */
    public static final List<Huile> HUILES = List.of(TOURNESOL, OLIVE, COCO);

    // --- la presse elle-même ---

    public static final DeferredBlock<PresseBlock> PRESSE = Extract.BLOCKS.register("presse_a_huile",
            () -> new PresseBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD).strength(3.0f).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> PRESSE_OBJET =
            Extract.ITEMS.registerSimpleBlockItem("presse_a_huile", PRESSE);
    /**
     * The null argument is the data-fixer type, which this block entity does not use.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PresseBlockEntity>> PRESSE_BE =
            Extract.BLOCK_ENTITIES.register("presse_a_huile",
                    () -> BlockEntityType.Builder.of(PresseBlockEntity::new, PRESSE.get()).build(null));

    /** Branche l'enregistrement des capacités de la presse sur le bus du mod. */
    public static void enregistrer(IEventBus bus) {
        // The listener must go on the mod bus, because capabilities are registered there.
        bus.addListener(Presse::brancherCapacites);
    }

    /**
     * Les capacités de la presse, exposées sur toutes les faces : énergie, entrée des graines et
     * sortie d'huile.
     */
    private static void brancherCapacites(RegisterCapabilitiesEvent event) {
        // The face argument is ignored, so every side and a null side all get the same handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, PRESSE_BE.get(),
                (be, face) -> be.courant());
        // Entrée des graines.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PRESSE_BE.get(),
                (be, face) -> be.entreeDesGraines());
        // Sortie de l'huile.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, PRESSE_BE.get(),
                (be, face) -> be.sortieDHuile());
    }
}
