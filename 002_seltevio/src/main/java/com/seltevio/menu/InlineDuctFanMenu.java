/*
 * Menu for the inline duct fan with no item slots. It only syncs four values: energy and three
 * flags for the outside-air path, an attached duct and a power connection, each sent as 1 or 0 and
 * turned back into booleans by the getters.
 */
package com.seltevio.menu;

import com.seltevio.Extract;
import com.seltevio.block.entity.InlineDuctFanBlockEntity;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Inline duct fan: no slots, only its state (the air path is not saved, so it comes through here). */
public class InlineDuctFanMenu extends MachineMenu<InlineDuctFanBlockEntity> {

    public InlineDuctFanMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, at(inv, buf, InlineDuctFanBlockEntity.class));
    }

    public InlineDuctFanMenu(int id, Inventory inv, InlineDuctFanBlockEntity be) {
        // No slots and no inventory() call, so the player's inventory is not part of this menu.
        super(Extract.INLINE_DUCT_FAN_MENU.get(), id, be, 4);
    }

    @Override
    protected int live(int i) {
        return switch (i) {
            case 0 -> be.getEnergyStored();
            // Booleans travel as 1 or 0, since container data only carries integers.
            case 1 -> be.hasPathToOutsideAir() ? 1 : 0;
            case 2 -> be.isDuctAttached() ? 1 : 0;
            default -> be.isConnectedToPower() ? 1 : 0;
        };
    }

    /** Out of InlineDuctFanBlockEntity.CAPACITY (32000). */
    public int getEnergyStored() {
        return data(0);
    }

    public boolean hasPathToOutsideAir() {
        return data(1) != 0;
    }

    public boolean isDuctAttached() {
        return data(2) != 0;
    }

    public boolean isConnectedToPower() {
        return data(3) != 0;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Extract.INLINE_DUCT_FAN.get());
    }
}
