package com.seltevio.dev;

import com.crops.cannabis.Cannabis;
import com.crops.cannabis.CannabisCropBlockEntity;
import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.infuseur.InfuseurBlockEntity;
import com.seltevio.item.SiftScreens;
import com.seltevio.machine.CuveAPortions;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * La vitrine visuelle du mod : une session de jeu pilotée de bout en bout, qui crée un monde plat, y construit les
 * machines, les alimente, les manie comme un joueur, et photographie chaque étape visible.
 *
 * Une scène à la fois, près du point de départ du joueur, la caméra à sa place. À la fin de chaque scène, on enlève ses
 * blocs et les objets au sol.
 *
 * Se lance avec {@code -Dmorefood_extract.vitrine=true}. Sans lui, rien n'est branché, le jeu se joue comme un jeu.
 */
@EventBusSubscriber(modid = "morefood_extract", value = Dist.CLIENT)
public final class VitrineExtract {

    /** L'interrupteur de la vitrine, une propriété système. */
    public static final String PROPRIETE = "morefood_extract.vitrine";

    /**
     * The save folder name and the world name are the same.
     */
    private static final String NOM = "vitrine_extract";

    /** Le scénario, qui se déroule une commande à chaque tick. */
    private static final List<Runnable> ETAPES = new ArrayList<>();

    /** Les machines qu'on nourrit en énergie (et en eau pour certaines) à chaque tick. */
    private static final List<BlockPos> ALIMENTEES = new ArrayList<>();

    /**
     * Set once a world has been requested, so creation is never attempted again during the
     * session.
     */
    private static boolean monde;
    private static int attente;
    /**
     * Counts the ticks during which a player and a world are present, not since launch.
     */
    private static int tick;

    private VitrineExtract() {}

    private static boolean active() {
        return Boolean.getBoolean(PROPRIETE);
    }

    /**
     * L'interface du jeu resterait dans le cadre de chaque photo. On ne la coupe que pour la vitrine : sans
     * l'interrupteur, le jeu se joue comme un jeu.
     */
    @SubscribeEvent
    static void sansInterface(RenderGuiLayerEvent.Pre évènement) {
        if (active()) {
            évènement.setCanceled(true);
        }
    }

    /**
     * Le contour du bloc visé n'a rien à faire sur une photo.
     */
    @SubscribeEvent
    static void sansContour(RenderHighlightEvent.Block évènement) {
        if (active()) {
            évènement.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void aChaqueTick(ClientTickEvent.Post évènement) {
        if (!active()) {
            return;
        }
        Minecraft jeu = Minecraft.getInstance();
        /*
         * Pas de monde ouvert et l'écran titre est là depuis un moment : on crée le monde directement, sans passer par
         * l'interface.
         */
        if (!monde && jeu.level == null && jeu.getOverlay() == null && jeu.screen != null && ++attente > 40) {
            monde = true;
            créerMonde(jeu);
        }
        if (jeu.player == null || jeu.level == null) {
            return;
        }
        /* Le jeu ne doit pas se mettre en pause quand la fenêtre perd le focus, ni afficher de notifications. */
        jeu.options.pauseOnLostFocus = false;
        // Notifications are cleared on every tick, so none can appear in a photo.
        jeu.getToasts().clear();
        /* Tout écran ouvert est refermé, sauf quand une scène le veut pour sa photo. */
        if (jeu.screen != null && !écranAutorisé) {
            jeu.setScreen(null);
        }
        if (!ALIMENTEES.isEmpty()) {
            IntegratedServer serveur = jeu.getSingleplayerServer();
            // Feeding is handed to the server thread every tick for as long as any position is
            // registered. Scenes empty the list when they finish.
            serveur.execute(() -> alimenter(serveur.overworld()));
        }
        tick++;
        /* On laisse le monde se charger avant de bâtir le scénario, qui se termine par la fermeture du jeu. */
        if (tick == 100) {
            scènes();
            // The stop step is queued last, so the game closes only after every photo step has
            // run.
            ETAPES.add(jeu::stop);
        }
        // Steps start on the tick after the scenario is built and stop once the queue is empty.
        if (tick > 100 && !ETAPES.isEmpty()) {
            // Exactly one step runs per client tick, so the queue's order is the timeline. Each
            // empty step from attendre costs one tick.
            ETAPES.remove(0).run();
        }
    }

    /**
     * Un dossier qu'on recrée à chaque vitrine : jamais un monde qui traîne depuis la session précédente.
     */
    private static void créerMonde(Minecraft jeu) {
        Path dossier = jeu.gameDirectory.toPath().resolve("saves").resolve(NOM);
        try {
            if (Files.exists(dossier)) {
                try (Stream<Path> chemins = Files.walk(dossier)) {
                    // Reverse order lists children before their parents, so each directory is
                    // already empty when its turn comes to be deleted.
                    chemins.sorted(Comparator.reverseOrder()).forEach(c -> c.toFile().delete());
                }
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        /*
         * Un sol plat, en créatif et paisible, et une graine de monde fixe : le même point de vue d'une vitrine à
         * l'autre.
         */
        LevelSettings réglages = new LevelSettings(NOM, GameType.CREATIVE, false, Difficulty.PEACEFUL, true,
                new GameRules(), WorldDataConfiguration.DEFAULT);
        // Seed 420 is fixed, and the flat preset is read from the registries of the world being
        // created.
        jeu.createWorldOpenFlows().createFreshLevel(NOM, réglages, new WorldOptions(420L, false, false), registres -> registres
                .registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.FLAT).value().createWorldDimensions(),
                jeu.screen);
    }

    /**
     * L'énergie de toutes les machines alimentées, et l'eau des brumisateurs et des ice-o-lators, à chaque tick. Sans
     * ça, elles s'arrêtent en plein travail.
     */
    private static void alimenter(ServerLevel monde) {
        for (BlockPos p : ALIMENTEES) {
            IEnergyStorage courant = monde.getCapability(Capabilities.EnergyStorage.BLOCK, p, null);
            if (courant != null) {
                // Each registered machine is offered 1,000 energy units per tick without
                // simulation. Whatever it does not accept is simply not stored.
                courant.receiveEnergy(1_000, false);
            }
            // Only misters and both ice-o-lators get water, 1,000 mB per tick.
            if (monde.getBlockState(p).is(bloc("mister")) || monde.getBlockState(p).is(bloc("ice_o_lator")) || monde.getBlockState(p).is(
                    bloc("ice_o_lator_industriel"))) {
                IFluidHandler eau = monde.getCapability(Capabilities.FluidHandler.BLOCK, p, null);
                if (eau != null) {
                    eau.fill(new FluidStack(Fluids.WATER, 1_000), IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }
    }

    /**
     * Set by the first scenario step. Every scene and the item cleanup measure from it.
     */
    private static BlockPos origine;

    /**
     * Le décor partagé, et le scénario qui s'y déroule. Chaque scène construit dans son coin et photographie.
     */
    private static void scènes() {
        /*
         * Le décor partagé d'abord, une fois pour toutes : une zone vidée autour du joueur, sur un sol de pierre lisse.
         */
        serveur(joueur -> {
            origine = joueur.blockPosition();
            /* Midi figé, par temps clair : le même éclairage sur toutes les photos. */
            MinecraftServer serveur = joueur.getServer();
            // Day time 6,000 is noon. With the daylight and weather cycles switched off, the light
            // stays the same for every shot.
            serveur.overworld().setDayTime(6_000L);
            // Clear weather lasts 12,000 ticks, and the weather rule switched off below keeps it
            // clear anyway.
            serveur.overworld().setWeatherParameters(12_000, 0, false, false);
            serveur.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, serveur);
            serveur.getGameRules().getRule(GameRules.RULE_WEATHER_CYCLE).set(false, serveur);
            ServerLevel monde = joueur.serverLevel();
            // Flag 2 sends the change to clients without neighbour updates. The cleared box runs
            // from -12 to +40 on x and from -40 to +8 on z around the player.
            for (BlockPos p : BlockPos.betweenClosed(origine.offset(-12, 0, -40), origine.offset(40, 8, 8))) {
                monde.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            for (BlockPos p : BlockPos.betweenClosed(origine.offset(-12, -1, -40), origine.offset(40, -1, 8))) {
                monde.setBlock(p, Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            joueur.setGameMode(GameType.CREATIVE);
        });
        attendre(20);
        if (scène("presse")) {
            presse();
        }
        if (scène("cuves")) {
            cuves();
        }
        if (scène("infuseur")) {
            infuseur();
        }
        if (scène("culture")) {
            culture();
        }
        if (scène("atelier")) {
            atelier();
        }
        if (scène("contenus")) {
            contenus();
        }
    }

    /**
     * Ce que la session demande, {@code -Dmorefood_extract.vitrine.scenes=presse,cuves} : à défaut, toutes.
     */
    private static boolean scène(String nom) {
        String choix = System.getProperty(PROPRIETE + ".scenes", "");
        // An empty value or "true" selects every scene. Otherwise the names must match exactly,
        // with no spaces around the commas.
        return choix.isBlank() || choix.equals("true") || Arrays.asList(choix.split(",")).contains(nom);
    }

    /**
     * Ce qu'il y a dans le lyophilisateur, le trimmer et les deux ice-o-lators : remplis par l'API des objets,
     * alimentés, lancés, puis relevés. Le journal dit ce que contiennent les BlockEntities, les photos le montrent.
     */
    private static void contenus() {
        BlockPos[] lyo = { null };
        BlockPos[] trim = { null };
        BlockPos[] maison = { null };
        BlockPos[] indus = { null };
        /* La presse à rosin et la presse hydraulique sont posées à côté, sans courant ni contenu. */
        BlockPos[] rosin = { null };
        BlockPos[] hydro = { null };
        serveur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            BlockPos c = origine.offset(0, 0, -14);
            lyo[0] = c.offset(-8, 0, 0);
            trim[0] = c.offset(-4, 0, 0);
            maison[0] = c.offset(0, 0, 0);
            indus[0] = c.offset(4, 0, -1);
            rosin[0] = c.offset(-8, 0, 6);
            hydro[0] = c.offset(-5, 0, 6);
            poser(joueur, lyo[0], bloc("freeze_dryer"), Direction.SOUTH);
            poser(joueur, trim[0], bloc("auto_trimmer"), Direction.SOUTH);
            poser(joueur, maison[0], bloc("ice_o_lator"), Direction.SOUTH);
            poser(joueur, indus[0], bloc("ice_o_lator_industriel"), Direction.SOUTH);
            poser(joueur, rosin[0], bloc("rosin_press"), Direction.SOUTH);
            poser(joueur, hydro[0], bloc("hydraulic_press"), Direction.SOUTH);
            for (BlockPos p : new BlockPos[] { lyo[0], trim[0], maison[0], indus[0] }) {
                ALIMENTEES.add(p.immutable());
            }
            mettre(monde, lyo[0], 0, new ItemStack(Extract.WET_BUBBLE_HASH.get(), 16));
            mettre(monde, trim[0], 0, new ItemStack(Extract.DRY_CANNABIS_PLANT.get(), 16));
            /* Les deux ice-o-lators reçoivent le même lot, pour qu'on les compare : un tamis, des fleurs, des glaçons. */
            for (BlockPos p : new BlockPos[] { maison[0], indus[0] }) {
                mettre(monde, p, 0, SiftScreens.makeScreen(73));
                mettre(monde, p, 1, new ItemStack(Extract.CANNABIS_FLOWER.get(), 64));
                mettre(monde, p, 2, new ItemStack(Extract.ICE_CUBE.get(), 40));
            }
            joueur.teleportTo(c.getX() + .5, c.getY(), c.getZ() + 4.5);
        });
        attendre(200);
        /* Ce que les BlockEntities disent, à la lecture : c'est le contenu réel, pas son image. */
        serveur(joueur -> {
            for (BlockPos p : new BlockPos[] { lyo[0], trim[0], maison[0], indus[0] }) {
                BlockEntity be = joueur.level().getBlockEntity(p);
                // Only the text before the first "Items" in the saved data is logged, which keeps
                // out the item list and anything after it.
                journal(BuiltInRegistries.BLOCK.getKey(joueur.level().getBlockState(p).getBlock()).getPath() + " : "
                        + (be == null ? "pas de BE" : be.saveWithoutMetadata(joueur.registryAccess()).toString().split("Items")[0]));
            }
        });
        vue(lyo, "vitrine_contenu_lyophilisateur", .5, 1, .5, .5, 1.1, 1.7);
        vue(lyo, "vitrine_contenu_lyophilisateur_biais", .5, 1, .5, 1.4, 1.5, 1.6);
        vue(trim, "vitrine_contenu_trimmer", .5, 1, .5, .5, 1.3, 1.8);
        vue(trim, "vitrine_contenu_trimmer_biais", .5, 1, .8, -.6, 1.6, 1.4);
        vue(maison, "vitrine_contenu_iceolator_maison", .45, .55, .55, .5, 1.45, 1.55);
        vue(maison, "vitrine_contenu_iceolator_maison_dessus", .45, .6, .55, .45, 1.9, .95);
        vue(maison, "vitrine_contenu_iceolator_maison_biais", .5, .5, .5, -.6, 1.1, 1.6);
        vue(indus, "vitrine_contenu_iceolator_industriel", 1, 1.5, 1, 1, 1.9, 4.6);
        vue(indus, "vitrine_contenu_iceolator_industriel_biais", 1, 1.4, 1, 3.8, 2.4, 4.2);
        vue(indus, "vitrine_contenu_iceolator_industriel_chariot", 1, .4, 1, 1, 1.2, 3);
        serveur(joueur -> ALIMENTEES.clear());
    }

    /**
     * Met une pile dans une case déterminée, par la capacité d'objets du bloc, et note au journal ce qui est refusé.
     */
    private static void mettre(ServerLevel monde, BlockPos où, int casier, ItemStack pile) {
        IItemHandler cases = monde.getCapability(Capabilities.ItemHandler.BLOCK, où, null);
        if (cases == null) {
            journal("pas de cases a " + où);
            return;
        }
        ItemStack reste = cases.insertItem(casier, pile, false);
        if (!reste.isEmpty()) {
            journal("refuse a " + où + " case " + casier + " : " + reste);
        }
    }

    /**
     * Une presse à huile, de la graine au bocal : on verse les graines, on tourne la manivelle, on recueille l'huile au
     * seau et on montre une flaque.
     */
    private static void presse() {
        BlockPos[] p = { null };
        serveur(joueur -> {
            p[0] = origine.offset(0, 0, -3);
            poser(joueur, p[0], bloc("presse_a_huile"), Direction.SOUTH);
            joueur.teleportTo(p[0].getX() + .5, p[0].getY(), p[0].getZ() + 1.6);
            tenir(joueur, new ItemStack(parEtiquette("c:seeds/sunflower"), 64));
        });
        attendre(10);
        vue(p, "vitrine_presse_0_vide", .5, .45, .5, .95, .95, 1.35); // la presse vide
        cliquer(p, new Vec3(.55, .96875, .5), Direction.UP); // les graines dans la trémie
        attendre(6);
        serveur(joueur -> tenir(joueur, ItemStack.EMPTY));
        vue(p, "vitrine_presse_1_tremie", .5, .8, .5, .45, 1.55, 1.05);
        // 48 quarter turns, 6 ticks apart, take about 288 ticks. Only the first turn is
        // photographed, mid-motion.
        for (int quart = 1; quart <= 48; quart++) {
            cliquer(p, new Vec3(.5, .6, .9), Direction.SOUTH);
            attendre(6);
            if (quart == 1) {
                photoDe(p, "vitrine_presse_2_manivelle", .6, .5, .5, 1.25, .85, 1.15);
            }
        }
        vue(p, "vitrine_presse_3_bocal", .45, .35, .5, -.35, .6, 1.3);
        vue(p, "vitrine_presse_4_de_biais", .5, .45, .5, -.5, .95, 1.4);
        /* Le seau en main, un clic sur la presse, puis une flaque d'huile posée à côté. */
        serveur(joueur -> tenir(joueur, new ItemStack(Items.BUCKET)));
        attendre(3);
        cliquer(p, new Vec3(.5, .6, .9), Direction.SOUTH);
        attendre(5);
        // The puddle is placed with a full update so that the fluid can spread during the 60-tick
        // wait.
        serveur(joueur -> joueur.serverLevel().setBlock(p[0].offset(2, 0, 1),
                bloc("huile_de_tournesol").defaultBlockState(), Block.UPDATE_ALL));
        attendre(60);
        vue(p, "vitrine_presse_5_flaque", 1.2, .2, .9, -.3, 1.9, 3);
        /* On vide la zone de la scène avant la suivante. */
        serveur(joueur -> {
            // The cleared volume covers the press and the puddle placed at +2, +1.
            for (BlockPos q : BlockPos.betweenClosed(p[0].offset(-1, 0, -1), p[0].offset(6, 2, 6))) {
                joueur.serverLevel().setBlock(q, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            ramasser(joueur);
        });
        attendre(5);
    }

    /**
     * Un broyeur à meules et une bassine à confiture : on les remplit, on les lance, on les photographie au fil de la
     * cuisson, puis on remplit des pots.
     */
    private static void cuves() {
        BlockPos[] meules = { null };
        BlockPos[] bassine = { null };
        serveur(joueur -> {
            meules[0] = origine.offset(-2, 0, -3);
            bassine[0] = origine.offset(2, 0, -3);
            poser(joueur, meules[0], bloc("broyeur_a_meules"), Direction.SOUTH);
            poser(joueur, bassine[0], bloc("bassine_a_confiture"), Direction.SOUTH);
            /* Les deux tournent à l'énergie : on les tient sous tension. */
            ALIMENTEES.add(meules[0].immutable());
            ALIMENTEES.add(bassine[0].immutable());
            joueur.teleportTo(origine.getX() + .5, origine.getY(), origine.getZ() + .5);
        });
        attendre(10);
        verser(meules, new ItemStack(parEtiquette("c:crops/cocoa_bean"), 12));
        verser(meules, new ItemStack(Items.SUGAR, 4));
        verser(bassine, new ItemStack(parEtiquette("c:crops/strawberry"), 12));
        verser(bassine, new ItemStack(Items.SUGAR, 4));
        attendre(10);
        dessus(meules, "vitrine_meules_0_cacao");
        dessus(bassine, "vitrine_bassine_0_fraises");
        serveur(joueur -> tenir(joueur, ItemStack.EMPTY));
        attendre(3);
        cliquer(meules, new Vec3(.5, .5, .9), Direction.SOUTH);
        attendre(4);
        cliquer(bassine, new Vec3(.5, .5, .9), Direction.SOUTH);
        attendre(80); // la meule est en route
        biais(meules, "vitrine_meules_1_en_route");
        dessus(meules, "vitrine_meules_2_grains");
        biais(bassine, "vitrine_bassine_1_en_route");
        dessus(bassine, "vitrine_bassine_2_cuillere");
        attendre(300);
        dessus(meules, "vitrine_meules_3_pate");
        dessus(bassine, "vitrine_bassine_3_confiture");
        attendre(500);
        // The casts assume both positions still hold vessel machines when this step runs.
        serveur(joueur -> journal("meules pret " + ((CuveAPortions) joueur.level().getBlockEntity(meules[0])).pret()
                + ", bassine pret " + ((CuveAPortions) joueur.level().getBlockEntity(bassine[0])).pret()));
        dessus(meules, "vitrine_meules_4_chocolat");
        biais(meules, "vitrine_meules_5_chocolat_biais");
        dessus(bassine, "vitrine_bassine_4_prete");
        /* Les pots se remplissent avec des bouteilles vides en main. */
        serveur(joueur -> tenir(joueur, new ItemStack(Items.GLASS_BOTTLE, 4)));
        attendre(3);
        cliquer(meules, new Vec3(.5, .9, .5), Direction.UP); // un clic sur le dessus de chaque cuve
        attendre(4);
        cliquer(bassine, new Vec3(.5, .9, .5), Direction.UP);
        attendre(4);
        serveur(joueur -> journal("sac apres les pots : " + sac(joueur)));
        vue(meules, "vitrine_cuves_ensemble", 2.5, .45, .5, 2.5, 1.7, 3.3);
        /* On vide la zone de la scène avant la suivante. */
        serveur(joueur -> {
            // Feeding is stopped before the blocks are removed, so no energy or water is offered
            // to positions that have just been cleared.
            ALIMENTEES.clear();
            for (BlockPos q : BlockPos.betweenClosed(origine.offset(-4, 0, -5), origine.offset(4, 2, -1))) {
                joueur.serverLevel().setBlock(q, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            ramasser(joueur);
        });
        attendre(5);
    }

    /**
     * L'infuseur : on le garnit d'huile, de bases et d'aromates, on le laisse chauffer, on photographie les tubes puis
     * la teinte du liquide, et enfin son écran.
     */
    private static void infuseur() {
        BlockPos[] p = { null };
        serveur(joueur -> {
            p[0] = origine.offset(0, 0, -3);
            poser(joueur, p[0], bloc("infuseur"), Direction.SOUTH);
            ALIMENTEES.add(p[0].immutable());
            InfuseurBlockEntity be = (InfuseurBlockEntity) joueur.level().getBlockEntity(p[0]);
            be.entreeDHuile().fill(new FluidStack(BuiltInRegistries.FLUID.get(
                    ResourceLocation.fromNamespaceAndPath("morefood_extract", "huile_d_olive")), 2_000), IFluidHandler.FluidAction.EXECUTE);
            ItemStackHandler cases = be.cases();
            /* Les cases sont remplies directement, sans passer par l'interface. */
            cases.setStackInSlot(InfuseurBlockEntity.base(0), new ItemStack(parEtiquette("c:foods/butter"), 4));
            cases.setStackInSlot(InfuseurBlockEntity.aromate(0), new ItemStack(objet("decarbed_flower"), 4));
            cases.setStackInSlot(InfuseurBlockEntity.aromate(1), new ItemStack(parEtiquette("c:crops/basil"), 4));
            cases.setStackInSlot(InfuseurBlockEntity.FLACONS, new ItemStack(Items.GLASS_BOTTLE, 8));
            cases.setStackInSlot(InfuseurBlockEntity.base(2), new ItemStack(parEtiquette("c:foods/butter"), 4));
            cases.setStackInSlot(InfuseurBlockEntity.aromate(2), new ItemStack(parEtiquette("c:crops/chili_pepper"), 4));
            // The setting is chosen before the heating waits, so the 400-tick readings reflect it.
            be.choisirCran(1);
            joueur.teleportTo(origine.getX() + .5, origine.getY(), origine.getZ() + .5);
        });
        attendre(20);
        vue(p, "vitrine_infuseur_0_froid", .5, .6, .5, 1.1, .9, 1.7); // machine seule, à froid
        attendre(400);
        serveur(joueur -> {
            InfuseurBlockEntity be = (InfuseurBlockEntity) joueur.level().getBlockEntity(p[0]);
            journal("infuseur : " + be.temperature() + " degres, tubes actifs " + be.tube(0).actif() + " " + be.tube(1).actif() + " "
                    + be.tube(2).actif());
        });
        vue(p, "vitrine_infuseur_1_tubes", .5, .75, .5, 0, .85, 1.25);
        vue(p, "vitrine_infuseur_2_biais", .5, .6, .5, -1.2, .9, 1.6);
        attendre(400);
        vue(p, "vitrine_infuseur_3_teinte", .5, .75, .5, .9, .8, 1.3);
        /*
         * L'écran de la machine : on place le joueur face à elle, on autorise l'écran le temps de la photo, on ouvre le
         * menu, puis on le referme.
         */
        serveur(joueur -> {
            joueur.setGameMode(GameType.CREATIVE);
            // Yaw 180 faces north, back toward the machine two blocks behind the player's
            // position. Pitch 30 looks slightly down.
            joueur.connection.teleport(p[0].getX() + .5, p[0].getY(), p[0].getZ() + 2, 180, 30);
        });
        attendre(5);
        // Allowing the screen is a queued step, so the per-tick closing stops only from this point
        // in the timeline. Otherwise the menu opened next would be closed on the following tick.
        ETAPES.add(() -> écranAutorisé = true);
        serveur(joueur -> joueur.openMenu((InfuseurBlockEntity) joueur.level().getBlockEntity(p[0]), buf -> buf.writeBlockPos(p[0])));
        attendre(20);
        photo("vitrine_infuseur_4_ecran");
        // The permission is withdrawn and the screen closed in the same step, so no later tick
        // sees an open screen while screens are still allowed.
        ETAPES.add(() -> {
            écranAutorisé = false;
            Minecraft.getInstance().setScreen(null);
        });
        serveur(joueur -> {
            ALIMENTEES.clear();
            joueur.serverLevel().setBlock(p[0], Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            ramasser(joueur);
        });
        attendre(5);
    }

    private static boolean écranAutorisé;

    /**
     * La culture : neuf plants mûrs de trois souches, sous un toit avec des lampes, et deux brumisateurs.
     */
    private static void culture() {
        BlockPos[] centre = { null };
        serveur(joueur -> {
            ServerLevel monde = joueur.serverLevel();
            centre[0] = origine.offset(20, 0, -20);
            BlockPos c = centre[0];
            /* Trois souches, une par rangée : on les distingue au premier regard. */
            StrainData[] souches = {
                    new StrainData(0x9B4FC9, .12F, "Violette"),
                    new StrainData(0xB5D94A, .5F, "Doree"),
                    new StrainData(0xF08A3C, .88F, "Orange") };
            for (int dx = -2; dx <= 2; dx += 2) {
                for (int dz = -2; dz <= 2; dz += 2) {
                    BlockPos pied = c.offset(dx, 0, dz);
                    monde.setBlock(pied.below(), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                    monde.setBlock(pied, Cannabis.PLANT.get().getStateForAge(7), Block.UPDATE_ALL);
                    if (monde.getBlockEntity(pied) instanceof CannabisCropBlockEntity be) {
                        // (dx + 2) / 2 maps dx = -2, 0, 2 to strains 0, 1, 2, so each strain fills
                        // one line of three plants along z.
                        be.setStrain(souches[(dx + 2) / 2]);
                    }
                }
            }
            /* La serre : un toit, des lampes, deux brumisateurs. */
            for (BlockPos q : BlockPos.betweenClosed(c.offset(-4, 4, -4), c.offset(4, 4, 4))) {
                monde.setBlock(q, Blocks.DARK_OAK_PLANKS.defaultBlockState(), Block.UPDATE_ALL);
            }
            for (int dx = -2; dx <= 2; dx += 2) {
                for (int dz = -2; dz <= 2; dz += 4) {
                    // The lamps are pulled one block toward the centre: dz = -2 gives -1 and dz =
                    // 2 gives +1. That makes six lamps, with the high-pressure ones on the middle
                    // column.
                    BlockPos lampe = c.offset(dx, 3, dz + (dz < 0 ? 1 : -1));
                    monde.setBlock(lampe, bloc(dx == 0 ? "grow_lamp_hps" : "grow_lamp").defaultBlockState(), Block.UPDATE_ALL);
                    ALIMENTEES.add(lampe.immutable()); // elles tirent le courant : on les tient allumées
                }
            }
            /* Les brumisateurs, contre le bord ouest, tournés vers les plants. */
            for (int dz : new int[] { -1, 1 }) {
                BlockPos mister = c.offset(-4, 0, dz);
                poser(joueur, mister, bloc("mister"), Direction.EAST);
                ALIMENTEES.add(mister.immutable());
            }
        });
        attendre(120);
        vue(centre, "vitrine_culture_0_salle", .5, 1, .5, 4.2, 1.9, 4.4);
        vue(centre, "vitrine_culture_1_brume", -3.5, .8, .5, -1, 1.5, 3.4);
        vue(centre, "vitrine_culture_2_plants", .5, 1.2, .5, .5, 1.6, 3.6);
        serveur(joueur -> ALIMENTEES.clear());
    }

    /**
     * Les huit machines en rangée, sous tension, pour une vue d'ensemble.
     */
    private static void atelier() {
        BlockPos[] centre = { null };
        String[] machines = { "bho_extractor", "ice_o_lator", "rosin_press", "freeze_dryer", "vacuum_oven",
                "distillation_column", "hydraulic_press", "biomass_shredder" };
        serveur(joueur -> {
            centre[0] = origine.offset(4, 0, -32);
            for (int i = 0; i < machines.length; i++) {
                // The machines are two blocks apart, starting at -8 from the centre. Index 0 sits
                // at -8 and index 7 at +6, so the row is not centred on the centre position.
                BlockPos où = centre[0].offset(-machines.length + 2 * i, 0, 0);
                poser(joueur, où, bloc(machines[i]), Direction.SOUTH);
                ALIMENTEES.add(où.immutable());
            }
        });
        attendre(60);
        vue(centre, "vitrine_atelier_0_rangee", -.5, .7, .5, -.5, 2.3, 7.2);
        vue(centre, "vitrine_atelier_1_biais", -1.5, .6, .5, 7.6, 1.8, 2.6);
        vue(centre, "vitrine_atelier_2_biais_gauche", 0, .6, .5, -9, 1.8, 2.6);
        serveur(joueur -> ALIMENTEES.clear());
    }

    private static Block bloc(String nom) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("morefood_extract", nom));
    }

    private static Item objet(String nom) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("morefood_extract", nom));
    }

    /**
     * Le premier objet d'une étiquette commune ; une étiquette vide est une erreur.
     */
    private static Item parEtiquette(String étiquette) {
        TagKey<Item> clé = TagKey.create(Registries.ITEM, ResourceLocation.parse(étiquette));
        // The item taken is the first one in the tag's order. A missing or empty tag throws, which
        // stops the session at that step.
        return BuiltInRegistries.ITEM.getTag(clé).flatMap(t -> t.stream().findFirst()).map(h -> h.value()).orElseThrow(
                () -> new IllegalStateException("etiquette vide : " + étiquette));
    }

    /**
     * Pose le bloc comme un joueur : on oriente ses propriétés de direction vers la face voulue, puis on déclenche
     * le placement.
     */
    private static void poser(ServerPlayer joueur, BlockPos où, Block bloc, Direction face) {
        BlockState état = bloc.defaultBlockState();
        for (String nom : new String[] { "facing", "horizontal_facing" }) {
            // A direction is applied only if the block has that property and it accepts the face,
            // so a block that cannot face DOWN, for example, keeps its default.
            if (bloc.getStateDefinition().getProperty(nom) instanceof DirectionProperty prop && prop.getPossibleValues().contains(face)) {
                état = état.setValue(prop, face);
            }
        }
        joueur.serverLevel().setBlock(où, état, Block.UPDATE_ALL);
        // Setting the block alone skips the hooks a real placement would trigger, so they are
        // called here with a stack of the block itself.
        bloc.setPlacedBy(joueur.serverLevel(), où, état, joueur, new ItemStack(bloc));
    }

    /**
     * Enlève les objets au sol autour de l'origine du décor.
     */
    private static void ramasser(ServerPlayer joueur) {
        for (ItemEntity e : joueur.serverLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(origine).inflate(48))) {
            e.discard();
        }
    }

    /**
     * Met la pile dans la première case de la barre et la sélectionne, côté serveur.
     */
    private static void tenir(ServerPlayer joueur, ItemStack pile) {
        // Slot 0 is both selected and filled, so the next client click uses this stack.
        joueur.getInventory().selected = 0;
        joueur.getInventory().setItem(0, pile);
    }

    private static void verser(BlockPos[] ou, ItemStack pile) {
        // Each step gets its own copy, since the held stack is consumed by the click.
        serveur(joueur -> tenir(joueur, pile.copy()));
        attendre(3);
        cliquer(ou, new Vec3(.5, .9, .5), Direction.UP);
        attendre(4);
    }

    /**
     * Un clic droit fait par le client, sur la face et au point donnés du bloc, avec la première case de la barre.
     */
    private static void cliquer(BlockPos[] ou, Vec3 dansLaCase, Direction face) {
        ETAPES.add(() -> {
            Minecraft jeu = Minecraft.getInstance();
            // The hotbar slot is forced back to 0 on the client as well, matching the slot that
            // tenir filled on the server.
            jeu.player.getInventory().selected = 0;
            BlockHitResult vise = new BlockHitResult(Vec3.atLowerCornerOf(ou[0]).add(dansLaCase), face, ou[0], false);
            jeu.gameMode.useItemOn(jeu.player, InteractionHand.MAIN_HAND, vise);
        });
    }

    /**
     * Vue plongeante sur le dessus de la machine.
     */
    private static void dessus(BlockPos[] ou, String nom) {
        vue(ou, nom, .5, .6, .5, 0, 1.35, .75);
    }

    private static void biais(BlockPos[] ou, String nom) {
        vue(ou, nom, .5, .5, .5, 1.1, 1.0, 1.6);
    }

    /**
     * Une vue en spectateur : l'œil placé relativement au bloc, le regard calé sur un point de la machine, une photo
     * après le rendu, puis le retour en créatif à la position de départ.
     */
    private static void vue(BlockPos[] ou, String nom, double cx, double cy, double cz, double ex, double ey, double ez) {
        // The position is saved at run time so the player returns to where they stood before the
        // shot.
        Vec3[] retour = { null };
        serveur(joueur -> {
            retour[0] = joueur.position();
            viser(joueur, ou[0], cx, cy, cz, ex, ey, ez);
        });
        // 25 ticks give the client time to receive the move and render from the new angle before
        // the capture.
        attendre(25);
        photo(nom);
        serveur(joueur -> {
            joueur.setGameMode(GameType.CREATIVE);
            joueur.teleportTo(retour[0].x, retour[0].y, retour[0].z);
        });
        attendre(4);
    }

    /** Comme {@link #vue}, mais avec des attentes courtes, pour saisir une machine en mouvement. */
    private static void photoDe(BlockPos[] ou, String nom, double cx, double cy, double cz, double ex, double ey, double ez) {
        Vec3[] retour = { null };
        serveur(joueur -> {
            retour[0] = joueur.position();
            viser(joueur, ou[0], cx, cy, cz, ex, ey, ez);
        });
        // Only 2 ticks before the capture, so a machine in motion is caught mid-movement.
        attendre(2);
        photo(nom);
        serveur(joueur -> {
            joueur.setGameMode(GameType.CREATIVE);
            joueur.teleportTo(retour[0].x, retour[0].y, retour[0].z);
        });
        attendre(2);
    }

    private static void viser(ServerPlayer joueur, BlockPos ou, double cx, double cy, double cz, double ex, double ey, double ez) {
        // Spectator mode lets the eye sit inside or right against blocks without being pushed out.
        joueur.setGameMode(GameType.SPECTATOR);
        Vec3 oeil = Vec3.atLowerCornerOf(ou).add(ex, ey, ez);
        Vec3 d = Vec3.atLowerCornerOf(ou).add(cx, cy, cz).subtract(oeil);
        // 57.295776 converts radians to degrees. Minecraft's yaw 0 faces +Z, hence the 90 offset.
        // For a point due south (d.x = 0, d.z > 0), atan2 gives 90° and the yaw is 0.
        float lacet = (float) (Mth.atan2(d.z, d.x) * 57.295776F) - 90;
        // A positive pitch looks down in Minecraft, so a target above the eye (d.y > 0) gives a
        // negative pitch.
        float tangage = (float) (-Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * 57.295776F);
        // Teleport positions the feet, so the eye height is subtracted to put the eye at the
        // computed point.
        joueur.connection.teleport(oeil.x, oeil.y - joueur.getEyeHeight(), oeil.z, lacet, tangage);
    }

    private static String sac(ServerPlayer joueur) {
        List<String> tout = new ArrayList<>();
        for (ItemStack p : joueur.getInventory().items) {
            if (!p.isEmpty()) {
                tout.add(p.getCount() + " " + BuiltInRegistries.ITEM.getKey(p.getItem()).getPath());
            }
        }
        return String.join(", ", tout);
    }

    private static void attendre(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ETAPES.add(() -> {});
        }
    }

    /**
     * Une capture d'écran, rangée par Minecraft dans son dossier de captures.
     */
    private static void photo(String nom) {
        ETAPES.add(() -> {
            Minecraft jeu = Minecraft.getInstance();
            // The capture callback is ignored. The log line records only that the request was
            // made.
            Screenshot.grab(jeu.gameDirectory, nom + ".png", jeu.getMainRenderTarget(), message -> {});
            journal("photo " + nom);
        });
    }

    private static void journal(String texte) {
        System.out.println("[vitrine] " + texte);
    }

    /**
     * Une action sur le joueur côté serveur intégré, exécutée au tour de son étape, pas à l'avance.
     */
    private static void serveur(Consumer<ServerPlayer> action) {
        // Nothing runs when this is called: the action is only queued as one step, which keeps its
        // order relative to waits, clicks and photos.
        ETAPES.add(() -> {
            Minecraft jeu = Minecraft.getInstance();
            IntegratedServer serveur = jeu.getSingleplayerServer();
            UUID id = jeu.player.getUUID();
            // The player is looked up by UUID on the server thread when the step runs, not when
            // the scenario is built, so each action gets the server player that exists at that
            // moment.
            serveur.execute(() -> action.accept(serveur.getPlayerList().getPlayer(id)));
        });
    }
}
