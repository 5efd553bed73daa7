// Stand-in for the host (Minecraft 1.21.1): a list of holders; Named is a tag's contents.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    final class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        /**
         * The tag key is dropped here; Minecraft's Named keeps it.
         */
        Named(TagKey<T> key, List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override public Stream<Holder<T>> stream() { return contents.stream(); }

        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
