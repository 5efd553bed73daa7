package com.seltevio.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Effet de fumee partage : volutes de fumee a la bouche ({@link #puff}),
 * nuage a l'expiration ({@link #exhale}).
 *
 * <p>Serveur-only : les particules sont diffusees aux clients a portee, aucun
 * netcode dedie.</p>
 */
public final class Smoke {

    /** Portee de vue du nuage, en blocs. */
    private static final double VIEW_DISTANCE = 32.0;

    private Smoke() {}

    /** Volute isolee a la bouche — pendant de l'aspiration. */
    public static void puff(LivingEntity smoker) {
        // On the client this does nothing. ServerLevel.sendParticles broadcasts the particles, so
        // calling it on both sides would not double them.
        if (!(smoker.level() instanceof ServerLevel level)) return;
        Vec3 mouth = mouthOf(smoker);
        level.sendParticles(ParticleTypes.SMOKE, mouth.x, mouth.y, mouth.z,
                2, 0.02, 0.02, 0.02, 0.005);
    }

    /** Nuage a l'expiration : campfire-cosy orientee par le regard. */
    public static void exhale(LivingEntity smoker) {
        if (!(smoker.level() instanceof ServerLevel level)) return;
        Vec3 mouth = mouthOf(smoker);
        Vec3 look = smoker.getLookAngle();
        for (int i = 0; i < 12; i++) {
            double spread = 0.06;
            // With a count of 0, sendParticles treats the offset arguments as a velocity and the
            // final argument as a speed multiplier. Each puff therefore drifts along the look
            // direction, about 0.08 per tick horizontally, with a small fixed rise.
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    mouth.x + (level.random.nextDouble() - 0.5) * 0.15,
                    mouth.y + (level.random.nextDouble() - 0.5) * 0.1,
                    mouth.z + (level.random.nextDouble() - 0.5) * 0.15,
                    0,
                    look.x * 0.08 + (level.random.nextDouble() - 0.5) * spread,
                    look.y * 0.04 + 0.015,
                    look.z * 0.08 + (level.random.nextDouble() - 0.5) * spread,
                    0.6);
        }
        // Here the count is 6, so the same arguments act as a random spread box around the mouth
        // instead of as a velocity.
        level.sendParticles(ParticleTypes.SMOKE, mouth.x, mouth.y, mouth.z,
                6, 0.1, 0.06, 0.1, 0.01);
    }

    /** Point de la bouche, ~35 cm devant le visage selon le regard, ~8 cm sous les yeux. */
    private static Vec3 mouthOf(LivingEntity smoker) {
        // Only the horizontal look components shift the point, so looking straight up or down
        // keeps the mouth close to the body rather than above or below the head.
        Vec3 look = smoker.getLookAngle();
        return new Vec3(smoker.getX() + look.x * 0.35,
                smoker.getEyeY() - 0.08,
                smoker.getZ() + look.z * 0.35);
    }

    /** Vrai si la distance (au carre) est dans la portee de vue du nuage. */
    public static boolean visible(LivingEntity smoker, double distanceSqr) {
        // Comparing squared values avoids a square root. Callers must pass a squared distance, and
        // the limit is 32 squared, which is 1024.
        return distanceSqr <= VIEW_DISTANCE * VIEW_DISTANCE;
    }
}
