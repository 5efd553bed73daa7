// Stand-in for the host (Minecraft 1.21.1): a fluid at a position with its amount (8 = full/source).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public final class FluidState {
    private final Fluid fluid;
    final int amount;

    FluidState(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getType() { return fluid; }

    public FluidType getFluidType() { return fluid.getFluidType(); }

    public boolean isEmpty() { return fluid.isEmpty(); }

    public boolean isSource() { return fluid.isSource(this); }

    public boolean isSourceOfType(Fluid f) { return fluid == f && isSource(); }

    public int getAmount() { return fluid.getAmount(this); }

    public float getOwnHeight() { return getAmount() / 9.0F; }

    public boolean is(Fluid f) { return fluid == f; }

    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }

    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }

    @Override public String toString() { return fluid + "{amount=" + amount + "}"; }
}
