/*
 * Exercises the mod's client side inside a running game. Before all tests it places one block for
 * each mod block entity type that has an item form, and afterwards it breaks them. Each test
 * drives the player through helpers from Hote, then opens or renders machines. It checks what the
 * client produced: drawn text and screen pixels, renderer output, hose leash vertices, tint
 * colors, active loop sounds, emitted particles and the config screen. All tests share the placed
 * machines kept in MACHINES.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.seltevio.block.entity.VacuumPumpBlockEntity;
import com.seltevio.client.sound.MachineLoopSoundInstance;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.item.TuyauAVideItem;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.registry.ModSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client side: screens, block entity renderers, hoses, tints, loop sounds and particles, config screen. */
class ClientTest {
    private static final String MOD = Extract.MODID;
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The player inventory label as the client translates it, accepted as an alternative label to
     * find on screens.
     */
    private static final String INVENTAIRE = net.minecraft.network.chat.Component.translatable("container.inventory").getString();
    /** One placed block per block entity type of the mod that has a placeable block. */
    private static final Map<BlockEntityType<?>, BlockPos> MACHINES = new LinkedHashMap<>();

    @BeforeAll
    static void poser() {
        niveau();
        // Only types in the mod's namespace count, and only blocks with an item form; the first
        // such block that actually lands at its position is kept, so each type maps to one
        // position.
        for (BlockEntityType<?> type : BuiltInRegistries.BLOCK_ENTITY_TYPE) {
            if (!BlockEntityType.getKey(type).getNamespace().equals(MOD)) continue;
            for (Block b : type.getValidBlocks()) {
                if (b.asItem() == Items.AIR) continue;
                BlockPos p = coin();
                if (pose(p, b).is(b)) {
                    MACHINES.put(type, p);
                    break;
                }
            }
        }
        tick(1);
    }

    @AfterAll
    static void enlever() {
        MACHINES.values().forEach(p -> niveau().destroyBlock(p, false));
        tick(1);
    }

    /** The player uses the block with an empty hand, as the use packet does on the server. */
    private static void utiliser(BlockPos p) {
        joueur().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        joueur().teleportTo(p.getX() + .5, p.getY(), p.getZ() + 2.5);
        MultiPlayerGameMode.useItemOn(joueur(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
    }

    private static GuiGraphics peindre(Screen s, int mx, int my) {
        // The image has the screen's size, so pixels are read in screen coordinates; the mouse
        // position matters for hover text such as the energy gauge's.
        GuiGraphics g = new GuiGraphics(new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_ARGB));
        s.render(g, mx, my, 0);
        return g;
    }

    private static int champ(Object screen, String nom) {
        try {
            // leftPos and topPos are protected fields of AbstractContainerScreen, read by
            // reflection; a missing field fails the test through AssertionError rather than a
            // checked exception.
            var f = AbstractContainerScreen.class.getDeclaredField(nom);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void fermer() {
        // Closes the container on the player from joueur() and separately on the client player, so
        // neither side keeps the menu open.
        joueur().closeContainer();
        MC.player.clientSideCloseContainer();
    }

    /** J51: using each machine opens its menu's registered screen, which frames every slot and writes its labels. */
    @Test
    void chaqueMenuOuvreSonEcran() {
        Set<Object> ouverts = new HashSet<>();
        for (BlockPos p : MACHINES.values()) {
            utiliser(p);
            // A machine whose use opened no menu leaves the inventory menu in place and is
            // skipped; the final set check still catches any menu that never opened.
            if (joueur().containerMenu == joueur().inventoryMenu) continue;
            var type = joueur().containerMenu.getType();
            String nom = BuiltInRegistries.MENU.getKey(type) + " at " + p;
            var ecran = assertInstanceOf(AbstractContainerScreen.class, MC.screen, nom);
            assertSame(type, ecran.getMenu().getType(), nom);
            GuiGraphics g = peindre(ecran, -1, -1);
            assertTrue(g.drawnText.contains(ecran.getTitle().getString()) || g.drawnText.contains(INVENTAIRE), nom + " labels " + g.drawnText);
            int l = champ(ecran, "leftPos"), t = champ(ecran, "topPos");
            for (Slot s : ecran.getMenu().slots) {
                // Samples the middle row of each 16-pixel slot. The pixel at the slot's center is
                // its face, and the pixels just outside its left edge (x - 1) and right edge (x +
                // 16) must differ from it, which shows a frame is drawn.
                int y = t + s.y + 8, face = g.image().getRGB(l + s.x + 8, y);
                for (int x : new int[] {s.x - 1, s.x + 16}) assertNotEquals(face, g.image().getRGB(l + x, y), nom + " slot frame " + s.index);
            }
            ouverts.add(type);
            fermer();
        }
        Set<Object> tous = new HashSet<>();
        BuiltInRegistries.MENU.entrySet().stream().filter(e -> e.getKey().location().getNamespace().equals(MOD)).forEach(e -> tous.add(e.getValue()));
        // Every menu type in the mod's namespace must have been opened by some placed machine, so
        // a new menu needs a placeable machine that opens it.
        assertEquals(tous, ouverts);
    }

    /** J51 gauges: energy past a short's range reaches the screen whole; the gauge fills from the bottom by stored/capacity. */
    @Test
    void jaugeEnergieSuitLaMachine() {
        BlockPos p = MACHINES.get(Extract.VACUUM_OVEN_BE.get());
        var energie = niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, null);
        while (energie.getEnergyStored() < 75000) energie.receiveEnergy(75000 - energie.getEnergyStored(), false);
        utiliser(p);
        Screen e = MC.screen;
        int l = champ(e, "leftPos"), t = champ(e, "topPos");
        // The mouse sits on the gauge column at x = l + 180, so its text is drawn.
        GuiGraphics g = peindre(e, l + 180, t + 50);
        assertTrue(g.drawnText.contains("75000 / 100000 FE"), g.drawnText.toString());
        // The gauge is 70 pixels tall with its bottom at t + 92, so 75% fills round(52.5) = 53
        // pixels. The row at t + 39 must differ from the empty well sampled at t + 22, and the row
        // at t + 38 just above it must still match the well.
        int plein = Math.round(70 * .75f), puits = g.image().getRGB(l + 180, t + 22);
        assertNotEquals(puits, g.image().getRGB(l + 180, t + 92 - plein));
        assertEquals(puits, g.image().getRGB(l + 180, t + 92 - plein - 1));
        fermer();
        // Draws out the 75000 added above.
        energie.extractEnergy(75000, false);
    }

    /** J52: every registered renderer draws its placed machine as the client sees it; the drying rack draws one pile per filled slot. */
    @Test
    void rendusDessinentLesMachines() {
        var d = MC.getBlockEntityRenderDispatcher();
        var tampons = new MultiBufferSource.BufferSource();
        // Every mod type with a registered renderer must have a placed machine, and the dispatcher
        // must report drawing it.
        for (BlockEntityType<?> type : BlockEntityRenderers.PROVIDERS.keySet()) {
            if (!BlockEntityType.getKey(type).getNamespace().equals(MOD)) continue;
            BlockEntity be = MACHINES.containsKey(type) ? MC.level.getBlockEntity(MACHINES.get(type)) : null;
            assertNotNull(be, BlockEntityType.getKey(type).toString());
            assertTrue(d.render(be, 0, new PoseStack(), tampons, Vec3.ZERO));
        }
        BlockPos p = MACHINES.get(Extract.DRYING_RACK_BE.get());
        var modeles = MC.getBlockRenderer().getModelRenderer().rendered;
        var items = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, null);
        // n counts filled slots. Each pass after the first inserts one wet bubble hash into slot n
        // - 1 and ticks so the client sees it, then renders and expects exactly n models.
        for (int n = 0; n <= 2; n++) {
            if (n > 0) assertTrue(items.insertItem(n - 1, new ItemStack(Extract.WET_BUBBLE_HASH.get()), false).isEmpty());
            tick(1);
            modeles.clear();
            d.render(MC.level.getBlockEntity(p), 0, new PoseStack(), tampons, Vec3.ZERO);
            assertEquals(n, modeles.size());
        }
    }

    /** J53: a hose is drawn from a linked vacuum machine to its pump, and from the hand holding a hooked hose. */
    @Test
    void tuyauxDessinesEntreMachineEtPompe() {
        // The pump sits two blocks east of the vacuum chamber, and the player holds two hoses for
        // the two links checked below.
        BlockPos machine = MACHINES.get(Extract.VACUUM_CHAMBER_BE.get()), pompe = machine.east(2);
        pose(pompe, Extract.VACUUM_PUMP.get());
        ItemStack tuyau = new ItemStack(Extract.TUYAU_A_VIDE.get(), 2);
        joueur().setItemInHand(InteractionHand.MAIN_HAND, tuyau);
        tick(1);
        int avant = cordes();
        // Using the hose on the machine and then on the pump links them, which adds one hose's
        // worth of leash vertices.
        for (BlockPos p : List.of(machine, pompe)) utiliserAvec(p);
        tick(1);
        assertEquals(avant + CORDE, cordes());
        // Using the pump again leaves the held hose hooked to it, which draws a second hose from
        // the hand.
        utiliserAvec(pompe);
        assertEquals(pompe, TuyauAVideItem.bout(tuyau));
        tick(1);
        assertEquals(avant + 2 * CORDE, cordes());
        joueur().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the hand empty and the pump broken, both hoses disappear and the count returns to
        // its starting value.
        niveau().destroyBlock(pompe, false);
        tick(1);
        assertEquals(avant, cordes());
    }

    private static void utiliserAvec(BlockPos p) {
        MultiPlayerGameMode.useItemOn(joueur(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
    }

    /** TuyauAVideRenderer: 24 segments, two strips of 25 vertex pairs per hose. */
    private static final int CORDE = 2 * 25 * 2;

    /** Leash vertices of one frame (hoses are drawn as leashes). */
    private static int cordes() {
        var tampons = MC.renderBuffers().bufferSource();
        // The buffer is cleared first, so only this frame's leash vertices are counted.
        tampons.clear();
        MC.renderFrame(0);
        return tampons.count(RenderType.leash());
    }

    /** J54: block tint of the sift table (both halves) from the flower in slot 1; item tints by strain, ice and mix. */
    @Test
    void teintesParSouche() {
        StrainData souche = new StrainData(0x20C040, .3f, "Verte");
        BlockPos p = coin();
        pose(p, Extract.SIFT_TABLE.get());
        tick(1);
        var table = RegisterColorHandlersEvent.Block.COLORS.get(Extract.SIFT_TABLE.get());
        // The sift table occupies two blocks; the other half is whichever neighbor holds the same
        // block.
        BlockPos autre = Arrays.stream(Direction.values()).map(p::relative).filter(q -> niveau().getBlockState(q).is(Extract.SIFT_TABLE.get())).findFirst().orElseThrow();
        // Tint index 1 gives -1, no tint, while slot 1 is empty.
        assertEquals(-1, table.getColor(MC.level.getBlockState(p), MC.level, p, 1));
        niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, null).insertItem(1, ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), souche), false);
        tick(1);
        // Both halves report the flower's strain color with the alpha byte set, while tint index 0
        // stays untinted.
        for (BlockPos q : List.of(p, autre)) assertEquals(0xFF20C040, table.getColor(MC.level.getBlockState(q), MC.level, q, 1));
        assertEquals(-1, table.getColor(MC.level.getBlockState(p), MC.level, p, 0));
        niveau().destroyBlock(p, false);

        var fleur = RegisterColorHandlersEvent.Item.COLORS.get(Extract.CANNABIS_FLOWER.get());
        assertEquals(0xFF20C040, fleur.getColor(ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), souche, ExtractType.DRY_SIFT), 0));
        int givre = fleur.getColor(ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_FLOWER.get()), souche, ExtractType.FROZEN_SIFT), 0);
        int[] s = {0x20, 0xC0, 0x40}, glace = {0xCF, 0xEA, 0xF5};
        // Frozen sift blends 45% strain color with 55% ice in each channel; for red, round(0x20 *
        // .45 + 0xCF * .55) = round(14.4 + 113.85) = 128. The shift 16 - 8i picks red, then green,
        // then blue.
        for (int i = 0; i < 3; i++) assertEquals(Math.round(s[i] * .45f + glace[i] * .55f), givre >> (16 - 8 * i) & 0xFF);
        assertEquals(-1, fleur.getColor(new ItemStack(Extract.CANNABIS_FLOWER.get()), 1));
        ItemStack melange = new ItemStack(Extract.CANNABIS_POLLEN.get());
        melange.set(ModDataComponents.MIXED.get(), true);
        assertEquals(0xFFC2A15A, RegisterColorHandlersEvent.Item.COLORS.get(Extract.CANNABIS_POLLEN.get()).getColor(melange, 0));
    }

    /** J55: a powered pump loops its sound on the client, faded by the listener's height, until its power runs out or it is broken; a sifting table throws dust. */
    @Test
    void sonsEtParticulesEnMarche() {
        BlockPos pompe = coin();
        pose(pompe, Extract.VACUUM_PUMP.get());
        // The pump gets exactly four times its per-tick cost, so its power runs out during the
        // ticks below.
        niveau().getCapability(Capabilities.EnergyStorage.BLOCK, pompe, null).receiveEnergy(4 * VacuumPumpBlockEntity.ENERGY_PER_TICK, false);
        joueur().teleportTo(pompe.getX() + .5, pompe.getY() + .5, pompe.getZ() + 3);
        tick(2);
        var sons = MC.getSoundManager();
        var boucle = (MachineLoopSoundInstance) sons.active.stream().filter(x -> x instanceof MachineLoopSoundInstance m && m.getPos().equals(pompe)).findFirst().orElseThrow();
        assertEquals(ModSounds.VACUUM_PUMP_LOOP.get().getLocation(), boucle.getLocation());
        // The listener stands level with the pump (y + .5) and 3 blocks away, where the volume is
        // .5; raised by 3 blocks, the volume is expected to be .25.
        assertEquals(.5f, boucle.getVolume(), 1e-6);
        joueur().teleportTo(pompe.getX() + .5, pompe.getY() + 3, pompe.getZ() + 3);
        tick(1);
        assertEquals(.25f, boucle.getVolume(), 1e-6);
        assertTrue(sons.isActive(boucle));
        tick(2);
        // After two more ticks the power is spent, and the loop must have stopped.
        assertFalse(sons.isActive(boucle));
        niveau().getCapability(Capabilities.EnergyStorage.BLOCK, pompe, null).receiveEnergy(4 * VacuumPumpBlockEntity.ENERGY_PER_TICK, false);
        tick(1);
        // Recharging starts a new loop instance, which breaking the pump must stop.
        var relance = sons.active.stream().filter(x -> x instanceof MachineLoopSoundInstance m && m.getPos().equals(pompe)).findFirst().orElseThrow();
        niveau().destroyBlock(pompe, false);
        tick(1);
        assertFalse(sons.isActive(relance));

        BlockPos table = MACHINES.get(Extract.SIFT_TABLE_BE.get());
        var items = niveau().getCapability(Capabilities.ItemHandler.BLOCK, table, null);
        // A screen goes in slot 0 and a flower in slot 1 so the table sifts. Over 20 ticks, at
        // least one honeycomb block particle must be emitted within 1.5 blocks horizontally of the
        // table's center.
        items.insertItem(0, SiftScreens.makeScreen(73), false);
        items.insertItem(1, new ItemStack(Extract.CANNABIS_FLOWER.get()), false);
        var particules = MC.particleEngine.emitted;
        particules.clear();
        tick(20);
        assertTrue(particules.stream().anyMatch(x -> x.options() instanceof BlockParticleOption b && b.getState().is(Blocks.HONEYCOMB_BLOCK)
                && Math.abs(x.x() - table.getX() - .5) < 1.5 && Math.abs(x.z() - table.getZ() - .5) < 1.5), particules.toString());
    }

    /** J56: the mod's config screen factory builds a ConfigurationScreen that lists its SERVER config. */
    @Test
    void ecranDeConfiguration() {
        ModContainer mod = ModList.get().getModContainerById(MOD).orElseThrow();
        // The current screen is passed as the parent of the config screen.
        Screen ecran = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, MC.screen);
        assertInstanceOf(ConfigurationScreen.class, ecran);
        MC.setScreen(ecran);
        assertTrue(peindre(ecran, 0, 0).drawnText.contains("SERVER"));
        MC.setScreen(null);
    }
}
