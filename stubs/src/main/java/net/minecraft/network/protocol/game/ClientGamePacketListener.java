// Stand-in for the host (Minecraft 1.21.1): the client's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Empty here, while Minecraft's declares one handler method per game packet.
 */
public interface ClientGamePacketListener extends PacketListener {
}
