/*
 * Runs a three-lane infusion machine on the server. Each tick it pours the bucket slot into the
 * oil tank, starts any idle tube whose inputs match a recipe, and moves finished products one at a
 * time into output slots. It then pays a fixed energy cost to move the tank temperature toward the
 * selected step, and advances every cooking tube at the speed that temperature allows. The tubes,
 * the eleven-slot item handler, the tank, the energy store, the step and the temperature are all
 * saved to NBT, and the same data is sent to clients through the block-update tag.
 */
package com.seltevio.infuseur;

import com.seltevio.presse.Courant;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidActionResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Le cerveau de la rangée. Chaque tick : on vide le seau dans la cuve, on lance
 * les tubes prêts, on chauffe la cuve vers la température du cran (coût fixe en
 * courant), on fait monter la cuisson de chaque tube à la vitesse que permet
 * cette température, on livre les produits finis.
 */
public class InfuseurBlockEntity extends BlockEntity implements MenuProvider {

    /** Nombre de tubes : trois lignes d'ingrédients. */
    public static final int TUBES = 3;
    /**
     * Tank capacity in the fluid units FluidTank uses (millibuckets in NeoForge), so the tank
     * holds four buckets.
     */
    public static final int CAPACITE_HUILE = 4000;

    /** Coût de la cuve chauffée, en FE/tick. */
    public static final int FE_PAR_TICK = 20;
    /**
     * Capacity of the energy store; at FE_PAR_TICK a full store pays for 10000 / 20 = 500 heated
     * ticks.
     */
    public static final int CAPACITE_FE = 10000;

    // ------------------------------------------------------------------
    //  Les crans : la molette d'« intensité » de la cuve.
    // ------------------------------------------------------------------

    public static final int[] CRANS = {70, 90, 115};

    /**
     * Starting temperature in °C, and the value the tank drifts back to when it is not heated; at
     * 20 °C vitesse() is 0, so nothing cooks.
     */
    public static final float AMBIANTE = 20f;

    /** Teinte de départ d'un tube. */
    public static final int BEURRE_FONDU = 0xF2D27A;
    /** Teinte vers laquelle tire un tube qui brûle. */
    public static final int BRULE = 0x4A2E14;

    // ------------------------------------------------------------------
    //  Les cases de l'automate
    // ------------------------------------------------------------------
    //
    //     0 1 2   base, aromate, produit fini du tube 0
    //     3 4 5   … du tube 1
    //     6 7 8   … du tube 2
    //     9       le flacon vide
    //    10       le seau d'huile

    public static int base(int tube) {
        // Slot of a tube's base ingredient: tube 0 → 0, tube 1 → 3, tube 2 → 6.
        return tube * 3;
    }

    /**
     * Aromatic slot, one past the base: tube 2 → 7.
     */
    public static int aromate(int tube) {
        return tube * 3 + 1;
    }

    /**
     * Output slots are 2, 5 and 8; the handler refuses to insert into them, so only livrer() fills
     * them through setStackInSlot.
     */
    public static int sortie(int tube) {
        return tube * 3 + 2;
    }

    /**
     * Comes right after the last tube slot (8).
     */
    public static final int FLACONS = 9;
    public static final int SEAU = 10;
    /**
     * Total handler size: slots 0 to 10.
     */
    public static final int CASES = 11;

    // ------------------------------------------------------------------
    //  Une ligne
    // ------------------------------------------------------------------

    public static final class Tube {

        /**
         * The item base taken from the base slot at launch; stays empty when the tank fluid served
         * as the base.
         */
        ItemStack base = ItemStack.EMPTY;

        /**
         * Le liquide qui cuit dans ce tube. {@link Fluids#EMPTY} quand la base
         * est un objet, porté alors par {@link #base}.
         */
        Fluid fluide = Fluids.EMPTY;
        /**
         * The single aromatic item pulled out of the aromatic slot at launch.
         */
        ItemStack aromate = ItemStack.EMPTY;
        /** La recette que ce tube joue en ce moment (pour la traiter et la redessiner). */
        ResourceLocation recette;
        /**
         * Cooking progress, raised by vitesse() each tick; the tube finishes once it reaches
         * duree.
         */
        float avance;
        /**
         * Kept at 1 or more because phase() and brulure() divide by it; lire() clamps it the same
         * way.
         */
        int duree = 1;
        /** Ticks passés au-dessus des 100 °C avec un thermostat — la brûlure. */
        int brule;
        /**
         * Start and end tints of the recipe; teinte() blends between them by phase().
         */
        int couleurBase = BEURRE_FONDU;
        int couleur = BEURRE_FONDU;
        /**
         * Copied from the recipe; when set, ticks above 100 °C are counted in brule and the yield
         * depends on them.
         */
        boolean thermostat;
        /** Le contenu fini, en attente d'être sorti. */
        ItemStack pret = ItemStack.EMPTY;
        /** Vrai si {@link #pret} va en flacon : il faut un flacon dans l'automate. */
        boolean flacon;

        /**
         * True while cooking or while a finished product still waits to be delivered.
         */
        public boolean plein() {
            return recette != null || !pret.isEmpty();
        }

        /**
         * Only a cooking tube counts as active; travailler() heats the tank only when at least one
         * tube is active.
         */
        public boolean actif() {
            return recette != null;
        }

        public ItemStack aromate() {
            return aromate;
        }

        public ItemStack pret() {
            return pret;
        }

        /**
         * A waiting product shows as fully done; otherwise progress is avance / duree capped at 1,
         * e.g. avance 50 with duree 200 gives 0.25.
         */
        public float phase() {
            if (!pret.isEmpty()) return 1f;
            return recette == null ? 0f : Math.min(1f, avance / duree);
        }

        /**
         * Burn is measured against half the duration: with duree 200, 100 burn ticks give 1. The
         * Math.max(1, …) avoids dividing by zero when duree is 1, since 1 / 2 is 0.
         */
        public float brulure() {
            return thermostat ? Math.min(1f, (float) brule / Math.max(1, duree / 2)) : 0f;
        }

        /** La teinte du tube en train de cuire, pour le rendu. */
        public int teinte() {
            // The progress tint is darkened toward BRULE by at most 85 %, so even a fully burnt
            // tube keeps some of its colour.
            int c = InfuseurBlockEntity.melanger(couleurBase, couleur, phase());
            return InfuseurBlockEntity.melanger(c, BRULE, brulure() * 0.85f);
        }

        /**
         * Optional fields are written only when set; lire() treats missing keys as empty or
         * default.
         */
        CompoundTag sauver(HolderLookup.Provider registres) {
            CompoundTag tag = new CompoundTag();
            if (!base.isEmpty()) tag.put("base", base.save(registres));
            if (fluide != Fluids.EMPTY)
                tag.putString("fluide", BuiltInRegistries.FLUID.getKey(fluide).toString());
            if (!aromate.isEmpty()) tag.put("aromate", aromate.save(registres));
            if (recette != null) tag.putString("recette", recette.toString());
            tag.putFloat("avance", avance);
            tag.putInt("duree", duree);
            tag.putInt("brule", brule);
            tag.putInt("couleur_base", couleurBase);
            tag.putInt("couleur", couleur);
            tag.putBoolean("thermostat", thermostat);
            if (!pret.isEmpty()) tag.put("pret", pret.save(registres));
            tag.putBoolean("flacon", flacon);
            return tag;
        }

        /**
         * Missing keys fall back to empty stacks, Fluids.EMPTY, no recipe and BEURRE_FONDU tints,
         * so an empty tag gives an idle tube.
         */
        void lire(CompoundTag tag, HolderLookup.Provider registres) {
            base = ItemStack.parseOptional(registres, tag.getCompound("base"));
            fluide = tag.contains("fluide")
                    ? BuiltInRegistries.FLUID.get(ResourceLocation.parse(tag.getString("fluide")))
                    : Fluids.EMPTY;
            aromate = ItemStack.parseOptional(registres, tag.getCompound("aromate"));
            // tryParse gives null for a malformed id, which leaves the tube inactive.
            recette = tag.contains("recette") ? ResourceLocation.tryParse(tag.getString("recette")) : null;
            avance = tag.getFloat("avance");
            duree = Math.max(1, tag.getInt("duree"));
            brule = tag.getInt("brule");
            couleurBase = tag.contains("couleur_base") ? tag.getInt("couleur_base") : BEURRE_FONDU;
            couleur = tag.contains("couleur") ? tag.getInt("couleur") : BEURRE_FONDU;
            thermostat = tag.getBoolean("thermostat");
            pret = ItemStack.parseOptional(registres, tag.getCompound("pret"));
            flacon = tag.getBoolean("flacon");
        }
    }

    /**
     * Holds exactly TUBES entries; loops elsewhere index it with 0 to TUBES - 1.
     */
    private final Tube[] tubes = {new Tube(), new Tube(), new Tube()};

    private final ItemStackHandler cases = new ItemStackHandler(CASES) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // On trie d'après les recettes connues.
            return switch (slot) {
                case FLACONS -> stack.is(Items.GLASS_BOTTLE);
                // Any item carrying a fluid handler fits, whether full or empty.
                case SEAU -> FluidUtil.getFluidHandler(stack).isPresent();
                // The nine tube slots are sorted by position in their group of three: base,
                // aromatic, then output.
                default -> switch (slot % 3) {
                    case 0 -> estUneBase(stack);
                    case 1 -> estUnAromate(stack);
                    default -> false; // case de sortie
                };
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // One container at a time, so the result of emptying it can replace the slot contents
            // directly.
            return slot == SEAU ? 1 : 64;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block dirty only; item changes are not sent to clients from here.
            setChanged();
        }
    };

    /**
     * Every fill is checked by huileAcceptee, and each change to the contents is synced to clients
     * through diffuser().
     */
    private final FluidTank huile = new FluidTank(CAPACITE_HUILE, this::huileAcceptee) {
        @Override
        protected void onContentsChanged() {
            diffuser();
        }
    };

    /** La cuve vue de l'extérieur : on la remplit, on ne la vide pas. */
    private final IFluidHandler entreeDHuile = new IFluidHandler() {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int cuve) {
            return huile.getFluid();
        }

        @Override
        public int getTankCapacity(int cuve) {
            return CAPACITE_HUILE;
        }

        @Override
        public boolean isFluidValid(int cuve, FluidStack contenu) {
            return huile.isFluidValid(contenu);
        }

        @Override
        public int fill(FluidStack contenu, IFluidHandler.FluidAction action) {
            // Filling goes through the real tank, so its validator rejects fluids that no recipe
            // uses.
            return huile.fill(contenu, action);
        }

        // Both drain methods return EMPTY, so outside handlers cannot take oil out.
        @Override
        public FluidStack drain(FluidStack voulu, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int combien, IFluidHandler.FluidAction action) {
            return FluidStack.EMPTY;
        }
    };

    /** Les cases vues de l'extérieur : on ne retire que les produits finis et le seau vidé. */
    private final IItemHandler automate = new IItemHandler() {
        @Override
        public int getSlots() {
            return CASES;
        }

        @Override
        public ItemStack getStackInSlot(int place) {
            return cases.getStackInSlot(place);
        }

        @Override
        public ItemStack insertItem(int place, ItemStack pile, boolean simulation) {
            return cases.insertItem(place, pile, simulation);
        }

        @Override
        public ItemStack extractItem(int place, int combien, boolean simulation) {
            // Output slots are the third slot of each tube group below FLACONS: 2, 5 and 8.
            boolean sortie = place < FLACONS && place % 3 == 2;
            // A bucket can be pulled out only once it holds no fluid, i.e. after viderLeSeau() has
            // emptied it.
            boolean seauVide = place == SEAU
                    && FluidUtil.getFluidContained(cases.getStackInSlot(SEAU)).isEmpty();
            // Input and bottle slots refuse extraction by returning EMPTY; insertion passes
            // straight through to the validated handler.
            return !sortie && !seauVide ? ItemStack.EMPTY
                    : cases.extractItem(place, combien, simulation);
        }

        @Override
        public int getSlotLimit(int place) {
            return cases.getSlotLimit(place);
        }

        @Override
        public boolean isItemValid(int place, ItemStack pile) {
            return cases.isItemValid(place, pile);
        }
    };

    /**
     * Built with CAPACITE_FE and given setChanged as its callback.
     */
    private final Courant courant =
            new Courant(CAPACITE_FE, this::setChanged);

    /**
     * Index into CRANS; the default of 1 targets 90 °C.
     */
    private int cran = 1;
    /**
     * Tank temperature in °C, changed only in travailler().
     */
    private float temperature = AMBIANTE;

    /** La cuve chauffe-t-elle ? (elle a du travail et assez de courant). */
    private boolean chauffe;

    public InfuseurBlockEntity(BlockPos pos, BlockState etat) {
        super(Infuseur.INFUSEUR_BE.get(), pos, etat);
    }

    // ------------------------------------------------------------------
    //  Accès
    // ------------------------------------------------------------------

    public Courant courant() { return courant; }

    public IFluidHandler entreeDHuile() { return entreeDHuile; }

    public IItemHandler automate() { return automate; }

    public ItemStackHandler cases() { return cases; }

    public FluidStack huile() { return huile.getFluid(); }

    public Tube tube(int i) { return tubes[i]; }

    public float temperature() { return temperature; }

    public int cran() { return cran; }

    public boolean chauffe() { return chauffe; }

    public void choisirCran(int nouveau) {
        // Out-of-range or unchanged values are ignored, so they neither click nor resync.
        if (nouveau < 0 || nouveau >= CRANS.length || nouveau == cran) return;
        cran = nouveau;
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK,
                    SoundSource.BLOCKS, 0.35f, 1.4f);
        }
        // Sends the new step to clients at once.
        diffuser();
    }

    // ------------------------------------------------------------------
    //  Le tri
    // ------------------------------------------------------------------

    private boolean huileAcceptee(FluidStack liquide) {
        // Without a level the recipe list can't be read, so any fluid is accepted.
        if (level == null) return true;
        for (RecipeHolder<RecetteInfusion> r : level.getRecipeManager()
                .getAllRecipesFor(Infuseur.TYPE.get())) {
            if (r.value().baseHuile(liquide.getFluid())) return true;
        }
        return false;
    }

    public boolean estUneBase(ItemStack pile) {
        // With no level, every stack passes; with a level, an empty stack fails, and any other
        // stack passes if some recipe takes it as an item base.
        if (level == null || pile.isEmpty()) return level == null;
        for (RecipeHolder<RecetteInfusion> r : level.getRecipeManager()
                .getAllRecipesFor(Infuseur.TYPE.get())) {
            if (r.value().baseObjet(pile)) return true;
        }
        return false;
    }

    public boolean estUnAromate(ItemStack pile) {
        if (level == null || pile.isEmpty()) return level == null;
        for (RecipeHolder<RecetteInfusion> r : level.getRecipeManager()
                .getAllRecipesFor(Infuseur.TYPE.get())) {
            if (r.value().aromate().test(pile)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    //  Le cœur du bloc
    // ------------------------------------------------------------------

    public static void tick(Level level, BlockPos pos, BlockState etat, InfuseurBlockEntity moi) {
        // Only the server copy runs the machine; clients receive the results through diffuser().
        if (level instanceof ServerLevel serveur) moi.travailler(serveur);
    }

    private void travailler(ServerLevel level) {
        // The bucket goes first, so oil poured this tick can feed a fluid-based launch on the same
        // tick.
        boolean change = viderLeSeau();
        boolean actif = false;

        for (int i = 0; i < TUBES; i++) {
            // lancer() refuses a tube that still holds a product, so a tube whose last item is
            // delivered here restarts on the next tick.
            change |= lancer(level, i);
            change |= livrer(i);
            actif |= tubes[i].actif();
        }

        // La cuve : elle chauffe tant qu'il y a du travail et de quoi s'en payer.
        boolean chauffeMaintenant = actif && courant.suffit(FE_PAR_TICK);
        if (chauffeMaintenant) {
            courant.consommer(FE_PAR_TICK);
            float cible = CRANS[cran];
            // Inertie : la cuve prend et rend sa chaleur à petits pas, jamais d'un coup.
            temperature += Math.max(-0.4f, Math.min(0.35f, cible - temperature));
        } else {
            // Without heat the tank loses 0.4 % of its gap to ambient per tick: at 100 °C the
            // first tick drops 0.32 °C.
            temperature += (AMBIANTE - temperature) * 0.004f;
        }
        // The heating flag is synced only when it changes.
        if (chauffeMaintenant != chauffe) {
            chauffe = chauffeMaintenant;
            change = true;
        }

        // La cuisson : chaque tube avance à la vitesse que permet la cuve.
        float vitesse = vitesse(temperature);
        for (Tube t : tubes) {
            // Cooking depends only on temperature, so tubes keep advancing on residual heat after
            // heating stops, until the tank falls below 60 °C.
            if (t.recette == null || vitesse <= 0f) continue;
            t.avance += vitesse;
            // Burn ticks build up only above 100 °C, and among the steps only the 115 °C step
            // holds the tank there.
            if (t.thermostat && temperature > 100f) t.brule++;
            // At 90 °C (speed 1) a 200-tick recipe finishes in 200 ticks; at 115 °C (speed 1.4) it
            // finishes in 143.
            if (t.avance >= t.duree) {
                finir(level, t);
                change = true;
            }
        }

        // A full sync is sent on any change, and every 10 game ticks so the temperature shown on
        // clients keeps moving; other ticks only mark the block dirty.
        if (change || level.getGameTime() % 10 == 0) diffuser();
        else setChanged();
    }

    /** Avancement par tick selon la température. */
    public static float vitesse(float temperature) {
        // Bands: below 60 no progress, 60 up to 80 half speed, 80 to 100 full speed, above 100
        // ×1.4. The steps 70, 90 and 115 therefore give 0.5, 1 and 1.4.
        if (temperature < 60f) return 0f;
        if (temperature < 80f) return 0.5f;
        return temperature <= 100f ? 1f : 1.4f;
    }

    private boolean viderLeSeau() {
        ItemStack seau = cases.getStackInSlot(SEAU);
        // Skip an empty slot or a container that holds no fluid.
        if (seau.isEmpty() || FluidUtil.getFluidContained(seau).isEmpty()) return false;
        // Empties into the tank with no player, for real. If the transfer fails, for example
        // because the tank rejects that fluid, the bucket stays and the attempt repeats every
        // tick.
        FluidActionResult r = FluidUtil.tryEmptyContainer(seau, huile, Integer.MAX_VALUE, null, true);
        if (!r.isSuccess()) return false;
        // The emptied container replaces the full one; automate then lets it be extracted.
        cases.setStackInSlot(SEAU, r.getResult());
        return true;
    }

    /** Lance la première recette qui colle au couple (base, aromate) de ce tube. */
    private boolean lancer(ServerLevel level, int i) {
        Tube t = tubes[i];
        ItemStack aromate = cases.getStackInSlot(aromate(i));
        // A tube launches only when idle, with no product waiting and an aromatic present.
        if (t.recette != null || !t.pret.isEmpty() || aromate.isEmpty()) return false;

        // La base : l'ingrédient solide, ou la cuve si la case de base est vide.
        ItemStack base = cases.getStackInSlot(base(i));
        Fluid baseFluide = Fluids.EMPTY;
        RecipeHolder<RecetteInfusion> trouvee = null;

        // Fluid path: the first recipe, in recipe-manager order, whose fluid base matches the
        // tank, whose aromatic matches, and whose whole quantity is in the tank.
        if (base.isEmpty()) {
            // La base, c'est le contenu de la cuve : il faut qu'il y en ait assez
            // pour la recette entière.
            Fluid dans = huile.getFluid().getFluid();
            for (RecipeHolder<RecetteInfusion> r : level.getRecipeManager()
                    .getAllRecipesFor(Infuseur.TYPE.get())) {
                RecetteInfusion ri = r.value();
                if (ri.baseHuile(dans) && ri.aromate().test(aromate)
                        && huile.getFluidAmount() >= ri.quantite()) {
                    trouvee = r;
                    baseFluide = dans;
                    break;
                }
            }
        } else {
            // Item path: the recipe manager matches the base item and aromatic, with no fluid.
            Optional<RecipeHolder<RecetteInfusion>> r = level.getRecipeManager()
                    .getRecipeFor(Infuseur.TYPE.get(), new RecetteInfusion.Tube(base, Fluids.EMPTY, aromate), level);
            trouvee = r.orElse(null);
        }
        if (trouvee == null) return false;
        RecetteInfusion ri = trouvee.value();

        // La matière entre dans le tube et n'en sort plus.
        if (baseFluide != Fluids.EMPTY) {
            huile.drain(ri.quantite(), IFluidHandler.FluidAction.EXECUTE);
            t.base = ItemStack.EMPTY;
        } else {
            t.base = cases.extractItem(base(i), 1, false);
        }
        t.fluide = baseFluide;
        // Both paths consume one aromatic.
        t.aromate = cases.extractItem(aromate(i), 1, false);

        // The recipe's duration, tints and thermostat flag are copied so the tube cooks without
        // looking the recipe up again until finir().
        t.recette = trouvee.id();
        t.duree = ri.duree();
        t.avance = 0f;
        t.brule = 0;
        t.couleurBase = ri.couleurBase();
        t.couleur = ri.couleur();
        t.thermostat = ri.thermostat();

        level.playSound(null, worldPosition, SoundEvents.GENERIC_SPLASH,
                SoundSource.BLOCKS, 0.2f, 1.6f);
        return true;
    }

    /** Pousse le fini du tube vers la case de sortie (et consomme un flacon vide s'il en faut un). */
    private boolean livrer(int i) {
        Tube t = tubes[i];
        // Nothing waiting, nothing to deliver.
        if (t.pret.isEmpty()) return false;
        // Bottled products wait until an empty bottle is present.
        if (t.flacon && cases.getStackInSlot(FLACONS).isEmpty()) return false;

        // One item per tube per tick, so a waiting stack of 4 needs at least 4 ticks to leave.
        ItemStack un = t.pret.copyWithCount(1);
        ItemStack dans = cases.getStackInSlot(sortie(i));
        if (!dans.isEmpty()) {
            // The output slot must hold the same item with the same components and still have
            // room.
            if (!ItemStack.isSameItemSameComponents(dans, un)) return false;
            if (dans.getCount() >= dans.getMaxStackSize()) return false;
        }

        // Writing back through setStackInSlot fires onContentsChanged, so growing the stack also
        // marks the block dirty.
        if (dans.isEmpty()) cases.setStackInSlot(sortie(i), un);
        else { dans.grow(1); cases.setStackInSlot(sortie(i), dans); }
        // One bottle is used per item delivered.
        if (t.flacon) cases.extractItem(FLACONS, 1, false);
        t.pret.shrink(1);
        // Once the product is gone, the bottle requirement resets for the next recipe.
        if (t.pret.isEmpty()) t.flacon = false;
        return true;
    }

    private void finir(ServerLevel level, Tube t) {
        // If the id no longer resolves to an infusion recipe, the ingredients are cleared below
        // and no product is made.
        RecipeHolder<?> r = level.getRecipeManager().byKey(t.recette).orElse(null);
        if (r != null && r.value() instanceof RecetteInfusion ri) {
            ItemStack fait = ri.resultat().copy();
            if (ri.thermostat()) {
                // Plus le temps passé au-dessus des 100 °C a été long, moins on a
                // de produit.
                float brulure = t.brulure();
                // Yield by burn: below 0.1 the count doubles, below 0.5 it stays as is, otherwise
                // it halves with a minimum of 1. With result count 3 and duree 200: 5 burn ticks
                // give 6 items, 30 give 3, 60 give 1.
                int n = brulure < 0.1f ? fait.getCount() * 2
                        : brulure < 0.5f ? fait.getCount()
                        : Math.max(1, fait.getCount() / 2);
                fait.setCount(n);
            }
            t.pret = fait;
            // A recipe with a container makes livrer() wait for bottles.
            t.flacon = ri.contenant().isPresent();
        }
        // duree, brule, the tints and thermostat are kept, so teinte() still shows the finished
        // and possibly burnt colour while the product waits.
        t.base = ItemStack.EMPTY;
        t.fluide = Fluids.EMPTY;
        t.aromate = ItemStack.EMPTY;
        t.recette = null;
        t.avance = 0f;
        level.playSound(null, worldPosition, SoundEvents.BREWING_STAND_BREW,
                SoundSource.BLOCKS, 0.5f, 1.2f);
    }

    // ------------------------------------------------------------------
    //  Menu
    // ------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        // Title of the menu screen, from a translation key.
        return Component.translatable("block.morefood_extract.infuseur");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventaire, Player joueur) {
        // Opens the menu bound to this block entity.
        return new InfuseurMenu(id, inventaire, this);
    }

    /** Tout ce que la rangée garde en caisse, pour le casser sans le perdre. */
    public void viderDans(Consumer<ItemStack> poser) {
        // Copies are handed out and nothing is cleared here; the tank's fluid and stored energy
        // are not part of it.
        for (int i = 0; i < CASES; i++) {
            if (!cases.getStackInSlot(i).isEmpty()) poser.accept(cases.getStackInSlot(i).copy());
        }
        for (Tube t : tubes) {
            for (ItemStack pile : new ItemStack[] {t.base, t.aromate, t.pret}) {
                if (!pile.isEmpty()) poser.accept(pile.copy());
            }
        }
    }

    // ------------------------------------------------------------------
    //  Réplication
    // ------------------------------------------------------------------

    private void diffuser() {
        // Marks the block dirty, then on the server sends a block update, which ships
        // getUpdatePacket() to clients.
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        ListTag liste = tag.getList("tubes", Tag.TAG_COMPOUND);
        // Reads at most TUBES entries; tubes with no saved entry keep their current state.
        for (int i = 0; i < TUBES && i < liste.size(); i++) {
            tubes[i].lire(liste.getCompound(i), registres);
        }
        cases.deserializeNBT(registres, tag.getCompound("cases"));
        huile.readFromNBT(registres, tag.getCompound("huile"));
        courant.poser(tag.getInt("courant"));
        // floorMod keeps the step in range even for a bad saved value: 4 → 1, -1 → 2.
        cran = Math.floorMod(tag.getInt("cran"), CRANS.length);
        // A tag without a temperature starts the tank at ambient.
        temperature = tag.contains("temperature") ? tag.getFloat("temperature") : AMBIANTE;
        chauffe = tag.getBoolean("chauffe");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        ListTag liste = new ListTag();
        for (Tube t : tubes) liste.add(t.sauver(registres));
        tag.put("tubes", liste);
        tag.put("cases", cases.serializeNBT(registres));
        tag.put("huile", huile.writeToNBT(registres, new CompoundTag()));
        // Only the stored amount is saved; poser() restores it on load.
        tag.putInt("courant", courant.getEnergyStored());
        tag.putInt("cran", cran);
        tag.putFloat("temperature", temperature);
        tag.putBoolean("chauffe", chauffe);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        // The update tag carries the full saved state, so clients see tubes, tank, step and
        // temperature.
        CompoundTag tag = super.getUpdateTag(registres);
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag().
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Mélange deux couleurs RVB (0xRRGGBB) : {@code t} à 0 = {@code a}, à 1 = {@code b}. */
    public static int melanger(int a, int b, float t) {
        // t is clamped, so values outside 0 to 1 give a or b exactly.
        t = Math.max(0f, Math.min(1f, t));
        // Each channel is mixed separately. Blending BEURRE_FONDU and BRULE at 0.5 gives red (242
        // + 74) / 2 = 158, green (210 + 46) / 2 = 128, blue (122 + 20) / 2 = 71, i.e. 0x9E8047.
        int r = Math.round(((a >> 16) & 0xFF) * (1f - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1f - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1f - t) + (b & 0xFF) * t);
        // Only the 24 RGB bits are rebuilt; any alpha in the inputs is dropped.
        return (r << 16) | (g << 8) | bl;
    }
}
