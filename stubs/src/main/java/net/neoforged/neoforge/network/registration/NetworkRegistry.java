// Stand-in for the host (NeoForge 21.1): the registered payloads, and the local players a payload reaches.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toServer, boolean toClient, String version, boolean optional) {}

    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    /** The player on the server that client payloads come from (set by the launcher). */
    public static Player serverPlayer;
    /** The player on the client that server payloads reach (set by the launcher; null without a client). */
    public static Player clientPlayer;

    static void register(Registration<?> r) {
        if (PAYLOADS.putIfAbsent(r.type().id(), r) != null) throw new IllegalStateException("Payload " + r.type().id() + " registered twice");
    }

    public static Registration<?> get(ResourceLocation id) { return PAYLOADS.get(id); }
}
