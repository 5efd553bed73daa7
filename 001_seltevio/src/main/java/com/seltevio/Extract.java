package com.seltevio;

import com.seltevio.bassine.Bassine;
import com.seltevio.block.FreezerBlock;
import com.seltevio.block.FreezerPartBlock;
import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.block.entity.FreezerPartBlockEntity;
import com.seltevio.fluid.ModFluids;
import com.seltevio.infuseur.Infuseur;
import com.seltevio.item.IceCellItem;
import com.seltevio.item.WhiskItem;
import com.seltevio.livre.LivreItem;
import com.seltevio.menu.FreezerMenu;
import com.seltevio.meules.Meules;
import com.seltevio.migration.AnciensIdentifiants;
import com.seltevio.network.ModPayloads;
import com.seltevio.presse.Huile;
import com.seltevio.presse.Presse;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Common entry point, loaded on both the client and the dedicated server.
 */
@Mod(Extract.MODID)
public class Extract {

    /**
     * This id is the namespace for every registry entry, translation key and resource location in
     * the mod; changing it renames everything already saved in worlds.
     */
    public static final String MODID = "morefood_extract";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(MODID);

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    // ── Compresseur frigorifique ─────────────────────────────────────────────

    public static final DeferredItem<IceCellItem> ICE_CELL =
            ITEMS.register("ice_cell", () -> new IceCellItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<WhiskItem> WHISK =
            ITEMS.register("whisk", () -> new WhiskItem(new Item.Properties()));

    public static final DeferredItem<Item> COMPRESSEUR_FRIGORIFIQUE =
            ITEMS.registerSimpleItem("compresseur_frigorifique");

    // ── Congélateur ──────────────────────────────────────────────────────────

    public static final DeferredBlock<FreezerBlock> FREEZER = BLOCKS.register("freezer", () ->
            new FreezerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(3.0f)
                    .noOcclusion()));

    /**
     * Uses the same "freezer" path as the block, so the item and the block share one id.
     */
    public static final DeferredItem<BlockItem> FREEZER_ITEM =
            ITEMS.registerSimpleBlockItem("freezer", FREEZER);

    /**
     * The block entity type is bound only to FREEZER, so FreezerBlockEntity cannot be placed on
     * any other block; build(null) means it uses no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerBlockEntity>> FREEZER_BE =
            BLOCK_ENTITIES.register("freezer", () ->
                    BlockEntityType.Builder.of(FreezerBlockEntity::new, FREEZER.get()).build(null));

    /**
     * IMenuTypeExtension.create gives a menu type whose constructor reads extra data sent by the
     * server when the menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FreezerMenu>> FREEZER_MENU =
            MENUS.register("freezer", () -> IMenuTypeExtension.create(FreezerMenu::new));

    /**
     * Shares the freezer's colour, strength and non-occluding shape so the parts match the main
     * block.
     */
    public static final DeferredBlock<FreezerPartBlock> FREEZER_PART = BLOCKS.register("freezer_part", () ->
            new FreezerPartBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(3.0f)
                    .noOcclusion()
                    .noLootTable()));

    /**
     * Part block entities are bound only to FREEZER_PART; the part block has no loot table, so
     * breaking a part drops nothing by itself.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerPartBlockEntity>> FREEZER_PART_BE =
            BLOCK_ENTITIES.register("freezer_part", () ->
                    BlockEntityType.Builder.of(FreezerPartBlockEntity::new, FREEZER_PART.get()).build(null));

    // Livre du mod
    public static final DeferredItem<LivreItem> LIVRE =
            ITEMS.registerItem("livre", p -> new LivreItem(p, MODID));

    // ════════════════════════════════════════════════════════════════════════════
    // ONGLET CREATIF
    // ════════════════════════════════════════════════════════════════════════════

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.morefood_extract"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> new ItemStack(Presse.PRESSE_OBJET.get()))
                    .displayItems((parameters, output) -> {
                        // ── Livre, congélateur et outils ───────────────────
                        output.accept(LIVRE.get());
                        // The order of these accept calls sets the order of items shown in the
                        // creative tab.
                        output.accept(COMPRESSEUR_FRIGORIFIQUE.get());
                        output.accept(WHISK.get());
                        output.accept(FREEZER_ITEM.get());
                        output.accept(ICE_CELL.get());

                        // ── Presse ─────────────────────────────────────────
                        output.accept(Presse.PRESSE_OBJET.get());
                        // ── Presse — seaux d'huile ─────────────────────────
                        for (Huile huile : Presse.HUILES) {
                            // One bucket per oil, in the order of Presse.HUILES.
                            output.accept(huile.seau.get());
                        }

                        // ── Meules — broyeur ───────────────────────────────
                        output.accept(Meules.BROYEUR_OBJET.get());
                        // ── Meules — pots ──────────────────────────────────
                        for (DeferredItem<Item> pot : Meules.POTS) {
                            output.accept(pot.get());
                        }

                        // ── Bassine ────────────────────────────────────────
                        output.accept(Bassine.BASSINE_OBJET.get());
                        // ── Bassine — pots ─────────────────────────────────
                        for (DeferredItem<Item> pot : Bassine.POTS) {
                            output.accept(pot.get());
                        }

                        // ── Infuseur + flacons ─────────────────────────────
                        output.accept(Infuseur.INFUSEUR_OBJET.get());
                        for (DeferredItem<Item> objet : Infuseur.FLACONS) {
                            output.accept(objet.get());
                        }

                        // ── Infuseur — beurres ─────────────────────────────
                        for (DeferredItem<Item> objet : Infuseur.BEURRES) {
                            output.accept(objet.get());
                        }
                    })
                    .build());

    // ════════════════════════════════════════════════════════════════════════════

    public Extract(IEventBus modEventBus, ModContainer modContainer) {
        // Feature modules register their own deferred registers first, before this class's
        // registers are attached to the bus; all of them must be on the bus before the registry
        // events fire.
        Presse.enregistrer(modEventBus);
        Meules.enregistrer(modEventBus);
        Bassine.enregistrer(modEventBus);
        Infuseur.enregistrer(modEventBus);
        ModFluids.register(modEventBus);
        AnciensIdentifiants.enregistrer(modEventBus);

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        MENUS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        com.seltevio.registry.ModDataComponents.COMPONENTS.register(modEventBus);
        com.seltevio.registry.ModSounds.SOUNDS.register(modEventBus);

        // Capabilities are attached here, not in a static block, because the block entity types
        // exist only once registration has finished.
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(ModPayloads::register);

        // The config is SERVER type, so its values come from the server and are synced to clients.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    // Les parties du congélateur délèguent leurs capacités au contrôleur.
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored: the freezer exposes the same energy, item and fluid
        // handlers on every face.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FREEZER_BE.get(),
                (be, side) -> be.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FREEZER_BE.get(),
                (be, side) -> be.getItemHandler());
        // A part with no controller exposes no energy capability (null), so pipes and cables see
        // nothing until the part is linked to a controller.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FREEZER_PART_BE.get(),
                (be, side) -> be.getController() != null ? be.getController().getEnergyStorage() : null);
        // Item access through a part goes to the controller's handler, so any face of the
        // multiblock reaches one shared inventory.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FREEZER_PART_BE.get(),
                (be, side) -> be.getController() != null ? be.getController().getItemHandler() : null);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FREEZER_BE.get(),
                (be, side) -> be.getFluidHandler());
        // Fluid access follows the same rule as energy and items: a part without a controller
        // yields null.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FREEZER_PART_BE.get(),
                (be, side) -> be.getController() != null ? be.getController().getFluidHandler() : null);
    }
}
