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
 * Enregistrements cote client de la presse : le modele de sa manivelle, le rendu du bloc-entite, les
 * textures et la brume des huiles, et la couche de rendu de leurs fluides.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class PresseClient {

    private PresseClient() {}

    /**
     * A standalone model for the crank, loaded apart from any block state so the renderer can draw
     * and turn it on its own.
     */
    public static final ModelResourceLocation MANIVELLE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/presse_a_huile_manivelle"));

    public static final ResourceLocation GRAINES = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/graines_tremie");
    /**
     * This texture comes from the crops mod's namespace, so that mod's resources must be loaded.
     */
    public static final ResourceLocation OLIVES = ResourceLocation.fromNamespaceAndPath(
            "morefood_crops", "block/tranche/olive_decoupe");

    public static final ResourceLocation COCO = ResourceLocation.fromNamespaceAndPath(
            "morefood_extract", "block/coco_tremie");

    /**
     * Without this registration the standalone crank model would not be baked and could not be
     * drawn.
     */
    @SubscribeEvent
    static void modelesSupplementaires(ModelEvent.RegisterAdditional event) {
        event.register(MANIVELLE);
    }

    @SubscribeEvent
    static void rendus(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Presse.PRESSE_BE.get(), PresseRenderer::new);
    }

    // Les couleurs de la brume, une par huile
    @SubscribeEvent
    static void extensions(RegisterClientExtensionsEvent event) {
        // The brume colours are RGB values in 0 to 1; they tint the fog when the camera is inside
        // that oil.
        huile(event, Presse.TOURNESOL, new Vector3f(0.78f, 0.58f, 0.14f));
        huile(event, Presse.OLIVE, new Vector3f(0.55f, 0.58f, 0.12f));
        huile(event, Presse.COCO, new Vector3f(0.92f, 0.90f, 0.84f));
    }

    /**
     * Texture names follow the pattern block/<nom>_nappe and block/<nom>_coulee; each oil needs
     * both textures under the morefood_extract namespace.
     */
    private static void huile(RegisterClientExtensionsEvent event, Huile huile, Vector3f brume) {
        ResourceLocation nappe = ResourceLocation.fromNamespaceAndPath(
                "morefood_extract", "block/" + huile.nom + "_nappe");
        ResourceLocation coulee = ResourceLocation.fromNamespaceAndPath(
                "morefood_extract", "block/" + huile.nom + "_coulee");

        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return nappe;
            }

            @Override
            public ResourceLocation getFlowingTexture() {
                return coulee;
            }

            @Override
            public ResourceLocation getOverlayTexture() {
                // The still texture is also used as the overlay seen against glass or leaves, so
                // no third texture is needed.
                return nappe;
            }

            @Override
            public int getTintColor() {
                // Opaque white, so the textures show in their own colours without any tint.
                return 0xFFFFFFFF;
            }

            @Override
            public Vector3f modifyFogColor(Camera camera, float partialTick, ClientLevel level,
                    int renderDistance, float darkenWorldAmount, Vector3f fluidFogColor) {
                // A fresh copy each time, so a caller changing the returned vector cannot alter
                // the shared brume colour.
                return new Vector3f(brume);
            }
        }, huile.genre.get());
    }

    // Source et fluide qui coule, tous deux en translucide
    @SubscribeEvent
    static void couches(FMLClientSetupEvent event) {
        // enqueueWork runs the work on the main thread, since render layers must not be set from
        // the parallel setup threads.
        event.enqueueWork(() -> {
            for (Huile huile : Presse.HUILES) {
                // Without the translucent layer the oil's alpha would be ignored and the fluid
                // would render opaque or cut out.
                ItemBlockRenderTypes.setRenderLayer(huile.source.get(), RenderType.translucent());
                ItemBlockRenderTypes.setRenderLayer(huile.quiCoule.get(), RenderType.translucent());
            }
        });
    }
}
