// Stand-in for the host (Minecraft 1.21.1): records what is played; ticks tickable sounds until they stop.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** Every sound ever played, in order; and those still playing. */
    public final List<SoundInstance> played = new CopyOnWriteArrayList<>();
    public final List<SoundInstance> active = new CopyOnWriteArrayList<>();

    /**
     * Zero volume still plays here; Minecraft skips it unless canStartSilent.
     */
    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance) active.add(sound);
    }

    public boolean isActive(SoundInstance sound) { return active.contains(sound); }

    public void stop(SoundInstance sound) { active.remove(sound); }

    public void tick() {
        for (SoundInstance s : active) {
            TickableSoundInstance t = (TickableSoundInstance) s;
            if (!t.isStopped()) t.tick();
            if (t.isStopped()) active.remove(s);
        }
    }
}
