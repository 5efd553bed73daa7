/*
 * Declares the blocks, items, block entity types, menu types, recipe serializers and creative tab
 * for the morefood_extract mod through NeoForge deferred registers, then attaches them to the mod
 * event bus when the mod is constructed. Static field initializers only record ids and suppliers.
 * The suppliers run later, when the game fires a registration event for each registry, which is
 * why holders call get() on a sibling holder only inside a lambda. Most machines follow one
 * pattern: a block, a BlockItem under the same id, a block entity type bound to that block, and
 * often a menu type. Once registries are filled, registerCapabilities exposes the energy, fluid
 * and item handlers of those block entities to neighbouring blocks, and multiblock part blocks
 * forward lookups to their controller.
 */
package com.seltevio;

import com.crops.cannabis.Cannabis;
import com.crops.cannabis.CannabisCropBlock;
import com.crops.cannabis.CannabisCropBlockEntity;
import com.crops.cannabis.CannabisTopBlock;
import com.seltevio.block.AirDuctBlock;
import com.seltevio.block.AutoTrimmerBlock;
import com.seltevio.block.AutoTrimmerPartBlock;
import com.seltevio.block.BHOExtractorBlock;
import com.seltevio.block.BreedingBenchBlock;
import com.seltevio.block.CocoTubBlock;
import com.seltevio.block.DryingRackBlock;
import com.seltevio.block.FertilizerMachineBlock;
import com.seltevio.block.FreezeDryerBlock;
import com.seltevio.block.FreezerBlock;
import com.seltevio.block.FreezerPartBlock;
import com.seltevio.block.GrowLampBlock;
import com.seltevio.block.HashBrickBagBlock;
import com.seltevio.block.HydraulicPressBlock;
import com.seltevio.block.IceOLatorBlock;
import com.seltevio.block.IceOLatorIndustrielBlock;
import com.seltevio.block.IceOLatorIndustrielPartBlock;
import com.seltevio.block.InlineDuctFanBlock;
import com.seltevio.block.IronTankBlock;
import com.seltevio.block.IronTankPartBlock;
import com.seltevio.block.MisterBlock;
import com.seltevio.block.OscillatingFanBlock;
import com.seltevio.block.PlasmaStaticBlock;
import com.seltevio.block.PlasmaStaticPartBlock;
import com.seltevio.block.PolinatorBlock;
import com.seltevio.block.RosinPressBlock;
import com.seltevio.block.ScreenWeaverBlock;
import com.seltevio.block.SiftTableBlock;
import com.seltevio.block.VacuumChamberBlock;
import com.seltevio.block.VacuumCultureChamberBlock;
import com.seltevio.block.VacuumOvenBlock;
import com.seltevio.block.VacuumPumpBlock;
import com.seltevio.block.entity.AirDuctBlockEntity;
import com.seltevio.block.entity.AutoTrimmerBlockEntity;
import com.seltevio.block.entity.AutoTrimmerPartBlockEntity;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.block.entity.BreedingBenchBlockEntity;
import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.block.entity.FertilizerMachineBlockEntity;
import com.seltevio.block.entity.FreezeDryerBlockEntity;
import com.seltevio.block.entity.FreezerBlockEntity;
import com.seltevio.block.entity.FreezerPartBlockEntity;
import com.seltevio.block.entity.GrowLampBlockEntity;
import com.seltevio.block.entity.HashBrickBagBlockEntity;
import com.seltevio.block.entity.HydraulicPressBlockEntity;
import com.seltevio.block.entity.IceOLatorBlockEntity;
import com.seltevio.block.entity.IceOLatorIndustrielBlockEntity;
import com.seltevio.block.entity.IceOLatorIndustrielPartBlockEntity;
import com.seltevio.block.entity.InlineDuctFanBlockEntity;
import com.seltevio.block.entity.IronTankBlockEntity;
import com.seltevio.block.entity.IronTankPartBlockEntity;
import com.seltevio.block.entity.MisterBlockEntity;
import com.seltevio.block.entity.OscillatingFanBlockEntity;
import com.seltevio.block.entity.PlasmaStaticBlockEntity;
import com.seltevio.block.entity.PlasmaStaticPartBlockEntity;
import com.seltevio.block.entity.PolinatorBlockEntity;
import com.seltevio.block.entity.RosinPressBlockEntity;
import com.seltevio.block.entity.ScreenWeaverBlockEntity;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.block.entity.VacuumChamberBlockEntity;
import com.seltevio.block.entity.VacuumCultureChamberBlockEntity;
import com.seltevio.block.entity.VacuumOvenBlockEntity;
import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.item.BubbleHashItem;
import com.seltevio.item.HashBrickBagItem;
import com.seltevio.item.HashBrickItem;
import com.seltevio.item.IceCellItem;
import com.seltevio.item.IngestibleItem;
import com.seltevio.item.JointItem;
import com.seltevio.item.PartySnackItem;
import com.seltevio.item.PinceItem;
import com.seltevio.item.PollenItem;
import com.seltevio.item.SiftScreenItem;
import com.seltevio.item.TuyauAVideItem;
import com.seltevio.item.WetBubbleHashItem;
import com.seltevio.item.WhiskItem;
import com.seltevio.livre.LivreItem;
import com.seltevio.menu.AutoTrimmerMenu;
import com.seltevio.menu.BHOExtractorMenu;
import com.seltevio.menu.BreedingBenchMenu;
import com.seltevio.menu.DryingRackMenu;
import com.seltevio.menu.FertilizerMachineMenu;
import com.seltevio.menu.FreezeDryerMenu;
import com.seltevio.menu.FreezerMenu;
import com.seltevio.menu.HashBrickBagMenu;
import com.seltevio.menu.HydraulicPressMenu;
import com.seltevio.menu.IceOLatorMenu;
import com.seltevio.menu.InlineDuctFanMenu;
import com.seltevio.menu.IronTankMenu;
import com.seltevio.menu.MisterMenu;
import com.seltevio.menu.PlasmaStaticMenu;
import com.seltevio.menu.PolinatorMenu;
import com.seltevio.menu.RosinPressMenu;
import com.seltevio.menu.ScreenWeaverMenu;
import com.seltevio.menu.SiftTableMenu;
import com.seltevio.menu.VacuumChamberMenu;
import com.seltevio.menu.VacuumCultureChamberMenu;
import com.seltevio.menu.VacuumOvenMenu;
import com.seltevio.network.ModPayloads;
import com.seltevio.recipe.HashBrickBagRecipe;
import com.seltevio.recipe.JointRollingRecipe;
import com.seltevio.recipe.RosinBagRecipe;
import com.seltevio.recipe.ShapedStrainTransferRecipe;
import com.seltevio.recipe.StrainTransferRecipe;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.SoundType;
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

@Mod(Extract.MODID)
public class Extract {
    public static final String MODID = "morefood_extract";
    /**
     * Shared logger that other classes can reach as Extract.LOGGER; LogUtils.getLogger names it
     * after the calling class.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each DeferredRegister collects entries for one registry under MODID. Nothing is created
     * until its register(IEventBus) call in the constructor attaches it to the bus and the
     * matching RegisterEvent fires. A register that is never attached leaves its holders unbound,
     * and get() on such a holder throws.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Creative tabs are a registry of their own, so MAIN_TAB goes through this register rather
     * than being built directly.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Ids registered here become the recipe type strings that recipe JSON files name, prefixed
     * with MODID, for example morefood_extract:strain_transfer.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);
    /**
     * These six fields copy holders owned by the Cannabis class so that other code can reach the
     * crop through Extract. The assignments register nothing in this class. Reading them does
     * force Cannabis to initialise while Extract is being loaded.
     */
    public static final DeferredBlock<CannabisCropBlock> CANNABIS_CROP = Cannabis.PLANT;
    public static final DeferredBlock<CannabisTopBlock> CANNABIS_CROP_TOP = Cannabis.PLANT_HAUT;
    public static final DeferredItem<ItemNameBlockItem> CANNABIS_SEEDS = Cannabis.GRAINES;
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CannabisCropBlockEntity>> CANNABIS_CROP_BE = Cannabis.PLANT_BE;
    public static final DeferredItem<Item> FRESH_CANNABIS_PLANT = Cannabis.PLANT_FRAIS;
    public static final DeferredItem<Item> DRY_CANNABIS_PLANT = Cannabis.PLANT_SEC;
    /**
     * Unlike the fresh and dry plant holders above, which come from Cannabis, the frozen variant
     * is registered in this class as a plain Item with default properties.
     */
    public static final DeferredItem<Item> FRESH_FROZEN_CANNABIS_PLANT = ITEMS.registerSimpleItem("fresh_frozen_cannabis_plant", new Item.Properties());
    /**
     * durability(128) gives each pince 128 points of wear. In the vanilla Item.Properties it also
     * forces a stack size of one, so that wear is tracked per item rather than per stack.
     */
    public static final DeferredItem<PinceItem> PINCE = ITEMS.register("pince", () -> new PinceItem(new Item.Properties().durability(128)));
    /**
     * Flower, branch and leaf are plain items with no behaviour of their own in this class. Any
     * use they have comes from recipes, machines or other classes.
     */
    public static final DeferredItem<Item> CANNABIS_FLOWER = ITEMS.registerSimpleItem("cannabis_flower", new Item.Properties());
    public static final DeferredItem<Item> CANNABIS_BRANCH = ITEMS.registerSimpleItem("cannabis_branch", new Item.Properties());
    public static final DeferredItem<Item> CANNABIS_LEAF = ITEMS.registerSimpleItem("cannabis_leaf", new Item.Properties());
    /**
     * Joints stack to 16 instead of the default 64. Any behaviour comes from JointItem and from
     * the joint_rolling serializer registered further down.
     */
    public static final DeferredItem<JointItem> CANNABIS_JOINT = ITEMS.register("cannabis_joint", () -> new JointItem(new Item.Properties().stacksTo(16)));

    /**
     * The four ingestibles share stacksTo(16) and differ only in the two trailing constructor
     * arguments. The int runs 1, 2, 3, 3 and the boolean alternates true, false, true, false. What
     * those arguments control is defined in IngestibleItem.
     */
    public static final DeferredItem<IngestibleItem> CANNABIS_TEA = ITEMS.register("cannabis_tea", () -> new IngestibleItem(new Item.Properties().stacksTo(16), 1, true));
    public static final DeferredItem<IngestibleItem> CANNABUTTER = ITEMS.register("cannabutter", () -> new IngestibleItem(new Item.Properties().stacksTo(16), 2, false));
    public static final DeferredItem<IngestibleItem> CANNABIS_OIL = ITEMS.register("cannabis_oil", () -> new IngestibleItem(new Item.Properties().stacksTo(16), 3, true));
    public static final DeferredItem<IngestibleItem> CANNABIS_SUGAR = ITEMS.register("cannabis_sugar", () -> new IngestibleItem(new Item.Properties().stacksTo(16), 3, false));

    /**
     * The cake stacks to one while the cookie and the candies stack to 16. The three numbers after
     * the properties go straight to PartySnackItem. The freeze-dried candy copies the plain
     * candy's 3 and 0.2F and changes only the first value, from 1200 to 2400.
     */
    public static final DeferredItem<PartySnackItem> SPACE_CAKE = ITEMS.register("space_cake", () -> new PartySnackItem(new Item.Properties().stacksTo(1), 1200, 8, 0.4F));
    public static final DeferredItem<PartySnackItem> SPACE_COOKIE = ITEMS.register("space_cookie", () -> new PartySnackItem(new Item.Properties().stacksTo(16), 1200, 2, 0.1F));
    public static final DeferredItem<PartySnackItem> SPACE_CANDY = ITEMS.register("space_candy", () -> new PartySnackItem(new Item.Properties().stacksTo(16), 1200, 3, 0.2F));
    public static final DeferredItem<PartySnackItem> FREEZE_DRIED_SPACE_CANDY = ITEMS.register("freeze_dried_space_candy", () -> new PartySnackItem(new Item.Properties().stacksTo(16), 2400, 3, 0.2F));

    public static final DeferredItem<Item> PETRI_DISH = ITEMS.registerSimpleItem("petri_dish", new Item.Properties());
    /**
     * stacksTo(64) equals the default maximum, so this item stacks exactly like the other simple
     * items here.
     */
    public static final DeferredItem<Item> SACCHAROMYCES_CEREVISIAE = ITEMS.registerSimpleItem("saccharomyces_cerevisiae", new Item.Properties().stacksTo(64));
    public static final DeferredItem<Item> ROSIN_BAG = ITEMS.registerSimpleItem("rosin_bag", new Item.Properties());
    public static final DeferredItem<Item> HEMP_FIBER = ITEMS.registerSimpleItem("hemp_fiber", new Item.Properties());
    public static final DeferredItem<Item> WOVEN_THREAD = ITEMS.registerSimpleItem("woven_thread", new Item.Properties());
    /**
     * The sift screen is limited to one per stack, so each screen occupies its own slot, and any
     * per-item data SiftScreenItem keeps stays with that single item.
     */
    public static final DeferredItem<SiftScreenItem> SIFT_SCREEN = ITEMS.register("sift_screen", () -> new SiftScreenItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<PollenItem> CANNABIS_POLLEN = ITEMS.register("cannabis_pollen", () -> new PollenItem(new Item.Properties()));
    /**
     * Hash brick, bubble hash and wet bubble hash each use a dedicated item class with default
     * properties, so their behaviour differs from the plain items only through those classes.
     */
    public static final DeferredItem<HashBrickItem> HASH_BRICK = ITEMS.register("hash_brick", () -> new HashBrickItem(new Item.Properties()));
    public static final DeferredItem<BubbleHashItem> BUBBLE_HASH = ITEMS.register("bubble_hash", () -> new BubbleHashItem(new Item.Properties()));
    public static final DeferredItem<WetBubbleHashItem> WET_BUBBLE_HASH = ITEMS.register("wet_bubble_hash", () -> new WetBubbleHashItem(new Item.Properties()));
    public static final DeferredItem<Item> ICE_CUBE = ITEMS.registerSimpleItem("ice_cube", new Item.Properties());
    /**
     * Ice cells are limited to one per stack, like the sift screen, so each cell occupies a slot
     * of its own.
     */
    public static final DeferredItem<IceCellItem> ICE_CELL = ITEMS.register("ice_cell", () -> new IceCellItem(new Item.Properties().stacksTo(1)));
    /**
     * The concentrate items from raw oil through to unwhipped budder are plain items. Whatever
     * turns one into another lives in the machine block entities and recipes, not here.
     */
    public static final DeferredItem<Item> BHO_OIL_RAW = ITEMS.registerSimpleItem("bho_oil_raw", new Item.Properties());
    public static final DeferredItem<Item> SHATTER = ITEMS.registerSimpleItem("shatter", new Item.Properties());
    public static final DeferredItem<Item> CRUMBLE = ITEMS.registerSimpleItem("crumble", new Item.Properties());
    public static final DeferredItem<Item> DECARBED_FLOWER = ITEMS.registerSimpleItem("decarbed_flower", new Item.Properties());
    public static final DeferredItem<Item> BUDDER = ITEMS.registerSimpleItem("budder", new Item.Properties());
    public static final DeferredItem<Item> ROSIN = ITEMS.registerSimpleItem("rosin", new Item.Properties());
    public static final DeferredItem<Item> UNWHIPPED_BUDDER = ITEMS.registerSimpleItem("unwhipped_budder", new Item.Properties());
    /**
     * The field name and the registry id differ. Saves, recipes, models and translations use
     * vacuum_hose, while Java code refers to TUYAU_A_VIDE. Renaming either one does not rename the
     * other.
     */
    public static final DeferredItem<TuyauAVideItem> TUYAU_A_VIDE = ITEMS.register("vacuum_hose", () -> new TuyauAVideItem(new Item.Properties()));
    public static final DeferredItem<WhiskItem> WHISK = ITEMS.register("whisk", () -> new WhiskItem(new Item.Properties()));
    /**
     * Nutrient fertilizer is a plain item registered apart from the fertilizer machine that
     * follows. The machine's block entity and menu are what handle it.
     */
    public static final DeferredItem<Item> NUTRIENT_FERTILIZER = ITEMS.registerSimpleItem("nutrient_fertilizer", new Item.Properties());
    /**
     * First instance of the machine pattern repeated below: a block holder, a BlockItem sharing
     * its id, a block entity type and a menu type. noOcclusion stops the block from hiding
     * neighbouring faces, which non-cube models need to avoid see-through gaps.
     */
    public static final DeferredBlock<FertilizerMachineBlock> FERTILIZER_MACHINE = BLOCKS.register("fertilizer_machine", () -> new FertilizerMachineBlock(BlockBehaviour.Properties.of().mapColor(MapColor.PLANT).strength(2.0F).noOcclusion()));
    /**
     * registerSimpleBlockItem creates a plain BlockItem under the block's own id, so using the
     * item places FERTILIZER_MACHINE.
     */
    public static final DeferredItem<BlockItem> FERTILIZER_MACHINE_ITEM = ITEMS.registerSimpleBlockItem("fertilizer_machine", FERTILIZER_MACHINE);
    /**
     * The lambda defers FERTILIZER_MACHINE.get() until block entity types are registered, which
     * happens after blocks, so the holder is bound by then. Calling get() directly in the field
     * initializer would throw. Builder.of lists the blocks allowed to host this entity, and
     * build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FertilizerMachineBlockEntity>> FERTILIZER_MACHINE_BE = BLOCK_ENTITIES.register("fertilizer_machine", () -> BlockEntityType.Builder.of(FertilizerMachineBlockEntity::new, FERTILIZER_MACHINE.get()).build(null));
    /**
     * IMenuTypeExtension.create takes a factory of window id, player inventory and a buffer
     * holding whatever extra data the server wrote when opening the menu. The method reference
     * therefore needs a FertilizerMachineMenu constructor with exactly those three parameters.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FertilizerMachineMenu>> FERTILIZER_MACHINE_MENU = MENUS.register("fertilizer_machine", () -> IMenuTypeExtension.create(FertilizerMachineMenu::new));
    /**
     * Wooden workstations such as this bench, the screen weaver and the sift table use wood map
     * colour, wood sounds and strength 2.5, where the metal machines use metal colour and 2.0 to
     * 3.5.
     */
    public static final DeferredBlock<BreedingBenchBlock> BREEDING_BENCH = BLOCKS.register("breeding_bench", () -> new BreedingBenchBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> BREEDING_BENCH_ITEM = ITEMS.registerSimpleBlockItem("breeding_bench", BREEDING_BENCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreedingBenchBlockEntity>> BREEDING_BENCH_BE = BLOCK_ENTITIES.register("breeding_bench", () -> BlockEntityType.Builder.of(BreedingBenchBlockEntity::new, BREEDING_BENCH.get()).build(null));
    /**
     * Unlike the other menus, this factory ignores the buffer and calls the two-argument
     * BreedingBenchMenu constructor. Any extra data written when the menu is opened is therefore
     * not read on the client side.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BreedingBenchMenu>> BREEDING_BENCH_MENU = MENUS.register("breeding_bench", () -> IMenuTypeExtension.create((id, inv, buf) -> new BreedingBenchMenu(id, inv)));
    public static final DeferredBlock<ScreenWeaverBlock> SCREEN_WEAVER = BLOCKS.register("screen_weaver", () -> new ScreenWeaverBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> SCREEN_WEAVER_ITEM = ITEMS.registerSimpleBlockItem("screen_weaver", SCREEN_WEAVER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ScreenWeaverBlockEntity>> SCREEN_WEAVER_BE = BLOCK_ENTITIES.register("screen_weaver", () -> BlockEntityType.Builder.of(ScreenWeaverBlockEntity::new, SCREEN_WEAVER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<ScreenWeaverMenu>> SCREEN_WEAVER_MENU = MENUS.register("screen_weaver", () -> IMenuTypeExtension.create(ScreenWeaverMenu::new));
    /**
     * Same four-part pattern as the fertilizer machine. The sift table's block entity is also
     * given an item handler capability in registerCapabilities.
     */
    public static final DeferredBlock<SiftTableBlock> SIFT_TABLE = BLOCKS.register("sift_table", () -> new SiftTableBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> SIFT_TABLE_ITEM = ITEMS.registerSimpleBlockItem("sift_table", SIFT_TABLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SiftTableBlockEntity>> SIFT_TABLE_BE = BLOCK_ENTITIES.register("sift_table", () -> BlockEntityType.Builder.of(SiftTableBlockEntity::new, SIFT_TABLE.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<SiftTableMenu>> SIFT_TABLE_MENU = MENUS.register("sift_table", () -> IMenuTypeExtension.create(SiftTableMenu::new));
    /**
     * The hydraulic and rosin presses share metal colour and strength 3.5, the hardest value used
     * among these machines, alongside the industrial ice-o-lator and the plasma static blocks.
     */
    public static final DeferredBlock<HydraulicPressBlock> HYDRAULIC_PRESS = BLOCKS.register("hydraulic_press", () -> new HydraulicPressBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> HYDRAULIC_PRESS_ITEM = ITEMS.registerSimpleBlockItem("hydraulic_press", HYDRAULIC_PRESS);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HydraulicPressBlockEntity>> HYDRAULIC_PRESS_BE = BLOCK_ENTITIES.register("hydraulic_press", () -> BlockEntityType.Builder.of(HydraulicPressBlockEntity::new, HYDRAULIC_PRESS.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<HydraulicPressMenu>> HYDRAULIC_PRESS_MENU = MENUS.register("hydraulic_press", () -> IMenuTypeExtension.create(HydraulicPressMenu::new));
    public static final DeferredBlock<RosinPressBlock> ROSIN_PRESS = BLOCKS.register("rosin_press", () -> new RosinPressBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> ROSIN_PRESS_ITEM = ITEMS.registerSimpleBlockItem("rosin_press", ROSIN_PRESS);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RosinPressBlockEntity>> ROSIN_PRESS_BE = BLOCK_ENTITIES.register("rosin_press", () -> BlockEntityType.Builder.of(RosinPressBlockEntity::new, ROSIN_PRESS.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<RosinPressMenu>> ROSIN_PRESS_MENU = MENUS.register("rosin_press", () -> IMenuTypeExtension.create(RosinPressMenu::new));
    /**
     * The polinator registers under the id polinator, the spelling its model, loot and translation
     * resources must use.
     */
    public static final DeferredBlock<PolinatorBlock> POLINATOR = BLOCKS.register("polinator", () -> new PolinatorBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> POLINATOR_ITEM = ITEMS.registerSimpleBlockItem("polinator", POLINATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PolinatorBlockEntity>> POLINATOR_BE = BLOCK_ENTITIES.register("polinator", () -> BlockEntityType.Builder.of(PolinatorBlockEntity::new, POLINATOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<PolinatorMenu>> POLINATOR_MENU = MENUS.register("polinator", () -> IMenuTypeExtension.create(PolinatorMenu::new));
    /**
     * The coco tub has no block entity, menu or noOcclusion call. It keeps the default occlusion,
     * uses gravel sounds and has a low strength of 0.6, so it breaks quickly.
     */
    public static final DeferredBlock<CocoTubBlock> COCO_TUB = BLOCKS.register("coco_tub", () -> new CocoTubBlock(BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRAVEL)));
    public static final DeferredItem<BlockItem> COCO_TUB_ITEM = ITEMS.registerSimpleBlockItem("coco_tub", COCO_TUB);
    public static final DeferredItem<Item> COCO_FIBER = ITEMS.registerSimpleItem("coco_fiber", new Item.Properties());
    public static final DeferredItem<Item> AMPOULE_HPS = ITEMS.registerSimpleItem("ampoule_hps", new Item.Properties().stacksTo(16));
    /**
     * registerSimpleItem with only a name uses default Item.Properties. These machine components
     * therefore stack to 64, unlike AMPOULE_HPS above, which is capped at 16.
     */
    public static final DeferredItem<Item> LED_DE_CULTURE = ITEMS.registerSimpleItem("led_de_culture");
    public static final DeferredItem<Item> BALLAST = ITEMS.registerSimpleItem("ballast");
    public static final DeferredItem<Item> HELICE = ITEMS.registerSimpleItem("helice");
    public static final DeferredItem<Item> COMPRESSEUR_FRIGORIFIQUE = ITEMS.registerSimpleItem("compresseur_frigorifique");
    public static final DeferredItem<Item> RESISTANCE_CHAUFFANTE = ITEMS.registerSimpleItem("resistance_chauffante");
    public static final DeferredItem<Item> HUBLOT = ITEMS.registerSimpleItem("hublot");
    public static final DeferredItem<Item> TAMBOUR_GRILLAGE = ITEMS.registerSimpleItem("tambour_grillage");
    public static final DeferredItem<Item> CUVE_INOX = ITEMS.registerSimpleItem("cuve_inox");
    /**
     * lightLevel reads LIT from each state, so GrowLampBlock must define that property, or
     * getValue throws when the states are built. A lit lamp emits 15, the maximum light level, and
     * an unlit one emits 0.
     */
    public static final DeferredBlock<GrowLampBlock> GROW_LAMP = BLOCKS.register("grow_lamp", () -> new GrowLampBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0F).lightLevel(state -> state.getValue(GrowLampBlock.LIT) ? 15 : 0).noOcclusion()));
    public static final DeferredItem<BlockItem> GROW_LAMP_ITEM = ITEMS.registerSimpleBlockItem("grow_lamp", GROW_LAMP);
    /**
     * The HPS lamp reuses GrowLampBlock with identical properties. Only its id differs, and
     * through the id its resources and its item.
     */
    public static final DeferredBlock<GrowLampBlock> GROW_LAMP_HPS = BLOCKS.register("grow_lamp_hps", () -> new GrowLampBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0F).lightLevel(state -> state.getValue(GrowLampBlock.LIT) ? 15 : 0).noOcclusion()));
    public static final DeferredItem<BlockItem> GROW_LAMP_HPS_ITEM = ITEMS.registerSimpleBlockItem("grow_lamp_hps", GROW_LAMP_HPS);
    /**
     * One block entity type serves both lamps: Builder.of lists GROW_LAMP and GROW_LAMP_HPS as
     * valid hosts, and no separate HPS type exists. Neither lamp gets a menu type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowLampBlockEntity>> GROW_LAMP_BE = BLOCK_ENTITIES.register("grow_lamp",
            () -> BlockEntityType.Builder.of(GrowLampBlockEntity::new, GROW_LAMP.get(), GROW_LAMP_HPS.get()).build(null));
    /**
     * The mister follows the full pattern. registerCapabilities gives it energy, fluid and item
     * handlers, the widest set among the single-block machines.
     */
    public static final DeferredBlock<MisterBlock> MISTER = BLOCKS.register("mister", () -> new MisterBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> MISTER_ITEM = ITEMS.registerSimpleBlockItem("mister", MISTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MisterBlockEntity>> MISTER_BE = BLOCK_ENTITIES.register("mister", () -> BlockEntityType.Builder.of(MisterBlockEntity::new, MISTER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<MisterMenu>> MISTER_MENU = MENUS.register("mister", () -> IMenuTypeExtension.create(MisterMenu::new));
    /**
     * The oscillating fan has a block entity but no menu. It is reached only through its block
     * code and the energy capability registered below.
     */
    public static final DeferredBlock<OscillatingFanBlock> OSCILLATING_FAN = BLOCKS.register("oscillating_fan", () -> new OscillatingFanBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> OSCILLATING_FAN_ITEM = ITEMS.registerSimpleBlockItem("oscillating_fan", OSCILLATING_FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OscillatingFanBlockEntity>> OSCILLATING_FAN_BE = BLOCK_ENTITIES.register("oscillating_fan", () -> BlockEntityType.Builder.of(OscillatingFanBlockEntity::new, OSCILLATING_FAN.get()).build(null));
    /**
     * The air duct has a block entity but neither a menu nor any capability provider in
     * registerCapabilities.
     */
    public static final DeferredBlock<AirDuctBlock> AIR_DUCT = BLOCKS.register("air_duct", () -> new AirDuctBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> AIR_DUCT_ITEM = ITEMS.registerSimpleBlockItem("air_duct", AIR_DUCT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirDuctBlockEntity>> AIR_DUCT_BE = BLOCK_ENTITIES.register("air_duct", () -> BlockEntityType.Builder.of(AirDuctBlockEntity::new, AIR_DUCT.get()).build(null));
    /**
     * The inline duct fan, unlike the oscillating fan, has a menu type alongside its block entity
     * and energy capability.
     */
    public static final DeferredBlock<InlineDuctFanBlock> INLINE_DUCT_FAN = BLOCKS.register("inline_duct_fan", () -> new InlineDuctFanBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> INLINE_DUCT_FAN_ITEM = ITEMS.registerSimpleBlockItem("inline_duct_fan", INLINE_DUCT_FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InlineDuctFanBlockEntity>> INLINE_DUCT_FAN_BE = BLOCK_ENTITIES.register("inline_duct_fan", () -> BlockEntityType.Builder.of(InlineDuctFanBlockEntity::new, INLINE_DUCT_FAN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<InlineDuctFanMenu>> INLINE_DUCT_FAN_MENU = MENUS.register("inline_duct_fan", () -> IMenuTypeExtension.create(InlineDuctFanMenu::new));
    /**
     * The BHO extractor's block entity is the one item-handler provider below that receives the
     * queried side, so its handler can differ by face.
     */
    public static final DeferredBlock<BHOExtractorBlock> BHO_EXTRACTOR = BLOCKS.register("bho_extractor", () -> new BHOExtractorBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> BHO_EXTRACTOR_ITEM = ITEMS.registerSimpleBlockItem("bho_extractor", BHO_EXTRACTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BHOExtractorBlockEntity>> BHO_EXTRACTOR_BE = BLOCK_ENTITIES.register("bho_extractor", () -> BlockEntityType.Builder.of(BHOExtractorBlockEntity::new, BHO_EXTRACTOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<BHOExtractorMenu>> BHO_EXTRACTOR_MENU = MENUS.register("bho_extractor", () -> IMenuTypeExtension.create(BHOExtractorMenu::new));
    /**
     * The vacuum oven, vacuum chamber and vacuum culture chamber share metal colour and strength
     * 3.0, and each gets its own block entity and menu type.
     */
    public static final DeferredBlock<VacuumOvenBlock> VACUUM_OVEN = BLOCKS.register("vacuum_oven", () -> new VacuumOvenBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> VACUUM_OVEN_ITEM = ITEMS.registerSimpleBlockItem("vacuum_oven", VACUUM_OVEN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumOvenBlockEntity>> VACUUM_OVEN_BE = BLOCK_ENTITIES.register("vacuum_oven", () -> BlockEntityType.Builder.of(VacuumOvenBlockEntity::new, VACUUM_OVEN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumOvenMenu>> VACUUM_OVEN_MENU = MENUS.register("vacuum_oven", () -> IMenuTypeExtension.create(VacuumOvenMenu::new));
    public static final DeferredBlock<VacuumChamberBlock> VACUUM_CHAMBER = BLOCKS.register("vacuum_chamber", () -> new VacuumChamberBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> VACUUM_CHAMBER_ITEM = ITEMS.registerSimpleBlockItem("vacuum_chamber", VACUUM_CHAMBER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumChamberBlockEntity>> VACUUM_CHAMBER_BE = BLOCK_ENTITIES.register("vacuum_chamber", () -> BlockEntityType.Builder.of(VacuumChamberBlockEntity::new, VACUUM_CHAMBER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumChamberMenu>> VACUUM_CHAMBER_MENU = MENUS.register("vacuum_chamber", () -> IMenuTypeExtension.create(VacuumChamberMenu::new));
    public static final DeferredBlock<VacuumCultureChamberBlock> VACUUM_CULTURE_CHAMBER = BLOCKS.register("vacuum_culture_chamber", () -> new VacuumCultureChamberBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> VACUUM_CULTURE_CHAMBER_ITEM = ITEMS.registerSimpleBlockItem("vacuum_culture_chamber", VACUUM_CULTURE_CHAMBER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumCultureChamberBlockEntity>> VACUUM_CULTURE_CHAMBER_BE = BLOCK_ENTITIES.register("vacuum_culture_chamber", () -> BlockEntityType.Builder.of(VacuumCultureChamberBlockEntity::new, VACUUM_CULTURE_CHAMBER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumCultureChamberMenu>> VACUUM_CULTURE_CHAMBER_MENU = MENUS.register("vacuum_culture_chamber", () -> IMenuTypeExtension.create(VacuumCultureChamberMenu::new));
    /**
     * noLootTable means breaking the bag produces no loot-table drops. The paired HashBrickBagItem
     * is built here with the block and stacksTo(1), instead of through registerSimpleBlockItem.
     */
    public static final DeferredBlock<HashBrickBagBlock> HASH_BRICK_BAG = BLOCKS.register("hash_brick_bag", () -> new HashBrickBagBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_BROWN).strength(1.0F).sound(SoundType.WOOD).noOcclusion().noLootTable()));
    /**
     * This supplier calls HASH_BRICK_BAG.get() during item registration. Blocks are registered
     * before items, so the block holder is already bound when the lambda runs.
     */
    public static final DeferredItem<HashBrickBagItem> HASH_BRICK_BAG_ITEM = ITEMS.register("hash_brick_bag", () -> new HashBrickBagItem(HASH_BRICK_BAG.get(), new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HashBrickBagBlockEntity>> HASH_BRICK_BAG_BE = BLOCK_ENTITIES.register("hash_brick_bag", () -> BlockEntityType.Builder.of(HashBrickBagBlockEntity::new, HASH_BRICK_BAG.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<HashBrickBagMenu>> HASH_BRICK_BAG_MENU = MENUS.register("hash_brick_bag", () -> IMenuTypeExtension.create(HashBrickBagMenu::new));
    /**
     * The vacuum pump has a block entity but no menu, and below it exposes only energy, with no
     * item handler.
     */
    public static final DeferredBlock<VacuumPumpBlock> VACUUM_PUMP = BLOCKS.register("vacuum_pump", () -> new VacuumPumpBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(2.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> VACUUM_PUMP_ITEM = ITEMS.registerSimpleBlockItem("vacuum_pump", VACUUM_PUMP);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumPumpBlockEntity>> VACUUM_PUMP_BE = BLOCK_ENTITIES.register("vacuum_pump", () -> BlockEntityType.Builder.of(VacuumPumpBlockEntity::new, VACUUM_PUMP.get()).build(null));
    public static final DeferredBlock<IceOLatorBlock> ICE_O_LATOR = BLOCKS.register("ice_o_lator", () -> new IceOLatorBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> ICE_O_LATOR_ITEM = ITEMS.registerSimpleBlockItem("ice_o_lator", ICE_O_LATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IceOLatorBlockEntity>> ICE_O_LATOR_BE = BLOCK_ENTITIES.register("ice_o_lator", () -> BlockEntityType.Builder.of(IceOLatorBlockEntity::new, ICE_O_LATOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<IceOLatorMenu>> ICE_O_LATOR_MENU = MENUS.register("ice_o_lator", () -> IMenuTypeExtension.create(IceOLatorMenu::new));
    /**
     * Controller block of the industrial ice-o-lator multiblock. Its block entity owns the energy,
     * fluid and item handlers that the part block forwards.
     */
    public static final DeferredBlock<IceOLatorIndustrielBlock> ICE_O_LATOR_INDUSTRIEL = BLOCKS.register("ice_o_lator_industriel", () -> new IceOLatorIndustrielBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> ICE_O_LATOR_INDUSTRIEL_ITEM = ITEMS.registerSimpleBlockItem("ice_o_lator_industriel", ICE_O_LATOR_INDUSTRIEL);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IceOLatorIndustrielBlockEntity>> ICE_O_LATOR_INDUSTRIEL_BE = BLOCK_ENTITIES.register("ice_o_lator_industriel", () -> BlockEntityType.Builder.of(IceOLatorIndustrielBlockEntity::new, ICE_O_LATOR_INDUSTRIEL.get()).build(null));
    /**
     * The part block has no item holder of its own, so there is no item that places it directly.
     * noLootTable means breaking it drops nothing through loot tables. Its own block entity type
     * is what lets the capability providers below find the controller.
     */
    public static final DeferredBlock<IceOLatorIndustrielPartBlock> ICE_O_LATOR_INDUSTRIEL_PART = BLOCKS.register("ice_o_lator_industriel_part", () -> new IceOLatorIndustrielPartBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.5F).noOcclusion().noLootTable()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IceOLatorIndustrielPartBlockEntity>> ICE_O_LATOR_INDUSTRIEL_PART_BE = BLOCK_ENTITIES.register("ice_o_lator_industriel_part", () -> BlockEntityType.Builder.of(IceOLatorIndustrielPartBlockEntity::new, ICE_O_LATOR_INDUSTRIEL_PART.get()).build(null));
    /**
     * The drying rack uses the wooden workstation properties and, below, exposes only an item
     * handler.
     */
    public static final DeferredBlock<DryingRackBlock> DRYING_RACK = BLOCKS.register("drying_rack", () -> new DryingRackBlock(BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD).noOcclusion()));
    public static final DeferredItem<BlockItem> DRYING_RACK_ITEM = ITEMS.registerSimpleBlockItem("drying_rack", DRYING_RACK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DryingRackBlockEntity>> DRYING_RACK_BE = BLOCK_ENTITIES.register("drying_rack", () -> BlockEntityType.Builder.of(DryingRackBlockEntity::new, DRYING_RACK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<DryingRackMenu>> DRYING_RACK_MENU = MENUS.register("drying_rack", () -> IMenuTypeExtension.create(DryingRackMenu::new));
    public static final DeferredBlock<FreezeDryerBlock> FREEZE_DRYER = BLOCKS.register("freeze_dryer", () -> new FreezeDryerBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> FREEZE_DRYER_ITEM = ITEMS.registerSimpleBlockItem("freeze_dryer", FREEZE_DRYER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezeDryerBlockEntity>> FREEZE_DRYER_BE = BLOCK_ENTITIES.register("freeze_dryer", () -> BlockEntityType.Builder.of(FreezeDryerBlockEntity::new, FREEZE_DRYER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<FreezeDryerMenu>> FREEZE_DRYER_MENU = MENUS.register("freeze_dryer", () -> IMenuTypeExtension.create(FreezeDryerMenu::new));
    /**
     * Iron tank controller. The matching part block below copies its strength and adds
     * noLootTable, and it has no item of its own.
     */
    public static final DeferredBlock<IronTankBlock> IRON_TANK = BLOCKS.register("iron_tank", () -> new IronTankBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> IRON_TANK_ITEM = ITEMS.registerSimpleBlockItem("iron_tank", IRON_TANK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronTankBlockEntity>> IRON_TANK_BE = BLOCK_ENTITIES.register("iron_tank", () -> BlockEntityType.Builder.of(IronTankBlockEntity::new, IRON_TANK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<IronTankMenu>> IRON_TANK_MENU = MENUS.register("iron_tank", () -> IMenuTypeExtension.create(IronTankMenu::new));
    public static final DeferredBlock<IronTankPartBlock> IRON_TANK_PART = BLOCKS.register("iron_tank_part", () -> new IronTankPartBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion().noLootTable()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronTankPartBlockEntity>> IRON_TANK_PART_BE = BLOCK_ENTITIES.register("iron_tank_part", () -> BlockEntityType.Builder.of(IronTankPartBlockEntity::new, IRON_TANK_PART.get()).build(null));
    /**
     * The auto trimmer, freezer and plasma static machines each pair a controller, which has an
     * item and a menu, with a part block that has only a block entity type.
     */
    public static final DeferredBlock<AutoTrimmerBlock> AUTO_TRIMMER = BLOCKS.register("auto_trimmer", () -> new AutoTrimmerBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> AUTO_TRIMMER_ITEM = ITEMS.registerSimpleBlockItem("auto_trimmer", AUTO_TRIMMER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTrimmerBlockEntity>> AUTO_TRIMMER_BE = BLOCK_ENTITIES.register("auto_trimmer", () -> BlockEntityType.Builder.of(AutoTrimmerBlockEntity::new, AUTO_TRIMMER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<AutoTrimmerMenu>> AUTO_TRIMMER_MENU = MENUS.register("auto_trimmer", () -> IMenuTypeExtension.create(AutoTrimmerMenu::new));
    public static final DeferredBlock<AutoTrimmerPartBlock> AUTO_TRIMMER_PART = BLOCKS.register("auto_trimmer_part", () -> new AutoTrimmerPartBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).noOcclusion().noLootTable()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTrimmerPartBlockEntity>> AUTO_TRIMMER_PART_BE = BLOCK_ENTITIES.register("auto_trimmer_part", () -> BlockEntityType.Builder.of(AutoTrimmerPartBlockEntity::new, AUTO_TRIMMER_PART.get()).build(null));
    /**
     * Freezer blocks use the snow map colour instead of metal, the only blocks here that do.
     */
    public static final DeferredBlock<FreezerBlock> FREEZER = BLOCKS.register("freezer", () -> new FreezerBlock(BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(3.0F).noOcclusion()));
    public static final DeferredItem<BlockItem> FREEZER_ITEM = ITEMS.registerSimpleBlockItem("freezer", FREEZER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerBlockEntity>> FREEZER_BE = BLOCK_ENTITIES.register("freezer", () -> BlockEntityType.Builder.of(FreezerBlockEntity::new, FREEZER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<FreezerMenu>> FREEZER_MENU = MENUS.register("freezer", () -> IMenuTypeExtension.create(FreezerMenu::new));
    public static final DeferredBlock<FreezerPartBlock> FREEZER_PART = BLOCKS.register("freezer_part", () -> new FreezerPartBlock(BlockBehaviour.Properties.of().mapColor(MapColor.SNOW).strength(3.0F).noOcclusion().noLootTable()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerPartBlockEntity>> FREEZER_PART_BE = BLOCK_ENTITIES.register("freezer_part", () -> BlockEntityType.Builder.of(FreezerPartBlockEntity::new, FREEZER_PART.get()).build(null));
    /**
     * Plasma static blocks use light blue map colour and strength 3.5. The part again gets no item
     * and noLootTable.
     */
    public static final DeferredBlock<PlasmaStaticBlock> PLASMA_STATIC = BLOCKS.register("plasma_static", () -> new PlasmaStaticBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(3.5F).noOcclusion()));
    public static final DeferredItem<BlockItem> PLASMA_STATIC_ITEM = ITEMS.registerSimpleBlockItem("plasma_static", PLASMA_STATIC);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlasmaStaticBlockEntity>> PLASMA_STATIC_BE = BLOCK_ENTITIES.register("plasma_static", () -> BlockEntityType.Builder.of(PlasmaStaticBlockEntity::new, PLASMA_STATIC.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<PlasmaStaticMenu>> PLASMA_STATIC_MENU = MENUS.register("plasma_static", () -> IMenuTypeExtension.create(PlasmaStaticMenu::new));
    public static final DeferredBlock<PlasmaStaticPartBlock> PLASMA_STATIC_PART = BLOCKS.register("plasma_static_part", () -> new PlasmaStaticPartBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_BLUE).strength(3.5F).noOcclusion().noLootTable()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlasmaStaticPartBlockEntity>> PLASMA_STATIC_PART_BE = BLOCK_ENTITIES.register("plasma_static_part", () -> BlockEntityType.Builder.of(PlasmaStaticPartBlockEntity::new, PLASMA_STATIC_PART.get()).build(null));
    /**
     * Method references to Serializer constructors act as suppliers, so each serializer is built
     * when the recipe serializer registry fills, not when Extract loads.
     */
    public static final DeferredHolder<RecipeSerializer<?>, StrainTransferRecipe.Serializer> STRAIN_TRANSFER_SERIALIZER = RECIPE_SERIALIZERS.register("strain_transfer", StrainTransferRecipe.Serializer::new);
    /**
     * HashBrickBagRecipe uses the vanilla SimpleCraftingRecipeSerializer, which builds the recipe
     * from its crafting category alone. Matching and output must therefore come from code in
     * HashBrickBagRecipe rather than from JSON fields.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<HashBrickBagRecipe>> HASH_BRICK_BAG_SERIALIZER = RECIPE_SERIALIZERS.register("hash_brick_bag", () -> new SimpleCraftingRecipeSerializer<>(HashBrickBagRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, JointRollingRecipe.Serializer> JOINT_ROLLING_SERIALIZER = RECIPE_SERIALIZERS.register("joint_rolling", JointRollingRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, RosinBagRecipe.Serializer> ROSIN_BAG_SERIALIZER = RECIPE_SERIALIZERS.register("rosin_bag", RosinBagRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, ShapedStrainTransferRecipe.Serializer> SHAPED_STRAIN_TRANSFER_SERIALIZER = RECIPE_SERIALIZERS.register("shaped_strain_transfer", ShapedStrainTransferRecipe.Serializer::new);
    /**
     * registerItem hands the default Item.Properties to the factory, and LivreItem also receives
     * MODID.
     */
    public static final DeferredItem<LivreItem> LIVRE = ITEMS.registerItem("livre", p -> new LivreItem(p, MODID));

    /**
     * The title uses the itemGroup.morefood_extract translation key, and
     * withTabsBefore(SPAWN_EGGS) places this tab after the vanilla spawn-eggs tab. The icon is a
     * supplier, so ROSIN_PRESS_ITEM is read only when the tab draws, after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup." + MODID))
            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
            .icon(() -> new ItemStack(ROSIN_PRESS_ITEM.get()))
            .displayItems((parameters, output) -> {
                // displayItems runs whenever the tab contents are rebuilt, and the order of accept
                // calls is the order items appear. Vanilla throws if the same item stack is
                // accepted twice in one tab, so each item must appear only once across this list
                // and the loops below.
                output.accept(LIVRE.get());
                output.accept(PINCE.get());
                output.accept(CANNABIS_FLOWER.get());
                output.accept(CANNABIS_BRANCH.get());
                output.accept(CANNABIS_LEAF.get());
                output.accept(CANNABIS_JOINT.get());
                output.accept(CANNABIS_TEA.get());
                output.accept(CANNABUTTER.get());
                output.accept(CANNABIS_OIL.get());
                output.accept(CANNABIS_SUGAR.get());
                output.accept(SPACE_CAKE.get());
                output.accept(SPACE_COOKIE.get());
                output.accept(SPACE_CANDY.get());
                output.accept(FREEZE_DRIED_SPACE_CANDY.get());
                output.accept(PETRI_DISH.get());
                output.accept(SACCHAROMYCES_CEREVISIAE.get());
                output.accept(HEMP_FIBER.get());
                output.accept(WOVEN_THREAD.get());
                output.accept(SIFT_SCREEN.get());
                output.accept(ROSIN_BAG.get());
                output.accept(CANNABIS_POLLEN.get());
                output.accept(HASH_BRICK.get());
                output.accept(HASH_BRICK_BAG_ITEM.get());
                output.accept(BUBBLE_HASH.get());
                output.accept(WET_BUBBLE_HASH.get());
                // Ice cubes sit just before the oil concentrates. Because order here is display
                // order, moving a line moves the item within the tab.
                output.accept(ICE_CUBE.get());
                output.accept(BHO_OIL_RAW.get());
                output.accept(SHATTER.get());
                output.accept(CRUMBLE.get());
                output.accept(DECARBED_FLOWER.get());
                output.accept(BUDDER.get());
                output.accept(ROSIN.get());
                // From here the list mixes machine block items with the components and consumables
                // used around them, rather than grouping every block item together.
                output.accept(BREEDING_BENCH_ITEM.get());
                output.accept(SCREEN_WEAVER_ITEM.get());
                output.accept(SIFT_TABLE_ITEM.get());
                output.accept(HYDRAULIC_PRESS_ITEM.get());
                output.accept(ROSIN_PRESS_ITEM.get());
                output.accept(POLINATOR_ITEM.get());
                output.accept(COCO_FIBER.get());
                output.accept(COCO_TUB_ITEM.get());
                // Machine components appear next to the grow lamps. Their holders used default or
                // small stack sizes, but the tab shows each as a single stack.
                output.accept(AMPOULE_HPS.get());
                output.accept(LED_DE_CULTURE.get());
                output.accept(BALLAST.get());
                output.accept(HELICE.get());
                output.accept(COMPRESSEUR_FRIGORIFIQUE.get());
                output.accept(RESISTANCE_CHAUFFANTE.get());
                output.accept(HUBLOT.get());
                output.accept(TAMBOUR_GRILLAGE.get());
                output.accept(CUVE_INOX.get());
                output.accept(GROW_LAMP_ITEM.get());
                output.accept(GROW_LAMP_HPS_ITEM.get());
                output.accept(MISTER_ITEM.get());
                output.accept(NUTRIENT_FERTILIZER.get());
                output.accept(AIR_DUCT_ITEM.get());
                output.accept(INLINE_DUCT_FAN_ITEM.get());
                output.accept(BHO_EXTRACTOR_ITEM.get());
                output.accept(VACUUM_OVEN_ITEM.get());
                output.accept(VACUUM_CHAMBER_ITEM.get());
                output.accept(VACUUM_CULTURE_CHAMBER_ITEM.get());
                output.accept(VACUUM_PUMP_ITEM.get());
                // The vacuum hose is listed right after the pump, even though its holder sits with
                // the plain items further up.
                output.accept(TUYAU_A_VIDE.get());
                output.accept(UNWHIPPED_BUDDER.get());
                output.accept(WHISK.get());
                output.accept(FERTILIZER_MACHINE_ITEM.get());
                output.accept(ICE_O_LATOR_ITEM.get());
                output.accept(ICE_O_LATOR_INDUSTRIEL_ITEM.get());
                output.accept(DRYING_RACK_ITEM.get());
                output.accept(FREEZE_DRYER_ITEM.get());
                output.accept(OSCILLATING_FAN_ITEM.get());
                output.accept(IRON_TANK_ITEM.get());
                output.accept(PLASMA_STATIC_ITEM.get());
                output.accept(FREEZER_ITEM.get());
                output.accept(AUTO_TRIMMER_ITEM.get());
                // The ice cell and frozen plant are added last among this class's own holders. The
                // entries after them come from other classes.
                output.accept(ICE_CELL.get());
                output.accept(FRESH_FROZEN_CANNABIS_PLANT.get());
                // These entries read holders that belong to other classes. Their registration is
                // handled through the calls in the constructor, and get() here runs only when the
                // tab is built.
                output.accept(com.seltevio.fluid.ModFluids.FERTILIZED_WATER_BUCKET.get());
                output.accept(com.seltevio.presse.Presse.PRESSE_OBJET.get());
                // Adds one bucket per Huile in Presse.HUILES, in list order. An empty list adds
                // nothing, and each huile.seau must be a distinct item to avoid the
                // duplicate-stack error.
                for (com.seltevio.presse.Huile huile : com.seltevio.presse.Presse.HUILES) {
                    output.accept(huile.seau.get());
                }
                output.accept(com.seltevio.meules.Meules.BROYEUR_OBJET.get());
                // Adds every pot from Meules.POTS after the grinder item, in list order.
                for (DeferredItem<Item> pot : com.seltevio.meules.Meules.POTS) {
                    output.accept(pot.get());
                }
                output.accept(com.seltevio.bassine.Bassine.BASSINE_OBJET.get());
                // Bassine keeps a separate POTS list from Meules. Each list is added in full after
                // its own block item.
                for (DeferredItem<Item> pot : com.seltevio.bassine.Bassine.POTS) {
                    output.accept(pot.get());
                }
                output.accept(com.seltevio.infuseur.Infuseur.INFUSEUR_OBJET.get());
                // Infuseur contributes two lists, FLACONS first and then BEURRES, both after the
                // infuser item.
                for (DeferredItem<Item> objet : com.seltevio.infuseur.Infuseur.FLACONS) {
                    output.accept(objet.get());
                }
                for (DeferredItem<Item> objet : com.seltevio.infuseur.Infuseur.BEURRES) {
                    output.accept(objet.get());
                }
            })
            .build());

    /**
     * Runs once when the loader instantiates the mod, and it only attaches listeners and
     * configuration. Each register declared above is attached exactly once, because NeoForge
     * rejects attaching one DeferredRegister to a bus a second time.
     */
    public Extract(IEventBus modEventBus, ModContainer modContainer) {
        // Presse, Meules, Bassine, Infuseur and ModFluids each receive the mod bus here. The
        // creative tab reads holders from all five classes.
        com.seltevio.presse.Presse.enregistrer(modEventBus);
        com.seltevio.meules.Meules.enregistrer(modEventBus);
        com.seltevio.bassine.Bassine.enregistrer(modEventBus);
        com.seltevio.infuseur.Infuseur.enregistrer(modEventBus);
        com.seltevio.fluid.ModFluids.register(modEventBus);
        // AnciensIdentifiants also receives the mod bus before this class's own registers are
        // attached.
        com.seltevio.migration.AnciensIdentifiants.enregistrer(modEventBus);
        // The order of these attach calls does not decide creation order. Each RegisterEvent fires
        // per registry, with blocks filled before items and block entity types, which the lambdas
        // above rely on.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        MENUS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        // Data components and sounds are declared in their own classes but attached here alongside
        // the rest, so their holders resolve on the same bus.
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        // addListener infers the event type from the method's parameter, so registerCapabilities
        // receives RegisterCapabilitiesEvent. ModPayloads::register is hooked the same way for
        // whichever event its parameter names.
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(ModPayloads::register);
        // A SERVER config is loaded per world when a server starts. Reading Config.SPEC values
        // before that point fails, so code using them at mod construction or at client-only
        // startup cannot rely on them.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    /**
     * Called once by the bus after registries are filled, so every get() on a block entity type
     * holder here resolves. Each provider runs on lookup with the block entity and the queried
     * side, which may be null. Returning null means no handler of that kind is exposed. Most
     * providers ignore the side and return one handler for every face.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The sift table and the two presses expose only an item handler, so automation can move
        // items in and out, but no power or fluid reaches them this way.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SIFT_TABLE_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, HYDRAULIC_PRESS_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ROSIN_PRESS_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // The polinator registers two capabilities on one type. Energy and items are looked up
        // independently, and each provider returns its own handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, POLINATOR_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, POLINATOR_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // GROW_LAMP_BE covers both lamp blocks, so this single provider gives power access to the
        // standard and HPS lamps alike.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, GROW_LAMP_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        // The mister is the one single-block machine here offering energy, fluid and items,
        // through three separate providers on the same type.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, MISTER_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, MISTER_BE.get(), (blockEntity, side) -> blockEntity.getFluidHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, MISTER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // Both fans take only energy. Neither exposes items or fluids to neighbours.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, INLINE_DUCT_FAN_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, OSCILLATING_FAN_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FERTILIZER_MACHINE_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FERTILIZER_MACHINE_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // This provider passes side through, so BHOExtractorBlockEntity can return a different
        // handler, or none, per face. It is the only item provider in this method that does.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BHO_EXTRACTOR_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, VACUUM_OVEN_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, VACUUM_OVEN_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // The vacuum chamber and culture chamber expose items but no energy, while the pump below
        // exposes energy but no items.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, VACUUM_CHAMBER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, VACUUM_CULTURE_CHAMBER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, VACUUM_PUMP_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        // The basic ice-o-lator and its industrial controller each register energy, fluid and item
        // handlers, the same three that the industrial part forwards.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ICE_O_LATOR_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ICE_O_LATOR_BE.get(), (blockEntity, side) -> blockEntity.getFluidHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ICE_O_LATOR_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ICE_O_LATOR_INDUSTRIEL_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ICE_O_LATOR_INDUSTRIEL_BE.get(), (blockEntity, side) -> blockEntity.getFluidHandler());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ICE_O_LATOR_INDUSTRIEL_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ICE_O_LATOR_INDUSTRIEL_PART_BE.get(), (blockEntity, side) -> {
            // getController() is called twice below, so a link that drops between the check and the
            // use could still yield null on the second call.
            // A part block forwards the controller's energy storage, so any face of the multiblock
            // accepts power. With no controller linked, null tells callers the part exposes no
            // capability rather than a dead buffer.
            return blockEntity.getController() != null ? blockEntity.getController().getEnergyStorage() : null;
        });
        // Fluid and item lookups on a part follow the same forwarding as energy, so pipes attached
        // to any block of the structure reach the controller's tank and slots. An unlinked part
        // yields null for these too.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ICE_O_LATOR_INDUSTRIEL_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getFluidHandler() : null;
        });
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ICE_O_LATOR_INDUSTRIEL_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getItemHandler() : null;
        });
        // The drying rack exposes items only, and the freeze dryer adds energy to the same item
        // access.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, DRYING_RACK_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FREEZE_DRYER_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FREEZE_DRYER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // Items use one handler for every face, while fluids pass side, so IronTankBlockEntity
        // decides which fluid handler, if any, each face exposes.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, IRON_TANK_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, IRON_TANK_BE.get(), (blockEntity, side) -> blockEntity.getFluidHandler(side));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, PLASMA_STATIC_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PLASMA_STATIC_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        // Plasma static parts forward energy and items only, matching the two providers registered
        // for the plasma controller, which has no fluid provider.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, PLASMA_STATIC_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getEnergyStorage() : null;
        });
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PLASMA_STATIC_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getItemHandler() : null;
        });
        // The freezer controller exposes energy and items here and a fluid handler further down,
        // and its part forwards all three.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FREEZER_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FREEZER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, FREEZER_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getEnergyStorage() : null;
        });
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, FREEZER_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getItemHandler() : null;
        });
        // The freezer's fluid providers come after its item ones. Order across capabilities does
        // not matter, because each registration is keyed by capability and block entity type.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FREEZER_BE.get(), (blockEntity, side) -> blockEntity.getFluidHandler());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FREEZER_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getFluidHandler() : null;
        });
        // The auto trimmer exposes energy and items, and its part forwards both when linked,
        // returning null otherwise like the other parts.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AUTO_TRIMMER_BE.get(), (blockEntity, side) -> blockEntity.getEnergyStorage());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AUTO_TRIMMER_BE.get(), (blockEntity, side) -> blockEntity.getItemHandler());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, AUTO_TRIMMER_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getEnergyStorage() : null;
        });
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, AUTO_TRIMMER_PART_BE.get(), (blockEntity, side) -> {
            return blockEntity.getController() != null ? blockEntity.getController().getItemHandler() : null;
        });
    }
}
