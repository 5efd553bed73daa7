// Stand-in for the host (DataFixerUpper): builds a map codec of a record from codecs of its fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> field;
    private final List<RecordCodecBuilder<O, ?>> parts;
    private final Function<Object[], F> combiner;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> field, List<RecordCodecBuilder<O, ?>> parts, Function<Object[], F> combiner) {
        this.getter = getter; this.field = field; this.parts = parts; this.combiner = combiner;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec, null, null); }
    public static <O, F> RecordCodecBuilder<O, F> combine(List<RecordCodecBuilder<O, ?>> parts, Function<Object[], F> combiner) {
        return new RecordCodecBuilder<>(null, null, parts, combiner);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) { return b.read(ops, input); }
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) { return b.write(input, ops, prefix); }
        };
    }

    private <T> DataResult<F> read(DynamicOps<T> ops, MapLike<T> input) {
        if (field != null) return field.decode(ops, input);
        Object[] values = new Object[parts.size()];
        for (int i = 0; i < values.length; i++) {
            DataResult<?> r = parts.get(i).read(ops, input);
            // Reading stops at the first field that fails and reports only its message, whereas
            // DataFixerUpper's RecordCodecBuilder decodes every field and joins all the error
            // messages.
            if (r.isError()) return DataResult.error(() -> r.errorMessage().get());
            values[i] = r.getOrThrow();
        }
        return DataResult.success(combiner.apply(values));
    }

    private <T> RecordBuilder<T> write(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        if (field != null) return field.encode(getter.apply(input), ops, prefix);
        for (RecordCodecBuilder<O, ?> p : parts) p.write(input, ops, prefix);
        return prefix;
    }

    /**
     * Groups of only two, three, four and ten fields exist here, while the library's Instance
     * offers group for one to sixteen fields.
     */
    public static final class Instance<O> {
        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) { return new Products.P2<>(t1, t2); }
        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) { return new Products.P3<>(t1, t2, t3); }
        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) { return new Products.P4<>(t1, t2, t3, t4); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) { return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10); }
    }
}
