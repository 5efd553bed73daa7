// Stand-in for the host (Minecraft 1.21.1): read/write access to a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares writes, removal, destruction and update notices for blocks, plus the game time, the
 * random source and the server, on top of read access.
 */
public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean isMoving);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    long getGameTime();

    RandomSource getRandom();

    MinecraftServer getServer();

    void blockUpdated(BlockPos pos, Block block);
}
