/*
 * Declares the infuser's registry entries as deferred holders: a recipe type on a register of its
 * own, and a serializer, block, block item, block entity type, menu, four oil flasks and three
 * butters on the shared registers in Extract. Each holder resolves only after its register has
 * fired, which is why later entries look up earlier ones inside suppliers. enregistrer attaches
 * only the local recipe-type register and the capability listener to the bus. The shared registers
 * are not attached here.
 */
package com.seltevio.infuseur;

import com.seltevio.Extract;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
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
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Enregistrements de l'infuseur : type et sérialiseur de recette, bloc, objet,
 * block entity, menu, flacons d'huile et beurres, puis ses capacités.
 */
public final class Infuseur {

    /**
     * Holds only static registrations and is never instantiated.
     */
    private Infuseur() {}

    // Les recettes d'infusion --------------------------------------------
    private static final DeferredRegister< RecipeType<?>> TYPES =
            DeferredRegister.create ( Registries.RECIPE_TYPE, "morefood_extract");

    /**
     * The recipe type is registered as "infusion" and identifies itself with the same namespaced
     * id, so the registered name and the type's own id match.
     */
    public static final DeferredHolder< RecipeType<?>,
            RecipeType<RecetteInfusion> > TYPE = TYPES.register( "infusion",
            ( ) -> RecipeType.simple(
            ResourceLocation.fromNamespaceAndPath( "morefood_extract", "infusion" ) ) );

    /**
     * The serializer reuses the "infusion" name on the shared recipe-serializer register and is
     * built by the nested Serialiseur constructor.
     */
    public static final DeferredHolder< RecipeSerializer<?>,
            RecipeSerializer<RecetteInfusion> > SERIALISEUR =
            Extract.RECIPE_SERIALIZERS.register ( "infusion", RecetteInfusion.Serialiseur :: new );

    // Le bloc et sa mécanique --------------------------------------------
    public static final DeferredBlock<InfuseurBlock> INFUSEUR = Extract.BLOCKS.register ( "infuseur",
            ( ) -> new InfuseurBlock( BlockBehaviour.Properties.of ( ).mapColor(MapColor.METAL )
            .strength( 3.0F ).sound( SoundType.METAL ).requiresCorrectToolForDrops( ).noOcclusion( ) ) );

    /**
     * The block item takes the same "infuseur" id and receives the deferred block, so the block is
     * looked up only when the item is created.
     */
    public static final DeferredItem<BlockItem> INFUSEUR_OBJET = Extract.ITEMS.registerSimpleBlockItem("infuseur", INFUSEUR );

    /**
     * INFUSEUR.get() runs inside the supplier, after the block exists. The type accepts only that
     * block, and build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>,
            BlockEntityType<InfuseurBlockEntity> > INFUSEUR_BE = Extract.BLOCK_ENTITIES.register ( "infuseur",
            ( ) -> BlockEntityType.Builder.of ( InfuseurBlockEntity :: new, INFUSEUR.get ( )).build(null));

    // Le menu ------------------------------------------------------------
    public static final DeferredHolder< MenuType<?>, MenuType< InfuseurMenu > > MENU =
            Extract.MENUS.register ( "infuseur", ( ) -> IMenuTypeExtension.create ( InfuseurMenu :: new ) );

    // Les flacons d'huile ------------------------------------------------
    /* Une fois utilisés, ils rendent une bouteille en verre ; empilables par 16. */

    public static final List<DeferredItem<Item> > FLACONS =
            List.of ( flacon ( "huile_au_basilic" ),
                   flacon("huile_pimentee"),
                   flacon("huile_a_la_menthe"),
                    flacon("huile_de_coco_vanillee"));

    // Les beurres parfumés -----------------------------------------------

    public static final List<DeferredItem<Item> > BEURRES =
            List.of ( Extract.ITEMS.registerSimpleItem ( "beurre_aux_herbes" ),
                    Extract.ITEMS.registerSimpleItem ( "beurre_pimente" ),
                    Extract.ITEMS.registerSimpleItem( "beurre_vanille" ));

    /**
     * Every flask returns a glass bottle as its crafting remainder and stacks to 16. FLACONS keeps
     * the order of the four calls above.
     */
    private static DeferredItem<Item> flacon(String nom ){
        return Extract.ITEMS.register ( nom,
                (  ) -> new Item ( new Item.Properties ( ).craftRemainder(Items.GLASS_BOTTLE).stacksTo(16)));
    }

    /* Enregistre les types de recette sur le bus et y branche les capacités. */
    public static void enregistrer ( IEventBus bus ){
        // Without this line TYPES never fires, and reading TYPE would fail.
        TYPES.register ( bus );
        // Capabilities are attached through the event bus, so they are registered once that event
        // is posted.
        bus.addListener ( Infuseur :: brancherCapacites );
    }

    /**
     * The side argument is ignored, so every face, and a null side, gets the same energy, fluid
     * and item handler from the block entity.
     */
    private static void brancherCapacites( RegisterCapabilitiesEvent event ){
        // Energy access goes to the storage returned by courant().
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, INFUSEUR_BE.get(),
                ( be, side ) -> be.courant( ) );
        // Fluid access, including the fluid interaction in InfuseurBlock.useItemOn, goes to the
        // handler returned by entreeDHuile().
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, INFUSEUR_BE.get(),
                ( be, side ) -> be.entreeDHuile( ) );
        // Item access for automation goes to the handler returned by automate().
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, INFUSEUR_BE.get(),
                ( be, side ) -> be.automate( ) );
    }
}
