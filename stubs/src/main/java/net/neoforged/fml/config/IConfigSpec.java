// Stand-in for the host (FML 4): a config specification.
package net.neoforged.fml.config;

public interface IConfigSpec {}
