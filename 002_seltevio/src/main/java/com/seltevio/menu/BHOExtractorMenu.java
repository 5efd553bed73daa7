/*
 * Container for the BHO extractor: canister and flower input slots, a raw oil output and the
 * player inventory. Progress and max progress are synced as two live values. Menu buttons 0 to 5
 * are face indices; on the server each press cycles that face's side config on the block entity
 * and pushes a block update so client copies see the change.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.BHOExtractorBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** BHO extractor: canister and flower on the left, raw oil on the right; buttons 0..5 cycle a face. */
public class BHOExtractorMenu extends MachineMenu<BHOExtractorBlockEntity> {

    public BHOExtractorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor; at resolves the block entity from the position in the buffer.
        this(id, inv, at(inv, buf, BHOExtractorBlockEntity.class));
    }

    public BHOExtractorMenu(int id, Inventory inv, BHOExtractorBlockEntity be) {
        super(Extract.BHO_EXTRACTOR_MENU.get(), id, be, 2);
        IItemHandler items = be != null ? be.getItemHandler() : new ItemStackHandler(3);
        machine(items, BHOExtractorBlockEntity.SLOT_CANISTER, 25, 35);
        machine(items, BHOExtractorBlockEntity.SLOT_INPUT, 25, 59);
        output(items, BHOExtractorBlockEntity.SLOT_OUTPUT, 159, 47);
        // Player inventory at x 19, rows from y 118, hotbar at y 176.
        inventory(inv, 19, 118, 176);
    }

    @Override
    protected int live(int i) {
        // Index 0 is progress; any other index is max progress.
        return i == 0 ? be.getProgress() : be.getMaxProgress();
    }

    public float getProgressFraction() {
        return fraction(data(0), data(1));
    }

    /** Button id = Direction.ordinal() of the face to cycle; the client window reads the client BE, hence the update. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ignored on the client and for ids outside 0 to 5. For example, id 1 maps to
        // Direction.values()[1], which is UP.
        if (!server || id < 0 || id >= Direction.values().length) return false;
        be.cycleSideConfig(Direction.values()[id]);
        // Flags UPDATE_ALL with an unchanged state, so the new side config reaches clients even
        // though the block state itself did not change.
        be.getLevel().sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.BHO_EXTRACTOR.get());
    }
}
