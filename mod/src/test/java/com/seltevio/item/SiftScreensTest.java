package com.seltevio.item;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.registry.ModDataComponents;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class SiftScreensTest {

    @Test
    void mailleSelonLeCadreEtUsureBornee() {
        Hote.serveur();
        // Frames from coarsest to finest: copper, coal, iron, gold, diamond; anything else is no frame.
        int[] g = Stream.of(Items.COPPER_INGOT, Items.COAL, Items.IRON_INGOT, Items.GOLD_INGOT, Items.DIAMOND)
                .mapToInt(i -> SiftScreens.micronFor(new ItemStack(i))).toArray();
        for (int i = 1; i < g.length; i++) assertTrue(g[i] < g[i - 1] && g[i] > 0, "grade " + i);
        assertEquals(-1, SiftScreens.micronFor(new ItemStack(Items.PAPER)));
        ItemStack tamis = SiftScreens.makeScreen(g[4]);
        assertEquals(g[4], tamis.get(ModDataComponents.MICRON.get()));
        assertEquals(SiftScreens.MAX_USES, SiftScreens.remaining(tamis));
        tamis.set(ModDataComponents.SCREEN_USES.get(), -3);
        assertEquals(0, SiftScreens.remaining(tamis), "never below empty");
        assertEquals(SiftScreens.MAX_USES, SiftScreens.remaining(new ItemStack(Extract.SIFT_SCREEN.get())), "no component reads as full");
    }
}
