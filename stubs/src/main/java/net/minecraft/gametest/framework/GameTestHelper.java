// Stand-in for the host (Minecraft 1.21.1): what a game test uses: positions relative to its origin, the level, checks, outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) { this.info = info; }

    public ServerLevel getLevel() { return info.getLevel(); }

    public BlockPos absolutePos(BlockPos relative) { return info.getOrigin().offset(relative); }

    public BlockPos relativePos(BlockPos absolute) { return absolute.subtract(info.getOrigin()); }

    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }

    public void setBlock(int x, int y, int z, Block block) { setBlock(new BlockPos(x, y, z), block); }

    public void setBlock(BlockPos relative, BlockState state) { getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL); }

    public BlockState getBlockState(BlockPos relative) { return getLevel().getBlockState(absolutePos(relative)); }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(relative));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + relative);
        return (T) be;
    }

    public void destroyBlock(BlockPos relative) { getLevel().destroyBlock(absolutePos(relative), false); }

    public long getTick() { return info.getTick(); }

    public void succeed() { info.succeed(); }

    public void fail(String message) { throw new GameTestAssertException(message); }

    public void assertTrue(boolean condition, String message) { if (!condition) fail(message); }

    public void assertFalse(boolean condition, String message) { if (condition) fail(message); }

    public void assertBlockPresent(Block block, BlockPos relative) {
        if (!getBlockState(relative).is(block)) fail("Expected " + block + " at " + relative + ", got " + getBlockState(relative));
    }

    /** Succeeds at the first tick where the check runs without a failed assertion; else times out with the last failure. */
    public void succeedWhen(Runnable check) {
        info.eachTick.add(() -> {
            try {
                check.run();
                info.succeed();
            } catch (GameTestAssertException e) {
                info.lastWaitError = e;
            }
        });
    }

    public void succeedOnTickWhen(int tick, Runnable check) {
        runAtTickTime(tick, () -> {
            check.run();
            info.succeed();
        });
    }

    public void runAtTickTime(long tick, Runnable action) {
        info.atTimes.add(new long[]{tick});
        info.atTimeActions.add(action);
    }

    public void runAfterDelay(long delay, Runnable action) { runAtTickTime(info.getTick() + delay, action); }

    public void onEachTick(Runnable action) { info.eachTick.add(action); }
}
