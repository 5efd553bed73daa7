/*
 * An empty client-to-server packet that signals a hand-combo action.
 */
package com.seltevio.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record HandComboActionPayload() implements CustomPacketPayload {
    public static final Type<HandComboActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "hand_combo_action")
    );
    /**
     * The payload carries no data, so the unit codec writes nothing and always decodes to this one
     * shared instance.
     */
    public static final StreamCodec<ByteBuf, HandComboActionPayload> STREAM_CODEC = StreamCodec.unit(new HandComboActionPayload());

    @Override
    public Type<HandComboActionPayload> type() {
        return TYPE;
    }
}
