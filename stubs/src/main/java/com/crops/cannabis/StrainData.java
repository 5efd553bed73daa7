// Replacement for the crops mod (morefood_crops), which can't be had here: a cannabis strain (colour, indica/sativa lean, name).
package com.crops.cannabis;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** sativaLean va de 0 (indica pure) a 1 (sativa pure). */
public record StrainData(int color, float sativaLean, String name) {
    public static final StrainData DEFAULT = new StrainData(0x4CA64C, 0.5F, "");

    public static final Codec<StrainData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("color").forGetter(StrainData::color),
            Codec.FLOAT.fieldOf("sativa_lean").forGetter(StrainData::sativaLean),
            Codec.STRING.optionalFieldOf("name", "").forGetter(StrainData::name)
    ).apply(i, StrainData::new));

    public static final StreamCodec<ByteBuf, StrainData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, StrainData::color,
            ByteBufCodecs.FLOAT, StrainData::sativaLean,
            ByteBufCodecs.STRING_UTF8, StrainData::name,
            StrainData::new);

    public boolean isNamed() {
        return !name.isBlank();
    }

    public int sativaPercent() {
        return Math.round(sativaLean * 100);
    }

    public StrainType type() {
        return sativaLean < 0.4F ? StrainType.INDICA : sativaLean > 0.6F ? StrainType.SATIVA : StrainType.HYBRID;
    }
}
