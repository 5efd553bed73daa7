/*
 * Drives the press, grinder, vat and infuser on fresh ground from Hote.coin, feeding them through
 * simulated right-clicks, block capabilities and game ticks, then reading state back through each
 * block entity's accessors. clic puts a stack in the main hand and runs the game mode's useItemOn
 * at the block's centre, against its north face. message() returns the translation key of the
 * player's last received message, so it is read right after the click that should produce it.
 * survie resets survival mode and sneaking before every test, because the vat test turns sneaking
 * on to empty the vat.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.seltevio.bassine.Bassine;
import com.seltevio.bassine.BassineBlockEntity;
import com.seltevio.infuseur.Infuseur;
import com.seltevio.infuseur.InfuseurBlockEntity;
import com.seltevio.infuseur.InfuseurMenu;
import com.seltevio.machine.BlocDeCuve;
import com.seltevio.meules.BroyeurBlockEntity;
import com.seltevio.meules.Meules;
import com.seltevio.presse.Presse;
import com.seltevio.presse.PresseBlock;
import com.seltevio.presse.PresseBlockEntity;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J31-J34: the four machines of part 001, placed, fed and used as a player and pipes do. */
class MachinesFrancaisesTest {
    /**
     * EXECUTE makes fills and drains take effect instead of only simulating them.
     */
    private static final IFluidHandler.FluidAction FAIRE = IFluidHandler.FluidAction.EXECUTE;

    @BeforeEach
    void survie() {
        // Survival matters for the hand checks: held stacks are used up, and buckets come back
        // empty.
        joueur().setGameMode(GameType.SURVIVAL);
        joueur().setShiftKeyDown(false);
    }

    @Test
    void presseAHuile() {
        BlockPos p = coin();
        pose(p, Presse.PRESSE.get());
        PresseBlockEntity presse = be(p);
        clic(p, new ItemStack(premier("c:seeds/sunflower"), 44));
        // All 44 seeds go in, and the hand is left empty.
        assertEquals(44, presse.nombreDeGraines());
        assertTrue(joueur().getMainHandItem().isEmpty());
        // QUARTS_PAR_PRESSEE empty-hand clicks complete one manual pressing.
        for (int i = 0; i < PresseBlockEntity.QUARTS_PAR_PRESSEE; i++) clic(p, ItemStack.EMPTY);
        assertEquals(PresseBlockEntity.HUILE_PAR_PRESSEE, presse.huile().getAmount());
        // One pressing takes 4 seeds: 44 becomes 40.
        assertEquals(40, presse.nombreDeGraines());
        assertEquals("message.morefood_extract.presse.niveau", message());
        // The motor: 20 FE a tick, 40 ticks a pressing, 800 FE in per call.
        IEnergyStorage courant = niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, Direction.WEST);
        // Each call accepts at most 800 FE whatever is offered, so ten calls store 8000 FE.
        for (int i = 0; i < 10; i++) assertEquals(800, courant.receiveEnergy(5000, false));
        tick(400);
        // At 800 FE a pressing, 8000 FE pays for 10 pressings, which use the remaining 40 seeds.
        // With the manual one that makes 11 pressings of oil, and the energy and seeds both end at
        // 0.
        assertEquals(11 * PresseBlockEntity.HUILE_PAR_PRESSEE, presse.huile().getAmount());
        assertEquals(0, presse.nombreDeGraines());
        assertEquals(0, courant.getEnergyStored());
        clic(p, ItemStack.EMPTY);
        // An empty-hand click with no seeds left only reports it.
        assertEquals("message.morefood_extract.presse.sans_graines", message());
        assertEquals(8, presse.quarts());
        clic(p, new ItemStack(Items.BUCKET));
        Item seau = joueur().getMainHandItem().getItem();
        assertSame(Presse.TOURNESOL.seau.get(), seau);
        // A bucket is 1000 mB, so the 375 left means the jar held 1375 before the bucket was
        // filled.
        assertEquals(375, presse.huile().getAmount());
        // Poured on the ground beside the press, looking straight down: a source block, the empty bucket back.
        BlockPos flaque = p.east(3);
        joueur().teleportTo(flaque.getX() + .5, flaque.getY(), flaque.getZ() + .5);
        // Looking straight down (xRot 90) makes the bucket target the ground under the player's
        // feet; the stack the use returns replaces the hand's.
        joueur().setXRot(90);
        joueur().setItemInHand(InteractionHand.MAIN_HAND, joueur().getMainHandItem().use(niveau(), joueur(), InteractionHand.MAIN_HAND).getObject());
        joueur().setXRot(0);
        assertSame(Presse.TOURNESOL.source.get(), niveau().getFluidState(flaque).getType());
        assertTrue(joueur().getMainHandItem().is(Items.BUCKET));
        // Pipes: seeds in only, oil out only; olives wait while sunflower oil is in the jar.
        IItemHandler tremie = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.UP);
        IFluidHandler bocal = niveau().getCapability(Capabilities.FluidHandler.BLOCK, p, Direction.DOWN);
        // Apples are refused outright: all 3 come back.
        assertEquals(3, tremie.insertItem(0, new ItemStack(Items.APPLE, 3), false).getCount());
        assertTrue(tremie.insertItem(0, new ItemStack(premier("c:crops/olive"), 8), false).isEmpty());
        // The hopper gives nothing out, so seeds cannot be pulled back through pipes.
        assertTrue(tremie.extractItem(0, 8, false).isEmpty());
        // Oil cannot be piped into the jar, even oil of a kind the press makes.
        assertEquals(0, bocal.fill(new FluidStack(Presse.OLIVE.source.get(), 100), FAIRE));
        clic(p, ItemStack.EMPTY);
        // The olives are in, but pressing is refused while sunflower oil fills the jar.
        assertEquals("message.morefood_extract.presse.autre_huile", message());
        // Draining the 375 mB empties the jar, which lets the olive pressing proceed.
        assertEquals(375, bocal.drain(1000, FAIRE).getAmount());
        for (int i = 0; i < PresseBlockEntity.QUARTS_PAR_PRESSEE; i++) clic(p, ItemStack.EMPTY);
        assertSame(Presse.OLIVE.source.get(), presse.huile().getFluid());
        assertEquals(PresseBlockEntity.HUILE_PAR_PRESSEE, presse.huile().getAmount());
        // 8 olives less 4 for the pressing leaves 4.
        assertEquals(4, presse.nombreDeGraines());
    }

    @Test
    void broyeurAMeules() {
        Item cacao = premier("c:crops/cocoa_bean");
        BlockPos p = coin();
        pose(p, Meules.BROYEUR.get());
        BroyeurBlockEntity broyeur = be(p);
        clic(p, new ItemStack(cacao, 2));
        clic(p, ItemStack.EMPTY);
        // Two beans are not a full portion, so the start click reports the batch incomplete.
        assertEquals("message.morefood_extract.meules.incomplet", message());
        clic(p, new ItemStack(cacao, 4));
        clic(p, new ItemStack(Items.SUGAR, 2));
        // 6 beans and 2 sugar make 8 items in the grinder.
        assertEquals(8, broyeur.contenu().stream().mapToInt(ItemStack::getCount).sum());
        // A lever pull takes 2 portions (6 beans, 2 sugar) and grinds on energy only, heat below is no use.
        niveau().setBlockAndUpdate(p.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        clic(p, ItemStack.EMPTY);
        assertEquals("message.morefood_extract.meules.sans_courant", message());
        // The lever click takes the batch even without power; it just waits.
        assertTrue(broyeur.aUnLot());
        tick(20);
        // With no energy the phase stays at 0.
        assertEquals(0f, broyeur.phase());
        IEnergyStorage courant = niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, null);
        for (int i = 0; i < 10; i++) courant.receiveEnergy(1200, false);
        // Offers of 1200 FE each stop at CAPACITE_FE; the surplus is refused.
        assertEquals(BroyeurBlockEntity.CAPACITE_FE, courant.getEnergyStored());
        tick(599);
        // After 599 ticks the machine is still marked running, so one grind lasts exactly 600
        // ticks.
        assertTrue(niveau().getBlockState(p).getValue(BlocDeCuve.EN_MARCHE));
        tick(1);
        assertSame(Meules.CHOCOLAT_DE_COUVERTURE.get(), broyeur.pret().getItem());
        // Two portions give 2 chocolate, and the whole store of energy is used.
        assertEquals(2, broyeur.pret().getCount());
        assertEquals(0, courant.getEnergyStored());
        assertEquals(List.of(), broyeur.contenu());
        int avant = joueur().getInventory().countItem(Meules.CHOCOLAT_DE_COUVERTURE.get());
        clic(p, new ItemStack(Items.GLASS_BOTTLE, 3));
        // Three bottles become 2: one bottle fills one portion into the player's inventory.
        assertEquals(2, joueur().getMainHandItem().getCount());
        assertEquals(avant + 1, joueur().getInventory().countItem(Meules.CHOCOLAT_DE_COUVERTURE.get()));
        assertEquals(1, broyeur.pret().getCount());
        // Broken with a portion still waiting: it drops with the machine.
        niveau().destroyBlock(p, true);
        // The portion still waiting drops as a single item when the block is broken with drops on.
        assertEquals(1, niveau().getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(2)).stream()
                .map(ItemEntity::getItem).filter(s -> s.is(Meules.CHOCOLAT_DE_COUVERTURE.get())).mapToInt(ItemStack::getCount).sum());
    }

    /** Placed facing east, the press and the infuseur turn their north-modelled shapes with them. */
    @Test
    void formesTourneesAvecLaFace() {
        BlockPos p = coin(), i = p.east(2);
        // yRot 90 faces the player west, so the block is placed facing east.
        assertEquals(Direction.EAST, pose(p, Presse.PRESSE.get(), 90).getValue(PresseBlock.FACING));
        assertEquals(Direction.EAST, pose(i, Infuseur.INFUSEUR.get(), 90).getValue(PresseBlock.FACING));
        // The spout, at z 0.5-5 facing north, stands at x 11-15.5 facing east; the infuseur's tube runs along z.
        assertEquals(15.5 / 16, niveau().getBlockState(p).getShape(niveau(), p).toAabbs().stream().mapToDouble(b -> b.maxX).max().orElseThrow());
        // The second box of the shape is taken as the tube; after the turn it runs from z 0.1 to
        // 0.9.
        AABB tube = niveau().getBlockState(i).getShape(niveau(), i).toAabbs().get(1);
        assertEquals(0.1, tube.minZ, 1e-9);
        assertEquals(0.9, tube.maxZ, 1e-9);
    }

    @Test
    void bassineAConfiture() {
        BlockPos p = coin();
        pose(p, Bassine.BASSINE.get());
        BassineBlockEntity bassine = be(p);
        IItemHandler cases = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.NORTH);
        // gelee_de_pomme: 3 apples and 1 sugar a portion, at most 4 portions in the vat.
        clic(p, new ItemStack(Items.APPLE, 16));
        // From 16 apples the vat keeps 12, which is 4 portions of 3, and leaves 4 in the hand.
        assertEquals(4, joueur().getMainHandItem().getCount());
        assertEquals(3, cases.insertItem(1, new ItemStack(Items.SUGAR, 4), false).getCount());
        for (int i = 0; i < 3; i++) cases.insertItem(2, new ItemStack(Items.SUGAR), false);
        // Sugar stops at 4: slot 1 takes only one of four, and once the loop has put three into
        // slot 2, slot 3 refuses one more.
        assertEquals(1, cases.insertItem(3, new ItemStack(Items.SUGAR), false).getCount());
        int pommes = joueur().getInventory().countItem(Items.APPLE);
        joueur().setShiftKeyDown(true);
        clic(p, ItemStack.EMPTY);
        // The empty-hand click replaces the 4 apples still held, and the sneaking click gives back
        // the vat's 12, hence pommes − 4 + 12.
        assertEquals(pommes - 4 + 12, joueur().getInventory().countItem(Items.APPLE));
        joueur().setShiftKeyDown(false);
        assertEquals(List.of(), bassine.contenu());
        clic(p, new ItemStack(Items.APPLE, 12));
        clic(p, new ItemStack(Items.SUGAR, 4));
        // This empty-hand click starts the batch even though there is no power.
        clic(p, ItemStack.EMPTY);
        assertEquals("message.morefood_extract.bassine.sans_courant", message());
        clic(p, new ItemStack(Items.SUGAR, 1));
        // Once a batch is under way, further ingredients are turned away.
        assertEquals("message.morefood_extract.bassine.lot_en_cours", message());
        // Energy first: 25 FE a tick, 1,200 FE last 48 ticks.
        niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, Direction.UP).receiveEnergy(5000, false);
        tick(50);
        // The phase stops at 48 of the 600 ticks once the energy runs out.
        assertEquals(48f / 600, bassine.phase(), 1e-6);
        assertFalse(niveau().getBlockState(p).getValue(BlocDeCuve.EN_MARCHE));
        // Then heat from below, for free.
        niveau().setBlockAndUpdate(p.below(), Blocks.MAGMA_BLOCK.defaultBlockState());
        tick(551);
        // With heat from magma, 48 + 551 = 599 ticks pass and it is still running; the next tick
        // finishes the batch.
        assertTrue(niveau().getBlockState(p).getValue(BlocDeCuve.EN_MARCHE));
        tick(1);
        Item gelee = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("morefood_extract", "gelee_de_pomme"));
        assertSame(gelee, bassine.pret().getItem());
        // The 4 portions give 4 ready pots.
        assertEquals(4, bassine.pret().getCount());
        assertTrue(Bassine.POTS.stream().anyMatch(h -> h.get() == gelee));
        // Bottles through the pipe slot fill one pot a tick into the output slot.
        assertTrue(cases.insertItem(4, new ItemStack(Items.GLASS_BOTTLE, 2), false).isEmpty());
        tick(2);
        assertTrue(cases.extractItem(4, 1, false).isEmpty());
        // Two ticks fill both bottles, one a tick, leaving 2 of the 4 pots ready.
        assertEquals(2, cases.extractItem(5, 64, false).getCount());
        int pots = joueur().getInventory().countItem(gelee);
        clic(p, new ItemStack(Items.GLASS_BOTTLE));
        assertEquals(pots + 1, joueur().getInventory().countItem(gelee));
        // A hand bottle takes one more pot: 4 − 2 − 1 = 1 left.
        assertEquals(1, bassine.pret().getCount());
    }

    @Test
    void infuseur() {
        Item basilic = premier("c:crops/basil");
        BlockPos p = coin();
        pose(p, Infuseur.INFUSEUR.get());
        InfuseurBlockEntity infuseur = be(p);
        // The player stands 2.5 blocks south of the block, facing the side the capabilities are
        // taken from.
        joueur().teleportTo(p.getX() + .5, p.getY(), p.getZ() + 2.5);
        IFluidHandler cuve = niveau().getCapability(Capabilities.FluidHandler.BLOCK, p, Direction.SOUTH);
        IItemHandler cases = niveau().getCapability(Capabilities.ItemHandler.BLOCK, p, Direction.SOUTH);
        IEnergyStorage courant = niveau().getCapability(Capabilities.EnergyStorage.BLOCK, p, Direction.SOUTH);
        // Water is refused; only a press oil fills the tank.
        assertEquals(0, cuve.fill(new FluidStack(Fluids.WATER, 1000), FAIRE));
        assertEquals(1000, cuve.fill(new FluidStack(Presse.OLIVE.source.get(), 1000), FAIRE));
        // Oil cannot be drained back out through pipes.
        assertTrue(cuve.drain(100, FAIRE).isEmpty());
        // Basil does not fit the base slot and is returned, but it is accepted as an aromatic.
        assertEquals(1, cases.insertItem(InfuseurBlockEntity.base(0), new ItemStack(basilic), false).getCount());
        assertTrue(cases.insertItem(InfuseurBlockEntity.aromate(0), new ItemStack(basilic), false).isEmpty());
        assertTrue(cases.insertItem(InfuseurBlockEntity.FLACONS, new ItemStack(Items.GLASS_BOTTLE, 2), false).isEmpty());
        // The menu's buttons pick the heat notch; out of range is ignored.
        clic(p, ItemStack.EMPTY);
        InfuseurMenu menu = assertInstanceOf(InfuseurMenu.class, joueur().containerMenu);
        // Button 2 selects heat notch 2. Button 3 is out of range and is ignored, so the notch
        // stays at 2.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, 2);
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(menu.containerId, 3);
        // A tick lets the server handle the button clicks.
        tick(1);
        assertEquals(2, infuseur.cran());
        assertTrue(infuseur.tube(0).actif());
        // Starting tube 0 draws 250 of the 1000 mB of oil, leaving 750.
        assertEquals(750, infuseur.huile().getAmount());
        // Steps of 100 ticks, up to 1200, stop as soon as the output slot fills. Each step first
        // pushes up to 10 × 1000 FE, and at tick 400 the temperature must have reached notch 2.
        for (int t = 0; t < 1200 && cases.getStackInSlot(InfuseurBlockEntity.sortie(0)).isEmpty(); t += 100) {
            if (t == 400) assertEquals(InfuseurBlockEntity.CRANS[2], infuseur.temperature(), 0.01f);
            for (int i = 0; i < 10; i++) courant.receiveEnergy(1000, false);
            tick(100);
        }
        assertTrue(cases.extractItem(InfuseurBlockEntity.aromate(0), 1, true).isEmpty());
        ItemStack huile = cases.extractItem(InfuseurBlockEntity.sortie(0), 64, false);
        assertEquals("huile_au_basilic", BuiltInRegistries.ITEM.getKey(huile.getItem()).getPath());
        assertEquals(1, huile.getCount());
        // One of the two bottles was used for the single output.
        assertEquals(1, cases.getStackInSlot(InfuseurBlockEntity.FLACONS).getCount());
        assertFalse(infuseur.tube(0).actif());
    }

    private static void clic(BlockPos pos, ItemStack tenu) {
        joueur().setItemInHand(InteractionHand.MAIN_HAND, tenu);
        // The click hits the block's north face at its centre, whichever way the block faces.
        MultiPlayerGameMode.useItemOn(joueur(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    private static String message() {
        List<Component> l = joueur().receivedMessages;
        // The last message is cast to a MutableComponent, and its translation key is read.
        return ((MutableComponent) l.get(l.size() - 1)).getKey();
    }

    private static Item premier(String etiquette) {
        // Fails if the tag is absent or empty; which item comes first depends on the tag's order.
        return BuiltInRegistries.ITEM.getTag(TagKey.create(Registries.ITEM, ResourceLocation.parse(etiquette)))
                .flatMap(t -> t.stream().findFirst()).orElseThrow().value();
    }
}
