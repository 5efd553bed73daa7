/*
 * Runs a machine that turns raw BHO oil into Shatter, one item at a time, while a powered vacuum
 * pump stays connected. Each server tick first runs offline catch-up for the ticks elapsed since
 * the last save, then one live step, then hands the current progress to the sync helper. The live
 * step and catch-up share the same rules through canDegasOneMore, canOutput and finishOperation.
 * Slots, progress, vacuum and running flags are saved to NBT, and the same tag is sent to the
 * client whenever vacuumOk or running flips.
 */
package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModDataComponents;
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
 * Chambre à vide : Huile BHO brute + vide → Shatter.
 *
 * <p>La machine progresse seule, tant qu'une pompe alimentée est
 * raccordée à la chambre par la chaîne de vide.
 */
public class VacuumChamberBlockEntity extends BlockEntity implements RaccordVide.SousVide {

    /** Raccord du tube de vide de cette chambre. */
    private final RaccordVide raccordVide = new RaccordVide(this);

    @Override
    public RaccordVide raccordVide() {
        return raccordVide;
    }

    /**
     * Ticks of uninterrupted work per Shatter. Progress only ever climbs while canWork holds, so
     * 400 consecutive working ticks produce one item.
     */
    public static final int MAX_PROGRESS = 400;
    /** Re-vérifier la chaîne de vide toutes les ~2s. */
    private static final int VACUUM_RECHECK_INTERVAL = 40;

    public static final int SLOT_INPUT  = 0;
    public static final int SLOT_OUTPUT = 1;

    /** 1 slot input (BHO oil) + 1 output (Shatter). */
    private final ItemStackHandler items = new ItemStackHandler(2) {
        // The slot filter applies to external inserts through the handler. finishOperation writes
        // the output slot itself with a stack that passes this check.
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_INPUT  -> stack.is(Extract.BHO_OIL_RAW.get());
                case SLOT_OUTPUT -> stack.is(Extract.SHATTER.get());
                default -> false;
            };
        }

        // Marks the block entity dirty so slot edits are saved with the chunk.
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Ticks accumulated toward MAX_PROGRESS; reset to 0 whenever the machine cannot work.
     */
    private int progress = 0;
    /**
     * Starts at 0, so the first tick after creation or load checks the vacuum immediately.
     */
    private int vacuumRecheckCooldown = 0;
    /**
     * Last known pump connection; stale for up to one recheck interval between checks.
     */
    private boolean vacuumOk = false;
    /** Synchronisé côté client. */
    private boolean running = false;

    public VacuumChamberBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.VACUUM_CHAMBER_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    public int getMaxProgress() { return MAX_PROGRESS; }
    public boolean isVacuumOk() { return vacuumOk; }
    /** Retourne true si la chambre travaille actuellement (sync du client). */
    public boolean isRunning() { return running; }

    // ── Sync client/serveur ─────────────────────────────────────────────
    private final MachineSync sync = new MachineSync();

    /**
     * Catch-up must run before the live step so that the elapsed ticks are applied to the saved
     * progress before this tick adds one more.
     */
    public void serverTick() {
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    // ── Rattrapage hors-ligne ───────────────────────────────────────────
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /** Rattraper le temps écoulé hors-ligne : tourner comme {@link #tickMachine} jusqu'au coût
     *  en ticks voulu, plafonné aux lots d'entrée restants. */
    private void catchUp(long elapsedTicks) {
        // Zero or negative elapsed time means nothing to replay.
        if (elapsedTicks < 1 || level == null) return;
        // Refreshed directly, ignoring the recheck cooldown, because the saved flag may predate
        // changes to the pump chain.
        vacuumOk = VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
        if (!canDegasOneMore()) return;
        // The input count caps how many items can be replayed. The two callbacks re-read the slot
        // on each call because every finished operation shrinks it.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(elapsedTicks,
                progress, MAX_PROGRESS, 0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canDegasOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT)));
        // Only touches the saved state when something actually advanced.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Same condition as canWork in tickMachine, kept separate so catch-up can re-evaluate it
     * between replayed operations.
     */
    private boolean canDegasOneMore() {
        return items.getStackInSlot(SLOT_INPUT).is(Extract.BHO_OIL_RAW.get())
                && vacuumOk && canOutput();
    }

    private void tickMachine() {
        // 1) Re-vérifier la chaîne de vide périodiquement.
        if (vacuumRecheckCooldown-- <= 0) {
            // Post-decrement timing: after being set to 40, the counter reads 40 down to 1 on the
            // following ticks and triggers again when it reads 0, so checks happen every 41 ticks.
            vacuumRecheckCooldown = VACUUM_RECHECK_INTERVAL;
            boolean now = level != null
                    && VacuumConnectivity.isConnectedToPoweredPump(level, worldPosition);
            if (now != vacuumOk) {
                vacuumOk = now;
                setChanged();
                // Sends the new flag to the client so it can show the vacuum state without waiting
                // for the next save.
                if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        // 2) Progression automatique si : input = huile BHO + vide OK + output OK.
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        boolean canWork = input.is(Extract.BHO_OIL_RAW.get())
                && vacuumOk
                && canOutput();

        if (!canWork) {
            // Any interruption (input gone, vacuum lost, output full) discards partial work. For
            // example, progress 399 drops to 0 if the pump disconnects.
            if (progress != 0) { progress = 0; setChanged(); }
            syncRunning(false);
            return;
        }

        progress++;
        // The 400th working tick finishes one item and starts the next from 0.
        if (progress >= MAX_PROGRESS) {
            finishOperation(input);
            progress = 0;
        }
        setChanged();
        syncRunning(true);
    }

    /** Détecte les changements de running pour synchroniser le client. */
    private void syncRunning(boolean now) {
        // Sends a block update only on a change, not on every tick.
        if (now == running) return;
        running = now;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput() {
        // Simulated insert of a Shatter carrying the input's strain. Stacks with different
        // components do not merge, so an output slot holding another strain's Shatter blocks the
        // machine.
        ItemStack remainder = items.insertItem(
                SLOT_OUTPUT,
                ModDataComponents.withStrain(new ItemStack(Extract.SHATTER.get()), ModDataComponents.getStrain(items.getStackInSlot(SLOT_INPUT))),
                true // simulation
        );
        return remainder.isEmpty();
    }

    private void finishOperation(ItemStack input) {
        // Le Shatter hérite de la souche de l'huile BHO.
        StrainData strain = ModDataComponents.getStrain(input);
        // The strain is read before extractItem below, since extracting the last item empties the
        // stack this method was given.
        ItemStack product = ModDataComponents.withStrain(new ItemStack(Extract.SHATTER.get()), strain);
        items.insertItem(SLOT_OUTPUT, product, false);
        // Input is consumed after the output is placed; canOutput already proved the insert fits
        // this tick.
        items.extractItem(SLOT_INPUT, 1, false);
    }

    /**
     * Rend le contenu du raccord puis celui des slots à {@code dropper},
     * et vide les slots.
     */
    public void dropContents(Consumer<ItemStack> dropper) {
        // The connector's contents go first, then each non-empty slot.
        raccordVide.rendre(dropper);
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                // Clearing the slot after handing the stack over prevents the same items from
                // being dropped twice.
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
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        raccordVide.load(tag);
        // A missing key reads as 0, so older saves restart from an empty cycle.
        progress = tag.getInt("Progress");
        // Without an Items entry the handler keeps its current contents instead of being wiped.
        if (tag.contains("Items")) {
            items.deserializeNBT(registries, tag.getCompound("Items"));
        }
        // Restores the flags so the client update tag and the next tick start from the saved
        // state.
        vacuumOk = tag.getBoolean("VacuumOk");
        running = tag.getBoolean("Running");
        catchUpClock.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the full save so the client receives items, progress, vacuumOk and running
        // together.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Used by the sendBlockUpdated calls above to ship the update tag to the client.
     */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        raccordVide.charge();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Releases the connector when the block entity goes away; stopClientSound then acts only
        // on the client side.
        raccordVide.retire();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    /** Stoppe le son de la machine si on est côté client. */
    private void stopClientSound() {
        // The server has no machine sound to stop, so this only runs on a client level.
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
