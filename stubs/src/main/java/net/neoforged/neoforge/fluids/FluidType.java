// Stand-in for the host (NeoForge 21.1): physical properties shared by the still and flowing forms of a fluid.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private String descriptionId;
    private final int density, temperature, viscosity;
    private final boolean canSwim, canDrown, canExtinguish, canConvertToSource;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties p) {
        descriptionId = p.descriptionId;
        density = p.density;
        temperature = p.temperature;
        viscosity = p.viscosity;
        canSwim = p.canSwim;
        canDrown = p.canDrown;
        canExtinguish = p.canExtinguish;
        canConvertToSource = p.canConvertToSource;
        sounds = Map.copyOf(p.sounds);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
            descriptionId = "fluid_type." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getDescription(FluidStack stack) { return getDescription(); }
    public int getDensity() { return density; }
    public int getTemperature() { return temperature; }
    public int getViscosity() { return viscosity; }
    public boolean canSwim() { return canSwim; }
    public boolean canDrown() { return canDrown; }
    public boolean canExtinguish() { return canExtinguish; }
    public boolean canConvertToSource(FluidStack stack) { return canConvertToSource; }
    public SoundEvent getSound(SoundAction action) { return sounds.get(action); }

    public static final class Properties {
        private String descriptionId;
        private int density = 1000, temperature = 300, viscosity = 1000;
        private boolean canSwim = true, canDrown, canExtinguish, canConvertToSource;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
        public Properties density(int density) { this.density = density; return this; }
        public Properties temperature(int temperature) { this.temperature = temperature; return this; }
        public Properties viscosity(int viscosity) { this.viscosity = viscosity; return this; }
        public Properties canSwim(boolean canSwim) { this.canSwim = canSwim; return this; }
        public Properties canDrown(boolean canDrown) { this.canDrown = canDrown; return this; }
        public Properties canExtinguish(boolean canExtinguish) { this.canExtinguish = canExtinguish; return this; }
        public Properties canConvertToSource(boolean canConvertToSource) { this.canConvertToSource = canConvertToSource; return this; }
        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
