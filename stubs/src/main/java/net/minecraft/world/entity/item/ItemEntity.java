// Stand-in for the host (Minecraft 1.21.1): an item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    /**
     * Does nothing here, unlike Minecraft, which sets a 10-tick pickup delay.
     */
    public void setDefaultPickUpDelay() {
    }

    public ItemStack getItem() {
        return item;
    }
}
