// Stand-in for the host (Minecraft 1.21.1): the client's own player; closing a menu also closes it on the integrated server.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot) { super(level, pos, yRot); }

    @Override
    public void closeContainer() {
        // The real player sends a close packet; this stub only reaches an integrated server,
        // otherwise closing client-side only.
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            UUID id = getUUID();
            server.execute(() -> {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null) p.closeContainer();
            });
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
