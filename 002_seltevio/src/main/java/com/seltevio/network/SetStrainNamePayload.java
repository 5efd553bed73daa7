package com.seltevio.network;

import com.crops.cannabis.StrainData;
import com.seltevio.menu.BreedingBenchMenu;
import com.seltevio.registry.ModDataComponents;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Nouveau nom de souche pour la graine de l'établi de croisement ouvert (client → serveur). */
public record SetStrainNamePayload(String name) implements CustomPacketPayload {

    /** Longueur maximale d'un nom, celle du champ de l'écran. */
    public static final int MAX_LENGTH = 24;

    public static final Type<SetStrainNamePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("morefood_extract", "set_strain_name"));

    /**
     * Decoding fails on a string longer than MAX_LENGTH, so the payload never holds more than 24
     * characters.
     */
    public static final StreamCodec<ByteBuf, SetStrainNamePayload> STREAM_CODEC =
            ByteBufCodecs.stringUtf8(MAX_LENGTH).map(SetStrainNamePayload::new, SetStrainNamePayload::name);

    @Override
    public Type<SetStrainNamePayload> type() {
        return TYPE;
    }

    /** Renomme la souche de la graine (case 0 du menu), en gardant couleur et penchant. */
    public static void handle(SetStrainNamePayload payload, IPayloadContext ctx) {
        // Runs on the main thread, where the open menu and its slot can be read and changed.
        ctx.enqueueWork(() -> {
            // The client already trims and limits the text; the server checks again.
            String name = payload.name().trim();
            // A blank name, an over-long one, a menu other than the breeding bench, or a bench the
            // player can no longer use all drop the request.
            Player player = ctx.player();
            if (name.isEmpty() || name.length() > MAX_LENGTH
                    || !(player.containerMenu instanceof BreedingBenchMenu menu) || !menu.stillValid(player)) return;
            ItemStack seed = menu.getSeed();
            // An empty seed slot has nothing to rename.
            if (seed.isEmpty()) return;
            // Only the name changes; color and sativa lean come from the current strain, and the
            // copy means the slot's stack changes only through set.
            StrainData old = ModDataComponents.getStrain(seed);
            // Setting through the slot reaches the bench's handler, which saves and syncs.
            menu.getSlot(0).set(ModDataComponents.withStrain(seed.copy(),
                    new StrainData(old.color(), old.sativaLean(), name)));
        });
    }
}
