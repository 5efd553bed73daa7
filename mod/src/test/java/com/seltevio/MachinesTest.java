/*
 * Places each machine block, feeds it items, fluid and energy through NeoForge block capabilities,
 * advances time with tick and asserts on slots, stored energy, fluid amounts and block-state
 * properties. The helpers at the top wrap capability lookup, repeated energy insertion and
 * strain-tagged stack building, and every test starts from coin() and pose(). Most assertions
 * depend on exact tick counts, so a change to a machine's timing or per-tick cost must be matched
 * here. Multiblock machines are reached through a part next to the placed position, found from its
 * FACING property.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.crops.Butane;
import com.crops.cannabis.Cannabis;
import com.crops.cannabis.CannabisCropBlockEntity;
import com.crops.cannabis.StrainData;
import com.seltevio.block.FreezeDryerBlock;
import com.seltevio.block.GrowLampBlock;
import com.seltevio.block.MisterBlock;
import com.seltevio.block.MultiblockBlock;
import com.seltevio.block.entity.BHOExtractorBlockEntity;
import com.seltevio.block.entity.GrowLampBlockEntity;
import com.seltevio.block.entity.IronTankBlockEntity;
import com.seltevio.block.entity.MisterBlockEntity;
import com.seltevio.item.ExtractType;
import com.seltevio.item.IceCells;
import com.seltevio.item.SiftScreens;
import com.seltevio.menu.BHOExtractorMenu;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.SideConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** The 002 machines J5–J16, placed, fed through their capabilities, ticked and read back. */
class MachinesTest {
    /**
     * Strain put on every tagged input; outputs are compared against it to check that the strain
     * carries through each machine.
     */
    private static final StrainData KUSH = new StrainData(0x7A3FA0, 0.3F, "Kush");
    private static final IFluidHandler.FluidAction EXEC = IFluidHandler.FluidAction.EXECUTE;

    /**
     * Passes a null side, so the lookup is not tied to any face; the BHO test queries named faces
     * instead because its faces can be closed.
     */
    private static <T> T cap(BlockCapability<T, Direction> c, BlockPos pos) {
        return niveau().getCapability(c, pos, null);
    }

    private static IItemHandler items(BlockPos pos) { return cap(Capabilities.ItemHandler.BLOCK, pos); }

    private static IEnergyStorage energie(BlockPos pos) { return cap(Capabilities.EnergyStorage.BLOCK, pos); }

    /** Pushes fe into the storage, call after call, as a cable would. */
    private static void charge(IEnergyStorage e, int fe) {
        // Each call must accept at least 1 FE or the assertion fails, which also stops the loop
        // from spinning on a full storage. If a call took 1,000 FE of 3,600, the next call would
        // offer the remaining 2,600.
        for (int r; fe > 0; fe -= r) assertTrue((r = e.receiveEnergy(fe, false)) > 0);
    }

    /**
     * Builds a stack of n items carrying the KUSH strain via withStrain.
     */
    private static ItemStack kush(ItemLike item, int n) { return ModDataComponents.withStrain(new ItemStack(item, n), KUSH); }

    /**
     * Inserts for real (simulate false) and asserts that nothing is left over, so a partial or
     * refused insert fails the test.
     */
    private static void inserer(IItemHandler h, int slot, ItemStack s) { assertTrue(h.insertItem(slot, s, false).isEmpty()); }

    /** A cannabis crop of age 0 on farmland. */
    private static void culture(BlockPos pos) {
        // Farmland goes in first so the crop has its soil beneath it when it is set.
        niveau().setBlockAndUpdate(pos.below(), Blocks.FARMLAND.defaultBlockState());
        niveau().setBlockAndUpdate(pos, Cannabis.PLANT.get().defaultBlockState());
    }

    private static int age(BlockPos pos) { return niveau().getBlockState(pos).getValue(CropBlock.AGE); }

    /**
     * Hit at the block centre on its top face, used both for opening a menu and for using an item
     * on a block.
     */
    private static BlockHitResult vise(BlockPos pos) { return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false); }

    @Test
    void autoTrimmerTailleUnePlanteSecheEnQuatreFleurs() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.AUTO_TRIMMER_ITEM.get());
        // The trimmer's handlers are queried at the part behind FACING; the next test shows the
        // placed position answers as well.
        BlockPos part = p.relative(s.getValue(MultiblockBlock.FACING).getOpposite());
        IItemHandler items = items(part);
        inserer(items, 0, kush(Extract.DRY_CANNABIS_PLANT, 1));
        // 120 × 30 = 3,600 FE, which the 120-tick run must use up exactly, since stored energy is
        // asserted to be 0 afterwards.
        charge(energie(part), 120 * 30);
        tick(120);
        ItemStack out = items.getStackInSlot(1);
        assertTrue(out.is(Extract.CANNABIS_FLOWER.get()));
        assertEquals(4, out.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(out));
        // A dry plant gives plain flowers with no extract type, unlike the fresh-frozen case
        // below.
        assertNull(out.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertTrue(items.getStackInSlot(0).isEmpty());
        assertEquals(0, energie(part).getEnergyStored());
    }

    @Test
    void autoTrimmerNeTailleLeFraisCongeleQuAuFroid() {
        BlockPos p = coin();
        pose(p, Extract.AUTO_TRIMMER_ITEM.get());
        IItemHandler items = items(p);
        inserer(items, 0, new ItemStack(Extract.FRESH_FROZEN_CANNABIS_PLANT.get()));
        charge(energie(p), 3600);
        tick(120);
        // With no cold source, nothing moves: the plant stays in slot 0 and all 3,600 FE remain.
        assertEquals(1, items.getStackInSlot(0).getCount());
        assertEquals(3600, energie(p).getEnergyStored());
        // Ice three blocks east is enough cold; after it, 180 ticks turn the one frozen plant into
        // 4 flowers tagged FRESH_FROZEN.
        niveau().setBlockAndUpdate(p.east(3), Blocks.ICE.defaultBlockState());
        tick(180);
        ItemStack out = items.getStackInSlot(1);
        assertEquals(4, out.getCount());
        assertEquals(ExtractType.FRESH_FROZEN, out.get(ModDataComponents.EXTRACT_TYPE.get()));
    }

    @Test
    void extracteurBhoFaitDeLHuileEtCycleSesFacesParLeMenu() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.BHO_EXTRACTOR_ITEM.get());
        // Handler for the top face, which takes inputs but will not give up the output slot.
        IItemHandler haut = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.UP);
        inserer(haut, 0, new ItemStack(Butane.CARTOUCHE.get()));
        inserer(haut, 1, kush(Extract.CANNABIS_FLOWER, 2));
        // Slot 2 refuses insertion from above, so the whole single oil item comes back as the
        // remainder.
        assertEquals(1, haut.insertItem(2, new ItemStack(Extract.BHO_OIL_RAW.get()), false).getCount());
        tick(480);
        assertTrue(haut.extractItem(2, 1, false).isEmpty());
        // The output can only be drawn from the bottom face: two flowers became two raw oils after
        // 480 ticks.
        ItemStack out = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.DOWN).extractItem(2, 2, false);
        assertTrue(out.is(Extract.BHO_OIL_RAW.get()));
        assertEquals(2, out.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(out));
        // The butane cartridge in slot 0 took 2 damage while the two flowers were processed.
        assertEquals(2, haut.getStackInSlot(0).getDamageValue());
        assertTrue(haut.getStackInSlot(1).isEmpty());

        // A closed face offers no handler until the menu cycles it to input.
        assertNull(niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.NORTH));
        // Using the block with an empty hand opens the extractor menu for joueur().
        s.useWithoutItem(niveau(), joueur(), vise(p));
        BHOExtractorMenu menu = assertInstanceOf(BHOExtractorMenu.class, joueur().containerMenu);
        // The button id is the face's Direction ordinal; one click moves NORTH from closed to
        // ITEM_INPUT and UP to ITEM_OUTPUT, as the next asserts check.
        assertTrue(menu.clickMenuButton(joueur(), Direction.NORTH.ordinal()));
        assertTrue(menu.clickMenuButton(joueur(), Direction.UP.ordinal()));
        BHOExtractorBlockEntity be = be(p);
        assertEquals(SideConfig.ITEM_INPUT, be.getSideConfig(Direction.NORTH));
        assertEquals(SideConfig.ITEM_OUTPUT, be.getSideConfig(Direction.UP));
        // Once reconfigured, the north face accepts a flower into slot 1, where the block entity's
        // own handler sees it.
        inserer(niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.NORTH), 1, kush(Extract.CANNABIS_FLOWER, 1));
        assertEquals(1, be.getItemHandler().getStackInSlot(1).getCount());
        // Closes the menu opened above.
        joueur().closeContainer();
    }

    @Test
    void sechoirSecheLeHashHumideEn1200Ticks() {
        BlockPos p = coin();
        pose(p, Extract.DRYING_RACK_ITEM.get());
        IItemHandler items = items(p);
        ItemStack gele = ModDataComponents.withExtractStrain(new ItemStack(Extract.WET_BUBBLE_HASH.get()), KUSH, ExtractType.FROZEN_BUBBLE_HASH);
        // Hash tagged FROZEN_BUBBLE_HASH is refused by slot 1, so insertItem returns it.
        assertFalse(items.insertItem(1, gele, false).isEmpty());
        ItemStack humide = ModDataComponents.withExtractStrain(new ItemStack(Extract.WET_BUBBLE_HASH.get(), 3), KUSH, ExtractType.BUBBLE_HASH);
        humide.set(ModDataComponents.MICRON.get(), 120);
        inserer(items, 0, humide);
        // 1,199 ticks leave the hash wet and one more tick dries it, pinning the drying time at
        // exactly 1,200 ticks.
        tick(1199);
        assertTrue(items.getStackInSlot(0).is(Extract.WET_BUBBLE_HASH.get()));
        tick(1);
        ItemStack sec = items.getStackInSlot(0);
        assertTrue(sec.is(Extract.BUBBLE_HASH.get()));
        assertEquals(3, sec.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(sec));
        // The MICRON value set on the wet stack survives drying, as do the count of 3 and the
        // strain.
        assertEquals(120, sec.get(ModDataComponents.MICRON.get()));
    }

    @Test
    void machineAEngraisMelange20Et20() {
        BlockPos p = coin();
        pose(p, Extract.FERTILIZER_MACHINE_ITEM.get());
        IItemHandler items = items(p);
        inserer(items, 0, new ItemStack(Items.APPLE, 20));
        inserer(items, 1, new ItemStack(Items.BONE_MEAL, 20));
        // 200 × 40 = 8,000 FE, used up in the 200 ticks it takes to turn 20 apples and 20 bone
        // meal into one fertilizer.
        charge(energie(p), 200 * 40);
        tick(200);
        assertTrue(items.getStackInSlot(2).is(Extract.NUTRIENT_FERTILIZER.get()));
        assertEquals(1, items.getStackInSlot(2).getCount());
        assertTrue(items.getStackInSlot(0).isEmpty() && items.getStackInSlot(1).isEmpty());
        assertEquals(0, energie(p).getEnergyStored());
    }

    @Test
    void lyophilisateurSecheLeBonbonEtSuitSonCourant() {
        BlockPos p = coin();
        // The dryer is placed unpowered and stays so until it has both work and energy.
        assertFalse(pose(p, Extract.FREEZE_DRYER_ITEM.get()).getValue(FreezeDryerBlock.POWERED));
        IItemHandler items = items(p);
        inserer(items, 0, new ItemStack(Extract.SPACE_CANDY.get()));
        charge(energie(p), 200 * 60);
        // One tick with candy and 12,000 FE switches POWERED on.
        tick(1);
        assertTrue(niveau().getBlockState(p).getValue(FreezeDryerBlock.POWERED));
        tick(199);
        assertTrue(items.getStackInSlot(1).is(Extract.FREEZE_DRIED_SPACE_CANDY.get()));
        assertTrue(items.getStackInSlot(0).isEmpty());
        // The tick after the candy finishes, with slot 0 empty, POWERED goes back off.
        tick(1);
        assertFalse(niveau().getBlockState(p).getValue(FreezeDryerBlock.POWERED));
    }

    @Test
    void congelateurGeleLesPlantsFaitDeLaGlaceEtUseSaCellule() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.FREEZER_ITEM.get());
        // The freezer's handlers are on the part counter-clockwise of FACING.
        BlockPos part = p.relative(s.getValue(MultiblockBlock.FACING).getCounterClockWise());
        IItemHandler items = items(part);
        // Slot 27 holds the ice cell; the freezer needs one to run.
        inserer(items, 27, new ItemStack(Extract.ICE_CELL.get()));
        inserer(items, 0, kush(Extract.FRESH_CANNABIS_PLANT, 5));
        charge(energie(part), 1200 * 20);
        // 1,000 mB of water become the 2 ice in slot 1 during the run, leaving the tank at 0.
        assertEquals(1000, cap(Capabilities.FluidHandler.BLOCK, part).fill(new FluidStack(Fluids.WATER, 1000), EXEC));
        tick(1200);
        ItemStack gele = items.getStackInSlot(0);
        assertTrue(gele.is(Extract.FRESH_FROZEN_CANNABIS_PLANT.get()));
        assertEquals(5, gele.getCount());
        assertEquals(KUSH, ModDataComponents.getStrain(gele));
        assertTrue(items.getStackInSlot(1).is(Items.ICE));
        assertEquals(2, items.getStackInSlot(1).getCount());
        assertEquals(0, cap(Capabilities.FluidHandler.BLOCK, part).getFluidInTank(0).getAmount());
        // The cell loses one tick of life per freezer tick: 1,200 ticks take 1,200 off
        // LIFETIME_TICKS.
        assertEquals(IceCells.LIFETIME_TICKS - 1200, IceCells.remaining(items.getStackInSlot(27)));

        // A spent cell goes, and without one the freezer stops drawing power.
        ItemStack usee = new ItemStack(Extract.ICE_CELL.get());
        usee.set(ModDataComponents.CELL_TICKS.get(), 20);
        // Removes the used cell so slot 27 is free for one with only 20 ticks left.
        items.extractItem(27, 1, false);
        inserer(items, 27, usee);
        charge(energie(part), 2000);
        tick(30);
        assertTrue(items.getStackInSlot(27).isEmpty());
        // Of 30 ticks only the 20 covered by the cell draw power: 20 × 20 = 400 FE, leaving 1,600.
        assertEquals(2000 - 20 * 20, energie(part).getEnergyStored());
    }

    @Test
    void lampeLedAllumeeParLeCourantFaitPousserLePlant() {
        BlockPos p = coin();
        culture(p);
        pose(p.above(), Extract.GROW_LAMP_ITEM.get());
        IEnergyStorage e = energie(p.above());
        // 800 FE and one tick leave the lamp unlit.
        charge(e, 800);
        tick(1);
        assertFalse(niveau().getBlockState(p.above()).getValue(GrowLampBlock.LIT));
        // A steady 200 FE per tick keeps the lamp lit; the age check before the last tick shows
        // growth lands on the 200th powered tick.
        for (int i = 0; i < 200; i++) {
            if (i == 199) assertEquals(0, age(p));
            e.receiveEnergy(200, false);
            tick(1);
        }
        assertTrue(niveau().getBlockState(p.above()).getValue(GrowLampBlock.LIT));
        assertEquals(1, age(p));
    }

    @Test
    void ampouleHpsGrilleEtSeRemplace() {
        BlockPos p = coin();
        pose(p, Extract.GROW_LAMP_HPS_ITEM.get());
        GrowLampBlockEntity lampe = be(p);
        // Round-trips the block entity through NBT to set BulbTicks one short of HPS_BULB_LIFE, so
        // the next powered tick burns the bulb out.
        CompoundTag t = lampe.saveWithoutMetadata(niveau().registryAccess());
        t.putInt("BulbTicks", GrowLampBlockEntity.HPS_BULB_LIFE - 1);
        lampe.loadWithComponents(t, niveau().registryAccess());
        charge(energie(p), 1000);
        tick(1);
        assertFalse(lampe.hasBulb());
        assertFalse(niveau().getBlockState(p).getValue(GrowLampBlock.LIT));
        // Burning out is also heard: niveau().recorded must hold a glass.break entry at the lamp's
        // position.
        assertTrue(niveau().recorded.stream().anyMatch(r -> r.contains("glass.break at " + p.toShortString())));
        // Energy alone cannot relight a lamp without a bulb.
        charge(energie(p), 200);
        tick(1);
        assertFalse(niveau().getBlockState(p).getValue(GrowLampBlock.LIT));

        ItemStack ampoules = new ItemStack(Extract.AMPOULE_HPS.get(), 2);
        // Using a stack of two bulbs returns CONSUME and takes exactly one; the following tick the
        // lamp lights again.
        assertEquals(ItemInteractionResult.CONSUME, niveau().getBlockState(p).useItemOn(ampoules, niveau(), joueur(), InteractionHand.MAIN_HAND, vise(p)));
        assertEquals(1, ampoules.getCount());
        tick(1);
        assertTrue(niveau().getBlockState(p).getValue(GrowLampBlock.LIT));
    }

    /** Loads an Ice-O-Lator through the handlers at pos: a 220 µm screen, Kush flowers, ice cubes, 1,000 mB of water. */
    private static IItemHandler iceOLator(BlockPos pos, int fleurs, int glace) {
        IItemHandler items = items(pos);
        inserer(items, 0, SiftScreens.makeScreen(220));
        inserer(items, 1, kush(Extract.CANNABIS_FLOWER, fleurs));
        if (glace > 0) inserer(items, 2, new ItemStack(Extract.ICE_CUBE.get(), glace));
        assertEquals(1000, cap(Capabilities.FluidHandler.BLOCK, pos).fill(new FluidStack(Fluids.WATER, 1000), EXEC));
        return items;
    }

    @Test
    void iceOLatorMaisonLaveUneFleurEnTroisHashHumides() {
        BlockPos p = coin();
        pose(p, Extract.ICE_O_LATOR_ITEM.get());
        IItemHandler items = iceOLator(p, 1, 2);
        // 260 × 50 = 13,000 FE for the wash.
        charge(energie(p), 260 * 50);
        // 20 mB/t fill the main tank to the 250 mB a flower needs on tick 13; the wash then takes 260 ticks.
        tick(271);
        assertTrue(items.getStackInSlot(5).isEmpty());
        // The output appears on tick 272, not before.
        tick(1);
        ItemStack out = items.getStackInSlot(5);
        assertTrue(out.is(Extract.WET_BUBBLE_HASH.get()));
        assertEquals(3, out.getCount());
        assertEquals(220, out.get(ModDataComponents.MICRON.get()));
        assertEquals(ExtractType.BUBBLE_HASH, out.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(KUSH, ModDataComponents.getStrain(out));
        // One wash left the 220 µm screen with 63 uses, and one of the two ice cubes was spent.
        assertEquals(63, SiftScreens.remaining(items.getStackInSlot(0)));
        assertEquals(1, items.getStackInSlot(2).getCount());
    }

    @Test
    void iceOLatorSansGlaceLEauChauffeEtLeRendementTombe() {
        BlockPos p = coin();
        pose(p, Extract.ICE_O_LATOR_ITEM.get());
        IItemHandler items = iceOLator(p, 1, 0);
        charge(energie(p), 260 * 50);
        tick(272);
        // Without ice the same 272 ticks yield one wet hash instead of three.
        assertEquals(1, items.getStackInSlot(5).getCount());
    }

    @Test
    void iceOLatorIndustrielLaveHuitFleursParSesParties() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.ICE_O_LATOR_INDUSTRIEL_ITEM.get());
        BlockPos part = p.relative(s.getValue(MultiblockBlock.FACING).getOpposite());
        IItemHandler items = iceOLator(part, 8, 1);
        // No charge call here: the 5 redstone in slot 4 are the energy source, all used during the
        // wash.
        inserer(items, 4, new ItemStack(Items.REDSTONE, 5));
        // 80 mB/t reach the 800 mB a batch of 8 needs (40% of 250 mB each) on tick 10; the wash takes 200 ticks.
        tick(209);
        ItemStack out = items.getStackInSlot(5);
        // Eight flowers at three hashes each give 24, and the screen drops to 56 uses.
        assertEquals(24, out.getCount());
        assertTrue(items.getStackInSlot(1).isEmpty() && items.getStackInSlot(4).isEmpty());
        assertEquals(56, SiftScreens.remaining(items.getStackInSlot(0)));
        // Worked: 5 × 10,000 = 50,000 FE from redstone minus 200 ticks × 220 FE = 44,000 leaves
        // 6,000 FE.
        assertEquals(5 * 10_000 - 200 * 220, energie(part).getEnergyStored());
    }

    @Test
    void ventilateurEnGaineFaitPousserQuandLaGaineMeneAuCiel() {
        BlockPos p = coin();
        pose(p, Extract.INLINE_DUCT_FAN_ITEM.get());
        pose(p.above(), Extract.AIR_DUCT_ITEM.get());
        // Stone above the duct blocks its path to the sky.
        niveau().setBlockAndUpdate(p.above(2), Blocks.STONE.defaultBlockState());
        culture(p.east());
        culture(p.east(15));
        culture(p.east(16));
        IEnergyStorage e = energie(p);
        charge(e, 6000);
        tick(240);
        // With the path blocked the fan neither grows the crop nor draws any of its 6,000 FE.
        assertEquals(0, age(p.east()));
        assertEquals(6000, e.getEnergyStored());
        // A duct above the first crop joins the duct above the fan and opens a path to the sky.
        pose(p.east().above(), Extract.AIR_DUCT_ITEM.get());
        // The path is found at the next check, 40 ticks on; the fan then works 200 ticks per boost.
        tick(239);
        assertEquals(1, age(p.east()));
        assertEquals(1, age(p.east(15)));
        // Crops 1 and 15 blocks east grow; the one 16 blocks east does not.
        assertEquals(0, age(p.east(16)));
        // 25 FE per tick over one 200-tick boost leaves 1,000 FE.
        assertEquals(6000 - 200 * 25, e.getEnergyStored());
    }

    @Test
    void cuveEnFerFaitDeLEauEngraisseeEtLaPousseParSaSortie() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.IRON_TANK_ITEM.get());
        // Water enters on the side clockwise of FACING and leaves on the opposite side.
        Direction entree = s.getValue(MultiblockBlock.FACING).getClockWise(), sortie = entree.getOpposite();
        // The front face offers no fluid handler at all.
        assertNull(niveau().getCapability(Capabilities.FluidHandler.BLOCK, p, s.getValue(MultiblockBlock.FACING)));
        pose(p.relative(sortie), Extract.MISTER_ITEM.get());
        assertEquals(1000, niveau().getCapability(Capabilities.FluidHandler.BLOCK, p, entree).fill(new FluidStack(Fluids.WATER, 1000), EXEC));
        // The output face accepts no water.
        assertEquals(0, niveau().getCapability(Capabilities.FluidHandler.BLOCK, p, sortie).fill(new FluidStack(Fluids.WATER, 1000), EXEC));
        inserer(items(p), 0, new ItemStack(Extract.NUTRIENT_FERTILIZER.get()));
        tick(60);
        IronTankBlockEntity cuve = be(p);
        MisterBlockEntity brumisateur = be(p.relative(sortie));
        // After 60 ticks the fertilizer has made the tank's water fertilized, and the mister on
        // the output side already reports fertilized water.
        assertEquals(800, cuve.getFertilizedStored());
        assertEquals(0, cuve.getWaterStored());
        assertTrue(brumisateur.isFertilizedWater());
        tick(4);
        // Four more ticks empty the tank, leaving the mister with 1,000 mB.
        assertEquals(0, cuve.getFertilizedStored());
        assertEquals(1000, brumisateur.getWaterStored());
    }

    @Test
    void brumisateurMouilleFaitPousserEtPartageSonEau() {
        BlockPos p = coin();
        BlockState s = pose(p, Extract.MISTER_ITEM.get());
        // The second mister sits next to the first, in the first one's FACING direction.
        BlockPos voisin = p.relative(s.getValue(MisterBlock.FACING));
        pose(voisin, Extract.MISTER_ITEM.get());
        culture(p.east(2));
        assertEquals(2000, cap(Capabilities.FluidHandler.BLOCK, p).fill(new FluidStack(Fluids.WATER, 2000), EXEC));
        charge(energie(p), 3200);
        inserer(items(p), 0, new ItemStack(Extract.NUTRIENT_FERTILIZER.get()));
        tick(1);
        // Water, energy and fertilizer together make the mister wet within one tick.
        assertTrue(niveau().getBlockState(p).getValue(MisterBlock.WET));
        tick(199);
        assertEquals(1, age(p.east(2)));
        assertTrue(((CannabisCropBlockEntity) be(p.east(2))).isYieldBoosted());
        MisterBlockEntity a = be(p), b = be(voisin);
        // One fertilizer item gives 16 charges, and one growth boost used one of them.
        assertEquals(16 - 1, a.getFertilizerCharges());
        assertTrue(b.getWaterStored() > 0);
        // Water is used at 5 mB per tick over 200 ticks, 1,000 mB in total; the rest is split
        // between the two misters, since some flowed to the neighbour.
        assertEquals(2000 - 200 * 5, a.getWaterStored() + b.getWaterStored());
        // 200 FE left pay 13 more ticks; then the mister dries off.
        tick(20);
        // Once the remaining energy runs out, the mister loses WET.
        assertFalse(niveau().getBlockState(p).getValue(MisterBlock.WET));
    }
}
