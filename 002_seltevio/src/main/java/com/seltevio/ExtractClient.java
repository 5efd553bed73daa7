/*
 * Client-side wiring for the morefood_extract mod. It binds menus to screens and block entity
 * types to renderers, and registers standalone models for animated parts. It also sets up the
 * fertilized water's render layer and textures, and colour handlers for block and item tints.
 * Static methods marked @SubscribeEvent are picked up through the EventBusSubscriber annotation,
 * and the constructor registers the config screen. Colour handlers read a strain colour from the
 * stack or block entity. They may pass it through the private RGB helpers (mix with ice, mix with
 * water, darken), then OR in 0xFF000000 so the returned ARGB is opaque.
 */
package com.seltevio;

import com.seltevio.block.SiftTableBlock;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.block.entity.PolinatorBlockEntity;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.client.Contenus;
import com.seltevio.client.renderer.AirDuctRenderer;
import com.seltevio.client.renderer.AutoTrimmerRenderer;
import com.seltevio.client.renderer.BHOExtractorRenderer;
import com.seltevio.client.renderer.BreedingBenchRenderer;
import com.seltevio.client.renderer.DryingRackRenderer;
import com.seltevio.client.renderer.FertilizerMachineRenderer;
import com.seltevio.client.renderer.FreezeDryerRenderer;
import com.seltevio.client.renderer.FreezerRenderer;
import com.seltevio.client.renderer.GrowLampRenderer;
import com.seltevio.client.renderer.HydraulicPressRenderer;
import com.seltevio.client.renderer.IceOLatorIndustrielRenderer;
import com.seltevio.client.renderer.IceOLatorRenderer;
import com.seltevio.client.renderer.InlineDuctFanRenderer;
import com.seltevio.client.renderer.IronTankRenderer;
import com.seltevio.client.renderer.MisterRenderer;
import com.seltevio.client.renderer.OscillatingFanRenderer;
import com.seltevio.client.renderer.PlasmaStaticRenderer;
import com.seltevio.client.renderer.PolinatorRenderer;
import com.seltevio.client.renderer.RosinPressRenderer;
import com.seltevio.client.renderer.ScreenWeaverRenderer;
import com.seltevio.client.renderer.SiftTableRenderer;
import com.seltevio.client.renderer.TuyauAVideRenderer;
import com.seltevio.client.renderer.VacuumChamberRenderer;
import com.seltevio.client.renderer.VacuumCultureChamberRenderer;
import com.seltevio.client.renderer.VacuumOvenRenderer;
import com.seltevio.client.screen.AutoTrimmerScreen;
import com.seltevio.client.screen.BHOExtractorScreen;
import com.seltevio.client.screen.BreedingBenchScreen;
import com.seltevio.client.screen.DryingRackScreen;
import com.seltevio.client.screen.FertilizerMachineScreen;
import com.seltevio.client.screen.FreezeDryerScreen;
import com.seltevio.client.screen.FreezerScreen;
import com.seltevio.client.screen.HashBrickBagScreen;
import com.seltevio.client.screen.HydraulicPressScreen;
import com.seltevio.client.screen.IceOLatorScreen;
import com.seltevio.client.screen.InlineDuctFanScreen;
import com.seltevio.client.screen.IronTankScreen;
import com.seltevio.client.screen.MisterScreen;
import com.seltevio.client.screen.PlasmaStaticScreen;
import com.seltevio.client.screen.PolinatorScreen;
import com.seltevio.client.screen.RosinPressScreen;
import com.seltevio.client.screen.ScreenWeaverScreen;
import com.seltevio.client.screen.SiftTableScreen;
import com.seltevio.client.screen.VacuumChamberScreen;
import com.seltevio.client.screen.VacuumCultureChamberScreen;
import com.seltevio.client.screen.VacuumOvenScreen;
import com.seltevio.fluid.ModFluids;
import com.seltevio.item.ExtractType;
import com.seltevio.item.HandComboItem;
import com.seltevio.network.HandComboActionPayload;
import com.seltevio.registry.ModDataComponents;

import java.util.function.Function;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = "morefood_extract", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public class ExtractClient {

    /**
     * Standalone model ids live outside any blockstate, so they are only loaded and baked if
     * passed to event.register in registerAdditionalModels; each constant declared here is
     * registered there.
     */
    public static final ModelResourceLocation POLINATOR_DRUM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/polinator_drum"));

    /**
     * The blade is a separate model from the fan block, so it can be drawn apart from the block
     * model.
     */
    public static final ModelResourceLocation INLINE_DUCT_FAN_BLADE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/inline_duct_fan_blade"));

    // Composantes de réseau de conduits
    public static final ModelResourceLocation AIR_DUCT_STRAIGHT_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/air_duct_straight"));

    /**
     * The duct network has several shapes: straight, turn, T, plus a core and arm pair below.
     */
    public static final ModelResourceLocation AIR_DUCT_TURN_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/air_duct_turn"));

    /**
     * Path "air_duct_t" must match the model file name exactly, since ResourceLocation paths are
     * looked up as given.
     */
    public static final ModelResourceLocation AIR_DUCT_T_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/air_duct_t"));

    /**
     * Core and arm are registered as two separate models.
     */
    public static final ModelResourceLocation AIR_DUCT_CORE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/air_duct_core"));

    /**
     * Like every model id above, this one uses the morefood_extract namespace, so the file is
     * looked up under that namespace's block models.
     */
    public static final ModelResourceLocation AIR_DUCT_ARM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/air_duct_arm"));

    // Buse du mister.
    public static final ModelResourceLocation MISTER_MUZZLE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/mister_muzzle"));

    // Porte du four à vide.
    public static final ModelResourceLocation VACUUM_OVEN_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/vacuum_oven_door"));

    // Porte du lyophilisateur.
    public static final ModelResourceLocation FREEZE_DRYER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/freeze_dryer_door"));

    // Pale de l'Ice-O-Lator.
    public static final ModelResourceLocation ICE_O_LATOR_PADDLE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/ice_o_lator_pale"));

    // Rotor et ventilateur de l'Ice-O-Lator industriel.
    public static final ModelResourceLocation ICE_O_LATOR_INDUSTRIEL_ROTOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/ice_o_lator_industriel_rotor"));
    /**
     * The path ends in "ventilo" rather than the constant's FAN, and the paddle constant above
     * points at "ice_o_lator_pale"; renaming a model file means editing these path strings, not
     * the constant names.
     */
    public static final ModelResourceLocation ICE_O_LATOR_INDUSTRIEL_FAN_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/ice_o_lator_industriel_ventilo"));

    // Plateaux du lyophilisateur.
    public static final ModelResourceLocation FREEZE_DRYER_RACK_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/freeze_dryer_rack"));

    // Ventilateur oscillant — tête et lames en modèles séparés.
    public static final ModelResourceLocation OSCILLATING_FAN_HEAD_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/oscillating_fan_head"));
    /**
     * Head and blade are separate models, so they can be drawn with different transforms.
     */
    public static final ModelResourceLocation OSCILLATING_FAN_BLADE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/oscillating_fan_blade"));

    // Bouteille de la machine à fertilisant.
    public static final ModelResourceLocation FERTILIZER_BOTTLE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/fertilizer_bottle"));

    // Porte du coupe-bourgeon automatique.
    public static final ModelResourceLocation AUTO_TRIMMER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/auto_trimmer_door"));

    // Tambour du coupe-bourgeon automatique.
    public static final ModelResourceLocation AUTO_TRIMMER_DRUM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/auto_trimmer_drum"));

    // Porte du congélateur.
    public static final ModelResourceLocation FREEZER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/freezer_door"));

    // Porte de la chambre de culture sous vide.
    public static final ModelResourceLocation VACUUM_CULTURE_CHAMBER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/vacuum_culture_chamber_door"));

    // Porte du Plasma Static.
    public static final ModelResourceLocation PLASMA_STATIC_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/plasma_static_door"));

    /** Teinte des extraits issus d'un mélange de souches. */
    private static final int MIXED_HASH_COLOR = 0xC2A15A;

    public ExtractClient(ModContainer container) {
        // ConfigurationScreen::new fits IConfigScreenFactory's (container, parent screen) shape,
        // so the screen is built from the configs registered on this container.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Eau fertilisée rendue en translucide, comme l'eau vanilla.
        ItemBlockRenderTypes.setRenderLayer(ModFluids.FERTILIZED_WATER.get(), RenderType.translucent());
        // Source and flowing fluids are distinct Fluid objects, so each needs its own layer;
        // without this line the flowing form would keep the default layer.
        ItemBlockRenderTypes.setRenderLayer(ModFluids.FERTILIZED_WATER_FLOWING.get(), RenderType.translucent());
        // Logged after both layers are set, so this message means the setup listener ran to its
        // end.
        Extract.LOGGER.info("Extract client setup complete");
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Each menu type is mapped to its screen constructor; a menu opened for a type with no
        // entry here gets no screen on the client. This list has twenty-one pairs, one per menu
        // type.
        event.register(Extract.BREEDING_BENCH_MENU.get(), BreedingBenchScreen::new);
        event.register(Extract.SCREEN_WEAVER_MENU.get(), ScreenWeaverScreen::new);
        event.register(Extract.SIFT_TABLE_MENU.get(), SiftTableScreen::new);
        event.register(Extract.HYDRAULIC_PRESS_MENU.get(), HydraulicPressScreen::new);
        event.register(Extract.ROSIN_PRESS_MENU.get(), RosinPressScreen::new);
        event.register(Extract.POLINATOR_MENU.get(), PolinatorScreen::new);
        event.register(Extract.BHO_EXTRACTOR_MENU.get(), BHOExtractorScreen::new);
        event.register(Extract.VACUUM_OVEN_MENU.get(), VacuumOvenScreen::new);
        event.register(Extract.VACUUM_CHAMBER_MENU.get(), VacuumChamberScreen::new);
        event.register(Extract.ICE_O_LATOR_MENU.get(), IceOLatorScreen::new);
        event.register(Extract.DRYING_RACK_MENU.get(), DryingRackScreen::new);
        event.register(Extract.FREEZE_DRYER_MENU.get(), FreezeDryerScreen::new);
        event.register(Extract.MISTER_MENU.get(), MisterScreen::new);
        event.register(Extract.INLINE_DUCT_FAN_MENU.get(), InlineDuctFanScreen::new);
        event.register(Extract.FERTILIZER_MACHINE_MENU.get(), FertilizerMachineScreen::new);
        event.register(Extract.VACUUM_CULTURE_CHAMBER_MENU.get(), VacuumCultureChamberScreen::new);
        event.register(Extract.IRON_TANK_MENU.get(), IronTankScreen::new);
        event.register(Extract.PLASMA_STATIC_MENU.get(), PlasmaStaticScreen::new);
        event.register(Extract.FREEZER_MENU.get(), FreezerScreen::new);
        event.register(Extract.AUTO_TRIMMER_MENU.get(), AutoTrimmerScreen::new);
        event.register(Extract.HASH_BRICK_BAG_MENU.get(), HashBrickBagScreen::new);
    }

    /**
     * Fertilized water gets vanilla water's textures with a fixed colour, instead of textures of
     * its own.
     */
    @SubscribeEvent
    static void registerFluidExtensions(RegisterClientExtensionsEvent event) {
        // The anonymous extension is registered against FERTILIZED_WATER_TYPE only, so other fluid
        // types are unaffected.
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                // withDefaultNamespace resolves to the minecraft namespace, so these are vanilla's
                // water sprites.
                return ResourceLocation.withDefaultNamespace("block/water_still");
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return ResourceLocation.withDefaultNamespace("block/water_flow");
            }

            // Returns a constant ARGB with alpha FF, so the tint is the same wherever the fluid
            // is, not taken from the biome as vanilla water's is.
            @Override
            public int getTintColor() {
                // Teinte verte de l'eau fertilisée.
                return 0xFF6FA83C;
            }
        }, ModFluids.FERTILIZED_WATER_TYPE.get());
    }

    /** Dessine les tuyaux à vide. */
    @SubscribeEvent
    static void drawVacuumHoses(RenderLevelStageEvent event) {
        // No stage check is made here, so every RenderLevelStageEvent is passed through and
        // TuyauAVideRenderer.dessiner receives each stage's event.
        TuyauAVideRenderer.dessiner(event);
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each block entity type is bound to a renderer constructor that takes the renderer
        // provider context; a type with no entry here is drawn only through its block model.
        // Twenty-four types are bound below.
        event.registerBlockEntityRenderer(Extract.POLINATOR_BE.get(), PolinatorRenderer::new);
        event.registerBlockEntityRenderer(Extract.ICE_O_LATOR_BE.get(), IceOLatorRenderer::new);
        event.registerBlockEntityRenderer(Extract.INLINE_DUCT_FAN_BE.get(), InlineDuctFanRenderer::new);
        event.registerBlockEntityRenderer(Extract.AIR_DUCT_BE.get(), AirDuctRenderer::new);
        event.registerBlockEntityRenderer(Extract.BREEDING_BENCH_BE.get(), BreedingBenchRenderer::new);
        event.registerBlockEntityRenderer(Extract.MISTER_BE.get(), MisterRenderer::new);
        event.registerBlockEntityRenderer(Extract.VACUUM_OVEN_BE.get(), VacuumOvenRenderer::new);
        event.registerBlockEntityRenderer(Extract.FREEZE_DRYER_BE.get(), FreezeDryerRenderer::new);
        event.registerBlockEntityRenderer(Extract.OSCILLATING_FAN_BE.get(), OscillatingFanRenderer::new);
        event.registerBlockEntityRenderer(Extract.FERTILIZER_MACHINE_BE.get(), FertilizerMachineRenderer::new);
        event.registerBlockEntityRenderer(Extract.IRON_TANK_BE.get(), IronTankRenderer::new);
        event.registerBlockEntityRenderer(Extract.PLASMA_STATIC_BE.get(), PlasmaStaticRenderer::new);
        event.registerBlockEntityRenderer(Extract.VACUUM_CULTURE_CHAMBER_BE.get(), VacuumCultureChamberRenderer::new);
        event.registerBlockEntityRenderer(Extract.FREEZER_BE.get(), FreezerRenderer::new);
        event.registerBlockEntityRenderer(Extract.AUTO_TRIMMER_BE.get(), AutoTrimmerRenderer::new);
        event.registerBlockEntityRenderer(Extract.GROW_LAMP_BE.get(), GrowLampRenderer::new);
        event.registerBlockEntityRenderer(Extract.ICE_O_LATOR_INDUSTRIEL_BE.get(), IceOLatorIndustrielRenderer::new);
        event.registerBlockEntityRenderer(Extract.ROSIN_PRESS_BE.get(), RosinPressRenderer::new);
        event.registerBlockEntityRenderer(Extract.HYDRAULIC_PRESS_BE.get(), HydraulicPressRenderer::new);
        event.registerBlockEntityRenderer(Extract.DRYING_RACK_BE.get(), DryingRackRenderer::new);
        event.registerBlockEntityRenderer(Extract.SIFT_TABLE_BE.get(), SiftTableRenderer::new);
        event.registerBlockEntityRenderer(Extract.SCREEN_WEAVER_BE.get(), ScreenWeaverRenderer::new);
        event.registerBlockEntityRenderer(Extract.BHO_EXTRACTOR_BE.get(), BHOExtractorRenderer::new);
        event.registerBlockEntityRenderer(Extract.VACUUM_CHAMBER_BE.get(), VacuumChamberRenderer::new);
    }

    @SubscribeEvent
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Modèles autonomes, hors des états de blocs, pour les rendus animés.
        Contenus.enregistrer(event);
        // Contenus.enregistrer receives the same event first; the constants of this class follow,
        // and their order does not matter since all are registered in the same event.
        event.register(POLINATOR_DRUM_MODEL);
        event.register(INLINE_DUCT_FAN_BLADE_MODEL);
        event.register(AIR_DUCT_STRAIGHT_MODEL);
        event.register(AIR_DUCT_TURN_MODEL);
        event.register(AIR_DUCT_T_MODEL);
        event.register(AIR_DUCT_CORE_MODEL);
        event.register(AIR_DUCT_ARM_MODEL);
        event.register(MISTER_MUZZLE_MODEL);

        // Door, rack, paddle, rotor, fan and bottle parts are registered here, one call per
        // constant.
        event.register(VACUUM_OVEN_DOOR_MODEL);
        event.register(FREEZE_DRYER_DOOR_MODEL);
        event.register(FREEZE_DRYER_RACK_MODEL);
        event.register(ICE_O_LATOR_PADDLE_MODEL);
        event.register(ICE_O_LATOR_INDUSTRIEL_ROTOR_MODEL);
        event.register(ICE_O_LATOR_INDUSTRIEL_FAN_MODEL);
        event.register(OSCILLATING_FAN_HEAD_MODEL);
        event.register(OSCILLATING_FAN_BLADE_MODEL);
        event.register(FERTILIZER_BOTTLE_MODEL);

        // Removing any line here leaves that constant's model unloaded, even though the constant
        // still exists.
        event.register(PLASMA_STATIC_DOOR_MODEL);
        event.register(VACUUM_CULTURE_CHAMBER_DOOR_MODEL);
        event.register(FREEZER_DOOR_MODEL);
        event.register(AUTO_TRIMMER_DOOR_MODEL);
        event.register(AUTO_TRIMMER_DRUM_MODEL);
    }

    // Clic gauche dans le vide avec un HandComboItem en main principale : l'action est envoyée au serveur.
    @SubscribeEvent
    static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Only the main hand is checked, so a HandComboItem held in the off hand triggers nothing.
        // LeftClickEmpty fires on the client, which is why a packet is needed to reach the server.
        if (event.getEntity().getMainHandItem().getItem() instanceof HandComboItem) {
            // The payload is built with no arguments, so the message itself carries no item, slot
            // or position.
            PacketDistributor.sendToServer(new HandComboActionPayload());
        }
    }

    @SubscribeEvent
    static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Polinator tint applies to tint index 1 only. A null level or pos gives -1, which is
        // white, so the texture is left as is.
        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex != 1 || level == null || pos == null) return -1;
            BlockEntity be = level.getBlockEntity(pos);
            // An active polinator shows its pollen strain colour with alpha forced opaque. For
            // example, a strain colour of 0x3A7F2C returns 0xFF3A7F2C.
            if (be instanceof PolinatorBlockEntity pbe && pbe.isActive()) {
                return 0xFF000000 | pbe.getPollenStrain().color();
            }
            // A missing, other or inactive block entity gives this fixed amber default instead of
            // -1.
            return 0xFFDCAA33;
        }, Extract.POLINATOR.get());

        // Table de tamisage et extracteur BHO : teinte de la souche de l'item en slot 1, -1 si le slot est vide.
        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex != 1) return -1;
            // The tint is read from the block entity at SiftTableBlock.mainPos(pos, state), not
            // necessarily at pos itself.
            BlockPos mainPos = SiftTableBlock.mainPos(pos, state);
            // A block entity of another type makes the lookup return null, which
            // liveInputStrainTint turns into -1.
            return liveInputStrainTint(level, mainPos, be -> be instanceof SiftTableBlockEntity st ? st.getItemHandler().getStackInSlot(SiftTableBlockEntity.SLOT_INPUT) : null);
        }, Extract.SIFT_TABLE.get());

        event.register((state, level, pos, tintIndex) -> {
            if (tintIndex != 1) return -1;
            // The BHO extractor reads the block entity at pos directly, with the same slot-input
            // lookup shape as the sift table.
            return liveInputStrainTint(level, pos, be -> be instanceof BHOExtractorBlockEntity ex ? ex.getItemHandler().getStackInSlot(BHOExtractorBlockEntity.SLOT_INPUT) : null);
        }, Extract.BHO_EXTRACTOR.get());
    }

    /** Renvoie la couleur de la souche de l'item donné par slotLookup, ou -1 si aucun item. */
    private static int liveInputStrainTint(BlockAndTintGetter level, BlockPos pos, Function<BlockEntity, ItemStack> slotLookup) {
        // Returns -1 for no tint in each failing case: null level or pos, no block entity, a null
        // stack from slotLookup, or an empty stack. Only a real input item yields its opaque
        // strain colour.
        if (level == null || pos == null) return -1;
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return -1;
        // slotLookup does the type check and slot choice, so one helper serves both the sift table
        // and the BHO extractor.
        ItemStack stack = slotLookup.apply(be);
        if (stack == null || stack.isEmpty()) return -1;
        // getStrain(...).color() is taken as 0xRRGGBB; OR-ing 0xFF000000 makes it opaque.
        return 0xFF000000 | ModDataComponents.getStrain(stack).color();
    }

    @SubscribeEvent
    static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Eight items share this handler: tint index 0 takes the strain colour unchanged, and any
        // other index returns -1, leaving that layer untinted.
        event.register((stack, tintIndex) -> tintIndex == 0
                ? 0xFF000000 | ModDataComponents.getStrain(stack).color()
                : -1,
                Extract.DECARBED_FLOWER.get(), Extract.CANNABIS_BRANCH.get(), Extract.CANNABIS_LEAF.get(),
                Extract.CANNABIS_JOINT.get(), Extract.CANNABIS_TEA.get(), Extract.CANNABUTTER.get(),
                Extract.CANNABIS_OIL.get(), Extract.CANNABIS_SUGAR.get());

        // Plante fraîche congelée : teinte de la souche toujours mêlée de glace.
        event.register((stack, tintIndex) -> tintIndex == 0
                ? 0xFF000000 | mixWithIce(ModDataComponents.getStrain(stack).color())
                : -1, Extract.FRESH_FROZEN_CANNABIS_PLANT.get());

        // Fleur : teinte de la souche, givrée si l'extrait est congelé.
        event.register((stack, tintIndex) -> {
            // Only layer 0 is tinted; frostIfFrozen decides per stack whether the strain colour is
            // blended toward ice.
            if (tintIndex != 0) return -1;
            return 0xFF000000 | frostIfFrozen(stack, ModDataComponents.getStrain(stack).color());
        }, Extract.CANNABIS_FLOWER.get());

        // Pollen et brique de hash : teinte de mélange ou de la souche, givrée si congelée.
        event.register((stack, tintIndex) -> {
            if (tintIndex != 0) return -1;
            // A mixed stack ignores its strain and uses MIXED_HASH_COLOR (0xC2A15A); otherwise the
            // strain colour is used.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            return 0xFF000000 | frostIfFrozen(stack, base);
        }, Extract.CANNABIS_POLLEN.get(), Extract.HASH_BRICK.get());

        // Bubble hash humide : teinte mêlée à la couleur de l'eau.
        event.register((stack, tintIndex) -> {
            if (tintIndex != 0) return -1;
            // Same mixed-or-strain choice as pollen and hash brick, chosen before any water or ice
            // blending.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            // The order is water first, then frost. Strain 0x3A7F2C becomes 0x306769 after
            // mixWithWater, and if frozen 0xA8C8D1 after mixWithIce.
            return 0xFF000000 | frostIfFrozen(stack, mixWithWater(base));
        }, Extract.WET_BUBBLE_HASH.get());

        // Bubble hash sec : teinte assombrie.
        event.register((stack, tintIndex) -> {
            if (tintIndex != 0) return -1;
            // Again the mixed-or-strain base colour, before darkening.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            // Darkening runs before frost. The mixed colour 0xC2A15A becomes 0x6B5932 at 0.45.
            return 0xFF000000 | frostIfFrozen(stack, darken(base, 0.45f));
        }, Extract.BUBBLE_HASH.get());
    }

    /** Mêle la teinte de glace si le type d'extrait de l'item est congelé ; sinon renvoie la teinte telle quelle. */
    private static int frostIfFrozen(ItemStack stack, int base) {
        // The EXTRACT_TYPE component may be missing; a null type counts as not frozen, so the base
        // colour is returned unchanged.
        ExtractType type = stack.get(ModDataComponents.EXTRACT_TYPE.get());
        // Returns RGB without alpha; callers OR in 0xFF000000 themselves.
        return type != null && type.isFrozen() ? mixWithIce(base) : base;
    }

    /** Mélange la teinte de la souche avec la couleur de glace (0xCFEAF5). */
    private static int mixWithIce(int strainColor) {
        // Here the weight belongs to the ice colour, so the result is 55% ice and 45% strain.
        final int ice = 0xCFEAF5;
        final float weight = 0.55f;
        // Each channel is masked to 0..255, so any alpha bits in the input are dropped.
        int sr = (strainColor >> 16) & 0xFF;
        int sg = (strainColor >> 8) & 0xFF;
        int sb = strainColor & 0xFF;
        int ir = (ice >> 16) & 0xFF;
        int ig = (ice >> 8) & 0xFF;
        int ib = ice & 0xFF;
        // The result is a weighted mean of two bytes, so each channel stays within 0..255. For
        // strain 0x3A7F2C: r = 58*0.45 + 207*0.55 = 139.95, rounded to 140.
        int r = Math.round(sr * (1f - weight) + ir * weight);
        int g = Math.round(sg * (1f - weight) + ig * weight);
        int b = Math.round(sb * (1f - weight) + ib * weight);
        // Continuing the example, g = 186 and b = 155, giving 0x8CBA9B with no alpha.
        return (r << 16) | (g << 8) | b;
    }

    /** Mélange la teinte de la souche avec la couleur de l'eau (0x2A5A8A). */
    private static int mixWithWater(int strainColor) {
        // Unlike mixWithIce, the weight here belongs to the strain colour, so the result is 65%
        // water and 35% strain.
        final int water = 0x2A5A8A;
        final float weight = 0.35f;
        // Alpha bits of the input are discarded by the 0xFF masks.
        int sr = (strainColor >> 16) & 0xFF;
        int sg = (strainColor >> 8) & 0xFF;
        int sb = strainColor & 0xFF;
        int wr = (water >> 16) & 0xFF;
        int wg = (water >> 8) & 0xFF;
        int wb = water & 0xFF;
        // For strain 0x3A7F2C: r = 42*0.65 + 58*0.35 = 47.6, rounded to 48.
        int r = Math.round(wr * (1f - weight) + sr * weight);
        int g = Math.round(wg * (1f - weight) + sg * weight);
        int b = Math.round(wb * (1f - weight) + sb * weight);
        // Continuing the example, g = 103 and b = 105, giving 0x306769.
        return (r << 16) | (g << 8) | b;
    }

    /** Assombrit la teinte en multipliant chaque composante par (1 - amount). */
    private static int darken(int color, float amount) {
        // Channels stay in 0..255 only when amount is between 0 and 1; the only value passed in
        // this class is 0.45. For 0xC2A15A, r = 194*0.55 = 106.7, rounded to 107.
        int r = Math.round(((color >> 16) & 0xFF) * (1f - amount));
        int g = Math.round(((color >> 8) & 0xFF) * (1f - amount));
        // Math.round rounds halves up: 90*0.55 = 49.5, which gives 50.
        int b = Math.round((color & 0xFF) * (1f - amount));
        // Continuing the example, the result is 0x6B5932; alpha is not carried over, so callers
        // add 0xFF000000.
        return (r << 16) | (g << 8) | b;
    }
}
