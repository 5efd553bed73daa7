// Stand-in for the host (FML 4): marker of events posted on a mod's bus.
package net.neoforged.fml.event;

public interface IModBusEvent {}
