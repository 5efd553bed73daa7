// Stand-in for the host (NeoForge 21.1): extra model data; the mod only passes EMPTY.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
