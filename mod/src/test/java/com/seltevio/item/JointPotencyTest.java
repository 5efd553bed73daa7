/*
 * Exercises three JointPotency helpers on real item stacks once the server is up. of() is checked
 * on bubble hash carrying each of three extract types, and marked() on a joint with no potency and
 * with potency 0. label() is checked for text and colour at levels 3 and 9.
 */
package com.seltevio.item;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The branches the joint job (ObjetsTest, RecettesTest) leaves out: static types, the marked default and floor, the label. */
class JointPotencyTest {

    @Test
    void typesStatiquesPuissanceMarqueeEtEtiquette() {
        Hote.serveur();
        ItemStack hash = new ItemStack(Extract.BUBBLE_HASH.get());
        for (ExtractType t : new ExtractType[] {ExtractType.STATIC, ExtractType.PLASMA_STATIC, ExtractType.DRY_SIFT}) {
            hash.set(ModDataComponents.EXTRACT_TYPE.get(), t);
            // DRY_SIFT yields 2 and both static types yield 3; the same stack is reused, with its
            // EXTRACT_TYPE overwritten each pass.
            assertEquals(t == ExtractType.DRY_SIFT ? 2 : 3, JointPotency.of(hash), t.name());
        }
        ItemStack joint = new ItemStack(Extract.CANNABIS_JOINT.get());
        assertEquals(JointPotency.MIN, JointPotency.marked(joint), "unmarked");
        // A stored potency of 0 falls back to MIN, exactly like a joint with no POTENCY component.
        joint.set(ModDataComponents.POTENCY.get(), 0);
        assertEquals(JointPotency.MIN, JointPotency.marked(joint));
        Component trois = JointPotency.label(3), neuf = JointPotency.label(9);
        assertEquals("+++", trois.getString());
        assertEquals((int) ChatFormatting.AQUA.getColor(), trois.getStyle().getColor().getValue());
        // For 9, out of range, the label still shows four plus signs and turns grey rather than
        // taking a level colour.
        assertEquals("++++", neuf.getString(), "out of range: clamped count");
        assertEquals((int) ChatFormatting.GRAY.getColor(), neuf.getStyle().getColor().getValue(), "and grey");
    }
}
