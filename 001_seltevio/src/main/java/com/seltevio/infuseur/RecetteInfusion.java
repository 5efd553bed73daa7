package com.seltevio.infuseur;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Une recette d'infusion : une base et un arôme donnent un résultat.
 *
 * <p><strong>Une base, ou son contraire.</strong> Une recette veut l'une
 * <strong>ou</strong> l'autre - un tag de fluide pour une infusion à l'huile,
 * un objet sinon.</p>
 *
 * @param base        l'ingrédient solide de la cuve - absent si la cuve boit de
 *                    l'huile.
 * @param baseFluide  le tag du fluide de la cuve - absent si la base est un
 *                    objet. Exactement un des deux, jamais les deux, jamais
 *                    aucun : à la lecture, les recettes qui se contredisent ne
 *                    passent pas.
 * @param quantite    la quantité de fluide utilisée.
 * @param aromate     l'ingrédient qu'on jette par-dessus.
 * @param resultat    ce que la combinaison devient.
 * @param contenant   le contenant laissé par la base, s'il y en a un.
 * @param couleurBase la couleur du liquide en cuve, avant l'arôme.
 * @param couleur     la couleur du liquide en cuve une fois infusé.
 * @param duree       en ticks.
 * @param thermostat  vrai si l'infusion demande le thermostat.
 */
public record RecetteInfusion(
        Optional<Ingredient> base,
        Optional<TagKey<Fluid>> baseFluide,
        int quantite,
        Ingredient aromate,
        ItemStack resultat,
        Optional<Item> contenant,
        int couleurBase,
        int couleur,
        int duree,
        boolean thermostat
) implements Recipe<RecetteInfusion.Tube> {

    /** Une couleur en hexadécimal : #ff3366 ou ff3366. */
    private static final Codec<Integer> COULEUR = Codec.STRING.comapFlatMap(
            texte -> {
                // An optional leading # is dropped, then the rest is read as base 16: "#ff3366"
                // and "ff3366" both give 0xFF3366.
                try {
                    return DataResult.success(
                            Integer.parseInt(texte.startsWith("#") ? texte.substring(1) : texte, 16));
                } catch (NumberFormatException e) {
                    // A bad colour fails the recipe's decoding instead of throwing.
                    return DataResult.error(() -> "couleur illisible : " + texte);
                }
            },
            c -> String.format("#%06X", c)
    );

    /**
     * Quantite defaults to 250 within 1 to 4000 and duree to 1200 ticks within 20 to 72000; values
     * outside fail decoding.
     */
    public static final MapCodec<RecetteInfusion> CODEC = RecordCodecBuilder.<RecetteInfusion>mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.optionalFieldOf("base").forGetter(RecetteInfusion::base),
            TagKey.codec(Registries.FLUID).optionalFieldOf("base_fluide")
                    .forGetter(RecetteInfusion::baseFluide),
            Codec.intRange(1, 4000).optionalFieldOf("quantite", 250).forGetter(RecetteInfusion::quantite),
            Ingredient.CODEC_NONEMPTY.fieldOf("aromate").forGetter(RecetteInfusion::aromate),
            ItemStack.STRICT_CODEC.fieldOf("resultat").forGetter(RecetteInfusion::resultat),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("contenant")
                    .forGetter(RecetteInfusion::contenant),
            COULEUR.optionalFieldOf("couleur_base", InfuseurBlockEntity.BEURRE_FONDU).forGetter(RecetteInfusion::couleurBase),
            COULEUR.optionalFieldOf("couleur", 0xC9C96A).forGetter(RecetteInfusion::couleur),
            Codec.intRange(20, 72000).optionalFieldOf("duree", 1200).forGetter(RecetteInfusion::duree),
            Codec.BOOL.optionalFieldOf("thermostat", false).forGetter(RecetteInfusion::thermostat)
    ).apply(i, RecetteInfusion::new))
            // Une base, ou une base_fluide : exactement l'une des deux.
            .validate(r -> r.base().isPresent() == r.baseFluide().isPresent()
                    ? DataResult.error(() -> "une infusion veut une base, ou une base_fluide - l'une des deux")
                    : DataResult.success(r));

    /**
     * Each optional is preceded by a presence boolean, and the decoder must read fields in exactly
     * this write order or every later field shifts.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecetteInfusion> STREAM_CODEC = StreamCodec.of(
            (tampon, r) -> {
                tampon.writeBoolean(r.base().isPresent());
                r.base().ifPresent(b -> Ingredient.CONTENTS_STREAM_CODEC.encode(tampon, b));
                tampon.writeBoolean(r.baseFluide().isPresent());
                // Only the tag's location is sent; the reader rebuilds the key against the fluid
                // registry.
                r.baseFluide().ifPresent(t -> tampon.writeResourceLocation(t.location()));
                tampon.writeVarInt(r.quantite());
                Ingredient.CONTENTS_STREAM_CODEC.encode(tampon, r.aromate());
                ItemStack.STREAM_CODEC.encode(tampon, r.resultat());
                tampon.writeBoolean(r.contenant().isPresent());
                // The contenant is sent by its registry name and looked up again by name on the
                // reading side.
                r.contenant().ifPresent(c -> tampon.writeResourceLocation(BuiltInRegistries.ITEM.getKey(c)));
                tampon.writeInt(r.couleurBase());
                tampon.writeInt(r.couleur());
                // Quantite and duree are varints; both colours are fixed ints, since full 24-bit
                // colours gain little from a varint.
                tampon.writeVarInt(r.duree());
                tampon.writeBoolean(r.thermostat());
            },
            tampon -> new RecetteInfusion(
                    tampon.readBoolean() ? Optional.of(Ingredient.CONTENTS_STREAM_CODEC.decode(tampon)) : Optional.empty(),
                    tampon.readBoolean() ? Optional.of(TagKey.create(Registries.FLUID, tampon.readResourceLocation())) : Optional.empty(),
                    tampon.readVarInt(),
                    Ingredient.CONTENTS_STREAM_CODEC.decode(tampon),
                    ItemStack.STREAM_CODEC.decode(tampon),
                    tampon.readBoolean() ? Optional.of(BuiltInRegistries.ITEM.get(tampon.readResourceLocation())) : Optional.empty(),
                    tampon.readInt(),
                    tampon.readInt(),
                    tampon.readVarInt(),
                    tampon.readBoolean()
            )
    );

    /** Vrai si cet ingrédient-ci fait une base. */
    public boolean baseObjet(ItemStack pile) {
        return base.isPresent() && base.get().test(pile);
    }

    /** Vrai si ce fluide-là fait une base. */
    public boolean baseHuile(Fluid fluide) {
        // The empty fluid never counts as a base, whatever tag the recipe names.
        return baseFluide.isPresent() && fluide != Fluids.EMPTY && fluide.is(baseFluide.get());
    }

    /** {@inheritDoc} */
    @Override
    public boolean matches(Tube tube, Level niveau) {
        // An empty base slot means the tube is judged on its fluid; otherwise the solid base must
        // match and the fluid is not checked.
        boolean bonneBase = tube.base().isEmpty() ? baseHuile(tube.fluide()) : baseObjet(tube.base());
        return bonneBase && aromate.test(tube.aromate());
    }

    @Override
    public ItemStack assemble(Tube tube, HolderLookup.Provider registres) {
        // A copy is handed out so the caller can change the count without touching the recipe's
        // own stack.
        return resultat.copy();
    }

    @Override
    public boolean canCraftInDimensions(int largeur, int hauteur) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registres) {
        return resultat;
    }

    /** {@inheritDoc} */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> liste = NonNullList.create();
        // Oil recipes list only the arôme, so the list has one entry or two.
        base.ifPresent(liste::add);
        liste.add(aromate);
        return liste;
    }

    /** Hors du livre de recettes. */
    @Override
    public boolean isSpecial() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public RecipeSerializer<?> getSerializer() {
        return Infuseur.SERIALISEUR.get();
    }

    /** {@inheritDoc} */
    @Override
    public RecipeType<?> getType() {
        return Infuseur.TYPE.get();
    }

    /** L'identifiant d'un fluide dans le registre. */
    public static ResourceLocation idDe(Fluid fluide) {
        return BuiltInRegistries.FLUID.getKey(fluide);
    }

    /**
     * Ce qu'un tube renferme : l'ingrédient solide de la cuve, le fluide, et
     * l'arôme.
     *
     * @param base   l'ingrédient solide ; vide si la cuve boit de l'huile.
     * @param fluide le fluide de la cuve.
     */
    public record Tube(ItemStack base, Fluid fluide, ItemStack aromate) implements RecipeInput {

        /** {@inheritDoc} */
        @Override
        public ItemStack getItem(int place) {
            // Any place other than 0 gives the arôme; the fluid is not reachable through getItem.
            return place == 0 ? base : aromate;
        }

        /** {@inheritDoc} */
        @Override
        public int size() {
            return 2;
        }
    }

    /** Le sérialiseur : codec de données et codec réseau. */
    public static final class Serialiseur implements RecipeSerializer<RecetteInfusion> {

        /** {@inheritDoc} */
        @Override
        public MapCodec<RecetteInfusion> codec() {
            return CODEC;
        }

        /** {@inheritDoc} */
        @Override
        public StreamCodec<RegistryFriendlyByteBuf, RecetteInfusion> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
