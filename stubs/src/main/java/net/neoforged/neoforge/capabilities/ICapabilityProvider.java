// Stand-in for the host (NeoForge 21.1): gives a capability of an object (block entity, item stack) for a context.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
