// Stand-in for the host (Brigadier): the source and input of a command being run.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    /**
     * Unlike Brigadier, the input is dropped.
     */
    public CommandContext(S source, String input) { this.source = source; }

    public S getSource() { return source; }
}
