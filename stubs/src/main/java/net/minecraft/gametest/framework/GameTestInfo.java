// Stand-in for the host (Minecraft 1.21.1): one running game test: its place in the level, its tick count and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestInfo {
    private final String testName;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    final List<Runnable> eachTick = new ArrayList<>();
    final List<long[]> atTimes = new ArrayList<>();
    final List<Runnable> atTimeActions = new ArrayList<>();
    private long tick;
    private boolean done;
    private Throwable error;
    Throwable lastWaitError;

    public GameTestInfo(String testName, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.testName = testName;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() { return testName; }

    public ServerLevel getLevel() { return level; }

    public BlockPos getOrigin() { return origin; }

    public boolean isDone() { return done; }

    public boolean hasSucceeded() { return done && error == null; }

    public Throwable getError() { return error; }

    public void succeed() { if (!done) done = true; }

    public void fail(Throwable t) {
        if (!done) {
            done = true;
            error = t;
        }
    }

    /** Runs the test method; a thrown exception fails it. */
    public void startTest(Consumer<GameTestHelper> test) {
        try {
            test.accept(new GameTestHelper(this));
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** Called once per server tick after the level has ticked. */
    public void tick() {
        if (done) return;
        tick++;
        try {
            for (int i = 0; i < atTimes.size() && !done; i++)
                if (atTimes.get(i)[0] == tick) atTimeActions.get(i).run();
            for (Runnable r : new ArrayList<>(eachTick)) if (!done) r.run();
        } catch (Throwable t) {
            fail(t);
        }
        // Without a pending succeedWhen failure, the timeout here is a GameTestAssertException,
        // where Minecraft fails the test with a GameTestTimeoutException.
        if (!done && tick >= timeoutTicks) fail(lastWaitError != null ? lastWaitError : new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
    }
}
