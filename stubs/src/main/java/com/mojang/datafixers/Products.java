// Stand-in for the host (DataFixerUpper): the field groups of RecordCodecBuilder.Instance.group(...).
package com.mojang.datafixers;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;

/**
 * The instance argument is never used: fields are joined directly by RecordCodecBuilder.combine,
 * whereas DataFixerUpper's apply goes through the instance's ap methods; only arities 2, 3, 4 and
 * 10 exist here.
 */
@SuppressWarnings("unchecked")
public interface Products {
    record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> i, BiFunction<T1, T2, R> f) { return RecordCodecBuilder.combine(List.of(t1, t2), a -> f.apply((T1) a[0], (T2) a[1])); }
    }
    record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> i, Function3<T1, T2, T3, R> f) { return RecordCodecBuilder.combine(List.of(t1, t2, t3), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2])); }
    }
    record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> i, Function4<T1, T2, T3, T4, R> f) { return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3])); }
    }
    record P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> i, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> f) { return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10), a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9])); }
    }
}
