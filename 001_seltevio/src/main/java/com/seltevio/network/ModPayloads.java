/*
 * Registers the client-to-server play payloads under version "1": the hand-combo action and the
 * strain-name packet. handleHandCombo defers its work to the server thread. There it checks that
 * the sender is a server player holding a HandComboItem in the main hand, then calls
 * tryHandAction.
 */
package com.seltevio.network;

import com.seltevio.item.HandComboItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModPayloads {
    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a connection proceed even when the other side lacks these payload
        // channels.
        PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToServer(
                HandComboActionPayload.TYPE,
                HandComboActionPayload.STREAM_CODEC,
                ModPayloads::handleHandCombo
        );
        registrar.playToServer(SetStrainNamePayload.TYPE, SetStrainNamePayload.STREAM_CODEC, SetStrainNamePayload::handle);
    }

    private static void handleHandCombo(HandComboActionPayload payload, IPayloadContext ctx) {
        // enqueueWork runs the lambda on the main server thread rather than the network thread, so
        // the player and world can be touched.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player instanceof ServerPlayer serverPlayer) {
                ItemStack heldItem = serverPlayer.getMainHandItem();
                // Only the main hand is checked; the packet does nothing if that item is not a
                // HandComboItem.
                if (heldItem.getItem() instanceof HandComboItem) {
                    HandComboItem handItem = (HandComboItem) heldItem.getItem();
                    handItem.tryHandAction(serverPlayer);
                }
            }
        });
    }
}
