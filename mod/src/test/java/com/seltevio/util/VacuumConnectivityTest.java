/*
 * Checks how a vacuum oven finds a powered pump through its RaccordVide link, and how that link is
 * saved, returned as an item and tracked for drawing. The connection check gives false at each
 * stage: on a non-machine position, with no link, with a link to stone, and with a link to a pump
 * that has no energy. It gives true only once the pump holds energy and a tick has passed. The
 * second test also shows that visibles() holds only an entity bound to the client level, from
 * onLoad until setRemoved.
 */
package com.seltevio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.Extract;
import com.seltevio.Hote;
import com.seltevio.block.entity.VacuumOvenBlockEntity;
import com.seltevio.block.entity.VacuumPumpBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class VacuumConnectivityTest {

    @Test
    void seulUnePompeAlimenteeFaitLeVide() {
        Level l = Hote.niveau();
        // The pump stands two blocks east, so the link spans a gap rather than a neighbouring
        // block.
        BlockPos four = Hote.coin(), pompe = four.east(2);
        Hote.pose(four, Extract.VACUUM_OVEN.get());
        Hote.pose(pompe, Extract.VACUUM_PUMP.get());
        RaccordVide r = Hote.<VacuumOvenBlockEntity>be(four).raccordVide();
        // The block below the oven is queried directly: it is not a vacuum machine, so the answer
        // is false.
        assertFalse(VacuumConnectivity.isConnectedToPoweredPump(l, four.below()), "stone is no vacuum machine");
        assertFalse(VacuumConnectivity.isConnectedToPoweredPump(l, four), "unlinked");
        // A link to a position that holds no pump still gives false.
        r.brancher(four.below());
        assertFalse(VacuumConnectivity.isConnectedToPoweredPump(l, four), "linked to no pump");
        r.brancher(pompe);
        Hote.tick(1);
        assertFalse(VacuumConnectivity.isConnectedToPoweredPump(l, four), "the pump has no energy");
        // Fills the pump through the level's energy capability; false means the energy is really
        // stored, not simulated.
        l.getCapability(Capabilities.EnergyStorage.BLOCK, pompe, null).receiveEnergy(VacuumPumpBlockEntity.MAX_RECEIVE, false);
        Hote.tick(1);
        assertTrue(VacuumConnectivity.isConnectedToPoweredPump(l, four));
    }

    @Test
    void leRaccordSeSauveEtRendUnTuyau() {
        BlockPos four = Hote.coin(), pompe = four.east(2);
        Hote.pose(four, Extract.VACUUM_OVEN.get());
        VacuumOvenBlockEntity be = Hote.be(four);
        RaccordVide r = be.raccordVide();
        r.brancher(pompe);
        CompoundTag tag = new CompoundTag();
        // Saving and loading into a fresh RaccordVide for the same entity must restore the linked
        // pump position.
        r.save(tag);
        RaccordVide relu = new RaccordVide(be);
        relu.load(tag);
        assertEquals(pompe, relu.pompe());
        List<ItemStack> lache = new ArrayList<>();
        r.rendre(lache::add);
        // The second call returns nothing because the first call already cleared the link.
        r.rendre(lache::add);
        assertEquals(1, lache.size(), "one hose, once");
        assertTrue(lache.get(0).is(Extract.TUYAU_A_VIDE.get()));
        assertFalse(r.branche());
        r.save(tag);
        // The tag still holds the key written earlier, so saving while unlinked must remove
        // PompeAVide rather than just skip writing it.
        assertFalse(tag.contains("PompeAVide"), "unlinked leaves no key");
        Hote.tick(1);
        assertFalse(RaccordVide.visibles().contains(be), "the server side is not drawn");
        // A second entity bound to the client level: onLoad adds it to visibles() and setRemoved
        // takes it out again.
        VacuumOvenBlockEntity client = new VacuumOvenBlockEntity(four, be.getBlockState());
        client.setLevel(Minecraft.getInstance().level);
        client.onLoad();
        assertTrue(RaccordVide.visibles().contains(client));
        client.setRemoved();
        assertFalse(RaccordVide.visibles().contains(client));
    }
}
