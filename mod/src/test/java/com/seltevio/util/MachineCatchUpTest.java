package com.seltevio.util;

import static com.seltevio.block.entity.FreezeDryerBlockEntity.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.block.entity.FreezeDryerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class MachineCatchUpTest {

    @Test
    void leTempsQuiReculeNeFaitRienRattraper() {
        Level l = Hote.niveau();
        Hote.tick(1); // game time 0 is the "nothing recorded" mark
        MachineCatchUp clock = new MachineCatchUp();
        CompoundTag tag = new CompoundTag();
        // The recorded time lies 100 ticks in the future.
        tag.putLong("LastTick", l.getGameTime() + 100);
        clock.load(tag);
        assertEquals(0, clock.elapsedSince(l), "time going backwards misses nothing");
        // After loading, the clock counts from the present tick.
        Hote.tick(3);
        assertEquals(2, clock.elapsedSince(l), "restarts from now, the current tick excluded");
    }

    /** The dryer as it was saved at unload (seeds, energy, progress), back after {@code away} ticks and ticked once. */
    private static FreezeDryerBlockEntity retour(BlockPos pos, int seeds, int fe, int progress, long away) {
        // Every call reuses the same block entity, so each field the checks read is reset here.
        FreezeDryerBlockEntity be = Hote.be(pos);
        be.getItemHandler().setStackInSlot(SLOT_INPUT, new ItemStack(Extract.CANNABIS_SEEDS.get(), seeds));
        // The output is emptied, so each case counts only its own dishes.
        be.getItemHandler().setStackInSlot(SLOT_OUTPUT, ItemStack.EMPTY);
        // Starts from a real save, so the other keys stay valid; only energy, progress and last
        // tick are overwritten.
        CompoundTag tag = be.saveWithoutMetadata(Hote.niveau().registryAccess());
        tag.putInt("Energy", fe);
        tag.putInt("Progress", progress);
        // The last tick is put `away` ticks back; the live tick after loading runs the catch-up.
        tag.putLong("LastTick", Hote.niveau().getGameTime() - away);
        be.loadWithComponents(tag, Hote.niveau().registryAccess());
        Hote.tick(1);
        return be;
    }

    private static void attendu(FreezeDryerBlockEntity be, int dishes, int seeds, int fe, int progress) {
        assertEquals(dishes, be.getItemHandler().getStackInSlot(SLOT_OUTPUT).getCount());
        assertEquals(seeds, be.getItemHandler().getStackInSlot(SLOT_INPUT).getCount());
        assertEquals(fe, be.getEnergyStored());
        assertEquals(progress, be.getProgress());
    }

    @Test
    void uneMachineRattrapeSonAbsenceDansSesBornes() {
        Hote.tick((int) Math.max(0, 1001 - Hote.niveau().getGameTime())); // a recorded time lies before the absence
        BlockPos pos = Hote.coin();
        Hote.pose(pos, Extract.FREEZE_DRYER.get());
        // Time-limited: 300 ticks away + 1 live tick from progress 50 finish one seed at 150 and leave 151.
        attendu(retour(pos, 5, CAPACITY, 50, 300), 1, 4, CAPACITY - 301 * ENERGY_PER_TICK, 151);
        // Input-limited: 2 seeds take 2 cycles; the rest of the absence costs nothing.
        attendu(retour(pos, 2, CAPACITY, 0, 1000), 2, 0, CAPACITY - 2 * MAX_PROGRESS * ENERGY_PER_TICK, 0);
        // Energy-limited: 250 paid ticks finish one seed (150 from 50), then the power cut drops the 100 more.
        attendu(retour(pos, 5, 250 * ENERGY_PER_TICK, 50, 1000), 1, 4, 0, 0);
        // No energy: nothing done, progress lost.
        attendu(retour(pos, 5, 0, 50, 1000), 0, 5, 0, 0);
    }
}
