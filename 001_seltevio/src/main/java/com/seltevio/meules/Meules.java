/*
 * Registers the grinder content through deferred registers: a recipe type under
 * "morefood_extract:meules", a portion-recipe serializer, the grinder block with its block item
 * and block entity type, and five jar items. GENRE links the recipe type and the serializer
 * through method references, so neither holder is read while the static fields are being set.
 * enregistrer must be given the event bus to attach the private TYPES register and the capability
 * listener. The other registers used here belong to Extract.
 */
package com.seltevio.meules;

import com.seltevio.Extract;
import com.seltevio.machine.RecettePortions;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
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
 * Registres des meules : type et sérialiseur de recettes, broyeur
 * (bloc, objet, entité de bloc) et pots de pâtes.
 */
public final class Meules {

    /** Type de recette propre aux meules. */
    private static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "morefood_extract");
    /**
     * The type's id uses the same namespace and path as its register entry, so the type and its
     * registry key match.
     */
    public static final DeferredHolder<RecipeType<?>, RecipeType<RecettePortions>> TYPE =
            TYPES.register("meules", () -> RecipeType.simple(
                    ResourceLocation.fromNamespaceAndPath("morefood_extract", "meules")));
    /**
     * GENRE takes suppliers, not values: TYPE::get and serialiseur are looked up only when recipe
     * code asks. This breaks the loop with SERIALISEUR, whose factory itself needs GENRE.
     */
    public static final RecettePortions.Genre GENRE =
            new RecettePortions.Genre(TYPE::get, Meules::serialiseur);
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RecettePortions>> SERIALISEUR =
            Extract.RECIPE_SERIALIZERS.register("meules", () -> new RecettePortions.Serialiseur(GENRE));

    // --- Le broyeur : bloc, objet, entité de bloc. ---
    public static final DeferredBlock<BroyeurBlock> BROYEUR = Extract.BLOCKS.register("broyeur_a_meules",
            () -> new BroyeurBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL).strength(3.5f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops().noOcclusion()));
    /**
     * The block item uses the same id as the block, so placing it gives the grinder.
     */
    public static final DeferredItem<BlockItem> BROYEUR_OBJET =
            Extract.ITEMS.registerSimpleBlockItem("broyeur_a_meules", BROYEUR);
    /**
     * BROYEUR.get() sits inside the supplier, so the block is read only when the registry runs
     * this factory. The type is valid only for the grinder block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BroyeurBlockEntity>> BROYEUR_BE =
            Extract.BLOCK_ENTITIES.register("broyeur_a_meules",
                    () -> BlockEntityType.Builder.of(BroyeurBlockEntity::new, BROYEUR.get()).build(null));

    // --- Les pâtes en pot. ---
    public static final DeferredItem<Item> PATE_DE_PISTACHE = pot("pate_de_pistache");
    public static final DeferredItem<Item> PATE_DE_NOISETTE = pot("pate_de_noisette");
    public static final DeferredItem<Item> BEURRE_DE_CACAHUETE = pot("beurre_de_cacahuete");
    public static final DeferredItem<Item> PATE_DE_COCO = pot("pate_de_coco");
    public static final DeferredItem<Item> CHOCOLAT_DE_COUVERTURE = pot("chocolat_de_couverture");

    /**
     * Fixed order of the five jars, for code that has to go through all of them.
     */
    public static final List<DeferredItem<Item>> POTS = List.of(
            PATE_DE_PISTACHE, PATE_DE_NOISETTE, BEURRE_DE_CACAHUETE, PATE_DE_COCO, CHOCOLAT_DE_COUVERTURE);

    private Meules() {
    }

    /**
     * Target of the GENRE method reference; it reads SERIALISEUR at call time, not during class
     * setup.
     */
    private static RecipeSerializer<RecettePortions> serialiseur() {
        return SERIALISEUR.get();
    }

    /** Un pot : empilable par seize, rend une bouteille vide une fois utilisé. */
    private static DeferredItem<Item> pot(String nom) {
        // craftRemainder leaves a glass bottle in the crafting grid when a jar is used as an
        // ingredient.
        return Extract.ITEMS.register(nom,
                () -> new Item(new Item.Properties().craftRemainder(Items.GLASS_BOTTLE).stacksTo(16)));
    }

    /** Inscrit le registre des types de recettes et l'écouteur des capacités. */
    public static void enregistrer(IEventBus bus) {
        // Only the recipe-type register is attached here; without this call TYPE stays unresolved.
        TYPES.register(bus);
        bus.addListener(Meules::brancherCapacites);
    }

    /** Expose l'énergie et l'automate du broyeur, quelle que soit la face. */
    private static void brancherCapacites(RegisterCapabilitiesEvent event) {
        // Both lambdas ignore the face argument, so every side, and a null side, gets the same
        // energy storage and item handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, BROYEUR_BE.get(),
                (be, face) -> be.courant());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BROYEUR_BE.get(),
                (be, face) -> be.automate());
    }
}
