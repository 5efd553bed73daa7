// Stand-in for the host (NeoForge 21.1): physical properties shared by the still and flowing forms of a fluid.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Only the description id is kept: Properties in this stub drops density, temperature, viscosity
 * and the can-flags, and the stored sounds have no getter, unlike NeoForge, whose FluidType keeps
 * them all for its getters.
 */
public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private String descriptionId;

    public FluidType(Properties p) {
        descriptionId = p.descriptionId;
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

    public static final class Properties {
        private String descriptionId;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
        public Properties density(int density) { return this; }
        public Properties temperature(int temperature) { return this; }
        public Properties viscosity(int viscosity) { return this; }
        public Properties canSwim(boolean canSwim) { return this; }
        public Properties canDrown(boolean canDrown) { return this; }
        public Properties canExtinguish(boolean canExtinguish) { return this; }
        public Properties canConvertToSource(boolean canConvertToSource) { return this; }
        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
