/*
 * Loads the machine content models as standalone models and draws them with the ordinary block
 * model renderer. During model registration, enregistrer scans every JSON file under the content
 * folder of the morefood_extract namespace and registers each one as a standalone location. Later,
 * dessiner looks a model up by its short name through modele, which rebuilds that same location,
 * and renders it in cutout.
 */
package com.seltevio.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Modèles de contenu des machines : chargés comme modèles autonomes et tracés
 * avec le rendu de modèle ordinaire, en cutout.
 */
public final class Contenus {
    private static final String DOSSIER = "models/block/contenu";

    private Contenus() {
    }

    public static ModelResourceLocation modele(String nom) {
        return ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("morefood_extract", "block/contenu/" + nom));
    }

    /** Enregistre tous les modèles JSON trouvés dans le dossier des contenus. */
    public static void enregistrer(ModelEvent.RegisterAdditional event) {
        Minecraft.getInstance().getResourceManager()
                .listResources(DOSSIER, rl -> rl.getPath().endsWith(".json"))
                .keySet().stream()
                .filter(rl -> rl.getNamespace().equals("morefood_extract"))
                .forEach(rl -> {
                    String chemin = rl.getPath();
                    // Strips the leading "models/" and the trailing ".json", so
                    // "models/block/contenu/jus.json" becomes "block/contenu/jus", the same path
                    // that modele("jus") builds.
                    String nom = chemin.substring("models/".length(), chemin.length() - ".json".length());
                    event.register(ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath("morefood_extract", nom)));
                });
    }

    public static void dessiner(String nom, BlockState state, PoseStack pose,
                                MultiBufferSource buffers, int light, int overlay) {
        BakedModel modele = Minecraft.getInstance().getModelManager().getModel(modele(nom));
        // The three 1f colour multipliers leave the model's colours unchanged.
        Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(
                pose.last(), buffers.getBuffer(RenderType.cutout()), state, modele,
                1f, 1f, 1f, light, overlay, ModelData.EMPTY, RenderType.cutout());
    }
}
