package com.seltevio.bassine.client;

import com.seltevio.bassine.Bassine;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.machine.CuveAPortions;
import com.seltevio.registry.ModSounds;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Le client de la bassine : le modèle de la cuillère, les textures du contenu, le rendu de
 * l'entité de bloc et la boucle sonore de cuisson.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class BassineClient {

    /**
     * Holds only static members and event handlers, so it is never instantiated.
     */
    private BassineClient() {
    }

    /**
     * La cuillère, modèle à part que le rendu fait tourner dans le bol.
     */
    public static final ModelResourceLocation CUILLERE = ModelResourceLocation
            .standalone(ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/bassine_a_confiture_cuillere"));

    /**
     * The spoon is not a block model of its own, so it has to be loaded explicitly or the renderer
     * would find no baked model.
     */
    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        event.register(CUILLERE);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Tied to BASSINE_BE; the renderer is never used for any other block entity.
        event.registerBlockEntityRenderer(Bassine.BASSINE_BE.get(), BassineRenderer::new);
    }

    // ---- les textures du contenu ----
    public static final ResourceLocation MORCEAUX = ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/bassine_morceaux");
    public static final ResourceLocation CONFITURE = ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/bassine_confiture");

    /**
     * Called from the block's animation tick on the client; running state is passed both as a
     * value and as a supplier so the loop can check it again later, at volume 0.8.
     */
    public static void son(BlockPos pos, CuveAPortions be) {
        MachineSoundManager.tick(pos, ModSounds.BASSINE_A_CONFITURE_LOOP.get(),
                be.tourne(), be::tourne, () -> 0.8D);
    }
}
