// Stand-in for the host (DataFixerUpper): collects the fields of a map-shaped value being encoded.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private DataResult<?> failure;

    public RecordBuilder(DynamicOps<T> ops) { this.ops = ops; }

    public RecordBuilder<T> add(T key, T value) { fields.put(key, value); return this; }
    public RecordBuilder<T> add(String key, T value) { return add(ops.createString(key), value); }
    public RecordBuilder<T> add(String key, DataResult<T> value) {
        // Only the first failure is kept and later ones are dropped, whereas DataFixerUpper's
        // record builders join the messages of every failed field.
        if (value.isError()) { if (failure == null) failure = value; } else add(key, value.getOrThrow());
        return this;
    }
    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) { if (result.isError() && failure == null) failure = result; return this; }

    public DataResult<T> build(T prefix) {
        if (failure != null) return DataResult.error(() -> failure.errorMessage().orElse("error"));
        Map<T, T> all = new LinkedHashMap<>();
        if (prefix != null && !prefix.equals(ops.empty())) {
            DataResult<MapLike<T>> m = ops.getMap(prefix);
            if (m.isError()) return DataResult.error(() -> "prefix is not a map: " + prefix);
            m.getOrThrow().entries().forEach(p -> all.put(p.getFirst(), p.getSecond()));
        }
        all.putAll(fields);
        return DataResult.success(ops.createMap(all));
    }
}
