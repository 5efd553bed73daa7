// Stand-in for the host (Minecraft 1.21.1): a shaped crafting grid from "key" and "pattern".
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ShapedRecipePattern {
    private record Raw(Map<String, Ingredient> key, List<String> pattern) {
    }

    private static final MapCodec<Raw> RAW_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(Raw::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Raw::pattern)
    ).apply(i, Raw::new));
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RAW_CODEC.flatXmap(ShapedRecipePattern::unpack, p -> DataResult.success(p.pack()));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.width);
                buf.writeVarInt(p.height);
                for (Ingredient ing : p.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ing);
            },
            buf -> {
                int w = buf.readVarInt(), h = buf.readVarInt();
                NonNullList<Ingredient> list = NonNullList.withSize(w * h, Ingredient.EMPTY);
                list.replaceAll(x -> Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                return new ShapedRecipePattern(w, h, list);
            });

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final int ingredientCount;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.ingredientCount = (int) ingredients.stream().filter(i -> !i.isEmpty()).count();
        boolean sym = true;
        for (int y = 0; y < height && sym; y++)
            for (int x = 0; x < width / 2 && sym; x++)
                sym = ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width));
        this.symmetrical = sym;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        Map<String, Ingredient> k = new HashMap<>();
        key.forEach((c, i) -> k.put(String.valueOf(c), i));
        return unpack(new Raw(k, pattern)).getOrThrow();
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) {
        return of(key, List.of(pattern));
    }

    private static DataResult<ShapedRecipePattern> unpack(Raw raw) {
        List<String> rows = raw.pattern();
        // Rows are used as written: unlike Minecraft, blank outer rows and columns are not trimmed
        // and key symbols the pattern never uses are no error, so a pattern " A", " A" stays 2
        // wide here and cannot match the 1-wide grid that CraftingInput.of trims such input to.
        if (rows.isEmpty() || rows.size() > 3) return DataResult.error(() -> "Invalid pattern: 1 to 3 rows");
        int w = rows.get(0).length();
        if (w == 0 || w > 3 || rows.stream().anyMatch(r -> r.length() != w)) return DataResult.error(() -> "Invalid pattern: rows must be 1 to 3 wide and equal");
        NonNullList<Ingredient> list = NonNullList.withSize(w * rows.size(), Ingredient.EMPTY);
        for (int y = 0; y < rows.size(); y++) {
            for (int x = 0; x < w; x++) {
                String c = String.valueOf(rows.get(y).charAt(x));
                if (c.equals(" ")) continue;
                Ingredient ing = raw.key().get(c);
                if (ing == null) return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                list.set(x + y * w, ing);
            }
        }
        return DataResult.success(new ShapedRecipePattern(w, rows.size(), list));
    }

    private Raw pack() {
        Map<String, Ingredient> key = new HashMap<>();
        List<String> rows = new java.util.ArrayList<>();
        for (int y = 0; y < height; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < width; x++) {
                Ingredient ing = ingredients.get(x + y * width);
                String sym = ing.isEmpty() ? " " : key.entrySet().stream().filter(e -> e.getValue().equals(ing)).map(Map.Entry::getKey)
                        .findFirst().orElse(String.valueOf((char) ('A' + key.size())));
                if (!ing.isEmpty()) key.put(sym, ing);
                row.append(sym);
            }
            rows.add(row.toString());
        }
        return new Raw(key, rows);
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) return false;
        return matches(input, false) || !symmetrical && matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ing = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!ing.test(input.getItem(x, y))) return false;
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }
}
