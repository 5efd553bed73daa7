/*
 * Carries a strain's name and integer color, and can be stored in two ways. CODEC maps the record
 * to "name" and "color" fields for saved data. STREAM_CODEC writes the name as UTF-8 text and then
 * the color as an int, and reads them back in that same order for network sync.
 */
package com.seltevio.strain;

import com.crops.cannabis.StrainData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Nom et couleur d'une souche, avec un codec de sauvegarde et un codec de
 * synchronisation reseau.
 */
public record StrainTag(String name, int color) {

    public static final Codec<StrainTag> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("name").forGetter(StrainTag::name),
            Codec.INT.fieldOf("color").forGetter(StrainTag::color)
    ).apply(inst, StrainTag::new));

    public static final StreamCodec<ByteBuf, StrainTag> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, StrainTag::name,
            ByteBufCodecs.INT, StrainTag::color,
            StrainTag::new
    );

    /**
     * Takes only the name and color from the strain data.
     */
    public static StrainTag of(StrainData strain) {
        return new StrainTag(strain.name(), strain.color());
    }
}
