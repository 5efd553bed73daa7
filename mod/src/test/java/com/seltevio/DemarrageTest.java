/*
 * Checks the mod's start-up as the launcher runs it: bound registers, config and network payloads,
 * client-side screens, renderers, models and colours, the old-identifier alias tables, and the
 * main creative tab's contents. Each test first calls mod(), which touches Hote and so opens the
 * shared world, starting the mod, before the mod container is looked up. duMod narrows a registry
 * to entries in the mod's namespace, and the client and tab tests compare against it. The alias
 * test loads AnciensIdentifiants again in a private class loader, so that it reads its migration
 * tables from a temporary directory instead of the classpath.
 */
package com.seltevio;

import static org.junit.jupiter.api.Assertions.*;

import com.crops.cannabis.StrainData;
import com.seltevio.fluid.ModFluids;
import com.seltevio.migration.AnciensIdentifiants;
import com.seltevio.network.HandComboActionPayload;
import com.seltevio.network.SetStrainNamePayload;
import com.seltevio.presse.Presse;
import com.seltevio.meules.Meules;
import com.seltevio.bassine.Bassine;
import com.seltevio.infuseur.Infuseur;
import com.seltevio.registry.ModDataComponents;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1-J4: the mod's start, as the launcher runs it. */
class DemarrageTest {

    private static ModContainer mod() {
        // Calling into Hote runs its static initialiser, which opens the world, so ModList is
        // filled before the lookup; orElseThrow fails the test if the mod id is not loaded.
        Hote.niveau();
        return ModList.get().getModContainerById(Extract.MODID).orElseThrow();
    }

    /**
     * Keeps only the ids whose namespace is the mod id and maps each one back to its entry, so
     * vanilla entries and other mods' entries are left out.
     */
    private static <T> List<T> duMod(Registry<T> registre) {
        return registre.keySet().stream().filter(id -> id.getNamespace().equals(Extract.MODID)).map(registre::get).toList();
    }

    /** J1: every register bound; SERVER config, payloads (capabilities: ServeurTest, J50). */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void demarrageCommunLieRegistresConfigPaquets() throws Exception {
        ModContainer mod = mod();
        for (Class<?> c : List.of(Extract.class, ModDataComponents.class, com.seltevio.registry.ModSounds.class, ModFluids.class,
                Meules.class, Bassine.class, Infuseur.class))
            for (Field f : c.getDeclaredFields()) {
                // Instance fields and fields of any other type are skipped; f.get(null) below is
                // only valid for static fields.
                if (!Modifier.isStatic(f.getModifiers()) || !DeferredRegister.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                DeferredRegister<?> r = (DeferredRegister<?>) f.get(null);
                // The target registry is found by the register's key in the registry of
                // registries. The raw type lets reg.get be compared with any holder's value,
                // whatever the register's element type.
                Registry reg = BuiltInRegistries.REGISTRY.get(r.getRegistryKey().location());
                assertFalse(r.getEntries().isEmpty(), f.getName());
                for (DeferredHolder<?, ?> h : r.getEntries()) {
                    assertTrue(h.isBound(), h.getId().toString());
                    // Binding alone is not enough: the holder's value must be the very object the
                    // built-in registry returns for that id.
                    assertSame(h.get(), reg.get(h.getId()), h.getId().toString());
                }
            }
        // The config must be registered as SERVER and use Config.SPEC itself.
        assertTrue(mod.getConfigs().stream().anyMatch(c -> c.getType() == ModConfig.Type.SERVER && c.getSpec() == Config.SPEC));
        // Both payloads must be registered as client-to-server.
        assertTrue(NetworkRegistry.get(HandComboActionPayload.TYPE.id()).toServer());
        assertTrue(NetworkRegistry.get(SetStrainNamePayload.TYPE.id()).toServer());
    }

    /** J2: screens, renderers, models, item colours and fluid looks bound; setup logs its line (tints: J19, J54; config: J56). */
    @Test
    void demarrageClientLieEcransRendusModelesCouleurs() throws Exception {
        ModContainer mod = mod();
        // Every menu type in the mod's namespace needs a screen factory.
        for (var menu : duMod(BuiltInRegistries.MENU)) assertTrue(MenuScreens.SCREENS.containsKey(menu), String.valueOf(BuiltInRegistries.MENU.getKey(menu)));
        for (var type : duMod(BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            String id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).getPath();
            // A renderer is expected exactly when the id is none of the exclusions. An id ending
            // in _part, hash_brick_bag or vacuum_pump must have no provider, and every other type
            // must have one.
            assertEquals(!id.endsWith("_part") && !id.equals("hash_brick_bag") && !id.equals("vacuum_pump"), BlockEntityRenderers.PROVIDERS.containsKey(type), id);
        }
        // Every public ModelResourceLocation field of ExtractClient must have been added as an
        // additional model; f.get(null) reads it as a static field.
        for (Field f : ExtractClient.class.getFields())
            if (f.getType() == ModelResourceLocation.class) assertTrue(ModelEvent.RegisterAdditional.MODELS.contains(f.get(null)), f.getName());
        ItemStack joint = ModDataComponents.withStrain(new ItemStack(Extract.CANNABIS_JOINT.get()), new StrainData(0x123456, 0.8F, "Haze"));
        // Tint layer 0 of a joint returns the strain's colour with the top byte set to 0xFF, so
        // 0x123456 comes back as 0xFF123456.
        assertEquals(0xFF123456, RegisterColorHandlersEvent.Item.COLORS.get(Extract.CANNABIS_JOINT.get()).getColor(joint, 0));

        assertEquals(0xFF6FA83C, RegisterClientExtensionsEvent.FLUID_TYPES.get(ModFluids.FERTILIZED_WATER_TYPE.get()).getTintColor());
        // Every press oil's fluid type needs registered client extensions; the oil's name labels
        // the failure.
        for (var huile : Presse.HUILES) assertNotNull(RegisterClientExtensionsEvent.FLUID_TYPES.get(huile.genre.get()), huile.nom);
        assertSame(RenderType.translucent(), ItemBlockRenderTypes.FLUIDS.get(ModFluids.FERTILIZED_WATER_FLOWING.get()));

        // System.err is captured while the client setup event runs, and the finally block restores
        // it so a failing post does not leave the stream redirected for later tests.
        PrintStream avant = System.err;
        ByteArrayOutputStream journal = new ByteArrayOutputStream();
        System.setErr(new PrintStream(journal, true));
        try {
            mod.getEventBus().post(new FMLClientSetupEvent(mod));
        } finally {
            System.setErr(avant);
        }
        // The captured text is also the failure message, so a failing run shows what setup
        // actually printed.
        assertTrue(journal.toString().contains("Extract client setup complete"), journal.toString());
    }

    /** J3: both tables (later wins) -> aliases; absent mods skipped; missing table throws. */
    @Test
    void anciensIdentifiantsPoseLesAliasDesDeuxTables(@TempDir Path dir) throws Exception {
        mod();
        Files.createDirectories(dir.resolve("migration"));
        Files.writeString(dir.resolve("migration/morefood_kebab.json"), """
                {"registries": {"minecraft:item": {"morefood_kebab:joint": "minecraft:paper", "morefood_kebab:fouet": "morefood_extract:whisk",
                "morefood_kebab:rien": "mod_absent:rien"}}}""");
        // With only one of the two tables present, loading fails. The reflective invoke wraps the
        // thrown IllegalStateException in an InvocationTargetException, which is why the cause is
        // checked.
        assertInstanceOf(IllegalStateException.class, assertThrows(InvocationTargetException.class, () -> enregistrer(dir, null)).getCause());
        // The second table maps the same old id to the cannabis joint, overriding paper from the
        // first table.
        Files.writeString(dir.resolve("migration/morefood_extract.json"), """
                {"registries": {"minecraft:item": {"morefood_kebab:joint": "morefood_extract:cannabis_joint"}}}""");
        // A fresh bus with the mod-bus marker type receives only the listener that enregistrer
        // adds, so the RegisterEvent posted next reaches nothing else.
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        enregistrer(dir, bus);
        bus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        // The old joint id resolves to the cannabis joint and not to paper, which shows the later
        // table wins.
        assertSame(Extract.CANNABIS_JOINT.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse("morefood_kebab:joint")));
        assertSame(Extract.WHISK.get(), BuiltInRegistries.ITEM.get(ResourceLocation.parse("morefood_kebab:fouet")));
        // The entry pointing into the absent mod's namespace gets no alias.
        assertFalse(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("morefood_kebab:rien")));
    }

    /** enregistrer(bus) by a fresh copy of the class reading the tables in dir. */
    private static void enregistrer(Path dir, IEventBus bus) throws Exception {
        String nom = AnciensIdentifiants.class.getName();
        ClassLoader parent = AnciensIdentifiants.class.getClassLoader();
        byte[] octets;
        // The class bytes are read through the parent loader, from the same place the normal copy
        // came from.
        try (var in = parent.getResourceAsStream(nom.replace('.', '/') + ".class")) {
            octets = in.readAllBytes();
        }
        ClassLoader cl = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String n, boolean resoudre) throws ClassNotFoundException {
                // Only AnciensIdentifiants is defined again; every other class comes from the
                // parent, so IEventBus here is the same type the caller's bus implements and
                // invoke accepts it.
                if (!n.equals(nom)) return super.loadClass(n, resoudre);
                Class<?> deja = findLoadedClass(n);
                // findLoadedClass stops a second defineClass of the same name in this loader,
                // which would throw a LinkageError.
                return deja != null ? deja : defineClass(n, octets, 0, octets.length);
            }

            @Override
            public URL getResource(String n) {
                // Paths under migration/ are served only from dir. A file absent there yields null
                // instead of falling back to the classpath copy.
                if (!n.startsWith("migration/")) return super.getResource(n);
                try {
                    return Files.exists(dir.resolve(n)) ? dir.resolve(n).toUri().toURL() : null;
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // Each call builds a new loader, so every call gets a fresh copy of the class with fresh
        // static state.
        cl.loadClass(nom).getMethod("enregistrer", IEventBus.class).invoke(null, bus);
    }

    /** J4: tab after spawn eggs, rosin press icon, each mod item once, modules' lists last. */
    @Test
    void ongletPrincipalListeLesObjetsDansLOrdreDuCode() {
        mod();
        CreativeModeTab tab = Extract.MAIN_TAB.get();
        // The tab is registered under the mod id with the path main.
        assertSame(tab, BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(Extract.MODID, "main")));
        assertEquals(List.of(CreativeModeTabs.SPAWN_EGGS), tab.getTabsBefore());
        assertSame(Extract.ROSIN_PRESS_ITEM.get(), tab.getIconItem().getItem());
        // The tab has no contents until buildContents runs. It is given an empty feature set,
        // permissions on and the live level's registry access.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.EMPTY, true, Hote.niveau().registryAccess()));
        List<Item> objets = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // As sets, the tab shows exactly the mod's registered items.
        assertEquals(new HashSet<>(duMod(BuiltInRegistries.ITEM)), new HashSet<>(objets));
        // Equal sizes of the list and its set mean no item appears twice.
        assertEquals(objets.size(), new HashSet<>(objets).size());
        assertEquals(List.of(Extract.LIVRE.get(), Extract.PINCE.get(), Extract.CANNABIS_FLOWER.get()), objets.subList(0, 3));

        // The expected tail is built in module order: the press's item and oil buckets, then the
        // grinder's items, the vat's, and the infuser's bottles and butters.
        List<Item> fin = new ArrayList<>(List.of(Extract.ICE_CELL.get(), Extract.FRESH_FROZEN_CANNABIS_PLANT.get(),
                ModFluids.FERTILIZED_WATER_BUCKET.get(), Presse.PRESSE_OBJET.get()));
        Presse.HUILES.forEach(h -> fin.add(h.seau.get()));
        fin.add(Meules.BROYEUR_OBJET.get());
        Meules.POTS.forEach(p -> fin.add(p.get()));
        fin.add(Bassine.BASSINE_OBJET.get());
        Bassine.POTS.forEach(p -> fin.add(p.get()));
        fin.add(Infuseur.INFUSEUR_OBJET.get());
        Infuseur.FLACONS.forEach(p -> fin.add(p.get()));
        Infuseur.BEURRES.forEach(p -> fin.add(p.get()));
        // Only the end of the list is compared, so the items before these tail entries may come in
        // any order.
        assertEquals(fin, objets.subList(objets.size() - fin.size(), objets.size()));
    }
}
