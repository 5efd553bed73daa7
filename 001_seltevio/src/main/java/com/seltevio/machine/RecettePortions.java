package com.seltevio.machine;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * La recette d'une machine à portions : plusieurs ingrédients, chacun en une
 * certaine mesure par portion. Un lot donne le résultat autant de fois qu'il y
 * a de portions dans la cuve, jusqu'à {@link #PORTIONS_MAX}.
 */
public record RecettePortions(
        Genre genre,
        List<Part> ingredients,
        ItemStack resultat,
        int couleur,
        int duree
) implements Recipe<RecettePortions.Contenu> {

    /** Le plus de portions qu'un lot peut donner. */
    public static final int PORTIONS_MAX = 4;

    /** Une couleur s'écrit en hexadécimal, "#9A7A50" ou "9A7A50". */
    private static final Codec<Integer> COULEUR = Codec.STRING.comapFlatMap(
            texte -> {
                try {
                    return DataResult.success(
                            Integer.parseInt(texte.startsWith("#") ? texte.substring(1) : texte, 16));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "couleur illisible : " + texte);
                }
            },
            couleur -> String.format("#%06X", couleur));

    public static MapCodec<RecettePortions> codec(Genre genre) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Part.CODEC.listOf(1, PORTIONS_MAX).fieldOf("ingredients").forGetter(RecettePortions::ingredients),
                ItemStack.STRICT_CODEC.fieldOf("resultat").forGetter(RecettePortions::resultat),
                COULEUR.optionalFieldOf("couleur", 0x9A7A50).forGetter(RecettePortions::couleur),
                Codec.intRange(20, 72000).optionalFieldOf("duree", 600).forGetter(RecettePortions::duree)
        ).apply(i, (ingredients, resultat, couleur, duree) ->
                new RecettePortions(genre, ingredients, resultat, couleur, duree)));
    }

    public static StreamCodec<RegistryFriendlyByteBuf, RecettePortions> streamCodec(Genre genre) {
        // The genre is not sent over the network; each genre's own serializer supplies it when
        // decoding.
        return StreamCodec.composite(
                Part.STREAM_CODEC.apply(ByteBufCodecs.list()), RecettePortions::ingredients,
                ItemStack.STREAM_CODEC, RecettePortions::resultat,
                ByteBufCodecs.INT, RecettePortions::couleur,
                ByteBufCodecs.VAR_INT, RecettePortions::duree,
                (ingredients, resultat, couleur, duree) ->
                        new RecettePortions(genre, ingredients, resultat, couleur, duree));
    }

    /** Ce que la recette demande pour cette pile — ou rien, si elle ne s'en sert pas. */
    public Part partDe(ItemStack pile) {
        // The first matching part wins, so if two ingredients overlap, a stack counts only toward
        // the earlier one.
        for (Part p : ingredients) if (p.ingredient().test(pile)) return p;
        return null;
    }

    /**
     * Les portions qu'on tire de ce mélange : autant qu'il y a de fois tous les
     * ingrédients de la recette, au plus {@link #PORTIONS_MAX}. L'ingrédient le
     * plus court donne le compte.
     *
     * Une seule pile qui n'a pas sa place dans la recette donne zéro : on ne
     * mélange pas.
     */
    public int portions(List<ItemStack> grains) {
        for (ItemStack pile : grains) {
            // Any stack that is foreign to the recipe gives zero, however many portions the rest
            // would make.
            if (!pile.isEmpty() && partDe(pile) == null) return 0;
        }
        int portions = PORTIONS_MAX;
        for (Part p : ingredients) {
            int compte = 0;
            for (ItemStack pile : grains) {
                if (!pile.isEmpty() && p.ingredient().test(pile)) compte += pile.getCount();
            }
            // Integer division per ingredient, limited to PORTIONS_MAX. With nombre 3 and 7 items,
            // that gives 2 portions.
            portions = Math.min(portions, compte / p.nombre());
        }
        return portions;
    }

    /**
     * Vrai si cette pile est un ingrédient de la recette, que rien d'étranger
     * n'est déjà dans la cuve, et qu'il en manque encore pour le plus de portions.
     */
    public boolean accepte(List<ItemStack> grains, ItemStack ajout) {
        Part visee = partDe(ajout);
        if (visee == null) return false;
        int deja = 0;
        for (ItemStack pile : grains) {
            if (pile.isEmpty()) continue;
            // A foreign stack already in the vat blocks any further addition.
            if (partDe(pile) == null) return false;
            if (visee.ingredient().test(pile)) deja += pile.getCount();
        }
        // The cap is nombre × PORTIONS_MAX of this ingredient. With nombre 2, up to 8 are taken.
        return deja < visee.nombre() * PORTIONS_MAX;
    }

    @Override
    public boolean matches(Contenu contenu, Level level) {
        return portions(contenu.piles()) > 0;
    }

    @Override
    public ItemStack assemble(Contenu contenu, HolderLookup.Provider registres) {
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

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> liste = NonNullList.create();
        ingredients.forEach(p -> liste.add(p.ingredient()));
        return liste;
    }

    /** Hors du livre de recettes. */
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return genre.serialiseur().get();
    }

    @Override
    public RecipeType<?> getType() {
        return genre.type().get();
    }

    /** Un ingrédient et la mesure à prendre pour chaque portion. */
    public record Part(Ingredient ingredient, int nombre) {
        public static final Codec<Part> CODEC = RecordCodecBuilder.create(i -> i.group(
                Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(Part::ingredient),
                Codec.intRange(1, PORTIONS_MAX * 16).optionalFieldOf("nombre", 1).forGetter(Part::nombre)
        ).apply(i, Part::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Part> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, Part::ingredient,
                ByteBufCodecs.VAR_INT, Part::nombre,
                Part::new);
    }

    /** Le type et le sérialiseur de recette propres à un genre de machine. */
    public record Genre(
            Supplier<RecipeType<RecettePortions>> type,
            Supplier<RecipeSerializer<RecettePortions>> serialiseur) {
    }

    /** Le contenu d'une machine à portions, tel qu'une recette le lit. */
    public record Contenu(List<ItemStack> piles) implements RecipeInput {
        @Override public ItemStack getItem(int place) { return piles.get(place); }
        @Override public int size() { return piles.size(); }
    }

    /** Le sérialiseur des recettes d'un genre. */
    public static final class Serialiseur implements RecipeSerializer<RecettePortions> {
        private final MapCodec<RecettePortions> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, RecettePortions> streamCodec;

        public Serialiseur(Genre genre) {
            this.codec = RecettePortions.codec(genre);
            this.streamCodec = RecettePortions.streamCodec(genre);
        }

        @Override public MapCodec<RecettePortions> codec() { return codec; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, RecettePortions> streamCodec() { return streamCodec; }
    }
}
