/*
 * Container for the breeding bench: one seed slot that accepts only cannabis seeds, plus the
 * player inventory, with no synced data values. Renaming is not handled here; the menu only
 * exposes the seed through getSeed for the screen to show.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.BreedingBenchBlockEntity;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/** Établi de croisement : une graine, renommée depuis l'écran (SetStrainNamePayload). */
public class BreedingBenchMenu extends MachineMenu<BreedingBenchBlockEntity> {

    /** Côté client : pas de position, la case est remplie par la synchro. */
    public BreedingBenchMenu(int id, Inventory inv) {
        this(id, inv, null);
    }

    public BreedingBenchMenu(int id, Inventory inv, BreedingBenchBlockEntity be) {
        // 0 synced values: the bench has no progress or energy to show.
        super(Extract.BREEDING_BENCH_MENU.get(), id, be, 0);
        IItemHandler seed = be != null ? be.getItemHandler() : new ItemStackHandler(1);
        // Placement needs both the seed item and the handler's own rule; either one failing
        // rejects the stack.
        addSlot(new SlotItemHandler(seed, BreedingBenchBlockEntity.SLOT_SEED, 47, 83) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Extract.CANNABIS_SEEDS.get()) && super.mayPlace(stack);
            }
        });
        // Player inventory at x 19, rows from y 126, hotbar at y 186.
        inventory(inv, 19, 126, 186);
    }

    /** The seed on the bench (slot 0), or EMPTY. */
    public ItemStack getSeed() {
        return getSlot(BreedingBenchBlockEntity.SLOT_SEED).getItem();
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.BREEDING_BENCH.get());
    }
}
