// Stand-in for the host (NeoForge 21.1): a config specification; values hold their default until set.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec(List<ConfigValue<?>> values) { }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Gives the default, unlike NeoForge, which throws before the config is loaded.
         */
        @Override public T get() { return value == null ? defaultValue : value; }
    }
}
