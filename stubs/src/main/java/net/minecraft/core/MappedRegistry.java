// Stand-in for the host (Minecraft 1.21.1): the working registry (by name, with aliases, tags and an optional default).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byName = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new HashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
    private final ResourceLocation defaultName;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultName) {
        this.key = key;
        this.defaultName = defaultName;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    private Holder.Reference<T> ref(ResourceLocation name) {
        if (name == null) return null;
        Holder.Reference<T> r = byName.get(name);
        for (int i = 0; r == null && aliases.containsKey(name) && i < 16; i++) r = byName.get(name = aliases.get(name));
        return r;
    }

    @Override
    public T get(ResourceLocation name) {
        Holder.Reference<T> r = ref(name);
        if (r == null && defaultName != null) r = byName.get(defaultName);
        return r == null ? null : r.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r.key().location() : defaultName;
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return getHolder(k.location()); }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceLocation name) { return Optional.ofNullable(ref(name)); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byName.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        byName.values().forEach(r -> m.put(r.key(), r.value()));
        return Collections.unmodifiableSet(m.entrySet());
    }

    @Override public boolean containsKey(ResourceLocation name) { return ref(name) != null; }

    @Override public Stream<T> stream() { return byName.values().stream().map(Holder::value); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        List<Holder<T>> l = tags.get(tag);
        return l == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, l));
    }

    /** Binds (replaces) the contents of a tag; used by the tag loader. */
    public void bindTag(TagKey<T> tag, Collection<T> values) {
        tags.put(tag, values.stream().map(this::wrapAsHolder).collect(Collectors.toList()));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        List<Holder<T>> l = tags.get(tag);
        return l != null && l.stream().anyMatch(h -> h.value() == value);
    }

    @Override
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(
                n -> containsKey(n) ? DataResult.success(get(n)) : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + n),
                this::getKey);
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> k, T value) {
        // Registering a key or value a second time silently replaces or reuses the entry, and
        // nothing ever freezes the registry; Minecraft's registry throws on a duplicate key or
        // value and on writes after it is frozen.
        Holder.Reference<T> r = byValue.get(value);
        if (r == null) r = new Holder.Reference<>(this, k, value);
        byName.put(k.location(), r);
        byValue.put(value, r);
        return r;
    }

    @Override
    public void addAlias(ResourceLocation from, ResourceLocation to) {
        if (!from.equals(to)) aliases.put(from, to);
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
