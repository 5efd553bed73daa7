// Stand-in for the host (DataFixerUpper): how codecs build and read one serialized format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createBoolean(boolean b);
    T createString(String s);
    T createList(Stream<T> input);
    T createMap(Map<T, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
    <U> U convertTo(DynamicOps<U> outOps, T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T emptyMap() { return createMap(Map.of()); }
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(s -> {
            Map<T, T> m = new LinkedHashMap<>();
            s.forEach(p -> m.put(p.getFirst(), p.getSecond()));
            return MapLike.forMap(m, this);
        });
    }
    default RecordBuilder<T> mapBuilder() { return new RecordBuilder<>(this); }

    default <U> U convertList(DynamicOps<U> outOps, T input) {
        // A value that is not a list throws here, where DataFixerUpper's convertList reads it as
        // an empty list; convertMap below likewise throws on a value that is not a map.
        return outOps.createList(getStream(input).getOrThrow().map(e -> convertTo(outOps, e)));
    }
    default <U> U convertMap(DynamicOps<U> outOps, T input) {
        Map<U, U> m = new LinkedHashMap<>();
        getMapValues(input).getOrThrow().forEach(p -> m.put(convertTo(outOps, p.getFirst()), convertTo(outOps, p.getSecond())));
        return outOps.createMap(m);
    }
}
