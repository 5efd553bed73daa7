// Stand-in for the host (Minecraft 1.21.1): a fluid at a position with its amount (8 = full/source).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    final int amount;

    FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getType() { return fluid; }

    public boolean isSource() { return fluid.isSource(this); }

    public int getAmount() { return fluid.getAmount(this); }

    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

    @Override public String toString() { return fluid + "{amount=" + amount + "}"; }
}
