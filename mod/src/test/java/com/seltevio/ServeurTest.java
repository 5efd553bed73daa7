/*
 * Checks two server-side behaviours against the running server and level that Hote provides. The
 * first test runs the /extract wiki command, first from a level-0 player source and then from the
 * server's own source. It then parses the written JSON and compares its machines and strain types
 * with the block registry, the drying rack constants and StrainType. The second test gathers each
 * capability the mod registers by posting a recording RegisterCapabilitiesEvent, places each
 * controller block, and queries the level at the controller and at every multiblock part found
 * around it. Failures are collected in a list so one run reports all of them.
 */
package com.seltevio;

import static com.seltevio.Hote.*;
import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltevio.block.entity.DryingRackBlockEntity;
import com.seltevio.block.entity.MultiblockPartBlockEntity;
import com.seltevio.server.WikiExport;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import org.junit.jupiter.api.Test;

/** J49 the operator command /extract wiki; J50 every registered capability answers in the level, parts through their controller. */
class ServeurTest {

    @Test
    void wikiParLaCommande() throws Exception {
        Path fichier = serveur().getServerDirectory().resolve(WikiExport.FILE);
        // Deleting the file first means the later existence and content checks prove that this run
        // wrote it.
        Files.deleteIfExists(fichier);
        // A source with permission level 0: the command must return 0 and leave no file behind.
        CommandSourceStack simple = new CommandSourceStack(serveur(), niveau(), 0, "joueur", joueur());
        assertEquals(0, serveur().getCommands().performPrefixedCommand(simple, "extract wiki"));
        assertFalse(Files.exists(fichier));
        CommandSourceStack op = serveur().createCommandSourceStack();
        // The server's own source passes the permission check, so the command returns 1 and writes
        // the file.
        assertEquals(1, serveur().getCommands().performPrefixedCommand(op, "extract wiki"));
        // The last recorded message is taken as the command's reply; it must not be a failure and
        // must name the exact path written.
        CommandSourceStack.Message dit = op.messages().get(op.messages().size() - 1);
        assertFalse(dit.failure());
        assertEquals("Wiki exporte : " + fichier, dit.text().getString());
        JsonObject wiki = JsonParser.parseString(Files.readString(fichier)).getAsJsonObject();
        assertEquals("morefood_extract", wiki.get("mod").getAsString());
        Map<String, JsonObject> machines = new HashMap<>();
        // Machines are keyed by id so the lookups below ignore array order; a duplicate id would
        // overwrite an entry and lower the count checked next.
        wiki.getAsJsonArray("machines").forEach(m -> machines.put(m.getAsJsonObject().get("id").getAsString(), m.getAsJsonObject()));
        assertEquals(12, machines.size());
        for (String id : machines.keySet()) {
            // Each exported id must be a registered block in the mod's namespace; the id is passed
            // as the assertion message so a failure names it.
            assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("morefood_extract", id)), id);
            assertEquals("block.morefood_extract." + id, machines.get(id).get("translation").getAsString());
        }
        JsonObject sechoir = machines.get("drying_rack").getAsJsonObject("constants");
        assertEquals(DryingRackBlockEntity.DRY_TIME, sechoir.get("DRY_TIME").getAsInt());
        // The drying rack exports DRY_TIME but not SLOTS, so only some of a machine's constants
        // reach the wiki.
        assertFalse(sechoir.has("SLOTS"));
        // Strain types must appear in enum declaration order, lowercased with Locale.ROOT so the
        // result does not depend on the default locale.
        assertEquals(Arrays.stream(StrainType.values()).map(t -> t.name().toLowerCase(Locale.ROOT)).toList(),
                wiki.getAsJsonObject("strains").getAsJsonArray("types").asList().stream().map(e -> e.getAsString()).toList());
    }

    @Test
    void chaqueCapaciteRepond() {
        Map<BlockEntityType<?>, List<BlockCapability<?, Direction>>> inscrites = inscrites();
        List<String> echecs = new ArrayList<>();
        Set<BlockEntityType<?>> partiesVues = new HashSet<>();
        Set<Block> poses = new LinkedHashSet<>();
        // Only non-part types are placed directly; the LinkedHashSet drops a block shared by
        // several types and keeps a stable placing order.
        inscrites.keySet().stream().filter(t -> !partie(t)).forEach(t -> poses.addAll(t.getValidBlocks()));
        for (Block bloc : poses) {
            BlockPos p = coin();
            pose(p, bloc);
            BlockEntity maitre = niveau().getBlockEntity(p);
            String nom = BuiltInRegistries.BLOCK.getKey(bloc).getPath();
            // A placed block without a block entity is recorded as a failure and skipped, because
            // nothing else can be queried at that position.
            if (maitre == null) {
                echecs.add(nom + " has no block entity");
                continue;
            }
            // A capability counts as missing only when all seven answers are null: the unsided one
            // and one for each of the six sides.
            for (BlockCapability<?, Direction> cap : inscrites.getOrDefault(maitre.getType(), List.of()))
                if (reponses(cap, p).stream().allMatch(Objects::isNull)) echecs.add(nom + " " + cap.name().getPath());
            // Scans a 7×5×7 box from one below to three above the controller, where its parts are
            // expected; betweenClosed reuses one mutable position, hence q.immutable() below.
            for (BlockPos q : BlockPos.betweenClosed(p.offset(-3, -1, -3), p.offset(3, 3, 3))) {
                // Skips positions that hold no part and parts whose type registers no capability.
                if (!(niveau().getBlockEntity(q) instanceof MultiblockPartBlockEntity<?> partie) || !inscrites.containsKey(partie.getType())) continue;
                partiesVues.add(partie.getType());
                // Every part found must point back at the controller placed in this iteration,
                // compared by identity.
                assertSame(maitre, partie.getController(), nom);
                for (BlockCapability<?, Direction> cap : inscrites.get(partie.getType())) {
                    List<Object> voulues = reponses(cap, p), donnees = reponses(cap, q.immutable());
                    // A null answer at the controller also counts as a failure, so a part cannot
                    // pass by matching a missing answer; answers are compared by identity, side by
                    // side.
                    for (int i = 0; i < voulues.size(); i++)
                        if (voulues.get(i) == null || voulues.get(i) != donnees.get(i)) echecs.add(nom + " part " + q + " " + cap.name().getPath() + " " + i);
                }
            }
        }
        // Comparing with an empty list makes a failure print every collected entry at once.
        assertEquals(List.of(), echecs);
        // Each registered part type must have been met near some controller, otherwise its
        // capabilities were never checked.
        inscrites.keySet().stream().filter(ServeurTest::partie).forEach(t -> assertTrue(partiesVues.contains(t), BlockEntityType.getKey(t).toString()));
    }

    /** Part blocks are placed by their controller, never by a player. */
    private static boolean partie(BlockEntityType<?> t) {
        // Builds a throwaway entity from the first valid block's default state only to test its
        // class; the type must list at least one valid block.
        return t.create(BlockPos.ZERO, t.getValidBlocks().iterator().next().defaultBlockState()) instanceof MultiblockPartBlockEntity<?>;
    }

    /** The unsided answer, then one per side. */
    private static List<Object> reponses(BlockCapability<?, Direction> cap, BlockPos pos) {
        List<Object> out = new ArrayList<>();
        // A null context asks for the unsided answer; the list order is null, then
        // Direction.values(), so index i means the same side in any two lists.
        out.add(niveau().getCapability(cap, pos, null));
        for (Direction d : Direction.values()) out.add(niveau().getCapability(cap, pos, d));
        return out;
    }

    /** What the mod registers, read by posting a recording event on its bus as the loader does at start. */
    private static Map<BlockEntityType<?>, List<BlockCapability<?, Direction>>> inscrites() {
        // Called for its side effect of starting the server before the mod bus is looked up.
        serveur();
        Map<BlockEntityType<?>, List<BlockCapability<?, Direction>>> vues = new LinkedHashMap<>();
        // The anonymous event records each registration instead of attaching a provider; the cast
        // assumes every recorded capability takes a Direction context.
        Launcher.start(true).modBuses().get("morefood_extract").post(new RegisterCapabilitiesEvent() {
            @Override
            @SuppressWarnings("unchecked")
            public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> cap, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> p) {
                vues.computeIfAbsent(type, k -> new ArrayList<>()).add((BlockCapability<?, Direction>) cap);
            }
        });
        // An empty map would let chaqueCapaciteRepond pass without checking anything.
        assertFalse(vues.isEmpty());
        return vues;
    }
}
