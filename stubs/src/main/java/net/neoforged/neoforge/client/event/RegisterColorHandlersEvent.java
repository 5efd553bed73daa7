// Stand-in for the host (NeoForge 21.1): block and item tints registered on the mod bus, kept in COLORS.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Tints go to static maps here, while NeoForge registers them into the game's BlockColors and
 * ItemColors.
 */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static final class Block extends RegisterColorHandlersEvent {
        public static final Map<net.minecraft.world.level.block.Block, BlockColor> COLORS = new ConcurrentHashMap<>();

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (var b : blocks) COLORS.put(b, color);
        }
    }

    public static final class Item extends RegisterColorHandlersEvent {
        public static final Map<net.minecraft.world.item.Item, ItemColor> COLORS = new ConcurrentHashMap<>();

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike i : items) COLORS.put(i.asItem(), color);
        }
    }
}
