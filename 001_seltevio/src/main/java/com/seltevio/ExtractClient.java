package com.seltevio;

import com.seltevio.client.screen.FreezerScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A second entry point for the same mod id, loaded only on the physical client so client classes
 * never load on a dedicated server.
 */
@Mod(value = Extract.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = Extract.MODID, value = Dist.CLIENT)
public class ExtractClient {

    /**
     * The door model is not tied to any blockstate, so it must be registered as an additional
     * standalone model or it would never be baked.
     */
    public static final net.minecraft.client.resources.model.ModelResourceLocation
            FREEZER_DOOR_MODEL = net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            Extract.MODID, "block/freezer_door"));

    public ExtractClient(ModContainer container) {
        // Gives the mod list a config screen built from the registered config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        Extract.LOGGER.info("Extract client setup complete");
    }

    @SubscribeEvent
    static void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        // The explicit cast lets the compiler infer the generic types of the screen constructor.
        event.register(Extract.FREEZER_MENU.get(),
                (net.minecraft.client.gui.screens.MenuScreens.ScreenConstructor<
                        com.seltevio.menu.FreezerMenu, FreezerScreen>)
                (menu, inventory, title) -> new FreezerScreen(menu, inventory, title));
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Extract.FREEZER_BE.get(),
                com.seltevio.client.renderer.FreezerRenderer::new);
    }

    @SubscribeEvent
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        com.seltevio.client.Contenus.enregistrer(event);
        // Registers the door model next to the extra models from Contenus so the renderer can look
        // it up by FREEZER_DOOR_MODEL.
        event.register(FREEZER_DOOR_MODEL);
    }

    // Clic gauche dans le vide avec un HandComboItem en main : envoie l'action au serveur.
    @SubscribeEvent
    static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // LeftClickEmpty fires only on the client and the server never sees a click on air, so the
        // action has to be sent as a packet; only the main-hand item is checked.
        if (event.getEntity().getMainHandItem().getItem() instanceof com.seltevio.item.HandComboItem) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new com.seltevio.network.HandComboActionPayload());
        }
    }
}
