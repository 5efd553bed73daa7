package com.seltevio.item;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.registry.ModDataComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class JointPotencyTest {

    private static ItemStack de(Item item, ExtractType type) {
        ItemStack s = new ItemStack(item);
        if (type != null) s.set(ModDataComponents.EXTRACT_TYPE.get(), type);
        return s;
    }

    @Test
    void laMatiereDonneLeGrade() {
        Hote.serveur();
        for (Item concentre : new Item[] {Extract.ROSIN.get(), Extract.SHATTER.get(), Extract.CRUMBLE.get(), Extract.BUDDER.get()})
            assertEquals(JointPotency.MAX, JointPotency.of(de(concentre, null)), concentre.toString());
        for (Item kief : new Item[] {Extract.CANNABIS_POLLEN.get(), Extract.BUBBLE_HASH.get()}) {
            assertEquals(2, JointPotency.of(de(kief, null)), "no type reads as plain");
            for (ExtractType t : ExtractType.values()) {
                boolean fort = t.isFrozen() || t == ExtractType.STATIC || t == ExtractType.PLASMA_STATIC;
                assertEquals(fort ? 3 : 2, JointPotency.of(de(kief, t)), kief + " " + t);
            }
        }
        assertEquals(JointPotency.MIN, JointPotency.of(de(Extract.CANNABIS_FLOWER.get(), null)));
        assertEquals(0, JointPotency.of(de(Extract.HASH_BRICK.get(), ExtractType.STATIC)), "not smokable in a joint");
        assertEquals(0, JointPotency.of(new ItemStack(Items.PAPER)));
    }

    @Test
    void laPuissanceMarqueeEstBorneeEtSAfficheEnPlus() {
        Hote.serveur();
        ItemStack joint = new ItemStack(Extract.CANNABIS_JOINT.get());
        assertEquals(JointPotency.MIN, JointPotency.marked(joint), "unmarked");
        joint.set(ModDataComponents.POTENCY.get(), 7);
        assertEquals(JointPotency.MAX, JointPotency.marked(joint));
        joint.set(ModDataComponents.POTENCY.get(), 0);
        assertEquals(JointPotency.MIN, JointPotency.marked(joint));
        Component trois = JointPotency.label(3), neuf = JointPotency.label(9);
        assertEquals("+++", trois.getString());
        assertEquals((int) ChatFormatting.AQUA.getColor(), trois.getStyle().getColor().getValue());
        assertEquals("++++", neuf.getString(), "out of range: clamped count");
        assertEquals((int) ChatFormatting.GRAY.getColor(), neuf.getStyle().getColor().getValue(), "and grey");
    }
}
