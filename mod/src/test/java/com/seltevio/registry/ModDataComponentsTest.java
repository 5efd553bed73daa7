/*
 * Checks the mod's data components in two ways. allerRetour sends a value through the component's
 * codec with JSON ops and with NBT ops, then through its stream codec. Each time the value read
 * back must equal the original, and the network pass must consume every byte. The second test
 * covers mergeStrainNames: a tag with a name the target already has replaces that tag in place,
 * and a mixed incoming stack marks the target mixed.
 */
package com.seltevio.registry;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.item.ExtractType;
import com.seltevio.strain.StrainTag;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ModDataComponentsTest {

    /**
     * Encodes and then parses with the same ops; getOrThrow turns an error in either step into an
     * exception instead of a silent partial result.
     */
    private static <T, O> T viaCodec(Codec<T> codec, DynamicOps<O> ops, T v) {
        return codec.parse(ops, codec.encodeStart(ops, v).getOrThrow()).getOrThrow();
    }

    private static <T> T viaReseau(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T v) {
        // A registry-aware buffer built from the level's registries, because stream codecs of this
        // buffer type may read registry entries.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Hote.niveau().registryAccess());
        codec.encode(buf, v);
        T lu = codec.decode(buf);
        // Leftover bytes would mean decode read less than encode wrote, which would shift every
        // later field in a real packet.
        assertEquals(0, buf.readableBytes(), "every byte written is read back");
        return lu;
    }

    private static <T> void allerRetour(DataComponentType<T> type, T v) {
        // The comparisons rely on equals, so each component value needs value equality.
        assertEquals(v, viaCodec(type.codec(), JsonOps.INSTANCE, v), type + " save");
        assertEquals(v, viaCodec(type.codec(), NbtOps.INSTANCE, v), type + " NBT");
        assertEquals(v, viaReseau(type.streamCodec(), v), type + " sync");
    }

    @Test
    void lesComposantsTypesFontLAllerRetour() {
        Hote.serveur();
        // Colour -1 has every bit set, an edge case for integer encoding next to an ordinary
        // colour.
        allerRetour(ModDataComponents.STRAINS.get(), List.of(new StrainTag("Blue Dream", 0x3366CC), new StrainTag("Haze", -1)));
        allerRetour(ModDataComponents.EXTRACT_TYPE.get(), ExtractType.FROZEN_SIFT);
    }

    /** Merging beyond RecettesTest's bag: a tag of the same name is replaced in place; a mixed stack mixes the target. */
    @Test
    void lesNomsDeSouchesFusionnentParNomEtLeMelangeSePropage() {
        Hote.serveur();
        StrainData a = new StrainData(0xFF0000, 0.2F, "A"), b = new StrainData(0x00FF00, 0.8F, "B");
        // Both bricks are STATIC: the target carries strain A and the incoming stack strain B.
        ItemStack cible = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), a, ExtractType.STATIC);
        ItemStack autre = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), b, ExtractType.STATIC);
        StrainTag aBis = new StrainTag("A", 0x0000FF);
        // The incoming stack's tags are replaced by A in a new colour followed by B.
        autre.set(ModDataComponents.STRAINS.get(), List.of(aBis, StrainTag.of(b)));
        ModDataComponents.mergeStrainNames(cible, autre);
        // After the merge, the target's A tag is replaced where it stood and B is appended, with
        // one A tag only.
        assertEquals(List.of(aBis, StrainTag.of(b)), ModDataComponents.getStrainTags(cible), "by name, in place, no duplicate");
        ItemStack seul = ModDataComponents.withExtractStrain(new ItemStack(Extract.HASH_BRICK.get()), a, ExtractType.STATIC);
        // The copy holds the same strain, so MIXED is the only difference between the two stacks.
        ItemStack melange = seul.copy();
        melange.set(ModDataComponents.MIXED.get(), true);
        ModDataComponents.mergeStrainNames(seul, melange);
        assertTrue(ModDataComponents.isMixed(seul), "a mixed incoming stack mixes the target");
    }
}
