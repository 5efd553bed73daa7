package com.seltevio.livre;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Objet-livre : un clic ouvre le livre ({@code Item.use} s'exécute des deux
 *  côtés ; l'écran n'est ouvert qu'en client). Le paramètre {@code mod} dit quel livre
 *  afficher. */
public class LivreItem extends Item {
    private final String mod;

    public LivreItem(Properties proprietes, String mod) {
        // Stack size is forced to 1, whatever the given properties say.
        super(proprietes.stacksTo(1));
        this.mod = mod;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level niveau, Player joueur,
                                                  InteractionHand main) {
        // Only the client opens the screen. The server simply reports success.
        if (niveau.isClientSide) {
            LivreEcran.ouvrir(mod);
        }
        // This gives a full success on the client, which swings the arm, and a consume-style
        // success on the server. The held stack is left unchanged.
        return InteractionResultHolder.sidedSuccess(joueur.getItemInHand(main),
                niveau.isClientSide);
    }
}
