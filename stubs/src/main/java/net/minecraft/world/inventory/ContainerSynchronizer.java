// Stand-in for the host (Minecraft 1.21.1): where a server menu sends its changes (the client's copy of the menu).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data);

    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int id, int value);

    /** Stand-in wiring for the launcher: copies changes onto a client menu, ints cut to a short as the real packet does. */
    static ContainerSynchronizer toClient(AbstractContainerMenu client) {
        return new ContainerSynchronizer() {
            public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
                client.initializeContents(menu.getStateId(), items, carried);
                for (int i = 0; i < data.length; i++) client.setData(i, (short) data[i]);
            }

            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                client.setItem(slot, menu.getStateId(), stack);
            }

            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                client.setCarried(stack);
            }

            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                client.setData(id, (short) value);
            }
        };
    }
}
