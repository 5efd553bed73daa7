/*
 * Drives the mod's items through the running game as a player would, and checks the results:
 * smoking, drinking and eating strained goods, tool clicks against the off hand, wet hash drying
 * in the inventory, and names, bars and tooltips. Each test starts from joueur(), which resets the
 * one shared server player to survival, full health, no effects and an empty inventory, so tests
 * do not see each other's leftovers. Items are used through utiliser(), which ticks the host until
 * the use ends. Effects are then checked through effet(), with one tick of slack on duration.
 * Strained stacks come from pile() and joint(), built from the two fixed strains.
 */
package com.seltevio;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.morefood.cuisine.baratte.Baratte;
import com.seltevio.item.ExtractType;
import com.seltevio.item.IceCells;
import com.seltevio.item.SiftScreens;
import com.seltevio.item.WetBubbleHashItem;
import com.seltevio.livre.LivreEcran;
import com.seltevio.registry.ModDataComponents;
import com.seltevio.strain.StrainTag;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J35-J43: the mod's items, used by the player in the world. */
class ObjetsTest {
    /**
     * The first constructor value is the colour that the tooltip test reads back through color(),
     * and "Haze" is the name the tooltip shows for this strain.
     */
    private static final StrainData SATIVA = new StrainData(0x55AA22, 0.9F, "Haze");
    /**
     * A second strain whose effects differ from SATIVA's, so the tests can tell which strain was
     * applied: regeneration and absorption here, speed on the other.
     */
    private static final StrainData INDICA = new StrainData(0x663399, 0.1F, "Kush");

    @BeforeAll
    static void demarre() {
        // Asks Hote for the level once before any test, so that setup is done before the first
        // test reaches the player.
        Hote.niveau();
    }

    @AfterAll
    static void range() {
        // Resets the shared player after the last test, so its effects, health and items do not
        // reach other test classes.
        joueur();
    }

    /** The player, in survival, full health, no effects, empty inventory. */
    private static ServerPlayer joueur() {
        // The player is shared through Hote rather than created per test, which is why each piece
        // of state is reset below.
        ServerPlayer j = Hote.joueur();
        j.setGameMode(GameType.SURVIVAL);
        j.setHealth(20);
        // Effects are dropped so that effet() and hasEffect() see only what the next use adds; a
        // leftover speed effect would otherwise pass the sativa checks or break the indica ones.
        j.getActiveEffects().clear();
        j.getInventory().clearContent();
        return j;
    }

    /** Uses the stack from the main hand until the use ends; returns what is left in the hand. */
    private static ItemStack utiliser(ServerPlayer j, ItemStack pile) {
        // The stack goes into the main hand so the result can be read back from the hand, where a
        // consumable may be replaced, as tea is by a glass bottle.
        j.setItemInHand(InteractionHand.MAIN_HAND, pile);
        pile.use(j.level(), j, InteractionHand.MAIN_HAND);
        // Items with a use time only finish after ticks. The loop ticks one at a time and stops at
        // 64, so a use that never ends fails the assertion below instead of hanging.
        for (int i = 0; i < 64 && j.isUsingItem(); i++) Hote.tick(1);
        assertFalse(j.isUsingItem());
        return j.getMainHandItem();
    }

    /**
     * Asserts that the effect is present with exactly this amplifier and a duration within one
     * tick of duree, because a tick can pass between applying and reading. The effect's name is
     * the failure message.
     */
    private static void effet(ServerPlayer j, Holder<MobEffect> effet, int duree, int amplificateur) {
        var e = j.getEffect(effet);
        assertNotNull(e, effet.toString());
        assertEquals(amplificateur, e.getAmplifier(), effet.toString());
        assertEquals(duree, e.getDuration(), 1, effet.toString());
    }

    private static ItemStack pile(ItemLike objet, int nombre, StrainData souche) {
        return ModDataComponents.withStrain(new ItemStack(objet, nombre), souche);
    }

    /**
     * Potency is set directly, so a test can pass values no recipe gives, such as 9 for the
     * clamping case.
     */
    private static ItemStack joint(StrainData souche, int puissance, int nombre) {
        ItemStack joint = pile(Extract.CANNABIS_JOINT.get(), nombre, souche);
        joint.set(ModDataComponents.POTENCY.get(), puissance);
        return joint;
    }

    /** J35: effects, nausea, damage by type and (clamped) potency; one joint smoked. */
    @Test
    void jointFumeDonneLesEffetsDeSaSoucheEtPuissance() {
        // Two sativa joints at potency 3: one is smoked and one stays. Speed and haste come at
        // amplifier 1 for 2400 ticks, nausea lasts 260 ticks, health drops from 20 to 16, and
        // there is no regeneration.
        ServerPlayer j = joueur();
        assertEquals(1, utiliser(j, joint(SATIVA, 3, 2)).getCount());
        effet(j, MobEffects.MOVEMENT_SPEED, 2400, 1);
        effet(j, MobEffects.DIG_SPEED, 2400, 1);
        effet(j, MobEffects.CONFUSION, 260, 0);
        assertEquals(16, j.getHealth());
        assertFalse(j.hasEffect(MobEffects.REGENERATION));

        // Potency 9 is past the clamp, so the values checked are the clamped ones: amplifier 2 for
        // 3000 ticks, slowness at 1, nausea 360 ticks and 7 health lost, from 20 to 13.
        j = joueur();
        assertTrue(utiliser(j, joint(INDICA, 9, 1)).isEmpty());
        effet(j, MobEffects.REGENERATION, 3000, 2);
        effet(j, MobEffects.ABSORPTION, 3000, 2);
        effet(j, MobEffects.MOVEMENT_SLOWDOWN, 440, 1);
        effet(j, MobEffects.CONFUSION, 360, 0);
        assertEquals(13, j.getHealth());
        assertFalse(j.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    /** J36: sativa tea (potency 1): speed+jump at 0, bottle back; indica oil (3): regen/absorption at 2, resistance at 1. */
    @Test
    void ingestiblesDonnentLesEffetsDeLeurSoucheEtPuissance() {
        // A single sativa tea is drunk and the hand then holds the glass bottle that replaced it.
        // It gives speed and jump, but not the haste the sativa joint gives.
        ServerPlayer j = joueur();
        ItemStack the = pile(Extract.CANNABIS_TEA.get(), 1, SATIVA);
        assertTrue(utiliser(j, the).is(Items.GLASS_BOTTLE));
        effet(j, MobEffects.MOVEMENT_SPEED, 1200, 0);
        effet(j, MobEffects.JUMP, 1200, 0);
        assertFalse(j.hasEffect(MobEffects.DIG_SPEED));

        j = joueur();
        // With two oils, one is drunk and one stays in the hand, so the returned bottle has to go
        // to the inventory, where it is counted.
        ItemStack huile = pile(Extract.CANNABIS_OIL.get(), 2, INDICA);
        assertEquals(1, utiliser(j, huile).getCount());
        assertEquals(1, j.getInventory().countItem(Items.GLASS_BOTTLE));
        effet(j, MobEffects.REGENERATION, 1200, 2);
        effet(j, MobEffects.DAMAGE_RESISTANCE, 1200, 1);
        effet(j, MobEffects.ABSORPTION, 1200, 2);
    }

    /** J37: eaten even when full; effects by strain for the snack's time; food given. */
    @Test
    void friandisesDeFeteNourrissentEtDonnentLesEffets() {
        ServerPlayer j = joueur();
        // Food level 10 leaves room, and the cake adds 8 to reach 18. The candy case starts full
        // at 20 to show it is eaten anyway, leaving 2 of 3.
        j.getFoodData().setFoodLevel(10);
        assertTrue(utiliser(j, pile(Extract.SPACE_CAKE.get(), 1, INDICA)).isEmpty());
        assertEquals(18, j.getFoodData().getFoodLevel());
        effet(j, MobEffects.REGENERATION, 1200, 0);
        effet(j, MobEffects.DAMAGE_RESISTANCE, 1200, 0);

        j = joueur();
        j.getFoodData().setFoodLevel(20);
        ItemStack bonbon = pile(Extract.FREEZE_DRIED_SPACE_CANDY.get(), 3, SATIVA);
        assertEquals(2, utiliser(j, bonbon).getCount());
        effet(j, MobEffects.MOVEMENT_SPEED, 2400, 0);
        effet(j, MobEffects.JUMP, 2400, 0);
    }

    /** Left click in air on the client, the hands set on the server player and synced. */
    private static void clicGaucheDansLeVide(ServerPlayer j, ItemStack main, ItemStack secondaire) {
        // Both hands are set on the server player, then one tick passes before the event, so the
        // client side has the same items when the click is posted.
        j.setItemInHand(InteractionHand.MAIN_HAND, main);
        j.setItemInHand(InteractionHand.OFF_HAND, secondaire);
        Hote.tick(1);
        // The event carries the client player, as a click in the air would. The assertions read
        // the server player, so they see only what the click changed there.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(Minecraft.getInstance().player));
    }

    /** J38: pince cuts a dry plant into 4 flowers, 3 branches, 2 leaves of its strain; whisk whips budder, churns milk. */
    @Test
    void fouetEtPinceAgissentSurLaMainSecondaire() {
        ServerPlayer j = joueur();
        ItemStack pince = new ItemStack(Extract.PINCE.get());
        // Two dry plants sit in the off hand: one is cut, so one remains, and the pince takes one
        // point of damage.
        clicGaucheDansLeVide(j, pince, pile(Extract.DRY_CANNABIS_PLANT.get(), 2, SATIVA));
        assertEquals(1, j.getOffhandItem().getCount());
        assertEquals(1, pince.getDamageValue());
        // Each product is checked by count and, separately, against a stack carrying SATIVA, so a
        // correct count without the strain still fails.
        for (var attendu : List.of(new ItemStack(Extract.CANNABIS_FLOWER.get(), 4), new ItemStack(Extract.CANNABIS_BRANCH.get(), 3),
                new ItemStack(Extract.CANNABIS_LEAF.get(), 2))) {
            assertEquals(attendu.getCount(), j.getInventory().countItem(attendu.getItem()));
            assertTrue(j.getInventory().contains(ModDataComponents.withStrain(attendu, SATIVA)));
        }

        j = joueur();
        // The whisk turns the single unwhipped budder into budder of the same strain, which
        // empties the off hand.
        clicGaucheDansLeVide(j, new ItemStack(Extract.WHISK.get()), pile(Extract.UNWHIPPED_BUDDER.get(), 1, INDICA));
        assertTrue(j.getOffhandItem().isEmpty());
        assertTrue(j.getInventory().contains(pile(Extract.BUDDER.get(), 1, INDICA)));
        // The same whisk, read back from the main hand, churns a milk bucket into one butter and
        // leaves an empty bucket behind.
        clicGaucheDansLeVide(j, j.getMainHandItem(), new ItemStack(Items.MILK_BUCKET));
        assertTrue(j.getOffhandItem().is(Items.BUCKET));
        assertEquals(1, j.getInventory().countItem(Baratte.BEURRE.get()));

        // With paper in the main hand nothing happens and the milk bucket stays, so the churning
        // depends on the whisk.
        clicGaucheDansLeVide(j, new ItemStack(Items.PAPER), new ItemStack(Items.MILK_BUCKET));
        assertTrue(j.getOffhandItem().is(Items.MILK_BUCKET));
    }

    /**
     * Reads the format arguments of a hover name or tooltip line, so tests compare numbers rather
     * than translated text; the cast fails on a component that is not mutable.
     */
    private static Object[] arguments(Component c) {
        return ((MutableComponent) c).getArgs();
    }

    /** J39: minutes left in the name; no bar when new, half bar at half, red and empty when spent. */
    @Test
    void celluleGlaceeMontreSonTempsEtSaBarre() {
        ItemStack cellule = new ItemStack(Extract.ICE_CELL.get());
        // Argument 1 of the name is the minutes left: ticks divided by 1200, which is 20 ticks a
        // second times 60.
        assertEquals(IceCells.LIFETIME_TICKS / 1200, arguments(cellule.getHoverName())[1]);
        assertFalse(cellule.isBarVisible());
        int bleu = cellule.getBarColor();
        // The blue channel is above the red one, so a fresh cell's colour leans blue.
        assertTrue((bleu & 0xFF) > (bleu >> 16 & 0xFF));

        // drain returns false while time remains. After half the lifetime, the name shows half the
        // minutes and the bar becomes visible at 7, which is 13 × 0.5 = 6.5 rounded on the game's
        // 13-pixel bar.
        assertFalse(IceCells.drain(cellule, IceCells.LIFETIME_TICKS / 2));
        assertEquals(IceCells.LIFETIME_TICKS / 2 / 1200, arguments(cellule.getHoverName())[1]);
        assertTrue(cellule.isBarVisible());
        assertEquals(7, cellule.getBarWidth());

        // Draining a full lifetime from half overshoots and returns true; the minutes and bar stop
        // at 0 rather than going negative, and the colour turns red.
        assertTrue(IceCells.drain(cellule, IceCells.LIFETIME_TICKS));
        assertEquals(0, arguments(cellule.getHoverName())[1]);
        assertEquals(0, cellule.getBarWidth());
        int rouge = cellule.getBarColor();
        assertTrue((rouge >> 16 & 0xFF) > (rouge & 0xFF));
    }

    /** J40: wet hash in the inventory dries at 12,000 ticks, keeping its data. */
    @Test
    void hashHumideSecheDansLInventaire() {
        ServerPlayer j = joueur();
        // Wet hash with a strain, an extract type and a micron of 90, its age set two ticks short
        // of the drying limit.
        ItemStack humide = ModDataComponents.withExtractStrain(new ItemStack(Extract.WET_BUBBLE_HASH.get(), 3), SATIVA, ExtractType.FROZEN_BUBBLE_HASH);
        humide.set(ModDataComponents.MICRON.get(), 90);
        humide.set(ModDataComponents.WET_AGE.get(), WetBubbleHashItem.PASSIVE_DRY_TICKS - 2);
        // Slot 9 is the first main-inventory slot past the hotbar, so drying must work outside the
        // hands too.
        j.getInventory().setItem(9, humide);
        // After one tick the age is still one short and the stack is still wet; the next tick
        // reaches PASSIVE_DRY_TICKS and the slot becomes dry hash.
        Hote.tick(1);
        assertTrue(j.getInventory().getItem(9).is(Extract.WET_BUBBLE_HASH.get()));
        Hote.tick(1);
        ItemStack sec = j.getInventory().getItem(9);
        assertTrue(sec.is(Extract.BUBBLE_HASH.get()));
        assertEquals(3, sec.getCount());
        assertEquals(SATIVA, ModDataComponents.getStrain(sec));
        assertEquals(ExtractType.FROZEN_BUBBLE_HASH, sec.get(ModDataComponents.EXTRACT_TYPE.get()));
        assertEquals(90, sec.get(ModDataComponents.MICRON.get()));
        // The dry stack carries a single tag built from SATIVA, and WET_AGE is removed rather than
        // carried over.
        assertEquals(List.of(StrainTag.of(SATIVA)), ModDataComponents.getStrainTags(sec));
        assertNull(sec.get(ModDataComponents.WET_AGE.get()));
        // Emptied so the hash does not stay in the shared player's inventory after this test.
        j.getInventory().clearContent();
    }

    /**
     * Collects the lines an item adds to its tooltip, using an empty context and the normal flag.
     */
    private static List<Component> infobulle(ItemStack pile) {
        List<Component> lignes = new ArrayList<>();
        pile.getItem().appendHoverText(pile, Item.TooltipContext.EMPTY, lignes, TooltipFlag.NORMAL);
        return lignes;
    }

    /** J41: name with micron, uses left, bar green to red. */
    @Test
    void tamisMontreMicronUsagesEtBarre() {
        // A screen made at 120 micron is named with the "rated" key, with the micron as argument
        // 1. A bare screen keeps the plain key, which getString returns unchanged here.
        ItemStack tamis = SiftScreens.makeScreen(120);
        assertEquals("item.morefood_extract.sift_screen.rated", ((MutableComponent) tamis.getHoverName()).getKey());
        assertEquals(120, arguments(tamis.getHoverName())[1]);
        assertEquals("item.morefood_extract.sift_screen", new ItemStack(Extract.SIFT_SCREEN.get()).getHoverName().getString());
        // The first tooltip line takes uses left and the maximum, 64 of 64 when new, and no bar
        // shows until a use is spent.
        assertArrayEquals(new Object[] {64, 64}, arguments(infobulle(tamis).get(0)));
        assertFalse(tamis.isBarVisible());
        assertEquals(0x00FF00, tamis.getBarColor() & 0xFFFFFF);

        // 16 of 64 left is a quarter, so the bar is 13 / 4 = 3.25, drawn as 3. A negative count
        // clamps to width 0 and pure red.
        tamis.set(ModDataComponents.SCREEN_USES.get(), 16);
        assertArrayEquals(new Object[] {16, 64}, arguments(infobulle(tamis).get(0)));
        assertTrue(tamis.isBarVisible());
        assertEquals(3, tamis.getBarWidth());
        tamis.set(ModDataComponents.SCREEN_USES.get(), -5);
        assertEquals(0, tamis.getBarWidth());
        assertEquals(0xFF0000, tamis.getBarColor() & 0xFFFFFF);
    }

    private static ItemStack extrait(Item objet) {
        // Frozen-sift extract of SATIVA at micron 73, the input for both tooltip checks.
        ItemStack pile = ModDataComponents.withExtractStrain(new ItemStack(objet), SATIVA, ExtractType.FROZEN_SIFT);
        pile.set(ModDataComponents.MICRON.get(), 73);
        return pile;
    }

    /** J42: type, strain tag, grade; a hidden bag shows only the hidden line. */
    @Test
    void infobullesDesExtraits() {
        // Three lines: the type key in dark gray, the strain name in italics in the strain's own
        // colour, then the grade key with micron 73 shown in brackets.
        List<Component> lignes = infobulle(extrait(Extract.CANNABIS_POLLEN.get()));
        assertEquals(3, lignes.size());
        assertEquals("morefood_extract.extract_type.frozen_sift", lignes.get(0).getString());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.DARK_GRAY), lignes.get(0).getStyle().getColor());
        assertEquals("Haze", lignes.get(1).getString());
        assertTrue(lignes.get(1).getStyle().isItalic());
        assertEquals(TextColor.fromRgb(SATIVA.color()), lignes.get(1).getStyle().getColor());
        assertEquals("item.morefood_extract.cannabis_pollen.grade[73]", lignes.get(2).getString());

        // The bag shows the same type and strain lines, but the grade line uses the hash brick
        // key, not the bag's own.
        ItemStack sac = extrait(Extract.HASH_BRICK_BAG_ITEM.get());
        assertEquals(List.of(lignes.get(0).getString(), "Haze", "item.morefood_extract.hash_brick.grade[73]"),
                infobulle(sac).stream().map(Component::getString).toList());
        // Once CONTENTS_HIDDEN is set, the whole tooltip shrinks to the one hidden line.
        sac.set(ModDataComponents.CONTENTS_HIDDEN.get(), true);
        assertEquals(List.of("item.morefood_extract.hash_brick_bag.hidden"), infobulle(sac).stream().map(Component::getString).toList());
    }

    /** J43: the book opens the guide screen on the client only. */
    @Test
    void livreOuvreLeGuideCoteClient() {
        Minecraft mc = Minecraft.getInstance();
        // Any open screen is closed first, so the null check after the server use shows that
        // nothing opened.
        mc.setScreen(null);
        ServerPlayer j = joueur();
        ItemStack serveur = new ItemStack(Extract.LIVRE.get());
        j.setItemInHand(InteractionHand.MAIN_HAND, serveur);
        // Used by the server player, the book still consumes the action but opens no screen.
        assertTrue(serveur.use(j.level(), j, InteractionHand.MAIN_HAND).getResult().consumesAction());
        assertNull(mc.screen);

        ItemStack livre = new ItemStack(Extract.LIVRE.get());
        // Used again on the client player and level, the guide screen now opens, titled with the
        // mod id and with doubles() above 1.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, livre);
        assertTrue(livre.use(mc.level, mc.player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        LivreEcran ecran = assertInstanceOf(LivreEcran.class, mc.screen);
        assertEquals(Extract.MODID, ecran.getTitle().getString());
        assertTrue(ecran.doubles() > 1);
        // Closed again so later tests start without a screen.
        mc.setScreen(null);
    }
}
