// Stand-in for the host (Minecraft 1.21.1): the server side of a player; opens menus and keeps them in sync.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    private int containerCounter;
    /** The extra data written by the last openMenu(provider, writer), as the client's menu factory would read it. */
    public RegistryFriendlyByteBuf lastMenuData;
    /** Stand-in for the open-screen packet: the client side (launcher) listens here to build its copy of the menu. */
    public static MenuOpenListener menuOpened = (player, menu, title, data) -> {
    };

    @FunctionalInterface
    public interface MenuOpenListener {
        void opened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf data);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level, BlockPos.ZERO, 0.0F);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        // Unlike the game, the flying ability is left as it was: the game turns it on for
        // spectator and off for survival and adventure, and it also sends the new mode to the
        // client.
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = getAbilities().mayfly;
        getAbilities().mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        return true;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        // A null menu gives empty here with no message, where the game tells a spectator that the
        // container can't be opened.
        if (menu == null) return OptionalInt.empty();
        lastMenuData = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(lastMenuData);
        containerMenu = menu;
        menuOpened.opened(this, menu, provider.getDisplayName(), lastMenuData);
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }
}
