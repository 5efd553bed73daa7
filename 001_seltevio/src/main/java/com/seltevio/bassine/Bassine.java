/*
 * Registers everything the jam basin needs under the morefood_extract namespace: its recipe type
 * and serializer, its block, the block item, the block entity type and ten jam pot items. GENRE
 * links the recipe type to the serializer, and the block entity receives it to find its recipes.
 * The registry entries are created lazily through suppliers, so each one resolves only when the
 * registry is filled. The class's own TYPES register and its capability listener are attached only
 * when enregistrer is called with the event bus.
 */
package com.seltevio.bassine;

import com.seltevio.Extract;
import com.seltevio.machine.RecettePortions;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registres et types de la bassine à confiture : type et sérialiseur de recette, bloc, objet,
 * entité de bloc, pots, et branchement des capacités (voir {@link BassineBlockEntity}).
 */
public final class Bassine {

    /**
     * Only this register is owned here, so it is the only one that enregistrer attaches to the
     * bus.
     */
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "morefood_extract");
    public static final DeferredHolder<RecipeType<?>, RecipeType<RecettePortions>> TYPE =
            TYPES.register("bassine", () -> RecipeType.<RecettePortions> simple(
                    ResourceLocation.fromNamespaceAndPath("morefood_extract", "bassine")));
    /**
     * Bassine::serialiseur is used instead of SERIALISEUR::get because SERIALISEUR is declared
     * below. Referencing it directly here would be an illegal forward reference. The method
     * reference reads it only when the serializer is actually requested.
     */
    public static final RecettePortions.Genre GENRE = new RecettePortions.Genre(TYPE::get, Bassine::serialiseur);
    /**
     * The serializer receives GENRE, so parsed recipes carry the same type and serializer
     * suppliers as the block entity.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RecettePortions>> SERIALISEUR =
            Extract.RECIPE_SERIALIZERS.register("bassine", () -> new RecettePortions.Serialiseur(GENRE));

    /**
     * Must only be called after registration, because before that the holder has no value yet.
     */
    private static RecipeSerializer<RecettePortions> serialiseur() {
        return SERIALISEUR.get();
    }

    /**
     * Les blocs qui, posés sous la bassine, la chauffent.
     */
    public static final TagKey<Block> CHAUFFE_LA_BASSINE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "chauffe_la_bassine"));

    /**
     * Together, noOcclusion and the smaller shape of the block let neighbouring faces show through
     * the open bowl.
     */
    public static final DeferredBlock<BassineBlock> BASSINE = Extract.BLOCKS.register(
            "bassine_a_confiture", () -> new BassineBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(3.0F)
                    .sound(SoundType.COPPER)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> BASSINE_OBJET =
            Extract.ITEMS.registerSimpleBlockItem("bassine_a_confiture", BASSINE);
    /**
     * BASSINE.get() is evaluated inside the supplier, so the block is already registered when the
     * block entity type is built. Passing null means no data-fixer type is attached.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BassineBlockEntity>> BASSINE_BE =
            Extract.BLOCK_ENTITIES.register("bassine_a_confiture", () -> BlockEntityType.Builder
                    .of(BassineBlockEntity::new, BASSINE.get())
                    .build(null));

    /**
     * Les pots de confiture, gelée et marmelade : par piles de 16, ils rendent une bouteille
     * de verre vide une fois utilisés.
     */
    public static final List<DeferredItem<Item>> POTS = List.of(
            pot("confiture_de_fraise"), pot("confiture_de_framboise"), pot("confiture_de_cerise"),
            pot("confiture_de_peche"), pot("confiture_de_kiwi"), pot("confiture_de_baies"),
            pot("gelee_de_pomme"), pot("gelee_de_grenade"), pot("marmelade_d_orange"),
            pot("marmelade_de_citron"));

    /**
     * Each call registers a new name in Extract.ITEMS, so the names in POTS must all be distinct.
     */
    private static DeferredItem<Item> pot(String nom) {
        return Extract.ITEMS.register(nom, () -> new Item(new Item.Properties()
                .craftRemainder(Items.GLASS_BOTTLE).stacksTo(16)));
    }

    /**
     * Holds only static registrations and is never instantiated.
     */
    private Bassine() {
    }

    /**
     * Must be called once, while the mod is being built and before registry events fire. Otherwise
     * the recipe type and the capabilities are never registered.
     */
    public static void enregistrer(IEventBus bus) {
        TYPES.register(bus);
        bus.addListener(Bassine::brancherCapacites);
    }

    private static void brancherCapacites(RegisterCapabilitiesEvent event) {
        // The face argument is ignored, so every side exposes the same energy storage and the same
        // item handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BASSINE_BE.get(),
                (be, face) -> be.courant());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BASSINE_BE.get(),
                (be, face) -> be.automate());
    }
}
