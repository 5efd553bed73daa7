package com.seltevio.registry;

import com.crops.cannabis.Cannabis;
import com.crops.cannabis.StrainData;
import com.seltevio.item.ExtractType;
import com.seltevio.strain.StrainTag;
import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registre des DataComponents porteurs de la recolte.
 *
 * <p>La souche n'est PLUS portee ici en propre : {@link #STRAIN} est un
 * <em>alias</em> vers le DataComponent maitre defini dans MoreFood Cannabis
 * ({@link Cannabis#SOUCHE}). {@link #withStrain} delegue a l'API de base.</p>
 *
 * <ul>
 *     <li>{@link #STRAIN}          — identite de la recolte (alias vers {@link Cannabis#SOUCHE})</li>
 *     <li>{@link #POTENCY}         — puissance</li>
 *     <li>{@link #MICRON}          — maille du tamis</li>
 *     <li>{@link #SCREEN_USES}     — utilisations restantes du tamis</li>
 *     <li>{@link #BOUT_DE_TUYAU}   — pos d'un bout de tuyau</li>
 *     <li>{@link #CANISTER_USES}   — charges du canister</li>
 *     <li>{@link #CELL_TICKS}      — ticks de charge de la cellule</li>
 *     <li>{@link #CATALYST_USES}   — charges du catalyseur</li>
 *     <li>{@link #WET_AGE}         — age du materiel encore frais</li>
 *     <li>{@link #EXTRACT_TYPE}    — type d'extrait du flacon</li>
 *     <li>{@link #STRAINS}         — etiquettes des souches fusionnees de l'extrait</li>
 *     <li>{@link #MIXED}           — melange force</li>
 *     <li>{@link #CONTENTS_HIDDEN} — vrai si la contenance est masquee</li>
 * </ul>
 */
public class ModDataComponents {

    /** Registre des DataComponents du mod. */
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE, "morefood_extract"
    );

    // ── Identite ────────────────────────────────────────────────────────────
    // Alias vers le composant maitre de MoreFood Cannabis : on consomme le MEME
    // DataComponent, la souche de la recolte voyage jusqu'aux extraits.
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<StrainData>
            > STRAIN = Cannabis.SOUCHE;

    /**
     * Each Integer component below uses the same pair of codecs: Codec.INT for saving and
     * ByteBufCodecs.INT for client sync. Changing one side without the other desynchronises saved
     * and synced values.
     */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > POTENCY = COMPONENTS.registerComponentType("potency",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > MICRON = COMPONENTS.registerComponentType("micron",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > SCREEN_USES = COMPONENTS.registerComponentType("screen_uses",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    // ── Pipe ────────────────────────────────────────────────────────────────
    /** Pos du bout de tuyau. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<BlockPos>
            > BOUT_DE_TUYAU = COMPONENTS.registerComponentType("bout_de_tuyau",
                    b -> b.persistent(BlockPos.CODEC)
                            .networkSynchronized(BlockPos.STREAM_CODEC));

    // ── Effecteurs ──────────────────────────────────────────────────────────
    /** Charges restantes du canister. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > CANISTER_USES = COMPONENTS.registerComponentType("canister_uses",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    /** Ticks de charge restants sur une cellule. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > CELL_TICKS = COMPONENTS.registerComponentType("cell_ticks",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    /** Charges restantes du catalyseur. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > CATALYST_USES = COMPONENTS.registerComponentType("catalyst_uses",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    /** Age de la matiere encore fraiche. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Integer>
            > WET_AGE = COMPONENTS.registerComponentType("wet_age",
                    b -> b.persistent(Codec.INT)
                            .networkSynchronized(ByteBufCodecs.INT));

    // ── Extraits ────────────────────────────────────────────────────────────
    /** Type d'extrait du flacon, serialise par son nom d'enum. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<ExtractType>
            > EXTRACT_TYPE = COMPONENTS.registerComponentType("extract_type",
                    b -> b.persistent(Codec.STRING.xmap(ExtractType::valueOf, Enum::name))
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8.map(ExtractType::valueOf, Enum::name)));

    /** Etiquettes des souches de l'extrait. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<List<StrainTag>>
            > STRAINS = COMPONENTS.registerComponentType("strains",
                    b -> b.persistent(StrainTag.CODEC.listOf())
                            .networkSynchronized(StrainTag.STREAM_CODEC.apply(ByteBufCodecs.list())));

    /** Force le melange, meme avec une souche unique. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Boolean>
            > MIXED = COMPONENTS.registerComponentType("mixed",
                    b -> b.persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL));

    // ── UI ──────────────────────────────────────────────────────────────────
    /** Vrai = on masque la contenance restante dans l'UI. */
    public static final DeferredHolder<
                DataComponentType<?>,
                DataComponentType<Boolean>
            > CONTENTS_HIDDEN = COMPONENTS.registerComponentType("contents_hidden",
                    b -> b.persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL));

    // ── Helpers ─────────────────────────────────────────────────────────────

    /** Vrai = l'UI doit masquer la contenance restante. */
    public static boolean isContentsHidden(ItemStack stack) {
        // A missing flag reads as false, so the contents are shown unless the component is
        // explicitly set to true.
        return stack.getOrDefault(CONTENTS_HIDDEN.get(), false);
    }

    /** Lit la souche d'un stack ; defaut {@link StrainData#DEFAULT} si vierge. */
    public static StrainData getStrain(ItemStack stack) {
        // A stack with no strain reads as StrainData.DEFAULT, so callers never receive null. Two
        // blank stacks therefore compare equal in mergeStrainNames.
        return stack.getOrDefault(STRAIN.get(), StrainData.DEFAULT);
    }

    /** Pose la souche sur un stack et retourne le stack obtenu. */
    public static ItemStack withStrain(ItemStack stack, StrainData strain) {
        return Cannabis.avecSouche(stack, strain);
    }

    // ── Extraits ────────────────────────────────────────────────────────────

    /** Pose la souche et le type d'extrait d'un coup. */
    public static ItemStack withExtractStrain(ItemStack stack, StrainData strain, ExtractType type) {
        // This writes straight onto the given stack and returns that same stack, unlike
        // withStrain, which hands the work to the base Cannabis helper.
        stack.set(STRAIN.get(), strain);
        stack.set(EXTRACT_TYPE.get(), type);
        // Seule une souche nommee porte une etiquette.
        stack.set(STRAINS.get(), strain.isNamed() ? List.of(StrainTag.of(strain)) : List.of());
        return stack;
    }

    /** Etiquettes de souches d'un extrait. */
    public static List<StrainTag> getStrainTags(ItemStack stack) {
        // A missing component gives an empty list, not null. Callers can call containsAll and
        // iterate without checking.
        return stack.getOrDefault(STRAINS.get(), List.of());
    }

    /** Vrai si l'extrait est un melange force. */
    public static boolean isMixed(ItemStack stack) {
        // A missing flag means not mixed. Only an explicit true counts.
        return stack.getOrDefault(MIXED.get(), false);
    }

    /**
     * Fusionne les etiquettes de souches de {@code incoming} dans {@code target},
     * sans doublon de nom.
     *
     * <p>Marque {@link #MIXED} si l'entrant est deja melange ou si sa souche
     * differe de celle de la cible.</p>
     */
    public static void mergeStrainNames(ItemStack target, ItemStack incoming) {
        // Any difference in the full strain data, not only in its name, marks the target as mixed,
        // and once MIXED is set this method never clears it. Two default (unnamed) strains compare
        // equal and leave the flag alone.
        if (isMixed(incoming) || !getStrain(target).equals(getStrain(incoming))) {
            target.set(MIXED.get(), true);
        }

        List<StrainTag> current = getStrainTags(target);
        List<StrainTag> add = getStrainTags(incoming);
        // Early exit skips the rewrite when nothing new arrives, so the component is only set when
        // the tag list actually grows. MIXED has already been decided above, so returning here
        // never loses that flag.
        if (add.isEmpty() || current.containsAll(add)) return;

        // A LinkedHashMap keyed by name keeps the target's tags first, in their order, and lets an
        // incoming tag with the same name replace the existing one in place. Example: target [A,
        // B] plus incoming [B', C] gives [A, B', C].
        LinkedHashMap<String, StrainTag> merged = new LinkedHashMap<>();
        for (StrainTag t : current) merged.put(t.name(), t);
        for (StrainTag t : add) merged.put(t.name(), t);
        // The stored list is immutable, so callers reading it through getStrainTags must copy it
        // before changing it.
        target.set(STRAINS.get(), List.copyOf(merged.values()));
    }
}
