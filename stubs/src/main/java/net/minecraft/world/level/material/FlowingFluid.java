// Stand-in for the host (Minecraft 1.21.1): a fluid with a source and a flowing form (flow itself is not simulated).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    /**
     * The falling flag is ignored in this stub; Minecraft records it in the fluid state.
     */
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }

    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(getFlowing(), amount); }

    @Override protected boolean isSourceByDefault() { return this == getSource(); }

    @Override public boolean isSource(FluidState state) { return state.getType() == getSource(); }
}
