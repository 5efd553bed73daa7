package com.seltevio.presse;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * La presse : transforme les graines de la tremie en huile, actionnée à la main
 * ou au courant.
 */
public class PresseBlockEntity extends BlockEntity {

    /** Capacité de la cuve d'huile, en mB. */
    public static final int CAPACITE_HUILE = 4000;
    /** Nombre maximal de graines dans la tremie. */
    public static final int GRAINES_MAX = 64;
    /** Huile produite par pressée, en mB. */
    public static final int HUILE_PAR_PRESSEE = 125;
    /** Unités d'avancement nécessaires pour une pressée. */
    public static final int UNITES_PAR_PRESSEE = 40;
    public static final int QUARTS_PAR_PRESSEE = 8;
    /**
     * Five units per quarter turn (40 / 8), so eight manual quarter turns complete one pressing,
     * while the motor adds one unit per tick and needs 40 ticks.
     */
    public static final int UNITES_PAR_QUART = UNITES_PAR_PRESSEE / QUARTS_PAR_PRESSEE;
    /** Courant consommé par tick quand la presse tourne au moteur. */
    public static final int FE_PAR_TICK = 20;
    /**
     * A full store of 8000 FE at 20 FE per tick runs the motor for 400 ticks, which is ten
     * pressings of 40 ticks.
     */
    public static final int CAPACITE_FE = 8_000;

    /** Une matière de pressée : ce qui se verse, l'huile qui sort, et le nombre de graines par pressée. */
    public record Matiere(TagKey<Item> etiquette, Huile huile, int parPressee) {}

    public static final TagKey<Item> GRAINES_DE_TOURNESOL = commune("seeds/sunflower");
    public static final TagKey<Item> OLIVES = commune("crops/olive");
    public static final TagKey<Item> NOIX_DE_COCO = commune("crops/coconut");

    /** Les matières acceptées, dans l'ordre où on les reconnaît. Pour la noix de coco,
     *  il en faut une seule par pressée. */
    public static final List<Matiere> MATIERES = List.of(
            new Matiere(GRAINES_DE_TOURNESOL, Presse.TOURNESOL, 4),
            new Matiere(OLIVES, Presse.OLIVE, 4),
            new Matiere(NOIX_DE_COCO, Presse.COCO, 1));

    private static TagKey<Item> commune(String chemin) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", chemin));
    }

    /** La matière qui correspond à la pile, si on la sait pressée. */
    public static Matiere matiere(ItemStack pile) {
        // The first matching tag wins, so an item carrying two of these tags is pressed as the
        // earlier entry in MATIERES.
        for (Matiere m : MATIERES) {
            if (pile.is(m.etiquette())) return m;
        }
        return null;
    }

    /** L'huile qui sort de cette pile, ou null si on ne la sait pas pressée. */
    public static Fluid huileDe(ItemStack pile) {
        Matiere m = matiere(pile);
        return m == null ? null : m.huile().source.get();
    }

    /** Vrai si la pile peut être pressée. */
    public static boolean sePresse(ItemStack pile) {
        return huileDe(pile) != null;
    }

    /** La tremie : un seul emplacement, réservé aux graines qui se pressent. */
    private final ItemStackHandler graines = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int place, ItemStack pile) {
            // Only items with a known oil can go into the hopper, whether poured by hand or
            // inserted by automation.
            return huileDe(pile) != null;
        }

        @Override
        public int getSlotLimit(int place) {
            // The hopper holds at most 64 items, even for items whose own stack size is smaller.
            return GRAINES_MAX;
        }

        @Override
        protected void onContentsChanged(int place) {
            diffuser();
        }
    };

    /** Ce par quoi on la remplit : la tremie, sans pouvoir en retirer. */
    private final IItemHandler entreeDesGraines = new IItemHandler() {
        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int place) {
            return graines.getStackInSlot(place);
        }

        @Override
        public ItemStack insertItem(int place, ItemStack pile, boolean simulation) {
            return graines.insertItem(place, pile, simulation);
        }

        @Override
        public ItemStack extractItem(int place, int combien, boolean simulation) {
            // Extraction always returns empty, so pipes and hoppers can fill the hopper but never
            // pull seeds back out.
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int place) {
            return GRAINES_MAX;
        }

        @Override
        public boolean isItemValid(int place, ItemStack pile) {
            return graines.isItemValid(place, pile);
        }
    };

    /** N'accepte que les huiles de Presse.HUILES. */
    private final FluidTank huile = new FluidTank(CAPACITE_HUILE,
            contenu -> Presse.HUILES.stream().anyMatch(h -> contenu.is(h.source.get()))) {
        @Override
        protected void onContentsChanged() {
            diffuser();
        }
    };

    /** Sortie d'huile : on peut seulement en tirer, jamais la remplir. */
    private final IFluidHandler sortieDHuile = new IFluidHandler() {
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
            // Filling from outside is refused, so only a pressing adds oil. That keeps the tank to
            // a single oil chosen by the seeds.
            return false;
        }

        @Override
        public int fill(FluidStack contenu, FluidAction action) {
            return 0;
        }

        @Override
        public FluidStack drain(FluidStack voulu, FluidAction action) {
            // Draining goes straight to the inner tank, whose onContentsChanged pushes the new
            // level to clients.
            return huile.drain(voulu, action);
        }

        @Override
        public FluidStack drain(int combien, FluidAction action) {
            return huile.drain(combien, action);
        }
    };

    /**
     * Every change in stored energy marks the block entity dirty so the charge is saved.
     */
    private final Courant courant = new Courant(CAPACITE_FE, this::setChanged);

    /** Avance de la pressée en cours, en unités. */
    private int avancement = 0;
    /** Nombre de quarts de tour donnés à la main. */
    private int quarts = 0;
    /** Tick du dernier quart de tour donné à la main. */
    private long dernierQuart = 0L;

    /** La presse tourne-t-elle au courant ? */
    private boolean auMoteur = false;

    public PresseBlockEntity(BlockPos pos, BlockState state) {
        super(Presse.PRESSE_BE.get(), pos, state);
    }

    public Courant courant() { return courant; }
    public IItemHandler entreeDesGraines() { return entreeDesGraines; }
    public IFluidHandler sortieDHuile() { return sortieDHuile; }

    public int nombreDeGraines() { return graines.getStackInSlot(0).getCount(); }
    /** Le contenu de la tremie. */
    public ItemStack tremie() { return graines.getStackInSlot(0); }
    public FluidStack huile() { return huile.getFluid(); }
    public int quarts() { return quarts; }
    public long dernierQuart() { return dernierQuart; }
    public boolean auMoteur() { return auMoteur; }

    /** Verse des graines dans la tremie. */
    public ItemStack verser(ItemStack tenu) {
        return graines.insertItem(0, tenu, false);
    }

    /** Le joueur actionne la presse à la main : un quart de tour. */
    public void tourner(ServerLevel level, Player joueur) {
        // The message is picked in priority order: not enough seeds, then a different oil in the
        // tank, otherwise the tank is too full for 125 mB more.
        if (!peutPresser()) {
            joueur.displayClientMessage(Component.translatable(
                    nombreDeGraines() < parPressee()
                            ? "message.morefood_extract.presse.sans_graines"
                            : autreHuile()
                            ? "message.morefood_extract.presse.autre_huile"
                            : "message.morefood_extract.presse.bocal_plein"
            ), true);
            return;
        }
        // Only a turn that actually presses is counted and timestamped. A refused turn leaves
        // quarts and dernierQuart unchanged.
        quarts++;
        dernierQuart = level.getGameTime();
        joueur.causeFoodExhaustion(0.05F);
        level.playSound(null, worldPosition, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.35F,
                0.7F + level.random.nextFloat() * 0.2F);
        goutte(level);
        avancer(level, UNITES_PAR_QUART);
        joueur.displayClientMessage(Component.translatable(
                "message.morefood_extract.presse.niveau", huile.getFluidAmount(), CAPACITE_HUILE
        ), true);
        diffuser();
    }

    /** Sur le serveur, la presse tourne au courant. */
    public static void tick(Level level, BlockPos pos, BlockState state, PresseBlockEntity moi) {
        if (level instanceof ServerLevel serveur) {
            moi.tourner(serveur);
        }
    }

    private void tourner(ServerLevel level) {
        // The motor runs only when a pressing is possible and the store holds a full tick's 20 FE,
        // so no energy is spent while blocked.
        boolean enMarche = peutPresser() && courant.suffit(FE_PAR_TICK);

        // The client is updated only when the running state flips. Sending every tick would flood
        // block updates.
        if (enMarche != auMoteur) {
            auMoteur = enMarche;
            diffuser(); // le client se met à tourner, ou s'arrête
        }
        if (!enMarche) return;

        courant.consommer(FE_PAR_TICK);
        // Au moteur, une goutte toutes les demi-secondes.
        if (level.getGameTime() % 10 == 0) goutte(level);
        avancer(level, 1);
        // Progress changes every tick here without going through diffuser, so the chunk is marked
        // dirty explicitly.
        setChanged();
    }

    /** Graines nécessaires par pressée pour la matière en tremie. */
    private int parPressee() {
        Matiere m = matiere(graines.getStackInSlot(0));
        // An empty or unknown hopper returns Integer.MAX_VALUE, so the seed count can never reach
        // it and peutPresser stays false without a separate null check.
        return m == null ? Integer.MAX_VALUE : m.parPressee();
    }

    private boolean peutPresser() {
        return nombreDeGraines() >= parPressee()
                && huile.getSpace() >= HUILE_PAR_PRESSEE
                && !autreHuile();
    }

    /** Vrai si la cuve contient une autre huile que celle des graines en tremie. */
    private boolean autreHuile() {
        var voulue = huileDe(graines.getStackInSlot(0));
        // An empty tank accepts any oil. Only a tank already holding a different oil blocks
        // pressing, so the player must drain it before switching seeds.
        return voulue != null && !huile.isEmpty() && !huile.getFluid().is(voulue);
    }

    /** La pressée avance : une fois complète, les graines deviennent huile. */
    private void avancer(ServerLevel level, int unites) {
        avancement += unites;
        // Leftover units are dropped rather than carried over. That loses nothing, because 40 is a
        // multiple of both 5 (manual) and 1 (motor).
        if (avancement < UNITES_PAR_PRESSEE) return;
        // The counter resets before the material check, so a hopper emptied mid-pressing loses its
        // progress instead of finishing on nothing.
        avancement = 0;

        Matiere m = matiere(graines.getStackInSlot(0));
        if (m == null) return;
        var produite = m.huile().source.get();
        // Callers check peutPresser first, so the hopper holds at least parPressee seeds and the
        // tank has room for 125 mB. The fill is therefore never partial.
        graines.extractItem(0, m.parPressee(), false);
        huile.fill(new FluidStack(produite, HUILE_PAR_PRESSEE), IFluidHandler.FluidAction.EXECUTE);

        level.playSound(null, worldPosition, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS,
                0.5F, 1.2F);
    }

    /** Une goutte au bec. */
    private void goutte(ServerLevel level) {
        Direction face = getBlockState().getValue(PresseBlock.FACING);
        double[] bec = PresseBlock.versLeMonde(face, 8, 4);
        // The drop appears 5.3 pixels above the block base, at the spout position turned to match
        // the block's facing.
        level.sendParticles(ParticleTypes.FALLING_HONEY,
                worldPosition.getX() + bec[0],
                worldPosition.getY() + 5.3 / 16.0,
                worldPosition.getZ() + bec[1],
                1, 0, 0, 0, 0);
    }

    /** Rend une copie des graines de la tremie. */
    public void viderDans(Consumer<ItemStack> sortie) {
        ItemStack pile = graines.getStackInSlot(0);
        // The slot is left untouched and a copy is handed over, so the consumer cannot alter the
        // hopper's stack.
        if (!pile.isEmpty()) sortie.accept(pile.copy());
    }

    private void diffuser() {
        setChanged();
        // Block updates are sent only from the server. On the client, or before a level is set,
        // only setChanged runs.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.loadAdditional(tag, registres);
        graines.deserializeNBT(registres, tag.getCompound("graines"));
        huile.readFromNBT(registres, tag.getCompound("huile"));
        // Energy is stored as a plain int and restored through poser, so a missing key loads as
        // zero.
        courant.poser(tag.getInt("courant"));
        avancement = tag.getInt("avancement");
        quarts = tag.getInt("quarts");
        dernierQuart = tag.getLong("dernier_quart");
        auMoteur = tag.getBoolean("au_moteur");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registres) {
        super.saveAdditional(tag, registres);
        tag.put("graines", graines.serializeNBT(registres));
        tag.put("huile", huile.writeToNBT(registres, new CompoundTag()));
        tag.putInt("courant", courant.getEnergyStored());
        tag.putInt("avancement", avancement);
        tag.putInt("quarts", quarts);
        tag.putLong("dernier_quart", dernierQuart);
        tag.putBoolean("au_moteur", auMoteur);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registres) {
        CompoundTag tag = super.getUpdateTag(registres);
        // The update tag carries the full save data, so clients receive the hopper, oil, crank
        // count and motor state used for rendering.
        saveAdditional(tag, registres);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so it sends the same full state on every
        // sendBlockUpdated.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
