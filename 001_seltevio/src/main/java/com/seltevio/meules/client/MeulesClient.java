/*
 * Registers the grinder's client assets for the morefood_extract mod on the client event bus. The
 * tub and millstone models are standalone models, which are loaded only because they are
 * registered here. The grinder block entity is paired with BroyeurRenderer, which draws them.
 * GRAINS and PATE are the textures that renderer uses for the grain and paste disks. son keeps the
 * machine's loop sound going while the tub turns.
 */
package com.seltevio.meules.client;

import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.machine.CuveAPortions;
import com.seltevio.meules.Meules;
import com.seltevio.registry.ModSounds;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Client du broyeur à meules : modèles (cuve + meule), rendu et son.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class MeulesClient {

    private MeulesClient() {}

    /**
     * Without event.register in modelesSupplementaires, these standalone models would not be
     * loaded for the renderer.
     */
    public static final ModelResourceLocation CUVE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/broyeur_a_meules_cuve"));

    public static final ModelResourceLocation MEULE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/broyeur_a_meules_meule"));

    /**
     * BroyeurRenderer passes these to RenduDeCuve.disque for the grain and paste layers.
     */
    public static final ResourceLocation GRAINS = ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/meules_grains");
    public static final ResourceLocation PATE = ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/meules_pate");

    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        event.register(CUVE);
        event.register(MEULE);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Meules.BROYEUR_BE.get(), BroyeurRenderer::new);
    }

    /** Entretient la boucle sonore du broyeur tant que la cuve tourne. */
    public static void son(BlockPos pos, CuveAPortions be) {
        // The turning state is passed once as a value and once as be::tourne, so the manager can
        // read it again later; the last argument always supplies 1.0.
        MachineSoundManager.tick(pos, ModSounds.BROYEUR_A_MEULES_LOOP.get(), be.tourne(), be::tourne, () -> 1.0);
    }
}
