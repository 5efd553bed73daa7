// Stand-in for the host (Minecraft 1.21.1): records the particles the client level was asked to show.
package net.minecraft.client.particle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public record Emitted(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {}

    public final List<Emitted> emitted = new CopyOnWriteArrayList<>();

    public void createParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        emitted.add(new Emitted(options, x, y, z, dx, dy, dz));
    }
}
