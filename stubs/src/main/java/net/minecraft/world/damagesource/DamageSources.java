// Stand-in for the host (Minecraft 1.21.1): the common damage sources.
package net.minecraft.world.damagesource;

public class DamageSources {
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource magic() {
        return new DamageSource("magic");
    }
}
