/*
 * Runs a scripted, tick-by-tick test of the press in a single-player client, but only when the
 * system property is present. A client tick handler counts ticks; at tick 80 it fills a queue of
 * steps, and after that it removes and runs one step per tick until the queue is empty. Steps aim
 * the camera, simulate right-clicks on the press, save screenshots, or hand work to the integrated
 * server for the player's server-side copy. The press position is stored once during preparation
 * and read by every later step.
 */
package com.seltevio.presse.client;

import com.crops.Cultures;
import com.crops.Potager;
import com.seltevio.presse.Presse;
import com.seltevio.presse.PresseBlock;
import com.seltevio.presse.PresseBlockEntity;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Essai automatique de la presse, active par la propriete systeme {@code morefood_extract.presse} : on
 * laisse le monde se charger, et seulement alors on vide le terrain, on pose la presse et on equipe le joueur.
 *
 * Les etapes s'enchainent une par tick, avec des captures d'ecran aux moments cles : la presse vide, les
 * graines versees, le pressage en cours, la presse finie, le seau d'huile, les flaques.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class EssaiPresseDev {

    /**
     * Only the presence of the property matters; any value, even an empty one, turns the test on.
     */
    private static final String PROPRIETE = "morefood_extract.presse";
    private static final Logger JOURNAL = LogUtils.getLogger();

    /**
     * First-in, first-out schedule in which queue position acts as a timestamp: the step at index
     * k runs at tick 81 + k.
     */
    private static final List<Runnable> ETAPES = new ArrayList<>();
    /**
     * Counts only ticks on which the test is active. It is static and never reset, so preparation
     * happens once per game session.
     */
    private static int tick;
    /**
     * Null until preparation runs; the helpers below use it without checking.
     */
    private static BlockPos presse;

    private EssaiPresseDev() {}

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post evenement) {
        Minecraft jeu = Minecraft.getInstance();
        if (System.getProperty(PROPRIETE) == null || jeu.player == null || jeu.level == null) {
            return;
        }

        jeu.options.pauseOnLostFocus = false;
        jeu.options.hideGui = true;
        if (jeu.screen != null) {
            jeu.setScreen(null);
        }

        // Preparation fills the queue at tick 80 and draining starts at tick 81, so the first
        // queued step runs on the tick after the queue is built.
        if (++tick == 80) {
            preparer();
        }
        if (tick > 80 && !ETAPES.isEmpty()) {
            ETAPES.remove(0).run();
        }
    }

    /**
     * Adds no-op steps, each costing one tick; for example, attendre(10) pushes the next real step
     * 10 ticks later.
     */
    private static void attendre(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ETAPES.add(() -> {});
        }
    }

    /**
     * Builds the whole schedule at once. The lambdas read the static press position when they run,
     * not when they are queued.
     */
    private static void preparer() {
        Minecraft jeu = Minecraft.getInstance();
        BlockPos pieds = jeu.player.blockPosition();
        // South is +z, so the press sits two blocks toward +z from the player's feet.
        presse = pieds.relative(Direction.SOUTH, 2);

        // Called directly rather than queued, so this server work is submitted at tick 80, and the
        // ten no-op ticks after it give it time to finish.
        surLeServeur(joueur -> {
            MinecraftServer serveur = joueur.getServer();
            serveur.setDifficulty(Difficulty.PEACEFUL, true);
            serveur.overworld().setDayTime(6000L);
            joueur.setGameMode(GameType.CREATIVE);

            ServerLevel niveau = joueur.serverLevel();
            // on vide les alentours de la presse, sauf les cases du joueur
            for (BlockPos p : BlockPos.betweenClosed(presse.offset(-3, 0, -1), presse.offset(3, 2, 3))) {
                if (!p.equals(pieds) && !p.equals(pieds.above())) {
                    niveau.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
            // Facing north, that is toward -z, turns the front of the press toward the side where
            // the player stands.
            niveau.setBlock(presse, Presse.PRESSE.get().defaultBlockState()
                    .setValue(PresseBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);

            // Selecting slot 0 makes every item later placed in slot 0 the main-hand item used by
            // the simulated clicks.
            joueur.getInventory().selected = 0;
            joueur.getInventory().setItem(0,
                    new ItemStack(Potager.GRAINES_DE_TOURNESOL.get(), 64));
            joueur.setGameMode(GameType.SURVIVAL);
        });
        attendre(10);

        // Centres the player in x just north of the press, so the player faces its front.
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.teleportTo(presse.getX() + 0.5, presse.getY(), presse.getZ() - 1.1)));
        attendre(5);
        ETAPES.add(() -> regarder(new Vec3(0.5, 0.6, 0.35)));
        attendre(5);

        // versement par le dessus de la tremie, juste sous l'arete du haut
        ETAPES.add(() -> photo("presse_0_vide"));
        ETAPES.add(() -> cliquer(new Vec3(0.55, 0.96875, 0.5), Direction.UP));
        attendre(6);
        ETAPES.add(() -> surLeServeur(joueur -> JOURNAL.info(
                "Essai presse : apres versement, en main {}", joueur.getMainHandItem())));
        ETAPES.add(() -> photo("presse_1_graines"));

        // Empties the hand before the crank clicks on the front face.
        ETAPES.add(() -> surLeServeur(joueur -> joueur.getInventory().setItem(0, ItemStack.EMPTY)));
        attendre(3);

        // 130 quarts de tour de manivelle, avec des photos en cours de route
        for (int quart = 1; quart <= 130; quart++) {
            // A per-iteration copy, because the loop variable cannot be captured by the lambdas.
            int n = quart;
            ETAPES.add(() -> cliquer(new Vec3(0.5, 0.6, 0.35), Direction.NORTH));
            // The first quarter turn takes 8 ticks: click, 2 waits, photo, 4 waits. Every other
            // turn takes 7, so the 130 turns take 911 ticks, plus the photo steps at turns 32, 64
            // and 96.
            if (n == 1) {
                attendre(2);
                ETAPES.add(() -> photo("presse_2_quart_en_cours"));
                attendre(4);
            } else {
                attendre(6);
            }
            if (n == 32 || n == 64 || n == 96) {
                ETAPES.add(() -> photo("presse_3_" + n + "_quarts"));
            }
        }
        ETAPES.add(() -> surLeServeur(joueur -> {
            // Runs on the server thread and casts without checking, so a different block entity at
            // this position would throw there.
            PresseBlockEntity be = (PresseBlockEntity) joueur.level().getBlockEntity(presse);
            JOURNAL.info("Essai presse : {} graines, {} mB d'huile, faim {}",
                    be.nombreDeGraines(), be.huile().getAmount(), joueur.getFoodData().getFoodLevel());
        }));
        ETAPES.add(() -> photo("presse_4_fin_de_face"));

        // vue de cote
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.teleportTo(presse.getX() - 1.2, presse.getY(), presse.getZ() - 0.6)));
        attendre(5);
        ETAPES.add(() -> regarder(new Vec3(0.1, 0.55, 0.5)));
        attendre(3);
        ETAPES.add(() -> photo("presse_5_de_cote"));

        // recuperation de l'huile au seau
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.teleportTo(presse.getX() + 0.5, presse.getY(), presse.getZ() - 1.1)));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.getInventory().setItem(0, new ItemStack(Items.BUCKET))));
        attendre(3);
        ETAPES.add(() -> regarder(new Vec3(0.5, 0.6, 0.35)));
        ETAPES.add(() -> cliquer(new Vec3(0.5, 0.6, 0.35), Direction.NORTH));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur -> {
            PresseBlockEntity be = (PresseBlockEntity) joueur.level().getBlockEntity(presse);
            JOURNAL.info("Essai presse : seau -> en main {}, reste {} mB",
                    joueur.getMainHandItem(), be.huile().getAmount());
            // source d'huile de tournesol posee a cote, pour la photo de la flaque
            joueur.level().setBlock(presse.offset(2, 0, 0),
                    Presse.TOURNESOL.bloc.get().defaultBlockState(), Block.UPDATE_ALL);
        }));
        // 60 no-op ticks give the fluid time to flow before the camera is moved.
        attendre(60);
        // Places the eyes above the press and north of it, for a view looking down over it.
        ETAPES.add(() -> surLeServeur(joueur -> joueur.teleportTo(
                presse.getX() + 0.5, presse.getY() + 1.5, presse.getZ() - 2.5)));
        attendre(5);
        // Aims at ground level east of the press, between it and the sunflower source.
        ETAPES.add(() -> regarder(new Vec3(1.5, 0.0, 0.8)));
        attendre(3);
        ETAPES.add(() -> photo("presse_6_flaque"));

        // les olives, d'abord avec du tournesol encore dans le bocal, puis apres vidange
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.teleportTo(presse.getX() + 0.5, presse.getY(), presse.getZ() - 1.1)));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur ->
                joueur.getInventory().setItem(0, new ItemStack(Cultures.OLIVE.get(), 16))));
        attendre(3);
        // The olives go in through the top of the hopper, at the same point as the seeds.
        ETAPES.add(() -> cliquer(new Vec3(0.55, 0.96875, 0.5), Direction.UP));
        attendre(4);
        ETAPES.add(() -> surLeServeur(joueur -> joueur.getInventory().setItem(0, ItemStack.EMPTY)));
        attendre(3);
        ETAPES.add(() -> cliquer(new Vec3(0.5, 0.6, 0.35), Direction.NORTH));
        attendre(4);
        // le bocal contient encore du tournesol : les olives doivent etre refusees
        ETAPES.add(() -> surLeServeur(joueur -> {
            PresseBlockEntity be = (PresseBlockEntity) joueur.level().getBlockEntity(presse);
            JOURNAL.info(
                    "Essai presse : olives sur du tournesol -> {} dans la tremie, bocal {} {} mB (refus attendu)",
                    be.tremie(), be.huile().getFluid(), be.huile().getAmount());
            // un seau pour vider le bocal
            joueur.getInventory().setItem(0, new ItemStack(Items.BUCKET));
        }));
        attendre(3);
        // The bucket click on the front is meant to empty the jar before the olives are pressed.
        ETAPES.add(() -> cliquer(new Vec3(0.5, 0.6, 0.35), Direction.NORTH));
        attendre(5);
        ETAPES.add(() -> surLeServeur(joueur -> joueur.getInventory().setItem(0, ItemStack.EMPTY)));
        attendre(3);
        // Sixteen quarter turns at 7 ticks each take 112 ticks.
        for (int quart = 0; quart < 16; quart++) {
            ETAPES.add(() -> cliquer(new Vec3(0.5, 0.6, 0.35), Direction.NORTH));
            attendre(6);
        }
        ETAPES.add(() -> surLeServeur(joueur -> {
            PresseBlockEntity be = (PresseBlockEntity) joueur.level().getBlockEntity(presse);
            JOURNAL.info("Essai presse : olives pressees -> {} dans la tremie, bocal {} {} mB",
                    be.tremie(), BuiltInRegistries.FLUID.getKey(be.huile().getFluid()), be.huile().getAmount());
            // Mirrors the earlier sunflower source on the west side, two blocks toward -x.
            joueur.level().setBlock(presse.offset(-2, 0, 0),
                    Presse.OLIVE.bloc.get().defaultBlockState(), Block.UPDATE_ALL);
        }));
        attendre(40);
        ETAPES.add(() -> regarder(new Vec3(0.5, 0.45, 0.35)));
        attendre(3);
        ETAPES.add(() -> photo("presse_7_olives"));
        ETAPES.add(() -> surLeServeur(joueur -> joueur.teleportTo(
                presse.getX() + 0.5, presse.getY() + 1.5, presse.getZ() - 2.5)));
        attendre(5);
        // A negative x offset makes this photo look toward the olive source on the west side.
        ETAPES.add(() -> regarder(new Vec3(-1.5, 0.0, 0.8)));
        attendre(3);
        ETAPES.add(() -> photo("presse_8_flaque_olive"));
        // Closes the client after the last photo; with the queue empty, nothing runs after this
        // step.
        ETAPES.add(jeu::stop);
    }

    /**
     * Turns the client player toward a point given relative to the press's lower corner. atan2
     * gives radians and the factor turns them into degrees. For example, a target straight toward
     * +z (d.x = 0) gives 90 − 90 = yaw 0, and a target below the eyes gives a positive pitch,
     * which tilts the view down.
     */
    private static void regarder(Vec3 dansLaCase) {
        Minecraft jeu = Minecraft.getInstance();
        Vec3 cible = Vec3.atLowerCornerOf(presse).add(dansLaCase);
        Vec3 d = cible.subtract(jeu.player.getEyePosition());
        jeu.player.setYRot((float) (Mth.atan2(d.z, d.x) * 57.2957763671875) - 90.0F);
        jeu.player.setXRot((float) (-Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 57.2957763671875));
    }

    /**
     * Builds a block hit on the press at the given point and face, as if the cursor were there,
     * and sends it through the client game mode as a main-hand use.
     */
    private static void cliquer(Vec3 dansLaCase, Direction face) {
        Minecraft jeu = Minecraft.getInstance();
        BlockHitResult vise = new BlockHitResult(
                Vec3.atLowerCornerOf(presse).add(dansLaCase), face, presse, false);
        jeu.gameMode.useItemOn(jeu.player, InteractionHand.MAIN_HAND, vise);
    }

    private static void photo(String nom) {
        Minecraft jeu = Minecraft.getInstance();
        // Writes the file under the game directory from the main render target; the status message
        // passed back is ignored.
        Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {});
    }

    /**
     * Looks up the server player by the client player's UUID and queues the action on the
     * integrated server thread. The action therefore runs later, outside the client step that
     * submitted it.
     */
    private static void surLeServeur(Consumer<ServerPlayer> action) {
        Minecraft jeu = Minecraft.getInstance();
        IntegratedServer serveur = jeu.getSingleplayerServer();
        UUID id = jeu.player.getUUID();
        serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
    }
}
