// Stand-in for the host (Minecraft 1.21.1): only the table of compostable items and their chances.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ComposterBlock {
    public static final Map<ItemLike, Float> COMPOSTABLES = new HashMap<>();

    private ComposterBlock() {
    }

    /** Fills the table from the vanilla items that are registered (called by BuiltInRegistries.bootStrap). */
    public static void bootStrap() {
        // Only these 24 items are listed, far fewer than the real table; names that are not
        // registered are skipped.
        String[] names = {"wheat_seeds", "beetroot_seeds", "melon_seeds", "pumpkin_seeds", "oak_leaves", "short_grass",
                "kelp", "sweet_berries", "melon_slice", "sugar_cane", "cactus", "vine", "wheat", "carrot", "potato", "apple",
                "beetroot", "pumpkin", "bread", "baked_potato", "cookie", "hay_block", "cake", "pumpkin_pie"};
        float[] chance = {.3f, .3f, .3f, .3f, .3f, .3f, .3f, .3f, .5f, .5f, .5f, .5f, .65f, .65f, .65f, .65f,
                .65f, .65f, .85f, .85f, .85f, .85f, 1f, 1f};
        for (int i = 0; i < names.length; i++) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(names[i]);
            if (BuiltInRegistries.ITEM.containsKey(id)) COMPOSTABLES.put(BuiltInRegistries.ITEM.get(id), chance[i]);
        }
    }
}
