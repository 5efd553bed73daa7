/*
 * Runs the dev tools that ship with the mod inside the started client and checks what they leave
 * behind: two cable game tests, a showcase build, a press demo and a book tour. The last three
 * stop the game when they finish. The tests are ordered because they share one player, one level
 * and the game's running flag. jouer() turns that flag back on by reflection, ticks until a tool
 * clears it or a cap is reached, and returns the number of turns. Output is checked through
 * screenshots, each of which must exist and match the render target's width.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.dev.EssaisCables;
import com.seltevio.dev.VitrineExtract;
import com.seltevio.livre.LivreEcran;
import com.seltevio.livre.LivreEssai;
import com.seltevio.presse.Presse;
import com.seltevio.presse.PresseBlockEntity;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J57-J60: the dev tools the code ships, run in the started client as the launcher runs them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OutilsTest {
    private static final Minecraft JEU = Minecraft.getInstance();
    /**
     * The folder under the game directory where photo() looks for the tools' screenshots.
     */
    private static final File PHOTOS = new File(JEU.gameDirectory, "screenshots");

    /** The tools move the shared player, change its game mode, leave a screen open and stop the game: undone for the other tests. */
    @AfterAll
    static void remettre() throws Exception {
        JEU.setScreen(null);
        joueur().setGameMode(GameType.SURVIVAL);
        // The tools stop the game by clearing the instance's running field; setting it true again
        // keeps the client usable for other test classes.
        statique(Minecraft.class, "running", true, JEU);
    }

    @Test
    @Order(1)
    void essaisCables() {
        assertEquals("morefood_extract", EssaisCables.class.getAnnotation(GameTestHolder.class).value());
        List<GameTestInfo> essais = new ArrayList<>();
        // Each @GameTest method becomes a GameTestInfo placed relative to the corner. Sorting by
        // name fixes the order, so the run does not depend on reflection order.
        Arrays.stream(EssaisCables.class.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(GameTest.class))
                .sorted(Comparator.comparing(Method::getName)).forEach(m -> {
                    GameTestInfo info = new GameTestInfo(m.getName(), niveau(), coin().offset(-5, -1, -4), m.getAnnotation(GameTest.class).timeoutTicks());
                    m.setAccessible(true);
                    info.startTest(h -> {
                        try {
                            m.invoke(null, h);
                        } catch (InvocationTargetException e) {
                            // A RuntimeException cause, such as an assertion failure, is rethrown
                            // as is, so the game test records the real error; checked causes are
                            // wrapped.
                            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    essais.add(info);
                });
        // The holder is expected to hold two game tests; a different count fails here before any
        // tick.
        assertEquals(2, essais.size());
        // The server and every test are ticked together until each one is done, whether by
        // success, failure or timeout.
        while (essais.stream().anyMatch(i -> !i.isDone())) {
            serveur().tick();
            essais.forEach(GameTestInfo::tick);
        }
        // The failure message carries the test's name and the error it recorded.
        for (GameTestInfo i : essais) assertTrue(i.hasSucceeded(), i.getTestName() + " : " + i.getError());
    }

    @Test
    @Order(2)
    void vitrine() throws Exception {
        BlockPos c = coin();
        joueur().teleportTo(c.getX() + .5, c.getY(), c.getZ() + .5);
        // The property switches the showcase tool on. It is cleared in finally, so a failure does
        // not leave it on for the next test.
        System.setProperty(VitrineExtract.PROPRIETE, "true");
        try {
            jouer(10_000);
        } finally {
            System.clearProperty(VitrineExtract.PROPRIETE);
        }
        assertFalse(JEU.isRunning());
        // Smooth stone at this offset from the corner shows the build happened, and each named
        // scene must then have its screenshot.
        assertSame(Blocks.SMOOTH_STONE, niveau().getBlockState(c.offset(39, -1, -39)).getBlock());
        for (String scene : List.of("presse_5_flaque", "meules_4_chocolat", "bassine_4_prete", "infuseur_4_ecran", "culture_2_plants",
                "atelier_0_rangee", "contenu_iceolator_industriel_chariot")) photo("vitrine_" + scene);
    }

    @Test
    @Order(3)
    void essaiPresse() throws Exception {
        BlockPos c = coin();
        joueur().teleportTo(c.getX() + .5, c.getY(), c.getZ() + .5);
        System.setProperty("morefood_extract.presse", "");
        try {
            jouer(4_000);
        } finally {
            System.clearProperty("morefood_extract.presse");
            // hideGui is set back to false even on failure, so later screens and shots show the
            // interface.
            JEU.options.hideGui = false;
        }
        assertFalse(JEU.isRunning());
        // 64 seeds and 130 quarter turns give 16 pressings, a bucket takes 1,000 mB, olives wait, the jar is drained, 16 turns press 8 olives.
        PresseBlockEntity presse = be(c.south(2));
        assertSame(Presse.OLIVE.source.get(), presse.huile().getFluid());
        assertEquals(2 * PresseBlockEntity.HUILE_PAR_PRESSEE, presse.huile().getAmount());
        assertEquals(8, presse.nombreDeGraines());
        assertSame(Presse.TOURNESOL.bloc.get(), niveau().getBlockState(c.south(2).east(2)).getBlock());
        assertSame(Presse.OLIVE.bloc.get(), niveau().getBlockState(c.south(2).west(2)).getBlock());
        for (String nom : List.of("0_vide", "1_graines", "2_quart_en_cours", "3_32_quarts", "3_64_quarts", "3_96_quarts", "4_fin_de_face",
                "5_de_cote", "6_flaque", "7_olives", "8_flaque_olive")) photo("presse_" + nom);
    }

    @Test
    @Order(4)
    void livreEssai() throws Exception {
        Path fichier = Path.of("livre_essai.txt");
        // The file is written before the run and deleted in finally, so it never outlives this
        // test.
        Files.writeString(fichier, "essais");
        // The tool reads its switch once a session, at the first client tick, which in a test JVM may belong to another test.
        statique(LivreEssai.class, "actif", null);
        int tours;
        try {
            tours = jouer(7_000);
        } finally {
            Files.delete(fichier);
            // Cleared again afterwards, so a later session reads its switch afresh.
            statique(LivreEssai.class, "actif", null);
        }
        assertFalse(JEU.isRunning());
        LivreEcran livre = assertInstanceOf(LivreEcran.class, JEU.screen);
        int n = livre.doubles();
        assertTrue(n > 1);
        // Open at tick 60, then one spread every 10 ticks, each shot on the next turn, the stop after the last.
        assertEquals(60 + 10 * (n + 1), tours);
        for (int i = 1; i <= n; i++) photo("livre_%02d".formatted(i));
        // No shot exists past the last spread, and the first two shots differ, so the pages really
        // turned between shots.
        assertFalse(new File(PHOTOS, "livre_%02d.png".formatted(n + 1)).exists());
        assertFalse(Arrays.equals(Files.readAllBytes(new File(PHOTOS, "livre_01.png").toPath()), Files.readAllBytes(new File(PHOTOS, "livre_02.png").toPath())));
    }

    private static void photo(String nom) throws Exception {
        File f = new File(PHOTOS, nom + ".png");
        assertTrue(f.isFile(), nom);
        // The shot must be as wide as the main render target, which rules out an empty or wrongly
        // sized image.
        assertEquals(JEU.getMainRenderTarget().width, ImageIO.read(f).getWidth(), nom);
    }

    /** Turns of the launcher's runClient loop until the game is asked to stop. */
    private static int jouer(int max) throws Exception {
        // Set again first because the previous tool cleared it when it stopped the game.
        statique(Minecraft.class, "running", true, JEU);
        int n = 0;
        // One client tick per turn. The count stops at max, so a tool that never stops cannot hang
        // the suite.
        for (; JEU.isRunning() && n < max; n++) tick(1);
        return n;
    }

    private static void statique(Class<?> c, String champ, Object valeur) throws Exception {
        statique(c, champ, valeur, null);
    }

    /**
     * Sets a declared field by reflection, private ones included; objet is null for a static field
     * and the instance otherwise.
     */
    private static void statique(Class<?> c, String champ, Object valeur, Object objet) throws Exception {
        Field f = c.getDeclaredField(champ);
        f.setAccessible(true);
        f.set(objet, valeur);
    }
}
