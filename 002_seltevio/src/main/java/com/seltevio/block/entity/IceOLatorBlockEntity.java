package com.seltevio.block.entity;

import com.crops.cannabis.StrainData;
import com.seltevio.Extract;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.item.ExtractType;
import com.seltevio.item.SiftScreens;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.util.MachineCatchUp;
import com.seltevio.util.MachineSync;
import com.seltevio.util.ModEnergyStorage;
import com.seltevio.util.ModFluidTank;
import com.seltevio.util.OfflineCatchUp;
import com.seltevio.util.RedstonePower;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Washes cannabis flowers with water from the main tank through a sift screen into wet bubble
 * hash, powered by FE; ice keeps the water cold, and a warm tank cuts the yield.
 */
public class IceOLatorBlockEntity extends BlockEntity {

    /**
     * Reglage de l'IceOLator : maison (1 fleur par lot, plus lent, peu d'energie) vs industriel
     * (jusqu'a 8 fleurs par lot, plus rapide, grands reservoirs, eau recyclee, plus d'energie).
     */
    public record Reglage(int lot, int maxProgress, int energyPerTick,
                          int mainTank, int inputTank, int transfer, int waterPerFlower, float recycled) {
        /** Modele maison : 1 fleur par lot, petits reservoirs, transfert faible, sans recyclage. */
        public static final Reglage MAISON = new Reglage(1, 260, 50,
                10000, 4000, 20, 250, 0.0f);
        /** Modele industriel : jusqu'a 8 fleurs par lot, grands reservoirs, 60 % d'eau recyclee, energivore. */
        public static final Reglage INDUSTRIEL = new Reglage(8, 200, 220,
                40000, 16000, 80, 250, 0.6f);

        /** Eau consommee pour un lot de {@code flowers} fleurs, moins la part recyclee (au moins 1). */
        public int water(int flowers) {
            // Rounded after the recycled share is removed, floored at 1 so a batch always draws
            // water: MAISON 1 flower = 250 mB, INDUSTRIEL 8 flowers = round(8*250*0.4) = 800 mB, 1
            // flower = 100 mB.
            return Math.max(1, Math.round(flowers * waterPerFlower * (1.0f - recycled)));
        }
    }

    /**
     * Fixed per instance at construction; tank capacities, batch size, cycle length and energy use
     * all come from it.
     */
    protected final Reglage reglage;
    public static final int ENERGY_CAPACITY = 60_000;
    public static final int MAX_RECEIVE = 1000;
    public static final int TEMP_MAX = 30;
    public static final int TICKS_PER_DEGREE = 20;       // 1 degC per second
    public static final int TICKS_PER_ICE_CUBE = 200;   // 1 cube melts every 10 sec of work

    // Slots
    public static final int SLOT_SCREEN   = 0;
    public static final int SLOT_INPUT    = 1;
    public static final int SLOT_ICE      = 2;
    public static final int SLOT_BUCKET   = 3;
    public static final int SLOT_REDSTONE = 4;
    public static final int SLOT_OUTPUT   = 5;

    /**
     * Extract rate is 0, so outside callers can only push energy in; the machine spends it through
     * consume().
     */
    private final ModEnergyStorage energy = new ModEnergyStorage(ENERGY_CAPACITY, MAX_RECEIVE, 0, this::setChanged);
    /** Cuve principale : l'IceOLator y puise l'eau de lavage. */
    private final ModFluidTank mainTank;
    /** Bac secondaire : alimente en eau, la transfere vers la cuve principale au debit du reglage. */
    private final ModFluidTank inputTank;

    private final ItemStackHandler items = new ItemStackHandler(6) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                case SLOT_SCREEN   -> stack.is(Extract.SIFT_SCREEN.get());
                case SLOT_INPUT    -> stack.is(Extract.CANNABIS_FLOWER.get());
                case SLOT_ICE      -> stack.is(Extract.ICE_CUBE.get());
                case SLOT_BUCKET   -> stack.is(Items.WATER_BUCKET);
                case SLOT_REDSTONE -> RedstonePower.isRedstoneItem(stack);
                case SLOT_OUTPUT   -> stack.is(Extract.WET_BUBBLE_HASH.get());
                default            -> false;
            };
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Non-output slots use the default insert; the output slot is handled by hand so
            // stacks of the same item merge even when their strain data differs.
            if (slot != SLOT_OUTPUT) {
                return super.insertItem(slot, stack, simulate);
            }
            if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
            var existing = getStackInSlot(slot);
            // Room is capped by both the slot limit and the incoming item's own stack size.
            int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
            if (!existing.isEmpty()) {
                // Only the item type is compared, not components; differing strains are folded
                // together by mergeStrainNames below.
                if (!existing.is(stack.getItem())) return stack;
                limit -= existing.getCount();
            }
            if (limit <= 0) return stack;
            boolean reachedLimit = stack.getCount() > limit;
            if (!simulate) {
                if (existing.isEmpty()) {
                    // Copies are stored so the caller's stack is never placed in the slot itself.
                    setStackInSlot(slot, reachedLimit ? stack.copyWithCount(limit) : stack.copy());
                } else {
                    existing.grow(reachedLimit ? limit : stack.getCount());
                    ModDataComponents.mergeStrainNames(existing, stack);
                    // Set back explicitly so the handler sees the change and onContentsChanged
                    // fires.
                    setStackInSlot(slot, existing);
                }
            }
            // Returns the part that did not fit, or EMPTY when all of it was taken.
            return reachedLimit ? stack.copyWithCount(stack.getCount() - limit) : ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // Only the ice and input slots trigger a client resync; the other slots do not.
            if ((slot == SLOT_ICE || slot == SLOT_INPUT)
                    && level != null && !level.isClientSide()) {
                // The client needs these two slots, as the strain shown and the ice state come
                // from them.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /** Degres ajoutes a l'angle de l'helice a chaque tick actif. */
    private static final float PADDLE_STEP = 26.0f;

    /** Angle de l'helice au tick precedent / actuel (pour l'interpolation du rendu client), en degres. */
    public float prevPaddleAngle = 0f;
    public float paddleAngle = 0f;
    /**
     * Also serves as the active flag: any value above 0 means a batch is running.
     */
    private int progress = 0;           // 0 -> maxProgress (reglage)
    private int currentTemp = 0;        // 0 = froid (glace), 30 = chaud
    private int iceTimer = 0;           // counts up to TICKS_PER_ICE_CUBE, then one cube melts
    private int warmTimer = 0;          // counts up to TICKS_PER_DEGREE, increments +1 degC/sec
    /** Vrai des que la machine a de l'energie en reserve ; synchronise vers le client. */
    private boolean connectedToPower = false;
    /** Compte a rebours avant la prochaine verification du branchement d'energie. */
    private int powerScanTimer = 0;

    public IceOLatorBlockEntity(BlockPos pos, BlockState state) {
        // The plain constructor always builds the MAISON variant; subclasses pass their own type
        // and Reglage.
        this(Extract.ICE_O_LATOR_BE.get(), pos, state, Reglage.MAISON);
    }

    protected IceOLatorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Reglage reglage) {
        super(type, pos, state);
        this.reglage = reglage;
        // Tanks depend on the Reglage, so they are created here rather than in field initialisers.
        mainTank = new ModFluidTank(reglage.mainTank(), this::setChanged);
        inputTank = new ModFluidTank(reglage.inputTank(), this::setChanged);
    }

    public Reglage getReglage() {
        return reglage;
    }

    public int getMainTankCapacity() {
        return reglage.mainTank();
    }

    public int getInputTankCapacity() {
        return reglage.inputTank();
    }

    /** Nombre de fleurs traitees par lot : le lot du reglage, borne par le stock d'entree. */
    private int lotSize() {
        // With 3 flowers left, INDUSTRIEL runs a batch of 3 and MAISON a batch of 1; returns 0
        // when the input is empty.
        return Math.min(reglage.lot(), items.getStackInSlot(SLOT_INPUT).getCount());
    }

    public IEnergyStorage getEnergyStorage() {
        return energy;
    }

    public IFluidHandler getFluidHandler() {
        // Outside fluid handlers only reach the secondary bin; the main tank is filled solely by
        // the internal transfer.
        return inputTank;
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public int getEnergyStored() {
        return energy.getEnergyStored();
    }

    /** Anime l'helice cote client tant que la machine est active. */
    public void clientTick() {
        prevPaddleAngle = paddleAngle;
        if (isActive()) {
            paddleAngle += PADDLE_STEP;
            // 7200 is a whole number of turns, so wrapping leaves the rendered angle unchanged;
            // prev is shifted too so the interpolation does not sweep back.
            if (paddleAngle >= 360f * 20f) { // wrap to keep the angle bounded
                paddleAngle -= 360f * 20f;
                prevPaddleAngle -= 360f * 20f;
            }
        }
    }

    // --- Accesseurs d'affichage / rendu ---

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return reglage.maxProgress();
    }

    /** Water in the MAIN tank (drives process progression). */
    public int getMainTankStored() {
        return mainTank.getFluidAmount();
    }

    /** Water in the SECONDARY tank. */
    public int getInputTankStored() {
        return inputTank.getFluidAmount();
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    /** Strain of the flower being processed, or DEFAULT when empty. */
    public StrainData getMainTankStrain() {
        var input = items.getStackInSlot(SLOT_INPUT);
        return input.isEmpty() ? StrainData.DEFAULT : ModDataComponents.getStrain(input);
    }

    /** True while the washing process is running. */
    public boolean isActive() {
        return progress > 0;
    }

    /** Vrai si la machine a de l'energie en reserve. */
    public boolean isConnectedToPower() {
        return connectedToPower;
    }

    /** Met a jour {@link #connectedToPower} d'apres l'energie presente, et resynchronise au changement. */
    private void refreshPowerConnection() {
        if (level == null) return;
        boolean now = energy.getEnergyStored() > 0;
        if (now != connectedToPower) {
            connectedToPower = now;
            setChanged();
            // Resyncs only when the value changes, so a constant power state sends no packets.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    // --- Flower + water -> bubble hash, gated by the SIFT SCREEN ---

    /** Hash per flower for the screen's micron: 3 from 190, 2 from 93, else 1. */
    private static int yieldFor(int micron) {
        if (micron >= 190) return 3;
        if (micron >= 93)  return 2;
        return 1;
    }

    /** Synchronisation client, partagee via {@link MachineSync}. */
    private final MachineSync sync = new MachineSync();

    public void serverTick() {
        if (level != null) {
            // Offline ticks are replayed before the normal tick, so that tick starts from the
            // caught-up state.
            catchUp(catchUpClock.elapsedSince(level));
        }
        tickMachine();
        // Sync runs after the tick so it sees this tick's progress and energy.
        sync.tick(this, progress, energy.getEnergyStored());
    }

    private void tickMachine() {
        boolean wasActive = progress > 0;
        boolean hadWater = mainTank.getFluidAmount() > 0;
        // Power connection check once per second.
        if (--powerScanTimer <= 0) {
            powerScanTimer = 20;
            refreshPowerConnection();
        }
        // Redstone in its slot -> FE.
        RedstonePower.tryConvert(items, SLOT_REDSTONE, energy);
        // Bucket -> secondary water bin.
        fillFromBucket();
        // Secondary bin -> main tank, at the configured transfer rate.
        transferInputToMainTank();
        // Uses the previous tick's progress, so warming starts on the tick after a batch begins.
        tickTemperature();
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        // No screen with a micron -> nothing can be processed.
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // The micron null check comes first because it is unboxed below; fits() simulates the
        // exact result so a full output stops work instead of losing hash.
        boolean canWork = micron != null && screen.is(Extract.SIFT_SCREEN.get())
                && !input.isEmpty()
                && mainTank.getFluidAmount() >= reglage.water(lotSize())
                && energy.hasEnough(reglage.energyPerTick())
                && fits(makeBubbleHash(input, micron, lotSize()));

        // Any missing condition resets progress to 0, so an interrupted batch starts over.
        if (!canWork) {
            if (progress != 0) {
                progress = 0;
                setChanged();
            }
        } else if (energy.consume(reglage.energyPerTick())) {
            progress++;
            // Ice is only used while working.
            consumeIceIfDue();
            // A cube melted this tick cools the water and raises the yield, so the result is checked
            // again; if it no longer fits, nothing is made and the next tick stops the batch as a
            // full output does.
            if (progress >= reglage.maxProgress() && fits(makeBubbleHash(input, micron, lotSize()))) {
                finishBatch();
                // Reset after finishBatch, so the next tick checks the conditions again for a new
                // batch.
                progress = 0;
            }
            setChanged();
        }
        // Notify the client on a start/stop or when the main tank becomes empty/non-empty.
        boolean stateFlipped = (progress > 0) != wasActive
                || (mainTank.getFluidAmount() > 0) != hadWater;
        if (stateFlipped && level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Water bucket in slot 3 -> transfer the water into the secondary bin and keep the empty bucket. */
    private void fillFromBucket() {
        ItemStack stack = items.getStackInSlot(SLOT_BUCKET);
        if (!stack.is(Items.WATER_BUCKET)) return;               // only the vanilla water bucket
        // Needs a full 1000 mB free; a partial bucket is never poured.
        if (inputTank.getSpace() < FluidType.BUCKET_VOLUME) return;
        inputTank.addWater(FluidType.BUCKET_VOLUME);
        items.setStackInSlot(SLOT_BUCKET, new ItemStack(Items.BUCKET));
    }

    /** Secondary bin -> main tank at the configured transfer rate. */
    private void transferInputToMainTank() {
        // Moves the least of the transfer rate, the water in the bin and the free space in the
        // main tank.
        int amount = Math.min(reglage.transfer(),
                Math.min(inputTank.getFluidAmount(), mainTank.getSpace()));
        if (amount <= 0) return;
        inputTank.removeWater(amount);
        mainTank.addWater(amount);
    }

    /**
     * Termine un lot : produit le hash selon le micron du tamis, consomme les fleurs et l'eau,
     * et use le tamis une fois par fleur.
     */
    private void finishBatch() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // Returns without consuming anything when the screen has no micron.
        if (micron == null) return;

        // Read before the extraction, which changes the input count.
        int flowers = lotSize();
        // Uses the real insert, as tickMachine has already checked that the result fits.
        items.insertItem(SLOT_OUTPUT, makeBubbleHash(input, micron, flowers), false);
        items.extractItem(SLOT_INPUT, flowers, false);
        mainTank.removeWater(reglage.water(flowers));
        // Wears the screen once per flower, as long as it is still there
        for (int i = 0; i < flowers && items.getStackInSlot(SLOT_SCREEN).is(Extract.SIFT_SCREEN.get()); i++) {
            wearScreen(items.getStackInSlot(SLOT_SCREEN));
        }
    }

    // --- Rattrapage hors-ligne --------------------------------------------
    /** Horloge de rattrapage : ticks ecoules depuis le dernier {@code serverTick}. */
    private final MachineCatchUp catchUpClock = new MachineCatchUp();

    /**
     * Rejoue les ticks manques : fait avancer la progression et termine les lots possibles
     * selon l'energie et l'eau disponibles, puis fait fondre la glace correspondante.
     */
    private void catchUp(long elapsedTicks) {
        // Even a single missed tick warms the tank fully below.
        if (elapsedTicks < 1) return;
        // Apres une absence, la cuve est consideree chaude.
        currentTemp = TEMP_MAX;
        warmTimer = 0;
        // Temperature is set before this check, so even a machine that cannot work comes back
        // warm.
        if (!canWashOneMore()) return;

        int flowers = items.getStackInSlot(SLOT_INPUT).getCount();
        int affordableBatches = Math.min(
                (flowers + reglage.lot() - 1) / reglage.lot(),
                mainTank.getFluidAmount() / reglage.water(lotSize()));

        var outcome = OfflineCatchUp.run(elapsedTicks, progress, reglage.maxProgress(),
                reglage.energyPerTick(), energy.getEnergyStored(), affordableBatches,
                this::canWashOneMore, this::finishBatch);

        energy.consume(outcome.energyConsumed());
        // Ticks worked are taken back from the energy spent, since each worked tick costs
        // energyPerTick.
        meltIceOver(outcome.energyConsumed() / reglage.energyPerTick());
        if (outcome.operations() > 0 || outcome.newProgress() != progress) {
            progress = outcome.newProgress();
            setChanged();
        }
    }

    /**
     * Vrai si un lot de plus peut etre lance : tamis avec micron, fleurs en entree, assez d'eau
     * et place en sortie pour le resultat.
     */
    private boolean canWashOneMore() {
        ItemStack screen = items.getStackInSlot(SLOT_SCREEN);
        ItemStack input = items.getStackInSlot(SLOT_INPUT);
        Integer micron = screen.get(ModDataComponents.MICRON.get());
        // Same as canWork in tickMachine minus the energy check, which OfflineCatchUp handles from
        // its own energy budget.
        return micron != null && screen.is(Extract.SIFT_SCREEN.get())
                && !input.isEmpty()
                && mainTank.getFluidAmount() >= reglage.water(lotSize())
                && fits(makeBubbleHash(input, micron, lotSize()));
    }

    /** Fait fondre les cubes de glace correspondant aux ticks travailles pendant le rattrapage. */
    private void meltIceOver(long ticksWorked) {
        if (ticksWorked < 1) return;
        // Carries over the partial cube: iceTimer 150 plus 450 ticks gives 600, so 3 cubes and a
        // remainder of 0.
        long total = iceTimer + ticksWorked;
        long cubes = total / TICKS_PER_ICE_CUBE;
        iceTimer = (int) (total % TICKS_PER_ICE_CUBE);
        for (long i = 0; i < cubes; i++) {
            ItemStack stk = items.getStackInSlot(SLOT_ICE);
            if (!stk.is(Extract.ICE_CUBE.get())) {
                // Plus de glace : le timer repart de zero pour le prochain cube.
                iceTimer = 0;
                return;
            }
            items.extractItem(SLOT_ICE, 1, false);
        }
    }

    // --- Ice cube + 30 C temperature ---

    /**
     * Consumes one ice cube every {@link #TICKS_PER_ICE_CUBE} working ticks and resets the
     * temperature to 0 when it does.
     */
    private void consumeIceIfDue() {
        ItemStack stack = items.getStackInSlot(SLOT_ICE);
        if (!stack.is(Extract.ICE_CUBE.get())) {
            // The next cube placed starts a fresh per-cube interval
            iceTimer = 0;
            return;
        }
        iceTimer++;
        if (iceTimer < TICKS_PER_ICE_CUBE) return;
        iceTimer = 0;
        items.extractItem(SLOT_ICE, 1, false);
        // Each melted cube resets the water to cold.
        currentTemp = 0;
        warmTimer = 0;
    }

    /**
     * While working without ice, bumps {@link #currentTemp} by 1 degC every
     * {@link #TICKS_PER_DEGREE} ticks (cap at {@link #TEMP_MAX}). No-op when idle.
     */
    private void tickTemperature() {
        // Reads progress before tickMachine updates it this tick.
        if (progress <= 0) return; // hold the temp when idle
        ItemStack stack = items.getStackInSlot(SLOT_ICE);
        if (stack.is(Extract.ICE_CUBE.get())) return; // ice present: temp does not rise
        if (currentTemp >= TEMP_MAX) return;
        warmTimer++;
        if (warmTimer >= TICKS_PER_DEGREE) {
            warmTimer = 0;
            currentTemp = Math.min(TEMP_MAX, currentTemp + 1);
        }
    }

    /** Consumes one use of the screen; the screen is removed when none are left. */
    private void wearScreen(ItemStack screen) {
        // A screen with no SCREEN_USES counts as 64 uses; the use that brings it to 0 removes it.
        int left = screen.getOrDefault(ModDataComponents.SCREEN_USES.get(), SiftScreens.MAX_USES) - 1;
        if (left <= 0) items.setStackInSlot(SLOT_SCREEN, ItemStack.EMPTY);
        else screen.set(ModDataComponents.SCREEN_USES.get(), left);
    }

    /**
     * Builds the wet bubble hash for a batch: carries the strain of the flower and the micron;
     * yield is cut to 20 % (min 1) when the water is not cold.
     */
    private ItemStack makeBubbleHash(ItemStack input, int micron, int flowers) {
        StrainData strain = ModDataComponents.getStrain(input);
        // At least one flower is counted, so the canWork check on an empty batch still gets a
        // result to test.
        int baseYield = yieldFor(micron) * Math.max(1, flowers);
        // Any temperature above 0 cuts the yield: a base of 6 gives round(1.2) = 1, a base of 24
        // gives 5.
        int finalCount = (currentTemp != 0) ? Math.max(1, Math.round(baseYield * 0.2f))
                : baseYield;
        // Fresh frozen flowers give frozen bubble hash.
        ExtractType type = SiftTableBlockEntity.isFreshFrozen(input) ? ExtractType.FROZEN_BUBBLE_HASH : ExtractType.BUBBLE_HASH;
        ItemStack hash = ModDataComponents.withExtractStrain(
                new ItemStack(Extract.WET_BUBBLE_HASH.get(), finalCount), strain, type);
        hash.set(ModDataComponents.MICRON.get(), micron);
        return hash;
    }

    /** True if the result fits entirely into SLOT_OUTPUT. */
    private boolean fits(ItemStack result) {
        // Simulated only, so the slot is left unchanged.
        return items.insertItem(SLOT_OUTPUT, result, true).isEmpty();
    }

    /** Hands every non-empty slot to `dropper` and empties it. */
    public void dropContents(Consumer<ItemStack> dropper) {
        for (int i = 0; i < items.getSlots(); i++) {
            ItemStack s = items.getStackInSlot(i);
            if (!s.isEmpty()) {
                dropper.accept(s);
                items.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // --- NBT ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("CurrentTemp", currentTemp);
        tag.putInt("IceTimer", iceTimer);
        // The catch-up clock saves its own keys into the same tag.
        catchUpClock.save(tag);
        tag.putInt("WarmTimer", warmTimer);
        tag.putBoolean("Connected", connectedToPower);
        tag.put("Items", items.serializeNBT(registries));
        tag.put("MainTank", mainTank.writeToNBT(registries, new CompoundTag()));
        tag.put("InputTank", inputTank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        currentTemp = tag.getInt("CurrentTemp");
        iceTimer = tag.getInt("IceTimer");
        catchUpClock.load(tag);
        warmTimer = tag.getInt("WarmTimer");
        connectedToPower = tag.getBoolean("Connected");
        // Each is read only when present, so a tag without it leaves the current contents as they
        // are.
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("MainTank")) mainTank.readFromNBT(registries, tag.getCompound("MainTank"));
        if (tag.contains("InputTank")) inputTank.readFromNBT(registries, tag.getCompound("InputTank"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full state is sent to the client, including the tanks and the items.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Coupe le son client de la machine quand le bloc est retire. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // stopClientSound does nothing on the server.
        stopClientSound();
    }

    /** Coupe le son client de la machine quand le chunk est decharge. */
    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        stopClientSound();
    }

    /** Stop the client audio for this position. */
    private void stopClientSound() {
        if (level != null && level.isClientSide()) {
            MachineSoundManager.stop(worldPosition);
        }
    }
}
