/*
 * Runs the second set of machines in the shared world: each test places a block on fresh ground,
 * feeds it through item and energy capabilities, the player's hand or its menu, and checks slots
 * and state after ticks. courant pushes energy until the block refuses it, utilise clicks the
 * block's top from 2.5 blocks south, and ouvre returns the menu that click opens. vide places and
 * powers a vacuum pump, then links it to a machine with a hose, using the pump first and then the
 * machine with the same stack. lache lists the item entities near a position after a block is
 * broken.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.seltevio.block.SiftTableBlock;
import com.seltevio.block.entity.*;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.menu.*;
import com.seltevio.network.SetStrainNamePayload;
import com.seltevio.registry.ModDataComponents;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J17–J30: the 002 machines placed in the level, fed through capabilities, hands and menus, then ticked. */
class MachinesSuiteTest {
    /**
     * One strain, HAZE, is used throughout so outputs can be checked for keeping it.
     */
    private static final StrainData HAZE = new StrainData(0xAA3366, 0.7F, "Haze");

    private static ItemStack souche(Item item, int n) {
        return ModDataComponents.withStrain(new ItemStack(item, n), HAZE);
    }

    private static IItemHandler items(BlockPos p) {
        // A null side asks for the block's unsided item handler.
        return niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, null);
    }

    /** Pushes fe into the block's energy capability, as a cable would, call after call. */
    private static IEnergyStorage courant(BlockPos p, int fe) {
        IEnergyStorage e = niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, null);
        // Calls repeat until everything is delivered or a call takes nothing, so a full block ends
        // the loop. For example, if each call took at most 1000, 2500 FE would go in as 1000, 1000
        // and 500.
        for (int n; fe > 0 && (n = e.receiveEnergy(fe, false)) > 0; ) fe -= n;
        return e;
    }

    /** The player, a step away, uses the block with {@code tenu} in the main hand (the server's handling of the click). */
    private static void utilise(BlockPos p, ItemStack tenu) {
        ServerPlayer j = joueur();
        // The player is moved 2.5 blocks south of the block's centre first, so every click comes
        // from within reach.
        j.setPos(p.getX() + 0.5, p.getY(), p.getZ() + 2.5);
        j.setItemInHand(InteractionHand.MAIN_HAND, tenu);
        MultiPlayerGameMode.useItemOn(j, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(p), Direction.UP, p, false));
    }

    private static AbstractContainerMenu ouvre(BlockPos p) {
        utilise(p, ItemStack.EMPTY);
        // Whatever menu the player has open after the empty-hand click is returned, which may be
        // the inventory menu if none opened.
        return joueur().containerMenu;
    }

    /** A powered pump at p, then a hose from it to the machine; returns what is left of the hose stack. */
    private static ItemStack vide(BlockPos pompe, BlockPos machine, int fe) {
        pose(pompe, Extract.VACUUM_PUMP.get());
        courant(pompe, fe);
        // One tick after powering lets the pump run before the hose is attached.
        tick(1);
        ItemStack tuyau = new ItemStack(Extract.TUYAU_A_VIDE.get(), 2);
        // Both uses take from the same stack, so the count returned shows what linking used up;
        // j26 expects 1 of the 2 to remain.
        utilise(pompe, tuyau);
        utilise(machine, tuyau);
        return tuyau;
    }

    private static List<ItemStack> lache(BlockPos p) {
        return niveau().getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(2)).stream().map(ItemEntity::getItem).toList();
    }

    @Test
    void j17VentilateurTourneTantQuIlPaieSonCourant() {
        BlockPos p = coin();
        // The fan is placed by a player facing north and faces south.
        assertEquals(Direction.SOUTH, pose(p, Extract.OSCILLATING_FAN.get()).getValue(com.seltevio.block.OscillatingFanBlock.FACING));
        IEnergyStorage e = courant(p, 10 * OscillatingFanBlockEntity.ENERGY_PER_TICK);
        // Energy cannot be pulled out of the fan.
        assertEquals(0, e.extractEnergy(50, false));
        tick(10);
        OscillatingFanBlockEntity fan = be(p);
        assertTrue(fan.isPowered());
        assertEquals(0, e.getEnergyStored());
        tick(1);
        // Ten ticks' worth of energy keeps it powered for exactly 10 ticks; on the 11th, with
        // nothing stored, it stops.
        assertFalse(fan.isPowered());
    }

    @Test
    void j18PlasmaStaticParSaPartie() {
        BlockPos p = coin();
        pose(p, Extract.PLASMA_STATIC.get());
        // Placing the machine also puts its part block above it.
        assertTrue(niveau().getBlockState(p.above()).is(Extract.PLASMA_STATIC_PART.get()));
        items(p.above()).insertItem(0, ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_POLLEN.get(), 4), HAZE, ExtractType.DRY_SIFT), false);
        // Items and energy pushed into the part above reach the machine, whose output is then read
        // from the base.
        courant(p.above(), 12_000);
        tick(200);
        ItemStack out = items(p).getStackInSlot(PlasmaStaticBlockEntity.SLOT_OUTPUT);
        assertEquals(1, out.getCount());
        assertEquals(ExtractType.PLASMA_STATIC, out.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(HAZE, ModDataComponents.getStrain(out));
        // Four pollen give a single output, and the input slot is emptied.
        assertTrue(items(p).getStackInSlot(0).isEmpty());
    }

    @Test
    void plasmaStaticPrendDeuxHashEtAttendLeLotSuivant() {
        BlockPos p = coin();
        pose(p, Extract.PLASMA_STATIC.get());
        items(p).insertItem(0, new ItemStack(Extract.BUBBLE_HASH.get(), 3), false);
        IEnergyStorage e = courant(p, 24_000);
        tick(400);
        assertEquals(1, items(p).getStackInSlot(1).getCount());
        assertEquals(1, items(p).getStackInSlot(0).getCount());
        // A cycle takes two hash and 12,000 FE. Of 3 hash and 24,000 FE only one cycle runs, and
        // the single hash left waits with half the energy.
        assertEquals(12_000, e.getEnergyStored());
    }

    @Test
    void j19PolinatorTeinteLeBlocPendantLeTravail() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.POLINATOR.get());
        items(p).insertItem(0, SiftScreens.makeScreen(120), false);
        items(p).insertItem(1, souche(Extract.CANNABIS_FLOWER.get(), 1), false);
        courant(p, 4_800);
        var teinte = RegisterColorHandlersEvent.Block.COLORS.get(Extract.POLINATOR.get());
        tick(1);
        // While working, tint layer 1 is the strain's colour with a full alpha byte.
        assertEquals(0xFF000000 | HAZE.color(), teinte.getColor(s, Minecraft.getInstance().level, p, 1));
        tick(119);
        ItemStack pollen = items(p).getStackInSlot(2);
        // One flower on a 120-micron screen gives 2 pollen carrying that micron, and the screen is
        // left at 63 uses.
        assertEquals(2, pollen.getCount());
        assertEquals(ExtractType.DRY_SIFT, pollen.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(120, pollen.get(ModDataComponents.MICRON.get()));
        assertEquals(63, items(p).getStackInSlot(0).get(ModDataComponents.SCREEN_USES.get()));
        // Once the batch is over, the tint returns to a fixed colour that does not depend on the
        // strain.
        assertEquals(0xFFDCAA33, teinte.getColor(s, Minecraft.getInstance().level, p, 1));
    }

    @Test
    void j20RosinPresseEnQuatreCoups() {
        BlockPos p = coin();
        pose(p, Extract.ROSIN_PRESS.get());
        items(p).insertItem(0, new ItemStack(Extract.ROSIN_BAG.get()), false);
        items(p).insertItem(1, souche(Extract.CANNABIS_FLOWER.get(), 2), false);
        RosinPressMenu m = (RosinPressMenu) ouvre(p);
        // Three presses only advance the stage to 3; the fourth makes the rosin.
        for (int i = 0; i < 3; i++) m.clickMenuButton(joueur(), 0);
        assertEquals(3, m.getPressStage());
        assertTrue(items(p).getStackInSlot(2).isEmpty());
        m.clickMenuButton(joueur(), 0);
        ItemStack rosin = items(p).getStackInSlot(2);
        assertTrue(rosin.is(Extract.ROSIN.get()));
        assertEquals(HAZE, ModDataComponents.getStrain(rosin));
        assertTrue(items(p).getStackInSlot(0).isEmpty() && items(p).getStackInSlot(1).isEmpty());
        // The press plays its sound, which the level records.
        assertTrue(niveau().recorded.stream().anyMatch(r -> r.contains("hydraulic_press")));
    }

    @Test
    void rosinPerdSesCoupsEtNeMelangePasUneSeuleSouche() {
        BlockPos p = coin();
        pose(p, Extract.ROSIN_PRESS.get());
        RosinPressBlockEntity rp = be(p);
        items(p).insertItem(0, new ItemStack(Extract.ROSIN_BAG.get(), 2), false);
        items(p).insertItem(1, souche(Extract.CANNABIS_FLOWER.get(), 5), false);
        rp.serverPress();
        rp.serverPress();
        // Taking 4 of the 5 flowers out mid-press resets the stage to 0.
        items(p).extractItem(1, 4, false);
        assertEquals(0, rp.getPressStage());
        items(p).insertItem(1, souche(Extract.CANNABIS_FLOWER.get(), 3), false);
        // Adding 3 flowers to the 1 left gives 4, and 8 presses, two four-stroke cycles, make 2
        // rosin from the 2 bags.
        for (int i = 0; i < 8; i++) rp.serverPress();
        ItemStack rosin = items(p).getStackInSlot(2);
        assertEquals(2, rosin.getCount());
        // All flowers share one strain, so the result is not marked as mixed.
        assertFalse(ModDataComponents.isMixed(rosin));
    }

    @Test
    void j21MetierATisserDonneLeTamisParSaCaseResultat() {
        BlockPos p = coin();
        pose(p, Extract.SCREEN_WEAVER.get());
        ScreenWeaverBlockEntity w = be(p);
        // Paper is refused in the centre as it is not a frame material.
        assertFalse(w.getGrid().isItemValid(ScreenWeaverBlockEntity.CENTER, new ItemStack(Items.PAPER)), "no frame material");
        for (int i = 0; i < ScreenWeaverBlockEntity.GRID; i++)
            w.getGrid().setStackInSlot(i, i == ScreenWeaverBlockEntity.CENTER ? new ItemStack(Items.COPPER_INGOT) : new ItemStack(Extract.WOVEN_THREAD.get(), 2));
        AbstractContainerMenu m = ouvre(p);
        m.clicked(ScreenWeaverMenu.RESULT_SLOT, 0, ClickType.PICKUP, joueur());
        ItemStack tamis = m.getCarried();
        assertTrue(tamis.is(Extract.SIFT_SCREEN.get()));
        assertEquals(220, tamis.get(ModDataComponents.MICRON.get()));
        assertEquals(SiftScreens.MAX_USES, SiftScreens.remaining(tamis));
        // Taking the result uses one of each cell: the threads drop from 2 to 1 and the copper is
        // consumed.
        assertEquals(1, w.getGrid().getStackInSlot(0).getCount());
        assertTrue(w.getGrid().getStackInSlot(ScreenWeaverBlockEntity.CENTER).isEmpty());
        // The result slot is empty afterwards, since the centre no longer holds a frame.
        assertTrue(m.getSlot(ScreenWeaverMenu.RESULT_SLOT).getItem().isEmpty());
    }

    @Test
    void j22TableDeTamisageSansCourant() {
        BlockPos p = coin();
        pose(p, Extract.SIFT_TABLE.get());
        items(p).insertItem(0, SiftScreens.makeScreen(73), false);
        items(p).insertItem(1, souche(Extract.CANNABIS_FLOWER.get(), 1), false);
        // The sift table works with no energy at all.
        tick(200);
        ItemStack pollen = items(p).getStackInSlot(2);
        assertEquals(1, pollen.getCount());
        assertEquals(ExtractType.DRY_SIFT, pollen.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(HAZE, ModDataComponents.getStrain(pollen));
        // The screen is left at 63 uses after one flower.
        assertEquals(63, items(p).getStackInSlot(0).get(ModDataComponents.SCREEN_USES.get()));
    }

    @Test
    void tableDeTamisageDeuxCasesUnSeulEtabli() {
        BlockPos p = coin(), avant = p.south();
        pose(p, Extract.SIFT_TABLE.get());
        // Placing the table adds a front half on the south side, which has no block entity.
        assertTrue(niveau().getBlockState(avant).getValue(SiftTableBlock.FRONT));
        assertNull(be(avant));
        // Opening the front half shows the main block's entity.
        assertSame(be(p), ((SiftTableMenu) ouvre(avant)).getBlockEntity());
        items(p).insertItem(1, new ItemStack(Extract.CANNABIS_FLOWER.get(), 3), false);
        niveau().destroyBlock(avant, true);
        // Breaking the front half removes the main half too, and the main block's 3 flowers drop.
        assertTrue(niveau().getBlockState(p).isAir());
        assertTrue(lache(p).stream().anyMatch(s -> s.is(Extract.CANNABIS_FLOWER.get()) && s.getCount() == 3));
    }

    @Test
    void j23ChambreAVideFaitLeShatterSousVide() {
        BlockPos p = coin(), pompe = p.east(3);
        pose(p, Extract.VACUUM_CHAMBER.get());
        vide(pompe, p, 16_000);
        items(p).insertItem(0, souche(Extract.BHO_OIL_RAW.get(), 2), false);
        // The vacuum is ready 41 ticks after linking; 800 more ticks then give two shatter cycles,
        // one per raw oil.
        tick(41 + 800);
        ItemStack shatter = items(p).getStackInSlot(1);
        assertTrue(shatter.is(Extract.SHATTER.get()));
        assertEquals(2, shatter.getCount(), "the second cycle stacks on the first one's strained shatter");
        assertEquals(HAZE, ModDataComponents.getStrain(shatter));
    }

    @Test
    void chambreAVidePerdLeVideQuandLaPompeSEteint() {
        BlockPos p = coin(), pompe = p.east(3);
        pose(p, Extract.VACUUM_CHAMBER.get());
        vide(pompe, p, 1_000);
        items(p).insertItem(0, souche(Extract.BHO_OIL_RAW.get(), 1), false);
        // 1000 FE runs the pump out within 400 ticks: the vacuum is lost, progress falls back to
        // 0, and nothing is produced.
        tick(400);
        VacuumChamberBlockEntity c = be(p);
        assertFalse(c.isVacuumOk());
        assertEquals(0, c.getProgress());
        assertTrue(items(p).getStackInSlot(1).isEmpty());
    }

    @Test
    void j24ChambreDeCultureFaitLaLevure() {
        BlockPos p = coin(), pompe = p.west(3);
        pose(p, Extract.VACUUM_CULTURE_CHAMBER.get());
        items(p).insertItem(0, new ItemStack(Extract.PETRI_DISH.get()), false);
        tick(300);
        // Without a vacuum, 300 ticks produce nothing.
        assertTrue(items(p).getStackInSlot(1).isEmpty());
        vide(pompe, p, 16_000);
        tick(41 + 300);
        // 41 ticks for the vacuum and then 300 turn the dish into yeast and use it up.
        assertTrue(items(p).getStackInSlot(1).is(Extract.SACCHAROMYCES_CEREVISIAE.get()));
        assertTrue(items(p).getStackInSlot(0).isEmpty());
    }

    @Test
    void j25EtuveDecarbSansVidePuisOublieLaCible() {
        BlockPos p = coin();
        pose(p, Extract.VACUUM_OVEN.get());
        items(p).insertItem(0, souche(Extract.CANNABIS_FLOWER.get(), 2), false);
        VacuumOvenMenu m = (VacuumOvenMenu) ouvre(p);
        // Three button clicks step the pending target to decarb.
        for (int i = 0; i < 3; i++) m.clickMenuButton(joueur(), 0);
        VacuumOvenBlockEntity o = be(p);
        assertEquals(VacuumOvenBlockEntity.TARGET_DECARB, o.getPendingTarget());
        courant(p, 64_000);
        tick(640);
        ItemStack out = items(p).getStackInSlot(1);
        assertTrue(out.is(Extract.DECARBED_FLOWER.get()));
        assertEquals(2, out.getCount());
        assertEquals(HAZE, ModDataComponents.getStrain(out));
        // The two decarbed flowers keep the strain, and the pending target goes back to none after
        // the run.
        assertEquals(VacuumOvenBlockEntity.TARGET_NONE, o.getPendingTarget());
    }

    @Test
    void etuveBudderAttendLeVide() {
        BlockPos p = coin();
        pose(p, Extract.VACUUM_OVEN.get());
        items(p).insertItem(0, new ItemStack(Extract.BHO_OIL_RAW.get()), false);
        ((VacuumOvenMenu) ouvre(p)).clickMenuButton(joueur(), 0);
        IEnergyStorage e = courant(p, 8_000);
        tick(200);
        assertTrue(items(p).getStackInSlot(1).isEmpty());
        // No energy is spent while the vacuum is missing.
        assertEquals(8_000, e.getEnergyStored());
        vide(p.east(3), p, 16_000);
        tick(41 + 160);
        // Once linked, 41 ticks for the vacuum and 160 more give unwhipped budder.
        assertTrue(items(p).getStackInSlot(1).is(Extract.UNWHIPPED_BUDDER.get()));
    }

    @Test
    void j26TuyauRelieEtRetombeAuDebranchement() {
        BlockPos p = coin(), pompe = p.east(8);
        pose(p, Extract.VACUUM_CHAMBER.get());
        ItemStack reste = vide(pompe, p, 16_000);
        VacuumChamberBlockEntity c = be(p);
        // The chamber records the pump it is linked to, and one of the 2 hoses is used.
        assertEquals(pompe, c.raccordVide().pompe());
        assertEquals(1, reste.getCount());
        tick(41);
        assertTrue(c.isVacuumOk());
        joueur().setShiftKeyDown(true);
        utilise(p, reste);
        joueur().setShiftKeyDown(false);
        // A sneaking use unlinks the chamber and drops its hose.
        assertNull(c.raccordVide().pompe());
        assertEquals(1, lache(p).stream().filter(s -> s.is(Extract.TUYAU_A_VIDE.get())).count());
        BlockPos loin = p.west(8).north(3);
        pose(loin, Extract.VACUUM_CHAMBER.get());
        // The pump is selected again, then the chamber 16 blocks west of it and 3 north refuses
        // the link.
        utilise(pompe, reste);
        utilise(loin, reste);
        assertFalse(((VacuumChamberBlockEntity) be(loin)).raccordVide().branche());
        BlockPos pres = p.north(3);
        pose(pres, Extract.VACUUM_CHAMBER.get());
        // The pump chosen before the refused link is still pending, so clicking the near chamber
        // alone links it: 8 blocks west and 3 north of the pump.
        utilise(pres, reste);
        assertEquals(pompe, ((VacuumChamberBlockEntity) be(pres)).raccordVide().pompe());
        niveau().destroyBlock(pres, true);
        // Breaking a linked chamber drops its hose.
        assertTrue(lache(pres).stream().anyMatch(s -> s.is(Extract.TUYAU_A_VIDE.get())));
    }

    @Test
    void j27EtabliRenommeLaSoucheDeLaGraine() {
        BlockPos p = coin();
        pose(p, Extract.BREEDING_BENCH.get());
        AbstractContainerMenu m = ouvre(p);
        m.setCarried(souche(Extract.CANNABIS_SEEDS.get(), 1));
        // The carried seed is placed into slot 0 of the bench.
        m.clicked(0, 0, ClickType.PICKUP, joueur());
        PacketDistributor.sendToServer(new SetStrainNamePayload("  Blue Dream "));
        BreedingBenchBlockEntity b = be(p);
        StrainData s = ModDataComponents.getStrain(b.getItemHandler().getStackInSlot(0));
        // The name is trimmed, and the colour and sativa lean are kept.
        assertEquals(new StrainData(HAZE.color(), HAZE.sativaLean(), "Blue Dream"), s);
        PacketDistributor.sendToServer(new SetStrainNamePayload("   "));
        // A blank name is ignored and the previous name stays.
        assertEquals("Blue Dream", ModDataComponents.getStrain(b.getItemHandler().getStackInSlot(0)).name());
    }

    @Test
    void j28PresseHydrauliqueFaitUneBrique() {
        BlockPos p = coin();
        pose(p, Extract.HYDRAULIC_PRESS.get());
        ItemStack pollen = ModDataComponents.withExtractStrain(new ItemStack(Extract.CANNABIS_POLLEN.get(), 63), HAZE, ExtractType.DRY_SIFT);
        pollen.set(ModDataComponents.MICRON.get(), 120);
        items(p).insertItem(0, pollen.copy(), false);
        HydraulicPressMenu m = (HydraulicPressMenu) ouvre(p);
        m.clickMenuButton(joueur(), 0);
        // 63 pollen is not enough; the press stage stays at 0.
        assertEquals(0, m.getPressStage());
        // One more pollen makes 64, and four presses then complete a brick.
        items(p).insertItem(0, pollen.copyWithCount(1), false);
        for (int i = 0; i < 3; i++) m.clickMenuButton(joueur(), 0);
        assertEquals(3, m.getPressStage());
        m.clickMenuButton(joueur(), 0);
        ItemStack brique = items(p).getStackInSlot(0);
        assertTrue(brique.is(Extract.HASH_BRICK.get()));
        assertEquals(1, brique.getCount());
        assertEquals(HAZE, ModDataComponents.getStrain(brique));
        assertEquals(120, brique.get(ModDataComponents.MICRON.get()));
        // The brick replaces the pollen in slot 0, keeps strain and micron, and the stage resets.
        assertEquals(0, m.getPressStage());
    }

    @Test
    void j29SacDeBriquesMontreOuCacheEtRevientEntier() {
        BlockPos p = coin();
        ItemStack sac = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK_BAG_ITEM.get()), HAZE, ExtractType.DRY_SIFT);
        ServerPlayer j = joueur();
        j.setYRot(180);
        j.setItemInHand(InteractionHand.MAIN_HAND, sac);
        // The bag is placed as a block by a player facing north.
        sac.useOn(new UseOnContext(j, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(p.below()), Direction.UP, p.below(), false)));
        tick(1);
        AbstractContainerMenu m = ouvre(p);
        m.clickMenuButton(j, 0);
        tick(1);
        // After a tick the client's copy of the menu shows the contents hidden.
        assertTrue(ModDataComponents.isContentsHidden(((HashBrickBagMenu) Minecraft.getInstance().player.containerMenu).getBlockEntity().getBag()));
        m.clickMenuButton(j, 0);
        // Two more presses leave it hidden, an odd number of toggles in all.
        m.clickMenuButton(j, 0);
        niveau().destroyBlock(p, true);
        List<ItemStack> sacs = lache(p).stream().filter(s -> s.is(Extract.HASH_BRICK_BAG_ITEM.get())).toList();
        assertEquals(1, sacs.size());
        assertTrue(ModDataComponents.isContentsHidden(sacs.get(0)));
        // The dropped bag keeps the hidden flag and one strain tag for HAZE.
        assertEquals(List.of(com.seltevio.strain.StrainTag.of(HAZE)), ModDataComponents.getStrainTags(sacs.get(0)));
    }

    @Test
    void j30BacDeCocoSePoseEtSeRecolte() {
        BlockPos p = coin();
        assertTrue(pose(p, Extract.COCO_TUB.get()).is(Extract.COCO_TUB.get()));
        niveau().destroyBlock(p, true);
        // Breaking the tub drops its item.
        assertTrue(lache(p).stream().anyMatch(s -> s.is(Extract.COCO_TUB_ITEM.get())));
    }
}
