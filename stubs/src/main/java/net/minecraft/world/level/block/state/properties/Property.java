// Stand-in for the host (Minecraft 1.21.1): a named block state property with a finite set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Equality is identity in this stub; Minecraft compares name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract List<T> getPossibleValues();

    @Override public String toString() { return "Property{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
