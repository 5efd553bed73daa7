// Stand-in for the host (FML 4): a config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    /**
     * Only SERVER here; FML also has COMMON, CLIENT and STARTUP.
     */
    public enum Type { SERVER }

    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
}
