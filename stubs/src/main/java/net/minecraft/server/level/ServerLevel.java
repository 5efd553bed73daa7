// Stand-in for the host (Minecraft 1.21.1): the server's level; records particles, keeps players and weather.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Stand-in for the block update packets: the launcher's client mirror listens here. */
    public static java.util.function.BiConsumer<ServerLevel, net.minecraft.core.BlockPos> blockChanged = (level, pos) -> {};

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /**
     * Only logs the call and returns count; the game sends the particles to nearby players and
     * returns how many received them.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        record("particles " + count + " " + type + " at " + x + ", " + y + ", " + z);
        return count;
    }

    public void setDayTime(long time) { dayTime = time; }

    /**
     * Ignores all arguments; the game changes the weather.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
    }

    @Override
    public void sendBlockUpdated(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState,
            net.minecraft.world.level.block.state.BlockState newState, int flags) {
        super.sendBlockUpdated(pos, oldState, newState, flags);
        blockChanged.accept(this, pos);
    }
}
