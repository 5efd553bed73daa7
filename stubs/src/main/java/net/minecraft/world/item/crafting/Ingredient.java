// Stand-in for the host (Minecraft 1.21.1): matches item stacks by item or by item tag; JSON {"item":…}, {"tag":…} or a list.
package net.minecraft.world.item.crafting;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private static final Codec<Value> VALUE_CODEC = Codec.either(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").codec().<Value>xmap(i -> new ItemValue(new ItemStack(i)), v -> ((ItemValue) v).item().getItem()),
            TagKey.codec(Registries.ITEM).fieldOf("tag").codec().<Value>xmap(TagValue::new, v -> ((TagValue) v).tag())
    ).xmap(e -> e.map(a -> a, b -> b), v -> v instanceof ItemValue ? Either.left(v) : Either.right(v));
    /**
     * Only the item and tag object forms are read here; NeoForge's ingredient codec also reads
     * custom ingredient types named by a "type" field.
     */
    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ing) -> {
                ItemStack[] items = ing.getItems();
                buf.writeVarInt(items.length);
                for (ItemStack s : items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
            },
            buf -> {
                List<Value> values = new ArrayList<>();
                for (int n = buf.readVarInt(); n > 0; n--) values.add(new ItemValue(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));
                return new Ingredient(values);
            });

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = values;
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return Codec.either(VALUE_CODEC.listOf(), VALUE_CODEC).flatXmap(
                e -> {
                    List<Value> values = e.map(l -> l, List::of);
                    return !allowEmpty && values.isEmpty() ? DataResult.error(() -> "Item array cannot be empty, at least one item must be defined")
                            : DataResult.success(new Ingredient(values));
                },
                ing -> DataResult.success(ing.values.size() == 1 ? Either.right(ing.values.get(0)) : Either.left(ing.values)));
    }

    public static Ingredient of(ItemLike... items) {
        return of(Arrays.stream(items).map(ItemStack::new));
    }

    public static Ingredient of(Stream<ItemStack> stacks) {
        List<Value> values = stacks.filter(s -> !s.isEmpty()).<Value>map(ItemValue::new).toList();
        return values.isEmpty() ? EMPTY : new Ingredient(values);
    }

    public ItemStack[] getItems() {
        return values.stream().flatMap(Value::getItems).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (Value v : values) if (v.test(stack)) return true;
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ingredient i && values.equals(i.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    interface Value {
        Stream<ItemStack> getItems();

        boolean test(ItemStack stack);
    }

    record ItemValue(ItemStack item) implements Value {
        public Stream<ItemStack> getItems() {
            return Stream.of(item);
        }

        public boolean test(ItemStack stack) {
            return stack.is(item.getItem());
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ItemValue v && v.item.getItem() == item.getItem() && v.item.getCount() == item.getCount();
        }

        @Override
        public int hashCode() {
            return item.getItem().hashCode();
        }
    }

    record TagValue(TagKey<Item> tag) implements Value {
        public Stream<ItemStack> getItems() {
            return BuiltInRegistries.ITEM.stream().filter(i -> BuiltInRegistries.ITEM.wrapAsHolder(i).is(tag)).map(ItemStack::new);
        }

        public boolean test(ItemStack stack) {
            return stack.is(tag);
        }
    }
}
