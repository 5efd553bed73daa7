/*
 * Registers the operator-only /extract wiki command each time the server builds its command tree,
 * and reports the outcome of WikiExport.export to the caller as a chat message.
 */
package com.seltevio.server;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commandes administrateur de MoreFood Extract.
 *
 * <ul>
 *   <li>{@code /extract wiki} — exporte le wiki JSON du mod à la racine du
 *       serveur (voir {@link WikiExport}).</li>
 * </ul>
 *
 * <p>Réservé aux opérateurs (niveau 2).</p>
 */
@EventBusSubscriber(modid = "morefood_extract")
public final class CannaCommands {

    private static final int PERMISSION_ADMIN = 2;

    private CannaCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so players below level 2 see neither
        // extract nor its wiki subcommand.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("extract")
                .requires(source -> source.hasPermission(PERMISSION_ADMIN))
                .then(Commands.literal("wiki")
                        .executes(ctx -> exportWiki(ctx.getSource())));

        event.getDispatcher().register(root);
    }

    private static int exportWiki(CommandSourceStack source) {
        try {
            Path written = WikiExport.export(source.getServer());
            // false keeps the success message from being broadcast to other operators.
            source.sendSuccess(() -> Component.literal("Wiki exporte : " + written), false);
            // Returning 1 marks success to Brigadier; an IOException instead returns 0 with a
            // failure message, so a write error never propagates as an exception.
            return 1;
        } catch (IOException echec) {
            source.sendFailure(Component.literal("Export impossible : " + echec.getMessage()));
            return 0;
        }
    }
}
