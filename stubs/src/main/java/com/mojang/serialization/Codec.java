// Stand-in for the host (DataFixerUpper): encodes and decodes values through any DynamicOps.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); }
        public <T> T write(DynamicOps<T> ops, Boolean v) { return ops.createBoolean(v); }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::intValue); }
        public <T> T write(DynamicOps<T> ops, Integer v) { return ops.createInt(v); }
    };
    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::floatValue); }
        public <T> T write(DynamicOps<T> ops, Float v) { return ops.createFloat(v); }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T in) { return ops.getStringValue(in); }
        public <T> T write(DynamicOps<T> ops, String v) { return ops.createString(v); }
    };

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }
    static Codec<Integer> intRange(int min, int max) { return INT.validate(range(min, max)); }

    /**
     * Unlike DataFixerUpper's list codec, this one ignores the prefix when encoding and stops
     * decoding at the first bad element without returning a partial result.
     */
    static <E> Codec<List<E>> list(Codec<E> element, int min, int max) {
        return new Codec<>() {
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<E> out = new ArrayList<>();
                    for (T t : s.toList()) {
                        DataResult<E> r = element.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
                        out.add(r.getOrThrow());
                    }
                    if (out.size() < min || out.size() > max)
                        return DataResult.error(() -> "List size " + out.size() + " outside of [" + min + ":" + max + "]");
                    return DataResult.success(Pair.of(List.copyOf(out), input));
                });
            }
        };
    }
    static <E> Codec<List<E>> list(Codec<E> element) { return list(element, 0, Integer.MAX_VALUE); }

    /**
     * Encoding here ignores the prefix and decoding stops at the first bad entry; Map.copyOf also
     * leaves the decoded map with no set iteration order, where DataFixerUpper keeps the input
     * order.
     */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey()), v = elementCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return k;
                    if (v.isError()) return v;
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(s -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Pair<T, T> p : s.toList()) {
                        DataResult<K> k = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> v = elementCodec.parse(ops, p.getSecond());
                        if (k.isError()) return DataResult.error(() -> k.errorMessage().get());
                        if (v.isError()) return DataResult.error(() -> v.errorMessage().get());
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(Pair.of(Map.copyOf(out), input));
                });
            }
        };
    }

    /**
     * When both sides fail to decode, only the second codec's error comes back, whereas
     * DataFixerUpper reports both messages together.
     */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<Either<F, S>, T>> l = first.decode(ops, input).map(p -> p.mapFirst(Either::left));
                return l.isSuccess() ? l : second.decode(ops, input).map(p -> p.mapFirst(Either::right));
            }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }
    default Codec<List<A>> listOf(int min, int max) { return list(this, min, max); }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            @Override public String toString() { return self + "[flatXmapped]"; }
        };
    }
    /**
     * Built on flatXmap, so toString ends in [flatXmapped] rather than DataFixerUpper's [xmapped].
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default Codec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return MapCodec.dispatch(typeKey, this, type, codec).codec();
    }

}
