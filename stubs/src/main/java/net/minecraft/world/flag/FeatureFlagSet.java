// Stand-in for the host (Minecraft 1.21.1): feature flags (all features are on here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet EMPTY = new FeatureFlagSet();
}
