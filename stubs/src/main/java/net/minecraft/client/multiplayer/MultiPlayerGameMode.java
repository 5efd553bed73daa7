// Stand-in for the host (Minecraft 1.21.1): the client's actions, carried out on the integrated server's player
// (on its thread) as the packets would be.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    private void onServer(Consumer<ServerPlayer> action) {
        IntegratedServer server = minecraft.getSingleplayerServer();
        UUID id = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) action.accept(p);
        });
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        onServer(p -> useItemOn(p, hand, hit));
        // Returns SUCCESS without running the interaction client-side first; Minecraft predicts
        // the result on the client and returns that.
        return InteractionResult.SUCCESS;
    }

    /** What the server does with a use-on-block packet. */
    public static InteractionResult useItemOn(ServerPlayer p, InteractionHand hand, BlockHitResult hit) {
        // Spectator handling, item cooldowns and creative-mode stack restoring, which Minecraft's
        // server applies, are skipped here.
        ServerLevel level = p.serverLevel();
        ItemStack stack = p.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        InteractionResult first = stack.isEmpty() ? InteractionResult.PASS : stack.onItemUseFirst(new UseOnContext(p, hand, hit));
        if (first != InteractionResult.PASS) return first;
        boolean holding = !p.getMainHandItem().isEmpty() || !p.getOffhandItem().isEmpty();
        if (!(p.isSecondaryUseActive() && holding)) {
            ItemInteractionResult r = state.useItemOn(stack, level, p, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, p, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(p, hand, hit));
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        onServer(p -> {
            AbstractContainerMenu m = p.containerMenu;
            if (m.containerId == containerId && m.stillValid(p) && m.clickMenuButton(p, buttonId)) m.broadcastChanges();
        });
    }
}
