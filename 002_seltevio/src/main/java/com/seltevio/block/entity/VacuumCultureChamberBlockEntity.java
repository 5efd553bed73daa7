/*
 * Runs a machine that turns a petri dish into yeast while a powered vacuum pump stays connected,
 * using the same tick, catch-up, vacuum-recheck, drop and persistence flow as the Shatter chamber.
 * It adds a door flag set on the server and a client-only animation value that eases toward it.
 * Each server tick runs offline catch-up for the elapsed ticks, then one live step, then passes
 * progress to the sync helper. The door has no effect on whether the cycle runs. Slots, progress,
 * the flags and the door are saved to NBT and copied into the client update tag.
 */
package com.seltevio.block.entity;

import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.OfflineCatchUp;
import com.seltevio.util.RaccordVide;
import com.seltevio.util.VacuumConnectivity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Chambre à culture sous vide : boîte de Pétri + vide → levure
 * (Saccharomyces cerevisiae).
 *
 * <p>Utilise le même {@link RaccordVide} que {@link VacuumChamberBlockEntity}.
 * La machine progresse seule, tant qu'une pompe alimentée est raccordée.
 */
public class VacuumCultureChamberBlockEntity extends BlockEntity implements RaccordVide.SousVide {

    /** Raccord du tube de vide de cette chambre. */
    private final RaccordVide raccordVide = new RaccordVide(this);

    @Override
    public RaccordVide raccordVide() {
        return raccordVide;
    }

    /**
     * Ticks of uninterrupted work per yeast item.
     */
    public static final int MAX_PROGRESS = 300;
    /**
     * The counter is reset to this after a check, which gives a check every 41 ticks, as in the
     * Shatter chamber.
     */
    private static final int VACUUM_RECHECK_INTERVAL = 40;
    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * The filter limits external inserts to petri dishes in the input slot and yeast in the output
     * slot; any other slot index is rejected.
     */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT  -> stack.is(Extract.PETRI_DISH.get());
                case SLOT_OUTPUT -> stack.is(Extract.SACCHAROMYCES_CEREVISIAE.get());
                default -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Reset to 0 whenever the cycle is interrupted, so partial progress is never kept.
     */
    private int progress = 0;
    private int vacuumRecheckCooldown = 0;
    private boolean vacuumOk = false;
    private boolean running = false;

    public VacuumCultureChamberBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.VACUUM_CULTURE_CHAMBER_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isVacuumOk() { return vacuumOk; }
    /** Retourne {@code true} si le cycle de culture avance actuellement (sync du client). */
    public boolean isRunning() { return running; }

    // ── Porte — synchronisée serveur → client ─────────────────────────────

    /** État logique : porte ouverte ou non. */
    private boolean doorOpen = false;

    /** Ouverture de la porte pour l'interpolation client-side. Mis à jour dans clientDoorTick. */
    public float prevOpenAmount = 0f;
    /**
     * Runs from 0 (closed) to 1 (open) and is not saved; after a load it restarts at 0 and
     * animates toward the loaded door state.
     */
    public float openAmount = 0f;

    /** Vitesse d'animation de la porte : une ouverture complète dure 10 ticks. */
    private static final float DOOR_STEP_PER_TICK = 0.1f;

    /**
     * Returning early on an unchanged value avoids needless saves and client updates.
     */
    public void setDoorOpen(boolean open) {
        if (doorOpen == open) return;
        doorOpen = open;
        setChanged();
        if (level != null) {
            // The update tag includes DoorOpen, so this is how the client learns the new target
            // for clientDoorTick.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public boolean isDoorOpen() { return doorOpen; }

    /** Tick d'animation de la porte côté client. */
    public void clientDoorTick() {
        // Keeping the previous value lets the renderer interpolate between two ticks.
        prevOpenAmount = openAmount;
        float target = doorOpen ? 1f : 0f;
        if (openAmount < target) {
            // Clamping stops float rounding from overshooting. For example, 0.9 plus 0.1 lands
            // exactly on 1 rather than slightly past it.
            openAmount = Math.min(target, openAmount + DOOR_STEP_PER_TICK);
        } else if (openAmount > target) {
            openAmount = Math.max(target, openAmount - DOOR_STEP_PER_TICK);
        }
    }

    // ── Sync client/serveur ──────────────────────────────────────────────
    private final MachineSync sync = new MachineSync();

    /**
     * Catch-up runs before the live step so the replayed ticks build on the saved progress.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    // ── Rattrapage hors-ligne ────────────────────────────────────────────
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /** Rattraper le temps écoulé hors-ligne : tourner comme {@link #tickMachine} jusqu'au coût
     *  en ticks voulu, plafonné aux lots d'entrée restants. */
    private void catchUp(long elapsedTicks) {
        // Nothing is replayed for zero or negative elapsed time or without a level.
        if (elapsedTicks < 1 || level == null) return;
        // Refreshed immediately because the saved flag may be outdated after time away.
        vacuumOk = VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
        if (!canCultureOneMore()) return;
        // At most as many operations as there are petri dishes. The callbacks re-read the input
        // slot each time because finishing one operation consumes a dish.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks,
                progress, MAX_PROGRESS, 0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canCultureOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Mirrors canWork in tickMachine so catch-up and live ticks obey the same rule.
     */
    private boolean canCultureOneMore() {
        return items.getStackInSlot(SLOT_INPUT).is(Extract.PETRI_DISH.get())
                && vacuumOk && canOutput();
    }

    /**
     * Rechecks the pump chain on a cooldown, then advances or resets progress. On the 300th
     * consecutive working tick it outputs one yeast and starts again from 0.
     */
    private void tickMachine() {
        if (vacuumRecheckCooldown-- <= 0) {
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            boolean now = level != null
                    && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = input.is(Extract.PETRI_DISH.get())
                && vacuumOk
                && canOutput();

        // Losing the dish, the vacuum or output space drops progress to 0; at progress 250,
        // removing the dish means the next cycle needs all 300 ticks again.
        if (!canWork) {
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        progress++;
        // Completion and reset happen in the same tick, so progress never stays at 300.
        if (progress >= MAX_PROGRESS) {
            finishOperation(input);
            progress = 0;
        }
        setChanged();
        syncRunning(true);
    }

    /**
     * A block update is sent only when the running flag changes, not on every working tick.
     */
    private void syncRunning(boolean now) {
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Simulated insert of one plain yeast item: the slot must take it entirely, otherwise the
     * machine stops.
     */
    private boolean canOutput() {
        ItemStack remainder = items.insertItem(
                SLOT_OUTPUT,
                new ItemStack(Extract.SACCHAROMYCES_CEREVISIAE.get()),
                true
        );
        return remainder.isEmpty();
    }

    /**
     * The input argument is not read; the dish is removed from the slot directly after the yeast
     * is placed.
     */
    private void finishOperation(ItemStack input) {
        items.insertItem(SLOT_OUTPUT,
                new ItemStack(Extract.SACCHAROMYCES_CEREVISIAE.get()), false);
        items.extractItem(SLOT_INPUT, 1, false);
    }

    /**
     * Hands over the connector contents first, then each non-empty slot, clearing slots so nothing
     * is dropped twice.
     */
    public void dropContents(Consumer<ItemStack> dropper) {
        raccordVide.rendre(dropper);
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ── Persistance ─────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        raccordVide.save(tag);
        tag.putInt("Progress", progress);
        tag.put("Items", items.serializeNBT(registries));
        tag.putBoolean("VacuumOk", vacuumOk);
        tag.putBoolean("Running", running);
        catchUpClock.save(tag);
        // The door is saved with the rest of the state, so it survives reloads and reaches the
        // client in the update tag.
        tag.putBoolean("DoorOpen", doorOpen);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        raccordVide.load(tag);
        progress = tag.getInt("Progress");
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        vacuumOk = tag.getBoolean("VacuumOk");
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
        // A missing key reads as false, leaving the door closed for saves without it.
        doorOpen = tag.getBoolean("DoorOpen");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the full save so one packet carries items, flags and the door state.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Built from getUpdateTag when sendBlockUpdated pushes changes to the client.
     */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Lets the connector set itself up once the block entity is in a level.
        raccordVide.charge();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        raccordVide.retire();
        // Detaches the connector before stopping any client-side sound for this position.
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        // Only a client level has a machine sound to stop; on the server this does nothing.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
