package com.seltevio.infuseur;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Le menu de l'infuseur : l'écran que voit le joueur quand il l'ouvre.
 *
 * <p>Ici, chaque tube est une colonne. En haut de chaque colonne : la base et
 * l'arôme, côte à côte. Dessous la sortie. À gauche, le seau ; à droite, les
 * flacons.</p>
 *
 * <p><strong>Disposition des cases</strong> - c'est le bloc entité qui les
 * nomme.</p>
 */
public class InfuseurMenu extends AbstractContainerMenu {

    /** Où se tiennent les trois colonnes de tube, en X. */
    public static final int[] COLONNES = {58, 96, 134};

    /** La ligne du haut : la base et l'arôme du tube, dans la colonne. */
    public static final int Y_HAUT = 20;
    /** La ligne du bas : la sortie du tube, sous la colonne. */
    public static final int Y_SORTIE = 92;

    /** Le seau, à gauche. */
    public static final int X_SEAU = 8;
    public static final int Y_SEAU = 92;

    /** Les flacons, à droite. */
    public static final int X_FLACONS = 174;
    public static final int Y_FLACONS = 92;

    /** L'inventaire du joueur, et sa barre rapide. */
    public static final int Y_INVENTAIRE = 132;
    private static final int DONNEES = 10;

    private final InfuseurBlockEntity infuseur;
    private final ContainerLevelAccess acces;
    private final ContainerData donnees;

    /** Appelé côté client : la position de l'infuseur arrive dans le tampon. */
    public InfuseurMenu(int id, Inventory inventaire, RegistryFriendlyByteBuf tampon) {
        // The position is read from the buffer before anything else; if no infuseur stands there,
        // the cast yields null and the menu falls back to an empty handler and
        // ContainerLevelAccess.NULL.
        this(id, inventaire, (InfuseurBlockEntity) inventaire.player.level().getBlockEntity(tampon.readBlockPos()),
                new SimpleContainerData(DONNEES));
    }

    /** Appelé côté serveur : l'infuseur est là, sous la main. */
    public InfuseurMenu(int id, Inventory inventaire, InfuseurBlockEntity infuseur) {
        // On the server the data is read live from the block entity, so the screen follows the
        // machine without any copying step.
        this(id, inventaire, infuseur, lire(infuseur));
    }

    private InfuseurMenu(int id, Inventory inventaire, InfuseurBlockEntity infuseur, ContainerData donnees) {
        super(Infuseur.MENU.get(), id);
        this.infuseur = infuseur;
        this.donnees = donnees;
        this.acces = infuseur == null ? ContainerLevelAccess.NULL
                : ContainerLevelAccess.create(infuseur.getLevel(), infuseur.getBlockPos());

        // Eleven cases match the eleven machine slots added below (nine tube slots, flacons at 9,
        // seau at 10), so indices stay the same with or without an infuseur.
        ItemStackHandler cases = infuseur != null ? infuseur.cases() : new ItemStackHandler(InfuseurBlockEntity.CASES);

        // Les trois colonnes de tube : base, arôme, puis la sortie dessous.
        for (int t = 0; t < InfuseurBlockEntity.TUBES; t++) {
            int x = COLONNES[t];
            // Base sits 17 pixels left of the column and arôme 1 pixel right; with 18-pixel slots
            // they touch. For column 58: base at 41, arôme at 59, sortie at 50, centred under
            // both.
            addSlot(new SlotItemHandler(cases, InfuseurBlockEntity.base(t), x - 17, Y_HAUT));
            addSlot(new SlotItemHandler(cases, InfuseurBlockEntity.aromate(t), x + 1, Y_HAUT));
            addSlot(new SlotItemHandler(cases, InfuseurBlockEntity.sortie(t), x - 8, Y_SORTIE));
        }

        // Les flacons à droite, le seau à gauche.
        addSlot(new SlotItemHandler(cases, InfuseurBlockEntity.FLACONS, X_FLACONS, Y_FLACONS));
        addSlot(new SlotItemHandler(cases, InfuseurBlockEntity.SEAU, X_SEAU, Y_SEAU));

        // L'inventaire du joueur, et sa barre rapide.
        for (int ligne = 0; ligne < 3; ligne++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 are the three main rows; the hotbar (0 to 8) is
                // added after, 58 pixels below the first row.
                addSlot(new Slot(inventaire, col + ligne * 9 + 9, 19 + col * 18, Y_INVENTAIRE + ligne * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventaire, col, 19 + col * 18, Y_INVENTAIRE + 58));
        }

        // Data slots are registered last; the order of the get() indices below is the order the
        // client reads them.
        addDataSlots(donnees);
    }

    // La température, le cran, l'huile, l'énergie et l'état des tubes passent par
    // les données du menu : l'écran se resynchronise dès qu'elles changent.

    private static ContainerData lire(InfuseurBlockEntity infuseur) {
        return new ContainerData() {
            public int get(int indice) {
                return switch (indice) {
                    // Temperature travels as an int with one decimal kept: 37.46 becomes 375, and
                    // temperature() gives back 37.5.
                    case 0 -> Math.round(infuseur.temperature() * 10f);
                    case 1 -> infuseur.cran();
                    case 2 -> infuseur.huile().getAmount();
                    case 3 -> infuseur.courant().getEnergyStored();
                    // L'avancée et la brûlure par tube : trois cases, puis trois.
                    default -> {
                        // Indices 4 to 6 carry each tube's phase, 7 to 9 its brûlure; i % 3 picks
                        // the tube in both ranges, e.g. index 8 is tube 1's brûlure.
                        int i = indice - 4;
                        InfuseurBlockEntity.Tube tube = infuseur.tube(i % 3);
                        // Scaled by 1000 so three decimals survive the int: phase 0.4567 is sent
                        // as 457.
                        yield Math.round((i < 3 ? tube.phase() : tube.brulure()) * 1000f);
                    }
                };
            }

            // Writes are ignored; only get() on the server feeds the client.
            public void set(int indice, int valeur) {
                // Lecture seule - le serveur seul décide.
            }

            public int getCount() {
                return DONNEES;
            }
        };
    }

    /** L'infuseur en face, pour l'écran. */
    public InfuseurBlockEntity infuseur() {
        return infuseur;
    }

    public float temperature() {
        return donnees.get(0) / 10f;
    }

    public int cran() {
        return donnees.get(1);
    }

    /** La quantité d'huile en cuve. */
    public int huile() {
        return donnees.get(2);
    }

    /** L'énergie stockée dans l'infuseur. */
    public int courant() {
        return donnees.get(3);
    }

    /** Où en est l'infusion de ce tube. */
    public float avance(int tube) {
        return donnees.get(4 + tube) / 1000f;
    }

    /** Combien ce tube a brûlé. */
    public float brulure(int tube) {
        return donnees.get(7 + tube) / 1000f;
    }

    // ---------------------------------------------- COLLIER

    /**
     * Un clic sur un bouton : choisit le cran correspondant.
     *
     * @param bouton le cran demandé.
     */
    @Override
    public boolean clickMenuButton(Player joueur, int bouton) {
        // The button id is checked against CRANS before reaching the block entity, so an
        // out-of-range id from a client changes nothing.
        if (infuseur == null || bouton < 0 || bouton >= InfuseurBlockEntity.CRANS.length) {
            return false;
        }
        infuseur.choisirCran(bouton);
        return true;
    }

    public ItemStack quickMoveStack(Player joueur, int index) {
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack pile = slot.getItem();
        ItemStack copie = pile.copy();
        // The first 11 menu slots belong to the machine; everything from 11 on is the player's
        // inventory and hotbar.
        int machine = InfuseurBlockEntity.CASES;

        if (index < machine) {
            // Machine to player fills from the end (hotbar first); player to machine fills from
            // slot 0 in order.
            if (!moveItemStackTo(pile, machine, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(pile, 0, machine, false)) {
            return ItemStack.EMPTY;
        }

        if (pile.isEmpty()) {
            // setByPlayer empties the slot through the normal path once the whole stack has moved;
            // a partial move only marks it changed.
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning the pre-move copy tells the caller something moved; EMPTY stops the
        // shift-click loop.
        return copie;
    }

    public boolean stillValid(Player joueur) {
        return stillValid(acces, joueur, Infuseur.INFUSEUR.get());
    }
}
