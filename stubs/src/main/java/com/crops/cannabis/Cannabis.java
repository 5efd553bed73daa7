// Replacement for the crops mod (morefood_crops), which can't be had here: its cannabis crop, seeds, harvest items and strain component.
package com.crops.cannabis;

import com.crops.Butane;
import com.crops.Cultures;
import com.crops.Potager;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(Cannabis.MODID)
public final class Cannabis {
    public static final String MODID = "morefood_crops";

    private static final DeferredRegister.Blocks BLOCS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items OBJETS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<BlockEntityType<?>> ENTITES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    private static final DeferredRegister.DataComponents COMPOSANTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, MODID);

    /** La souche, portee par les graines et tout ce qui sort du plant. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StrainData>> SOUCHE = COMPOSANTS.registerComponentType("souche",
            b -> b.persistent(StrainData.CODEC).networkSynchronized(StrainData.STREAM_CODEC));

    public static final DeferredBlock<CannabisCropBlock> PLANT = BLOCS.register("cannabis_crop", () -> new CannabisCropBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollission().randomTicks().instabreak().sound(SoundType.CROP)));
    public static final DeferredBlock<CannabisTopBlock> PLANT_HAUT = BLOCS.register("cannabis_crop_top", () -> new CannabisTopBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).noCollission().instabreak().sound(SoundType.CROP).noLootTable()));
    public static final DeferredItem<ItemNameBlockItem> GRAINES = OBJETS.register("cannabis_seeds",
            () -> new ItemNameBlockItem(PLANT.get(), new Item.Properties()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CannabisCropBlockEntity>> PLANT_BE = ENTITES.register("cannabis_crop",
            () -> BlockEntityType.Builder.of(CannabisCropBlockEntity::new, PLANT.get()).build(null));
    public static final DeferredItem<Item> PLANT_FRAIS = OBJETS.registerSimpleItem("fresh_cannabis_plant");
    public static final DeferredItem<Item> PLANT_SEC = OBJETS.registerSimpleItem("dry_cannabis_plant");

    public Cannabis(IEventBus bus) {
        BLOCS.register(bus);
        OBJETS.register(bus);
        ENTITES.register(bus);
        COMPOSANTS.register(bus);
        Potager.OBJETS.register(bus);
        Cultures.OBJETS.register(bus);
        Butane.OBJETS.register(bus);
    }

    /** Pose la souche sur la pile ; la souche par defaut n'est pas ecrite, pour que les piles vierges s'empilent. */
    public static ItemStack avecSouche(ItemStack pile, StrainData souche) {
        if (StrainData.DEFAULT.equals(souche)) pile.remove(SOUCHE.get());
        else pile.set(SOUCHE.get(), souche);
        return pile;
    }
}
