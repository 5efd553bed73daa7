/*
 * Registers the infuser's client-only pieces on the event bus: the glass and button models, the
 * menu screen and the block entity renderer. The glass and button are loaded as standalone models
 * so the renderer can fetch them baked by their locations. son connects the machine's looping
 * sound to its heating state.
 */
package com.seltevio.infuseur.client;

import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.infuseur.Infuseur;
import com.seltevio.infuseur.InfuseurBlockEntity;
import com.seltevio.registry.ModSounds;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Enregistrements côté client de l'infuseur : modèles, écran, rendu et son.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class InfuseurClient {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private InfuseurClient() {}

    /** Le verre des tubes et le bouton, chargés comme modèles à part. */
    public static final ModelResourceLocation TUBES = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/infuseur_tubes"));
    public static final ModelResourceLocation BOUTON = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/infuseur_bouton"));

    /** Textures du liquide et des bulles. */
    public static final ResourceLocation LIQUIDE = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/infuseur_liquide");
    public static final ResourceLocation BULLE = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/infuseur_bulle");

    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        // Standalone models must be registered here before baking; the renderer later looks up
        // TUBES and BOUTON by these same locations.
        event.register(TUBES);
        event.register(BOUTON);
    }

    @SubscribeEvent
    static void ecrans(RegisterMenuScreensEvent event) {
        event.register(Infuseur.MENU.get(), InfuseurScreen::new);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer factory receives the provider context for each new renderer instance.
        event.registerBlockEntityRenderer(Infuseur.INFUSEUR_BE.get(), InfuseurRenderer::new);
    }

    /** Branche le ronron de la machine sur le tick, tant qu'elle chauffe. */
    public static void son(BlockPos pos, InfuseurBlockEntity be) {
        // Passes both the current heating flag and a method reference to it, so the manager gets
        // today's state and a way to re-check it later; the last supplier always yields 0.6.
        MachineSoundManager.tick(pos, ModSounds.INFUSEUR_LOOP.get(), be.chauffe(), be::chauffe, () -> 0.6);
    }
}
