package com.seltevio.presse.client;

import com.seltevio.presse.Huile;
import com.seltevio.presse.Presse;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

import org.joml.Vector3f;

/**
 * Rendu client de la presse : modèle de la manivelle, textures et brume des huiles, et leur
 * calque de rendu translucide (source et coulée).
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class PresseClient {

    private PresseClient() {}

    /** La manivelle, modèle chargé à part ; voir {@link PresseRenderer}. */
    public static final ModelResourceLocation MANIVELLE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract",
                    "block/presse_a_huile_manivelle"));

    /** La texture des graines, vue à travers la trémie. */
    public static final ResourceLocation GRAINES = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/graines_tremie");

    /** La texture de l'olive découpée, prise au mod des cultures. */
    public static final ResourceLocation OLIVES = ResourceLocation.fromNamespaceAndPath(
            "morefood_crops", "block/tranche/olive_decoupe");

    /** La texture du coco, vue à travers la trémie. */
    public static final ResourceLocation COCO = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/coco_tremie");

    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        // The crank model is not referenced by any block state, so it must be registered here to
        // be baked and available to PresseRenderer under MANIVELLE.
        event.register(MANIVELLE);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        // Every press block entity is drawn by PresseRenderer, which shows the crank model
        // registered above.
        event.registerBlockEntityRenderer(Presse.PRESSE_BE.get(), PresseRenderer::new);
    }

    /** Textures et couleur de brume des trois huiles. */
    @SubscribeEvent
    static void extensions(RegisterClientExtensionsEvent event) {
        // Fog colours are RGB in 0..1; each oil gets its own tint when the camera is inside it.
        huile(event, Presse.TOURNESOL, new Vector3f(0.78F, 0.58F, 0.14F)); // ambre doré
        huile(event, Presse.OLIVE, new Vector3f(0.55F, 0.58F, 0.12F)); // jaune-vert olive
        huile(event, Presse.COCO, new Vector3f(0.92F, 0.90F, 0.84F)); // blanc laiteux
    }

    /**
     * Texture paths come from huile.nom, so each oil needs matching "block/<nom>_nappe" and
     * "block/<nom>_coulee" textures in morefood_extract.
     */
    private static void huile(RegisterClientExtensionsEvent event, Huile huile, Vector3f brume) {
        var nappe = ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/" + huile.nom + "_nappe");
        var coulee = ResourceLocation.fromNamespaceAndPath(
                "morefood_extract", "block/" + huile.nom + "_coulee");
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return nappe; }
            @Override public ResourceLocation getFlowingTexture() { return coulee; }
            // The overlay reuses the still texture, so no separate overlay texture is needed per
            // oil.
            @Override public ResourceLocation getOverlayTexture() { return nappe; }

            // -1 is 0xFFFFFFFF, opaque white, so the textures are drawn with their own colours
            // untinted.
            @Override public int getTintColor() { return -1; }

            @Override public Vector3f modifyFogColor(Camera camera, float partiel, ClientLevel monde,
                    int recul, float obscurite, Vector3f couleur) {
                // A fresh vector each call, so a caller that modifies the returned colour cannot
                // alter the shared brume value.
                return new Vector3f(brume);
            }
        }, huile.genre.get());
    }

    /** Les huiles, source et coulée, se rendent en translucide. */
    @SubscribeEvent
    static void couches(FMLClientSetupEvent event) {
        // Setup events may run in parallel, so render-layer changes are deferred to the main
        // thread.
        event.enqueueWork(() -> {
            for (var huile : Presse.HUILES) {
                // Both the source and the flowing block must be translucent, or one of the two
                // would render opaque.
                ItemBlockRenderTypes.setRenderLayer(huile.source.get(), RenderType.translucent());
                ItemBlockRenderTypes.setRenderLayer(huile.quiCoule.get(), RenderType.translucent());
            }
        });
    }
}
