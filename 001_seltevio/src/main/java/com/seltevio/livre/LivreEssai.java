package com.seltevio.livre;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Outil d'essai côté client : actif seulement si {@code livre_essai.txt} existe.
 *  Ouvre le monde dont le fichier donne le nom, ouvre le livre, fait défiler ses
 *  doubles pages et enregistre chacune dans {@code livre_NN.png}, puis quitte le jeu. */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class LivreEssai {

    private static final Path FICHIER = Path.of("livre_essai.txt");

    /** {@code null} tant qu'on n'a pas vérifié l'existence du fichier. */
    private static Boolean actif;
    private static boolean ouvert;
    private static int tick;
    private static int attente;
    /** Prochaine double page à montrer. */
    private static int numero;

    private LivreEssai() {}

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        // The check runs once, on the first tick. Files created or deleted afterwards are ignored
        // until restart.
        if (actif == null) {
            actif = Files.exists(FICHIER);
        }
        if (!actif) {
            return;
        }
        Minecraft jeu = Minecraft.getInstance();
        // Keeps the game ticking and drawing when the window loses focus, so the run can go on
        // unattended.
        jeu.options.pauseOnLostFocus = false;

        if (jeu.player == null) {
            // The ouvert flag makes sure the world is opened only once, even if the title screen
            // shows up again after a failure.
            if (jeu.screen instanceof TitleScreen && !ouvert) {
                ouvert = true;
                // Ouvre directement le monde nommé dans le fichier ; quitte en cas d'échec.
                try {
                    // The world name is the file content with surrounding whitespace trimmed. The
                    // second argument is called if the open fails, and it also quits the game.
                    jeu.createWorldOpenFlows().openWorld(
                            Files.readString(FICHIER).trim(), jeu::stop);
                } catch (Exception e) {
                    jeu.stop();
                }
            } else if (jeu.screen != null && ++attente % 40 == 0) {
                // Écrans de confirmation au chargement : on accepte, sans sauvegarde ni annulation.
                for (var child : jeu.screen.children()) {
                    if (child instanceof Button b) {
                        String t = b.getMessage().getString().toLowerCase(Locale.ROOT);
                        if ((t.contains("proceed") || t.contains("continue")
                                || t.contains("yes") || t.equals("load"))
                                && !t.contains("backup") && !t.contains("cancel")) {
                            // At most one button is pressed per pass. The next screen is handled
                            // 40 ticks later.
                            b.onPress();
                            return;
                        }
                    }
                }
            }
            return;
        }

        // This counts only ticks where a player exists, so loading time is not counted.
        tick++;
        // Laisse 3 s au monde pour finir de charger avant d'ouvrir le livre.
        if (tick == 60) {
            LivreEcran.ouvrir("morefood_extract");
        }
        // Toutes les 10 ticks : capture la double page montrée au passage précédent,
        // puis passe à la suivante.
        if (tick > 60 && (tick - 60) % 10 == 0 && jeu.screen instanceof LivreEcran livre) {
            if (numero > 0) {
                Screenshot.grab(jeu.gameDirectory, "livre_%02d.png".formatted(numero),
                        jeu.getMainRenderTarget(), message -> {});
            }
            // Stops only after the last shown spread has been captured.
            if (numero >= livre.doubles()) {
                jeu.stop();
                return;
            }
            livre.montrer(numero++);
        }
        // Hard limit: 6000 ticks is about 5 minutes at 20 ticks per second, counted from when the
        // player appears.
        if (tick > 6_000) {
            jeu.stop();
        }
    }
}
