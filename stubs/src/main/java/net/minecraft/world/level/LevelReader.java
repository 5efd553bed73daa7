// Stand-in for the host (Minecraft 1.21.1): read access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /**
     * Always true here; the real host checks that the chunk is loaded.
     */
    default boolean hasChunkAt(BlockPos pos) { return true; }

    default boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }
}
