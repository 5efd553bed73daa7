// Stand-in for the host (Minecraft 1.21.1): the client's copy of the level; particles and local sounds go to the
// client's recorders, and copyFrom mirrors a block (state and block entity update tag) from the server's level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /** What the host's block update and block entity data packets do. */
    public void copyFrom(Level source, BlockPos pos) {
        setBlock(pos, source.getBlockState(pos), Block.UPDATE_KNOWN_SHAPE);
        BlockEntity from = source.getBlockEntity(pos), to = getBlockEntity(pos);
        if (from != null && to != null) to.handleUpdateTag(from.getUpdateTag(registryAccess()), registryAccess());
    }

    public void setGameTime(long time) { gameTime = time; }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(particle, x, y, z, dx, dy, dz);
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    @Override
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (player == Minecraft.getInstance().player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, sound, source, volume, pitch);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        record("sound " + sound.getLocation());
        // distanceDelay is ignored; the host delays distant sounds according to their distance.
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z, false));
    }
}
