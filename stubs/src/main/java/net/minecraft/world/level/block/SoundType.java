// Stand-in for the host (Minecraft 1.21.1): the sounds a block makes.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * The constructor stores none of its arguments, unlike the game's SoundType, which keeps the
 * volume, the pitch and the sounds.
 */
public class SoundType {
    public static final SoundType WOOD = of("wood"), GRAVEL = of("gravel"), METAL = of("metal"), GLASS = of("glass"), WOOL = of("wool"), COPPER = of("copper"), CROP = of("crop"), CORAL_BLOCK = of("coral_block"), AZALEA_LEAVES = of("azalea_leaves");

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
    }

    private static SoundType of(String n) {
        return new SoundType(1, 1, ev(n, "break"), ev(n, "step"), ev(n, "place"), ev(n, "hit"), ev(n, "fall"));
    }

    private static SoundEvent ev(String n, String what) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + n + "." + what));
    }
}
