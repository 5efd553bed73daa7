// Stand-in for the host (Minecraft 1.21.1): a named render layer; one instance per name.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Stub types hold just a name; the real RenderType also holds vertex format and render state.
 */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType named(String name) { return TYPES.computeIfAbsent(name, RenderType::new); }

    public static RenderType cutout() { return named("cutout"); }

    public static RenderType translucent() { return named("translucent"); }

    public static RenderType leash() { return named("leash"); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return named("entity_cutout_no_cull:" + texture); }

    public static RenderType beaconBeam(ResourceLocation texture, boolean translucent) { return named("beacon_beam:" + texture + ":" + translucent); }

    @Override
    public String toString() { return name; }
}
