package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.ScreenWeaverBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Screen weaver: the 7×5 grid (slot = row * 7 + col, the frame material in the centre), then the
 * result slot, which shows computeResult() and uses one of every grid slot when taken.
 */
public class ScreenWeaverMenu extends MachineMenu<ScreenWeaverBlockEntity> {

    /** Grid slot i at (GRID_X + (i % 7) * 18, GRID_Y + (i / 7) * 18). */
    public static final int GRID_X = 19, GRID_Y = 20;
    /**
     * The result slot comes right after grid slots 0..GRID-1, so its index is GRID.
     */
    public static final int RESULT_SLOT = ScreenWeaverBlockEntity.GRID;
    public static final int RESULT_X = 176, RESULT_Y = 56;
    public static final int INV_X = 19, INV_Y = 128, HOTBAR_Y = 186;

    public ScreenWeaverMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, ScreenWeaverBlockEntity.class));
    }

    public ScreenWeaverMenu(int id, Inventory inv, ScreenWeaverBlockEntity be) {
        super(Extract.SCREEN_WEAVER_MENU.get(), id, be, 0);
        // Sized GRID to match the grid slots added below.
        IItemHandler grid = be != null ? be.getGrid() : new ItemStackHandler(ScreenWeaverBlockEntity.GRID);
        for (int i = 0; i < ScreenWeaverBlockEntity.GRID; i++)
            machine(grid, i, GRID_X + i % ScreenWeaverBlockEntity.COLS * 18, GRID_Y + i / ScreenWeaverBlockEntity.COLS * 18);
        // Without a block entity (client fallback) the slot just holds what the server syncs.
        addSlot(new Slot(new SimpleContainer(1), 0, RESULT_X, RESULT_Y) {
            @Override
            public ItemStack getItem() {
                // Recomputed from the grid on every read; nothing is kept in the slot.
                return be != null ? be.computeResult() : super.getItem();
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public ItemStack remove(int amount) {
                // Any positive amount gives the whole result. The grid is used up in onTake, not
                // here.
                return be == null ? super.remove(amount) : amount > 0 ? getItem() : ItemStack.EMPTY;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // One item from each grid slot is used before the vanilla take handling runs.
                if (be != null) be.consumeOne();
                super.onTake(player, stack);
            }
        });
        // Added after the result slot, so shift-click treats the result as a machine slot.
        inventory(inv, INV_X, INV_Y, HOTBAR_Y);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.SCREEN_WEAVER.get());
    }
}
