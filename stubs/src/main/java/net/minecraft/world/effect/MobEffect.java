// Stand-in for the host (Minecraft 1.21.1): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
    /**
     * Category and colour are dropped here, unlike Minecraft, which keeps both.
     */
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
