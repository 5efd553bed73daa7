// Stand-in for the host (NeoForge 21.1): sends payloads; each goes through its StreamCodec to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Delivery is synchronous in this stub: each payload is encoded and decoded on a fresh buffer and
 * passed straight to its handler within the send call, unlike NeoForge, which sends it over the
 * connection.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload, NetworkRegistry.serverPlayer, true);
        for (CustomPacketPayload p : payloads) deliver(p, NetworkRegistry.serverPlayer, true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver, boolean toServer) {
        NetworkRegistry.Registration<T> r = (NetworkRegistry.Registration<T>) NetworkRegistry.get(payload.type().id());
        if (r == null || !(toServer ? r.toServer() : r.toClient()))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go " + (toServer ? "to the server" : "to the client"));
        if (receiver == null) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = r.codec();
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        r.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the calling thread, unlike NeoForge, which queues it for
            // the receiving side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public <T> CompletableFuture<T> enqueueWork(Supplier<T> task) { return CompletableFuture.completedFuture(task.get()); }
    }
}
