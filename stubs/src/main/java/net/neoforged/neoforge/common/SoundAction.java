// Stand-in for the host (NeoForge 21.1): a named action a fluid type can attach a sound to.
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public record SoundAction(String name) {
    private static final Map<String, SoundAction> ACTIONS = new ConcurrentHashMap<>();

    public static SoundAction get(String name) { return ACTIONS.computeIfAbsent(name, SoundAction::new); }
}
