// Stand-in for the host (Minecraft 1.21.1): who runs a command; its replies are kept in a list and logged.
package net.minecraft.commands;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** A reply: the text and whether it was a failure. */
    public record Message(Component text, boolean failure) {}

    private final MinecraftServer server;
    private final int permissionLevel;
    private final String textName;
    private final List<Message> log = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, int permissionLevel, String textName, Entity entity) {
        this.server = server; this.permissionLevel = permissionLevel; this.textName = textName;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public List<Message> messages() { return log; }

    /**
     * broadcastToAdmins is ignored, and replies only go to the list and the log; the real stack
     * sends them to its source and may tell operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component c = message.get();
        log.add(new Message(c, false));
        LOGGER.info("[{}] {}", textName, c.getString());
    }
    public void sendFailure(Component message) {
        log.add(new Message(message, true));
        LOGGER.warn("[{}] {}", textName, message.getString());
    }
}
