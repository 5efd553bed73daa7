// Stand-in for the host (NeoForge 21.1): an amount (mB) of one fluid.
package net.neoforged.neoforge.fluids;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * An amount of one fluid without data components, so isSameFluidSameComponents here compares
 * fluids alone, unlike NeoForge, which also compares the stacks' component patches.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public static Optional<FluidStack> parse(HolderLookup.Provider provider, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        Fluid f = BuiltInRegistries.FLUID.get(ResourceLocation.tryParse(c.getString("id")));
        return f == null || f == Fluids.EMPTY ? Optional.empty() : Optional.of(new FluidStack(f, c.getInt("amount")));
    }

    public static FluidStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(provider, tag).orElse(EMPTY);
    }

    public Tag save(HolderLookup.Provider provider, Tag prefix) {
        CompoundTag c = prefix instanceof CompoundTag p ? p : new CompoundTag();
        c.putString("id", BuiltInRegistries.FLUID.getKey(getFluid()).toString());
        c.putInt("amount", amount);
        return c;
    }

    public Tag save(HolderLookup.Provider provider) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty FluidStack");
        return save(provider, new CompoundTag());
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public FluidType getFluidType() { return getFluid().getFluidType(); }
    public boolean isEmpty() { return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    /**
     * Changing EMPTY is silently ignored in this stub, unlike NeoForge, which throws an
     * IllegalStateException.
     */
    public void setAmount(int amount) { if (this != EMPTY) this.amount = amount; }
    public void grow(int n) { setAmount(amount + n); }
    public void shrink(int n) { setAmount(amount - n); }
    public FluidStack copyWithAmount(int n) { return isEmpty() ? EMPTY : new FluidStack(fluid, n); }

    public boolean is(Fluid f) { return getFluid() == f; }

    public static boolean isSameFluid(FluidStack a, FluidStack b) { return a.getFluid() == b.getFluid(); }
    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) { return isSameFluid(a, b); }

    public Component getHoverName() { return getFluidType().getDescription(this); }

    @Override
    public String toString() { return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid()); }
}
