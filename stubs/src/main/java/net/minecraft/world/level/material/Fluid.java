// Stand-in for the host (Minecraft 1.21.1): a fluid kind (registered in BuiltInRegistries.FLUID).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private FluidState defaultState;

    public final FluidState defaultFluidState() {
        // Built on first use with amount 8 for a source and 0 otherwise, not from a state
        // definition as in the game.
        if (defaultState == null) defaultState = new FluidState(this, isSourceByDefault() ? 8 : 0);
        return defaultState;
    }

    protected boolean isSourceByDefault() { return false; }

    public abstract Item getBucket();

    public abstract FluidType getFluidType();

    protected abstract BlockState createLegacyBlock(FluidState state);

    public abstract boolean isSource(FluidState state);

    public int getAmount(FluidState state) { return state.amount; }

    public boolean is(TagKey<Fluid> tag) { return builtInRegistryHolder().is(tag); }

    protected boolean isEmpty() { return false; }

    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }

    @Override public String toString() { return "Fluid{" + builtInRegistryHolder().getRegisteredName() + "}"; }
}
