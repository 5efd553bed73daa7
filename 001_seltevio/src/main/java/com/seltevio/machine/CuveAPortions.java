package com.seltevio.machine;

import com.seltevio.presse.Courant;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Une machine à portions : on verse des ingrédients dans la cuve, le levier
 * lance un lot qui donne autant de résultats qu'il y a de portions, gardés
 * jusqu'à ce qu'on les retire. Le genre de recette et les réglages propres
 * (courant, son, messages) viennent de la sous-classe.
 *
 * On ne verse plus quand un lot est en cours ou que des flacons attendent.
 */
public abstract class CuveAPortions extends BlockEntity {

    public static final int PLACES = 4;
    public static final int CAPACITE_FE = 12_000;

    private final RecettePortions.Genre genre;
    private final String cle;
    private final BooleanProperty enMarchePropriete;
    /** Le courant que cette machine tire — réglé par la sous-classe. */
    protected final int feParTick;

    /**
     * Any change to the vat contents goes through diffuser(), so clients see the new ingredient
     * list at once, not only on the next save.
     */
    private final ItemStackHandler cuve = new ItemStackHandler(PLACES) {
        @Override
        protected void onContentsChanged(int place) {
            diffuser();
        }
    };

    /**
     * Bottles are only ever taken from this slot by tourner(), one per finished portion. Only
     * glass bottles are valid here, both by hand and through the automation view.
     */
    private final ItemStackHandler flacons = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int place, ItemStack pile) {
            return pile.is(Items.GLASS_BOTTLE);
        }

        @Override
        protected void onContentsChanged(int place) {
            setChanged();
        }
    };

    private final ItemStackHandler sortie = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int place) {
            setChanged();
        }
    };

    /**
     * The energy buffer holds at most CAPACITE_FE; it marks the block dirty on change so stored
     * energy survives a save.
     */
    private final Courant courant = new Courant(CAPACITE_FE, this::setChanged);

    /**
     * A non-null recipe id means a batch is engaged: its ingredients have already left the vat,
     * and loading and taking back are refused until finir() clears it.
     */
    private ResourceLocation recette;
    private int portions;
    private int avance;
    /**
     * Starts at 1 and is clamped to at least 1 on load, so phase() never divides by zero.
     */
    private int duree = 1;
    private int couleur = 0x9A7A50;
    /** Un échantillon des ingrédients pris dans la cuve, affiché pendant cuisson. */
    private ItemStack apercu = ItemStack.EMPTY;
    /**
     * enMarche is the player's wish to run. tourne is whether it actually ran this tick, and it
     * drives the block state property.
     */
    private boolean enMarche;
    private boolean tourne;
    /** Les flacons prêts, à tirer une fois le lot fini. */
    private ItemStack pret = ItemStack.EMPTY;

    protected CuveAPortions(BlockEntityType<?> type, BlockPos pos, BlockState etat,
                            RecettePortions.Genre genre, String cle, BooleanProperty enMarche, int feParTick) {
        super(type, pos, etat);
        this.genre = genre;
        this.cle = cle;
        this.enMarchePropriete = enMarche;
        this.feParTick = feParTick;
    }

    /**
     * Une étape de cuisson : vrai si le courant suffit. Hors simulation, le
     * courant de l'étape est consommé. Les sous-classes peuvent la surcharger.
     */
    protected boolean avancer(ServerLevel level, boolean simulation) {
        // The simulated call only checks the energy, so the lever can warn about missing power
        // without taking any.
        if (!courant.suffit(feParTick)) return false;
        if (!simulation) courant.consommer(feParTick);
        return true;
    }

    /** Le bruit d'un lot qui se termine. */
    protected SoundEvent sonDeFin() {
        return SoundEvents.BREWING_STAND_BREW;
    }

    /** Un message de la machine, sous sa clé. */
    protected Component message(String quoi) {
        return Component.translatable("message.morefood_extract." + cle + "." + quoi);
    }

    public Courant courant() {
        return courant;
    }

    // --- lecture -----------------------------------------------------

    public boolean tourne() {
        return tourne;
    }

    public boolean aUnLot() {
        return recette != null;
    }

    public float phase() {
        // For example, avance 300 of duree 600 gives 0.5. The min keeps it at 1 if avance ever
        // passes duree.
        if (recette != null) return Math.min(1f, (float) avance / duree);
        // With no batch, waiting output shows as full and an empty machine as zero.
        return pret.isEmpty() ? 0f : 1f;
    }

    public int couleur() {
        return couleur;
    }

    public ItemStack apercu() {
        return apercu;
    }

    public ItemStack pret() {
        return pret;
    }

    public List<ItemStack> contenu() {
        List<ItemStack> piles = new ArrayList<>();
        for (int i = 0; i < PLACES; i++)
            if (!cuve.getStackInSlot(i).isEmpty()) piles.add(cuve.getStackInSlot(i));
        return piles;
    }

    // --- chargement --------------------------------------------------

    /**
     * Verse dans la cuve, un à un, ce qu'on tient tant que c'est accepté. La
     * cuve reste ouverte tant que rien ne tourne et qu'aucun flacon n'attend.
     * Renvoie ce qui n'a pas pu prendre place.
     */
    public ItemStack verser(ItemStack tenu, Player joueur) {
        // On n'ajoute rien à un lot engagé — ni quand des flacons attendent.
        if (recette != null || !pret.isEmpty()) {
            joueur.displayClientMessage(message(recette != null ? "lot_en_cours" : "pret_a_tirer"), true);
            return tenu;
        }
        // A copy is worked on so the held stack is untouched; the caller gets back only what is
        // left.
        ItemStack reste = tenu.copy();
        // Items go in one at a time, and accepte() is checked again each round, so the
        // per-ingredient cap is enforced item by item. Holding 10 of an ingredient capped at 4
        // inserts 4 and returns 6.
        while (!reste.isEmpty() && accepte(reste)) {
            ItemStack un = reste.copyWithCount(1);
            for (int i = 0; i < PLACES; i++) {
                if (un.isEmpty()) break;
                un = cuve.insertItem(i, un, false);
            }
            if (!un.isEmpty()) break; // aucune case ne l'a pris
            reste.shrink(1);
        }
        // A message is shown only when nothing at all went in. A partial load stays silent.
        if (reste.getCount() == tenu.getCount()) {
            joueur.displayClientMessage(message("refuse"), true);
        }
        return reste;
    }

    /** Vrai si cette pile est un ingrédient d'une recette de ce genre, et qu'elle a sa place. */
    public boolean accepte(ItemStack pile) {
        if (this.level == null) return false;
        List<ItemStack> deja = contenu();
        // The pile is accepted as soon as any recipe of this genre would accept it, given the
        // current contents.
        for (RecipeHolder<RecettePortions> r : this.level.getRecipeManager()
                .getAllRecipesFor(this.genre.type().get())) {
            if (r.value().accepte(deja, pile)) return true;
        }
        return false;
    }

    // --- soutirage ---------------------------------------------------

    /** On prend un flacon prêt, s'il y en a un. */
    public ItemStack remplir() {
        if (pret.isEmpty()) return ItemStack.EMPTY;
        // Hands out a single unit of the ready output per call.
        ItemStack pot = pret.split(1);
        if (this.level != null) {
            this.level.playSound(null, this.worldPosition, SoundEvents.HONEY_BLOCK_SLIDE,
                    SoundSource.BLOCKS, 0.7f, 0.9f);
        }
        diffuser();
        return pot;
    }

    // --- levier : mettre en marche, réclamer ---------------------------

    /**
     * Met en marche ou en pause un lot engagé ; sans lot, lance celui que la
     * cuve permet, sinon dit ce qui manque.
     */
    public void interrupteur(ServerLevel level, Player joueur) {
        // Un lot engagé : l'interrupteur lance ou met en pause sa cuisson.
        if (recette != null) {
            // With a batch engaged, the lever only toggles pause; the pitch tells running (0.7)
            // from paused (0.55) apart.
            enMarche = !enMarche;
            level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS,
                    0.4f, enMarche ? 0.7f : 0.55f);
            // Only warns when energy is short. The batch stays armed and tourner() starts it once
            // power arrives.
            if (enMarche && !avancer(level, true)) {
                joueur.displayClientMessage(message("sans_courant"), true);
            }
            diffuser();
            return;
        }
        // Déjà des flacons attendent : on les tire d'abord.
        if (!pret.isEmpty()) {
            joueur.displayClientMessage(message("pret_a_tirer"), true);
            return;
        }
        Optional<RecipeHolder<RecettePortions>> trouvee = chercher();
        if (trouvee.isEmpty()) {
            // "vide" when the vat holds nothing, "incomplet" when it holds items that make no full
            // portion.
            joueur.displayClientMessage(message(contenu().isEmpty() ? "vide" : "incomplet"), true);
            return;
        }
        lancer(trouvee.get());
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.4f, 0.7f);
        if (!avancer(level, true)) {
            joueur.displayClientMessage(message("sans_courant"), true);
        }
    }

    /**
     * Rend au joueur ce qui reste dans la cuve, ou le pose à terre s'il n'a
     * plus de place. Refusé tant qu'un lot est en cours.
     */
    public void reprendre(Player joueur) {
        if (recette != null) {
            joueur.displayClientMessage(message("lot_en_cours"), true);
            return;
        }
        for (int i = 0; i < PLACES; i++) {
            // 64 per call empties a whole slot. Whatever the inventory won't take is dropped at
            // the player's feet, so nothing is lost.
            ItemStack pile = cuve.extractItem(i, 64, false);
            if (!pile.isEmpty() && !joueur.getInventory().add(pile)) joueur.drop(pile, false);
        }
    }

    /**
     * The first recipe in recipe-manager order that yields at least one portion wins.
     */
    private Optional<RecipeHolder<RecettePortions>> chercher() {
        List<ItemStack> piles = contenu();
        for (RecipeHolder<RecettePortions> r : this.level.getRecipeManager()
                .getAllRecipesFor(this.genre.type().get())) {
            // portions() returns zero when any stack is foreign to the recipe, so a mixed vat
            // matches nothing.
            if (r.value().portions(piles) > 0) return Optional.of(r);
        }
        return Optional.empty();
    }

    /** Retire de la cuve les ingrédients de toutes les portions et engage le lot. */
    private void lancer(RecipeHolder<RecettePortions> r) {
        RecettePortions recetteCuve = r.value();
        // n is computed before anything is extracted; each ingredient then takes nombre × n. With
        // nombre 2 and 3 portions, 6 are taken across the slots.
        int n = recetteCuve.portions(contenu());
        this.apercu = ItemStack.EMPTY;
        for (RecettePortions.Part part : recetteCuve.ingredients()) {
            int aPrendre = part.nombre() * n;
            for (int i = 0; i < PLACES && aPrendre > 0; i++) {
                ItemStack pile = this.cuve.getStackInSlot(i);
                if (!pile.isEmpty() && part.ingredient().test(pile)) {
                    ItemStack pris = this.cuve.extractItem(i, aPrendre, false);
                    aPrendre -= pris.getCount();
                    // The preview copies the first extracted stack, sized to the full amount for
                    // its ingredient, even if that amount was split over several slots.
                    if (this.apercu.isEmpty()) this.apercu = pris.copyWithCount(part.nombre() * n);
                }
            }
        }
        this.recette = r.id();
        this.portions = n;
        this.avance = 0;
        this.duree = recetteCuve.duree();
        this.couleur = recetteCuve.couleur();
        this.enMarche = true;
        diffuser();
    }

    // --- cuisson -----------------------------------------------------

    public static void tick(Level level, BlockPos pos, BlockState etat, CuveAPortions moi) {
        if (level instanceof ServerLevel serveur) moi.tourner(serveur, etat);
    }

    private void tourner(ServerLevel level, BlockState etat) {
        // When enMarche is false or there is no recipe, avancer() is never called, so no energy is
        // drawn.
        boolean marche = this.recette != null && this.enMarche && avancer(level, false);
        if (marche != this.tourne) {
            this.tourne = marche;
            // The block state is written only on a change of running state, not every tick.
            level.setBlock(this.worldPosition, etat.setValue(this.enMarchePropriete, marche), Block.UPDATE_ALL);
            diffuser();
        }
        if (marche) {
            this.avance++;
            // Clients are re-synced every 20 ticks of progress so the progress bar moves without
            // sending an update every tick.
            if (this.avance >= this.duree) finir(level);
            else if (this.avance % 20 == 0) diffuser();
        }
        // Un flacon vide en place et de la place en sortie : on remplit une portion.
        if (!this.pret.isEmpty() && !this.flacons.getStackInSlot(0).isEmpty()) {
            ItemStack pot = this.pret.copyWithCount(1);
            // The simulated insert first makes sure the output slot has room (same item, under the
            // stack limit) before a bottle is used.
            if (this.sortie.insertItem(0, pot, true).isEmpty()) {
                this.sortie.insertItem(0, pot, false);
                this.flacons.extractItem(0, 1, false);
                this.pret.shrink(1);
                diffuser();
            }
        }
    }

    /** Le lot sort : les flacons sont prêts à tirer. */
    private void finir(ServerLevel level) {
        // If the recipe is gone after a reload, the batch ends with no output: its ingredients
        // were taken at launch and are not returned.
        RecipeHolder<?> r = level.getRecipeManager().byKey(this.recette).orElse(null);
        if (r != null && r.value() instanceof RecettePortions recetteCuve) {
            // Output is the recipe's result count times the portions, for example 1 × 4 gives 4.
            this.pret = recetteCuve.resultat().copyWithCount(recetteCuve.resultat().getCount() * this.portions);
        }
        this.recette = null;
        this.portions = 0;
        this.avance = 0;
        this.enMarche = false;
        this.apercu = ItemStack.EMPTY;
        level.playSound(null, this.worldPosition, sonDeFin(), SoundSource.BLOCKS, 0.6f, 0.8f);
        diffuser();
    }

    // --- côté automate -----------------------------------------------

    private final IItemHandler automate = new IItemHandler() {
        // Six slots: 0–3 are the vat, 4 is bottles (insert only), 5 is output (extract only).
        @Override public int getSlots() { return 6; }

        @Override
        public ItemStack getStackInSlot(int place) {
            if (place < PLACES) return cuve.getStackInSlot(place);
            return place == 4 ? flacons.getStackInSlot(0) : sortie.getStackInSlot(0);
        }

        @Override
        public ItemStack insertItem(int place, ItemStack pile, boolean simulation) {
            if (place < PLACES) {
                // On ne mélange pas un lot. Un à la fois, comme à la main.
                if (recette != null || !pret.isEmpty() || !accepte(pile)) return pile;
                ItemStack reste = cuve.insertItem(place, pile.copyWithCount(1), simulation);
                // On success, the returned remainder is the offered pile minus the one item
                // inserted.
                return reste.isEmpty() ? pile.copyWithCount(pile.getCount() - 1) : pile;
            }
            return place == 4 ? flacons.insertItem(0, pile, simulation) : pile;
        }

        @Override
        public ItemStack extractItem(int place, int combien, boolean simulation) {
            return place == 5 ? sortie.extractItem(0, combien, simulation) : ItemStack.EMPTY;
        }

        @Override public int getSlotLimit(int place) { return 64; }

        @Override
        public boolean isItemValid(int place, ItemStack pile) {
            if (place < PLACES) return accepte(pile);
            return place == 4 && pile.is(Items.GLASS_BOTTLE);
        }
    };

    public IItemHandler automate() {
        return automate;
    }

    /** Donne des copies de la cuve, des flacons, de la sortie, de l'aperçu et des portions prêtes. */
    public void viderDans(Consumer<ItemStack> poser) {
        for (int i = 0; i < PLACES; i++)
            if (!cuve.getStackInSlot(i).isEmpty()) poser.accept(cuve.getStackInSlot(i).copy());
        // The preview is included as well: if a batch is engaged, its ingredients are only held in
        // the preview. So are the finished portions still waiting to be drawn.
        for (ItemStack pile : List.of(flacons.getStackInSlot(0), sortie.getStackInSlot(0), apercu, pret)) {
            if (!pile.isEmpty()) poser.accept(pile.copy());
        }
    }

    // --- synchro + sauvegarde ---------------------------------------

    private void diffuser() {
        setChanged();
        // Only the server sends block updates; on the client this just marks the block dirty.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        cuve.deserializeNBT(registres, tag.getCompound("cuve"));
        flacons.deserializeNBT(registres, tag.getCompound("flacons"));
        sortie.deserializeNBT(registres, tag.getCompound("sortie"));
        courant.poser(tag.getInt("courant"));
        // The key is present only while a batch is engaged, so its absence means no batch.
        // tryParse gives null for unreadable text.
        this.recette = tag.contains("recette") ? ResourceLocation.tryParse(tag.getString("recette")) : null;
        this.portions = tag.getInt("portions");
        this.avance = tag.getInt("avance");
        // A missing or zero duree loads as 1, to keep phase() from dividing by zero.
        this.duree = Math.max(1, tag.getInt("duree"));
        this.couleur = tag.contains("couleur") ? tag.getInt("couleur") : 0x9A7A50;
        this.apercu = ItemStack.parseOptional(registres, tag.getCompound("apercu"));
        this.pret = ItemStack.parseOptional(registres, tag.getCompound("pret"));
        this.enMarche = tag.getBoolean("en_marche");
        this.tourne = tag.getBoolean("tourne");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.put("cuve", cuve.serializeNBT(registres));
        tag.put("flacons", flacons.serializeNBT(registres));
        tag.put("sortie", sortie.serializeNBT(registres));
        tag.putInt("courant", courant.getEnergyStored());
        if (this.recette != null) tag.putString("recette", this.recette.toString());
        tag.putInt("portions", this.portions);
        tag.putInt("avance", this.avance);
        tag.putInt("duree", this.duree);
        tag.putInt("couleur", this.couleur);
        if (!this.apercu.isEmpty()) tag.put("apercu", this.apercu.save(registres));
        if (!this.pret.isEmpty()) tag.put("pret", this.pret.save(registres));
        tag.putBoolean("en_marche", this.enMarche);
        tag.putBoolean("tourne", this.tourne);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The update tag carries the full saved state, so the client renders contents, progress,
        // preview and ready output.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
