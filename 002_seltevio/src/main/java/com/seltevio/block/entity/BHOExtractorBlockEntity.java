/*
 * Runs an extractor that holds no energy. Every 240 server ticks, while a butane canister, a
 * cannabis flower and room for the result are present, it turns one flower into one raw BHO oil
 * that keeps the flower's strain, and the canister takes one use of wear. serverTick first
 * fast-forwards missed ticks through OfflineCatchUp, then advances one live tick, then passes
 * progress to MachineSync. Pipes reach the slots through per-face wrappers chosen by a cycling
 * SideConfig map. Progress, items, side modes and the running flag are saved and are also sent to
 * clients as the update tag.
 */
package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.OfflineCatchUp;
import com.seltevio.util.SideConfig;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * BHO extractor: uses a butane canister to turn cannabis flower into raw BHO oil
 * that keeps the flower's strain.
 *
 * Slot layout:
 *   0 = CARTOUCHES canister (c:butane_canisters; worn by each extraction)
 *   1 = Cannabis flower
 *   2 = Output (BHO oil)
 */
public class BHOExtractorBlockEntity extends BlockEntity {

    /**
     * Any item in this common tag counts as a canister, so butane canisters from other mods are
     * accepted as well.
     */
    private static final TagKey<Item> CARTOUCHES = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "butane_canisters"));

    /**
     * Ticks of work per extraction, at one progress step per server tick: 240 ticks is 12 seconds
     * at 20 ticks per second.
     */
    public static final int MAX_PROGRESS = 240;  // 12 seconds
    public static final int SLOT_CANISTER = 0;
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;
    /** Number of item slots. */
    private static final int SLOTS = 3;

    /**
     * Backing inventory. Its isItemValid also gates the face wrappers, so pipes can insert only
     * these item kinds, each into its own slot.
     */
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_CANISTER -> stack.is(CARTOUCHES);
                case SLOT_INPUT    -> stack.is(Extract.CANNABIS_FLOWER.get());
                case SLOT_OUTPUT   -> stack.is(Extract.BHO_OIL_RAW.get());
                default            -> false;
            };
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Every slot change marks the block entity for saving, but only changes to the input
            // slot send a block update to clients.
            BHOExtractorBlockEntity.this.setChanged();
            // Changes to the input flower are synced to clients.
            if (slot == SLOT_INPUT && level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
            // The parent restores the saved slot count, so a save written with a different size
            // could leave SLOT_CANISTER or SLOT_OUTPUT out of range without the resize below.
            super.deserializeNBT(provider, nbt);
            // Force the three-slot layout whatever size was saved.
            if (getSlots() != SLOTS) setSize(SLOTS);
        }
    };

    /**
     * Per-face pipe modes. The map starts from the defaults below and is overwritten face by face
     * on load.
     */
    private final EnumMap<Direction, SideConfig> sideConfig = defaultSideConfig();

    private int progress = 0;
    private boolean running = false;

    public BHOExtractorBlockEntity(BlockPos pos, BlockState state) {
        super(Extract.BHO_EXTRACTOR_BE.get(), pos, state);
    }

    private static EnumMap<Direction, SideConfig> defaultSideConfig() {
        EnumMap<Direction, SideConfig> map = new EnumMap<>(Direction.class);
        // Items go in from the top and come out from the bottom; the sides are closed.
        map.put(Direction.UP, SideConfig.ITEM_INPUT);
        map.put(Direction.DOWN, SideConfig.ITEM_OUTPUT);
        for (Direction dir : Direction.Plane.HORIZONTAL) map.put(dir, SideConfig.NONE);
        return map;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public ItemStackHandler getItemHandler() { return items; }
    public int getProgress() { return progress; }
    /**
     * Reported through effectiveMaxProgress so that progress bars use the same duration as the
     * tick logic.
     */
    public int getMaxProgress() { return effectiveMaxProgress(); }
    public boolean isRunning() { return running; }

    public SideConfig getSideConfig(Direction dir) {
        // A face missing from the map behaves as NONE, so it exposes no handler.
        return sideConfig.getOrDefault(dir, SideConfig.NONE);
    }

    public void cycleSideConfig(Direction dir) {
        // Each call moves to the next mode in SideConfig's own order. invalidateCapabilities makes
        // NeoForge drop cached handlers, so neighbours query getItemHandler again and see the new
        // mode.
        sideConfig.put(dir, getSideConfig(dir).next());
        setChanged();
        invalidateCapabilities();
    }

    /** What a face offers pipes, by its SideConfig: an input face fills the canister and flower slots, an output face
     *  empties the output slot, any other face offers nothing. A null side is the whole handler. */
    public IItemHandler getItemHandler(Direction side) {
        // A null side gets the raw handler, with no face restrictions.
        if (side == null) return items;
        SideConfig config = getSideConfig(side);
        // Only the two item modes expose a handler; null tells callers this face has none.
        if (config != SideConfig.ITEM_INPUT && config != SideConfig.ITEM_OUTPUT) return null;
        boolean entree = config == SideConfig.ITEM_INPUT;
        // Each call builds a new wrapper over the live slots. It filters insertion and extraction
        // but still reports all three slots.
        return new IItemHandler() {
            @Override public int getSlots() { return SLOTS; }
            @Override public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Insertion goes through the wrapper's own isItemValid. An output face rejects
                // everything, and an input face accepts only valid canisters and flowers in their
                // own slots. A rejected stack is returned whole.
                return isItemValid(slot, stack) ? items.insertItem(slot, stack, simulate) : stack;
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Only an output face may pull items, and only from SLOT_OUTPUT, so pipes can
                // never drain the canister or the flower.
                return !entree && slot == SLOT_OUTPUT ? items.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
            }
            @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) {
                return entree && slot != SLOT_OUTPUT && items.isItemValid(slot, stack);
            }
        };
    }

    /** Fixed extraction duration. */
    private int effectiveMaxProgress() {
        return MAX_PROGRESS;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    /** Measures the game ticks elapsed since this machine last ticked. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();
    private final MachineSync sync = new MachineSync();

    public void serverTick() {
        // Catch-up runs before the live tick, so missed ticks are applied to the loaded state
        // before this tick adds its own step.
        if (level != null) catchUp(catchUpClock.elapsedSince(level));
        tickMachine();
        sync.tick(this, progress);
    }

    private void catchUp(long elapsedTicks) {
        // Nothing is replayed when no ticks were missed or when the machine cannot run right now.
        if (elapsedTicks < 1 || !canExtractOneMore()) return;

        // Energy cost and stored energy are both passed as 0 because this extractor holds no
        // energy. The finish callback re-reads both slots on every call, because the previous
        // operation may have shrunk the flower stack or emptied the canister slot.
        OfflineCatchUp.Outcome outcome = OfflineCatchUp.run(
                elapsedTicks, progress, effectiveMaxProgress(), 0, 0,
                items.getStackInSlot(SLOT_INPUT).getCount(),
                this::canExtractOneMore,
                () -> finishOperation(items.getStackInSlot(SLOT_INPUT), items.getStackInSlot(SLOT_CANISTER)));

        // Progress is written and the entity marked dirty only when catch-up changed something, so
        // a run that completed nothing leaves the block entity unmarked.
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /** Re-checks every gate a single extraction needs — re-verified between catch-up
     *  iterations because finishOperation() consumes from the live input slot and fills the
     *  live output slot. */
    private boolean canExtractOneMore() {
        return canisterHasCharge(items.getStackInSlot(SLOT_CANISTER))
                && isValidInput(items.getStackInSlot(SLOT_INPUT))
                && canOutput();
    }

    private void tickMachine() {
        ItemStack canister = items.getStackInSlot(SLOT_CANISTER);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // These are the same three gates as canExtractOneMore, checked against the stacks read
        // above; finishOperation later consumes and wears those same stacks.
        boolean canWork = canisterHasCharge(canister) && isValidInput(input) && canOutput();
        if (!canWork) {
            // A blocked machine loses its partial progress. For example, if the flower is removed
            // at tick 200 of 240, the next flower starts again from 0.
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
            syncRunning(false);
            return;
        }
        // No energy is spent; each unblocked tick adds one step. Example: progress goes from 239
        // to 240, reaches effectiveMaxProgress(), finishes one flower and resets to 0.
        progress++;
        if (progress >= effectiveMaxProgress()) {
            finishOperation(input, canister);
            progress = 0;
        }
        // The entity is marked dirty on every working tick so the current progress value is saved.
        setChanged();
        syncRunning(true);
    }

    private void syncRunning(boolean now) {
        // A block update is sent only when the running state changes, not on every tick.
        if (now != running) {
            running = now;
            setChanged();
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    private boolean isValidInput(ItemStack input) {
        return input.is(Extract.CANNABIS_FLOWER.get());
    }

    private boolean canisterHasCharge(ItemStack canister) {
        // A canister used up by wearCanister leaves this slot empty. That fails this check and
        // stops the machine until a new canister is inserted.
        return canister.is(CARTOUCHES) && !canister.isEmpty();
    }

    private boolean canOutput() {
        // This simulates inserting the exact oil the current flower would make. Stacks merge only
        // when their components match, so oil of another strain in the output, or a full output
        // stack, blocks work.
        ItemStack remain = items.insertItem(SLOT_OUTPUT, makeBhoOil(items.getStackInSlot(SLOT_INPUT)), true);
        return remain.isEmpty();
    }

    private void finishOperation(ItemStack input, ItemStack canister) {
        // The oil is built before the flower is extracted, so the strain is read while the flower
        // is still in its slot.
        items.insertItem(SLOT_OUTPUT, makeBhoOil(input), false);
        items.extractItem(SLOT_INPUT, 1, false);
        // The canister is worn last, after the output and input slots have been settled.
        wearCanister(canister);
    }

    private ItemStack makeBhoOil(ItemStack input) {
        // The BHO oil keeps the flower's strain.
        StrainData strain = ModDataComponents.getStrain(input);
        // One oil item is made per flower.
        return ModDataComponents.withStrain(
                new ItemStack(Extract.BHO_OIL_RAW.get()), strain);
    }

    /** One canister use: a stored CANISTER_USES count is first converted into damage; then
     *  non-damageable canisters are consumed, while damageable ones take one point of damage
     *  and break once fully damaged. */
    private void wearCanister(ItemStack canister) {
        // A stored CANISTER_USES value counts the uses left. With max damage 10 and 3 uses stored,
        // damage becomes 10 - 3 = 7, and this use then raises it to 8. Removing the component
        // means the conversion happens only once.
        Integer anciennes = canister.remove(ModDataComponents.CANISTER_USES.get());
        if (anciennes != null && canister.isDamageableItem()) {
            canister.setDamageValue(Math.max(0, canister.getMaxDamage() - anciennes));
        }
        // A canister that cannot take damage is single-use: one item is removed from its stack per
        // extraction.
        if (!canister.isDamageableItem()) {
            items.extractItem(SLOT_CANISTER, 1, false);
            return;
        }
        int usure = canister.getDamageValue() + 1;
        // With max damage 10, a canister at damage 9 reaches 10 and is removed from the slot
        // instead of being set to full damage.
        if (usure >= canister.getMaxDamage()) {
            items.setStackInSlot(SLOT_CANISTER, ItemStack.EMPTY);
        } else {
            canister.setDamageValue(usure);
        }
    }

    // ── Items ─────────────────────────────────────────────────────────────────

    public void dropContents(Consumer<ItemStack> dropper) {
        // Each non-empty stack is handed to the dropper and then cleared, so a second call drops
        // nothing.
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Progress", progress);
        // The catch-up clock is saved so that it carries over when the block entity is unloaded
        // and reloaded.
        catchUpClock.save(tag);
        tag.put("Items", items.serializeNBT(registries));
        CompoundTag sideTag = new CompoundTag();
        for (Map.Entry<Direction, SideConfig> entry : sideConfig.entrySet()) {
            // Faces are keyed by their lowercase direction names and modes by enum constant names;
            // loadAdditional reads them back the same way.
            sideTag.putString(entry.getKey().getSerializedName(), entry.getValue().name());
        }
        tag.put("SideConfig", sideTag);
        tag.putBoolean("Running", running);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        progress = tag.getInt("Progress");
        catchUpClock.load(tag);
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("SideConfig")) {
            CompoundTag sideTag = tag.getCompound("SideConfig");
            // A face absent from the saved tag keeps its default from defaultSideConfig.
            for (Direction dir : Direction.values()) {
                if (sideTag.contains(dir.getSerializedName())) {
                    sideConfig.put(dir, SideConfig.valueOf(sideTag.getString(dir.getSerializedName())));
                }
            }
        }
        running = tag.getBoolean("Running");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full save data, so clients receive progress, items, side
        // modes and the running flag.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so each block update carries the same
        // data.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // Stop the running machine hum if the BE leaves the world or its chunk unloads.
    @Override
    public void setRemoved() {
        super.setRemoved();
        stopClientSound();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    private void stopClientSound() {
        // The sound exists only on the client, so on the server this does nothing.
        if (level != null && level.isClientSide()) MachineSoundManager.stop(worldPosition);
    }
}
