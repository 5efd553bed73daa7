// Stand-in for the host (FML 4): marker of what a mod offers to the loader (e.g. a config screen).
package net.neoforged.fml;

public interface IExtensionPoint {}
