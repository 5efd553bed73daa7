package com.seltevio.client.renderer;

import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.item.TuyauAVideItem;
import com.seltevio.util.RaccordVide;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Dessine les tuyaux à vide : entre chaque machine raccordée et sa pompe, et entre la main d'un joueur
 * qui tient un tuyau et le bloc où il a été accroché. Le tuyau pend comme une laisse.
 */
public final class TuyauAVideRenderer {

    /** Nombre de segments le long du tuyau. */
    private static final int SEGMENTS = 24;

    /** Épaisseur du tuyau. */
    private static final float EPAISSEUR = 0.04f;

    /** Couleur du tuyau. */
    private static final float ROUGE = 0.16f;
    private static final float VERT = 0.46f;
    private static final float BLEU = 0.86f;

    /** Assombrissement de la face inférieure. */
    private static final float SOUS_LA_LUMIERE = 0.62f;

    private TuyauAVideRenderer() {}

    /**
     * Dessine tous les tuyaux visibles, après le rendu des entités.
     *
     * @param evenement l'événement de rendu.
     */
    public static void dessiner(RenderLevelStageEvent evenement) {
        // The event fires for every stage; drawing only after entities keeps the hoses from being
        // drawn several times per frame.
        if (evenement.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        final Minecraft mc = Minecraft.getInstance();
        final ClientLevel level = mc.level;
        if (level == null) {
            return;
        }

        final PoseStack pose = evenement.getPoseStack();
        final MultiBufferSource.BufferSource tampons = mc.renderBuffers().bufferSource();
        final Vec3 camera = evenement.getCamera().getPosition();
        final float partiel = evenement.getPartialTick().getGameTimeDeltaPartialTick(false);

        // Tuyaux posés entre une machine et sa pompe.
        for (BlockEntity machine : RaccordVide.visibles()) {
            // Skips machines removed or from another level still held in the visible list.
            if (machine.isRemoved() || machine.getLevel() != level) {
                continue;
            }
            if (!(machine instanceof RaccordVide.SousVide localisee)) {
                continue;
            }
            BlockPos pompe = localisee.raccordVide().pompe();
            // A machine whose pump position points at anything but a vacuum pump gets no hose.
            if (pompe == null || !(level.getBlockEntity(pompe) instanceof VacuumPumpBlockEntity)) {
                continue;
            }
            trait(pose, tampons, camera, level,
                    raccord(machine.getBlockPos()), raccord(pompe));
        }

        // Tuyau tenu en main, de la main du joueur jusqu'au bloc accroché.
        for (Player joueur : level.players()) {
            BlockPos bout = boutTenu(joueur);
            if (bout == null) {
                continue;
            }
            trait(pose, tampons, camera, level,
                    joueur.getRopeHoldPosition(partiel), raccord(bout));
        }

        // Flushes the leash buffer once, after every hose, so all segments go out in one batch.
        tampons.endBatch(RenderType.leash());
    }

    /**
     * Point de raccord d'un bloc : le centre de sa face supérieure.
     *
     * @param bloc la position du bloc.
     *
     * @return le point de raccord.
     */
    private static Vec3 raccord(BlockPos bloc) {
        return new Vec3(
                bloc.getX() + 0.5,
                bloc.getY() + 1.0,
                bloc.getZ() + 0.5
        );
    }

    /**
     * Le bout accroché du tuyau tenu par ce joueur.
     *
     * @param joueur le joueur.
     *
     * @return la position du bout, ou null s'il n'en tient pas.
     */
    private static BlockPos boutTenu(Player joueur) {
        for (InteractionHand main : InteractionHand.values()) {
            ItemStack objet = joueur.getItemInHand(main);
            // Main hand is checked before off hand; the first hose with an attached end wins.
            if (!(objet.getItem() instanceof TuyauAVideItem)) {
                continue;
            }
            BlockPos bout = TuyauAVideItem.bout(objet);
            if (bout != null) {
                return bout;
            }
        }
        return null;
    }

    /**
     * Dessine un tuyau entre deux points.
     *
     * @param pose     la pile de transformations.
     * @param tampons  les tampons de rendu.
     * @param camera   la position de la caméra.
     * @param monde    le monde, pour l'éclairage.
     * @param depart   le point de départ.
     * @param arrivee  le point d'arrivée.
     */
    private static void trait(PoseStack pose, MultiBufferSource tampons, Vec3 camera,
                              Level monde, Vec3 depart, Vec3 arrivee) {
        pose.pushPose();
        // Positions are made relative to the camera before the matrix is read, keeping float
        // precision near the viewer.
        pose.translate(depart.x - camera.x, depart.y - camera.y, depart.z - camera.z);

        final float dx = (float) (arrivee.x - depart.x);
        final float dy = (float) (arrivee.y - depart.y);
        final float dz = (float) (arrivee.z - depart.z);

        // Demi-largeur perpendiculaire à la direction horizontale du tuyau.
        float horizontal = dx * dx + dz * dz;
        // With an almost vertical hose the direction is undefined, so a fixed width of 0.02 along
        // X is used instead of dividing by nearly zero.
        final float demi = horizontal < 1.0e-6f
                ? 0.02f
                : Mth.invSqrt(horizontal) * EPAISSEUR / 2f;
        final float ndx = horizontal < 1.0e-6f ? 0.02f : dz * demi;
        final float ndz = horizontal < 1.0e-6f ? 0.0f : dx * demi;

        // L'éclairage est interpolé entre les deux extrémités.
        final BlockPos ici = BlockPos.containing(depart);
        BlockPos laBas = BlockPos.containing(arrivee);
        int blocIci = monde.getBrightness(LightLayer.BLOCK, ici);
        int blocLaBas = monde.getBrightness(LightLayer.BLOCK, laBas);
        int cielIci = monde.getBrightness(LightLayer.SKY, ici);
        int cielLaBas = monde.getBrightness(LightLayer.SKY, laBas);

        VertexConsumer corde = tampons.getBuffer(RenderType.leash());
        Matrix4f matrice = pose.last().pose();

        // Aller puis retour, pour les deux bandes du tuyau.
        for (int pas = 0; pas <= SEGMENTS; pas++) {
            paire(corde, matrice, dx, dy, dz, blocIci, blocLaBas, cielIci, cielLaBas,
                    EPAISSEUR, EPAISSEUR, ndx, ndz, pas, false);
        }
        for (int pas = SEGMENTS; pas >= 0; pas--) {
            paire(corde, matrice, dx, dy, dz, blocIci, blocLaBas, cielIci, cielLaBas,
                    EPAISSEUR, 0f, ndx, ndz, pas, true);
        }

        pose.popPose();
    }

    /**
     * Émet la paire de sommets d'un pas du tuyau.
     *
     * @param corde     le tampon de sommets.
     * @param matrice   la matrice courante.
     * @param dx        écart en X jusqu'à l'arrivée.
     * @param dy        écart en Y jusqu'à l'arrivée.
     * @param dz        écart en Z jusqu'à l'arrivée.
     * @param blocIci   lumière de bloc au départ.
     * @param blocLaBas lumière de bloc à l'arrivée.
     * @param cielIci   lumière du ciel au départ.
     * @param cielLaBas lumière du ciel à l'arrivée.
     * @param hauteur   hauteur de la bande.
     * @param decalage  décalage vertical de la bande.
     * @param ndx       demi-largeur en X.
     * @param ndz       demi-largeur en Z.
     * @param pas       l'indice du pas.
     * @param retour    vrai pour la bande du retour.
     */
    private static void paire(VertexConsumer corde, Matrix4f matrice,
            float dx, float dy, float dz, int blocIci, int blocLaBas, int cielIci, int cielLaBas,
            float hauteur, float decalage, float ndx, float ndz, int pas, boolean retour) {
        final float avance = pas / (float) SEGMENTS;
        // Light is interpolated linearly; halfway between block light 14 and 4 it is 9, truncated
        // towards zero.
        final int lumiere = LightTexture.pack(
                (int) Mth.lerp(avance, blocIci, blocLaBas),
                (int) Mth.lerp(avance, cielIci, cielLaBas)
        );

        // Courbe parabolique : le tuyau pend vers le point le plus bas.
        final float x = dx * avance;
        // When rising, the slope is zero at the start; when falling, zero at the end, so the
        // lowest point is always the flat end, as for a leash.
        final float y = dy > 0f
                ? dy * avance * avance
                : dy - dy * (1f - avance) * (1f - avance);
        final float z = dz * avance;

        // Each pas emits two vertices on either side of the centre line; the top/bottom shading
        // swaps on the return strip.
        teindre(corde, matrice, x - ndx, y + decalage, z + ndz,
                lumiere, !retour);
        teindre(corde, matrice, x + ndx, y + hauteur - decalage, z - ndz,
                lumiere, retour);
    }

    /**
     * Un sommet du tuyau.
     *
     * @param tuyau   le tampon de sommets.
     * @param matrice la matrice courante.
     * @param x       position X.
     * @param y       position Y.
     * @param z       position Z.
     * @param lumiere lumière compactée bloc+ciel.
     * @param enHaut  vrai pour la face éclairée, faux pour la face assombrie.
     */
    private static void teindre(VertexConsumer tuyau, Matrix4f matrice,
                                float x, float y, float z, int lumiere, boolean enHaut) {
        // The lower face is darkened to 62 % of the base colour.
        final float part = enHaut ? 1.0f : SOUS_LA_LUMIERE;
        tuyau.addVertex(matrice, x, y, z)
                .setColor(ROUGE * part, VERT * part, BLEU * part, 1.0f)
                .setLight(lumiere);
    }
}
