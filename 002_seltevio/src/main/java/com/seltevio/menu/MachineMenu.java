package com.seltevio.menu;

import com.seltevio.util.WideContainerData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Base of the machine menus: the block entity (null on the client if it is missing), its slots
 * first, then the player's inventory. The values go through WideContainerData, so none is cut to
 * a short: live from the block entity on the server, synced into an array on the client.
 */
public abstract class MachineMenu<T extends BlockEntity> extends AbstractContainerMenu {

    /**
     * Null only on the client when at() found nothing. live and door run only while server is
     * true, which needs be to be non-null.
     */
    protected final T be;
    protected final ContainerLevelAccess access;
    /** True on the server side: data read live, door driven. */
    protected final boolean server;
    private final ContainerData data;
    private int machineSlots;

    protected MachineMenu(MenuType<?> type, int id, T be, int values) {
        super(type, id);
        this.be = be;
        // Needs a block entity in a level that is not the client's; the client only reads synced
        // values.
        this.server = be != null && be.getLevel() != null && !be.getLevel().isClientSide();
        // Without a level, NULL access is used, and vanilla's stillValid check then passes by
        // default.
        this.access = be == null || be.getLevel() == null ? ContainerLevelAccess.NULL
                : ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());
        // Server: each read calls live(i), and set is ignored because the block entity owns the
        // values. Client: an array of the same count, filled by sync.
        this.data = server ? WideContainerData.wrap(new ContainerData() {
            public int get(int i) { return live(i); }
            public void set(int i, int v) { }
            public int getCount() { return values; }
        }) : WideContainerData.client(values);
        // Both sides must register the same count; each subclass passes one number from both
        // constructors.
        addDataSlots(data);
        // Opened once per menu; removed closes it again.
        if (server) door(true);
    }

    /** Côté client : la position arrive dans le tampon ; null si rien du bon type n'est là. */
    protected static <B extends BlockEntity> B at(Inventory inv, RegistryFriendlyByteBuf buf, Class<B> type) {
        // The position is the first thing read, so the server must write it first.
        BlockEntity found = inv.player.level().getBlockEntity(buf.readBlockPos());
        return type.isInstance(found) ? type.cast(found) : null;
    }

    /** Value i as the block entity gives it now (server side). */
    protected int live(int i) {
        // Only menus with no values leave this unoverridden.
        return 0;
    }

    /** Value i as synced (the same as live on the server). */
    protected int data(int i) {
        return WideContainerData.read(data, i);
    }

    /**
     * Gives progress / max, 0 when max is 0 or less, and never above 1. For example, 30 of 120
     * gives 0.25, and 150 of 100 gives 1.
     */
    protected static float fraction(int progress, int max) {
        return max <= 0 ? 0f : Math.min(1f, (float) progress / max);
    }

    /** Machines with a door open it while the menu is open. */
    protected void door(boolean open) {
    }

    public T getBlockEntity() {
        return be;
    }

    protected Slot machine(IItemHandler items, int slot, int x, int y) {
        return addSlot(new SlotItemHandler(items, slot, x, y));
    }

    /** A slot the machine fills; the player only takes from it. */
    protected Slot output(IItemHandler items, int slot, int x, int y) {
        return addSlot(new SlotItemHandler(items, slot, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
    }

    /** The player's three rows at y, the hotbar at hotbarY. */
    protected void inventory(Inventory inv, int x, int y, int hotbarY) {
        // Every slot added before this call counts as a machine slot, so call this last and only
        // once.
        machineSlots = slots.size();
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, x + col * 18, hotbarY));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < machineSlots) {
            // From a machine slot to the player, filled in reverse, so the hotbar (added last) is
            // tried first.
            if (!moveItemStackTo(stack, machineSlots, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // Only into the machine slots that take this stack (never an output).
            boolean moved = false;
            // A slot is tried only if mayPlace accepts the stack, so output slots and slots that
            // refuse the item are skipped.
            for (int i = 0; i < machineSlots && !stack.isEmpty(); i++)
                if (slots.get(i).mayPlace(stack)) moved |= moveItemStackTo(stack, i, i + 1, false);
            // Returning EMPTY ends the shift-click.
            if (!moved) return ItemStack.EMPTY;
        }
        // A fully moved stack empties the slot; otherwise the remainder stays and the slot is
        // marked changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, copy);
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only on the server, and not once the block entity has been removed.
        if (server && !be.isRemoved()) door(false);
    }
}
