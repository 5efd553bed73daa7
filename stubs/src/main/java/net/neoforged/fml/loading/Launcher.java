// Stand-in for the host's start (FML 4, NeoForge 21.1, Minecraft 1.21.1): loads the mods on the class path, fires the
// registration and setup events, then runs a dedicated server with a console, a client (--client) or the game tests (--gametest).
package net.neoforged.fml.loading;

import com.mojang.logging.LogUtils;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;

public final class Launcher {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<String> MARKERS = List.of("Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;",
            "Lnet/neoforged/neoforge/gametest/GameTestHolder;");
    /** Registries filled first, in this order (what later ones build on), then the others in their own order. */
    private static final List<String> FIRST = List.of("minecraft:data_component_type", "minecraft:sound_event", "neoforge:fluid_type",
            "minecraft:fluid", "minecraft:block", "minecraft:item");
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<Path> ROOTS = new ArrayList<>();
    private static final Map<Class<?>, String> CLASSES = new LinkedHashMap<>();
    private static final Set<BlockPos> CHANGED = new LinkedHashSet<>();
    private static RecipeManager recipes;
    private static Started started;
    private static double[] pose;

    /** What a start gives a test: the server (null on a client until a world opens), its level, each mod's bus. */
    public record Started(MinecraftServer server, ServerLevel level, Map<String, IEventBus> modBuses) {}

    private Launcher() {}

    public static void main(String[] args) {
        List<String> a = List.of(args);
        boolean test = a.contains("--gametest"), client = !test && a.contains("--client");
        Started s = start(client);
        if (test) System.exit(runGameTests(s.server()) ? 0 : 1);
        if (client) runClient(a);
        else runServer(s.server());
        System.exit(0);
    }

    /** Loads the mods once (the same way for every caller) and, unless client, starts the dedicated server. */
    public static synchronized Started start(boolean client) {
        if (started != null) return started;
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        BuiltInRegistries.bootStrap();
        NeoForgeRegistries.FLUID_TYPES.getClass();
        try {
            findMods();
            for (ModContainer mod : MODS.values()) {
                LOGGER.info("Constructing mod {}", mod.getModId());
                for (Class<?> c : CLASSES.keySet()) {
                    Mod m = c.getAnnotation(Mod.class);
                    if (m != null && m.value().equals(mod.getModId()) && Arrays.asList(m.dist()).contains(dist)) construct(c, mod, dist);
                }
                for (Class<?> c : CLASSES.keySet()) {
                    EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                    String id = s == null || s.modid().isEmpty() ? CLASSES.get(c) : s.modid();
                    if (s != null && id.equals(mod.getModId()) && Arrays.asList(s.value()).contains(dist)) subscribe(c, mod.getEventBus());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(r -> FIRST.contains(r.key().location().toString()) ? FIRST.indexOf(r.key().location().toString()) : FIRST.size()));
        for (Registry<?> r : registries) {
            postAll(new RegisterEvent(r.key(), r));
            long n = r.keySet().stream().filter(id -> MODS.containsKey(id.getNamespace())).count();
            if (n > 0) LOGGER.info("Registered {} entries in {}", n, r.key().location());
        }
        postAll(new RegisterCapabilitiesEvent());
        postAll(new RegisterPayloadHandlersEvent());
        // Only common setup and, on a client, client setup are fired, one mod after another on
        // this thread; the FML host runs these in parallel and also posts dedicated-server setup,
        // inter-mod enqueue and process, and load-complete events, which no mod receives here.
        MODS.values().forEach(m -> m.getEventBus().post(new FMLCommonSetupEvent(m)));
        if (client) {
            Minecraft.getInstance().setResourceManager(new MultiPackResourceManager("assets", ROOTS));
            for (Event e : List.of(vanillaFluidLooks(), new RegisterColorHandlersEvent.Block(), new RegisterColorHandlersEvent.Item(),
                    new ModelEvent.RegisterAdditional(), new EntityRenderersEvent.RegisterRenderers(), new RegisterMenuScreensEvent())) postAll(e);
            MODS.values().forEach(m -> m.getEventBus().post(new FMLClientSetupEvent(m)));
        }
        TagLoader.loadFromClassPath();
        recipes = new RecipeManager();
        recipes.loadFromClassPath();
        started = new Started(null, null, buses());
        if (!client) startServer(new MinecraftServer(Path.of(""), recipes));
        return started;
    }

    /** Each META-INF/neoforge.mods.toml names its mods ([[mods]] modId) and their order ([[dependencies.X]] ordering). */
    private static void findMods() throws Exception {
        Set<String> found = new LinkedHashSet<>();
        Map<String, List<String>> after = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
            String u = url.toString();
            Path root = u.startsWith("jar:") ? Path.of(URI.create(u.substring(4, u.indexOf("!/")))) : Path.of(url.toURI()).getParent().getParent();
            ROOTS.add(root);
            List<Map<String, String>> sections = new ArrayList<>();
            Map<String, String> cur = new HashMap<>();
            try (var in = url.openStream()) {
                // Unlike FML, which parses the file as TOML, each stripped line is read only as a
                // [section] header or as key = value with every double quote removed, so
                // multi-line values, inline tables and comments after a value are not understood;
                // only modId in [[mods]] and ordering in [[dependencies.X]] are used.
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::strip).toList()) {
                    if (line.startsWith("[")) sections.add(cur = new HashMap<>(Map.of("", line)));
                    else if (line.contains("=") && !line.startsWith("#")) cur.put(line.split("=", 2)[0].strip(), line.split("=", 2)[1].strip().replace("\"", ""));
                }
            }
            String first = null;
            for (Map<String, String> s : sections) {
                String owner = s.get("").replaceAll("^\\[\\[dependencies\\.|]]$", ""), dep = s.get("modId");
                if (s.get("").equals("[[mods]]")) {
                    found.add(dep);
                    if (first == null) first = dep;
                } else if ("AFTER".equals(s.get("ordering"))) after.computeIfAbsent(owner, k -> new ArrayList<>()).add(dep);
                else if ("BEFORE".equals(s.get("ordering"))) after.computeIfAbsent(dep, k -> new ArrayList<>()).add(owner);
            }
            scan(root, first, cl);
        }
        List<String> order = new ArrayList<>();
        for (String id : found) order(id, found, after, new HashSet<>(), order);
        for (String id : order) {
            ModContainer mod = new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
            MODS.put(id, mod);
            ModList.get().add(mod);
        }
        LOGGER.info("Found mods {}", order);
    }

    private static void order(String id, Set<String> found, Map<String, List<String>> after, Set<String> seen, List<String> out) {
        if (!found.contains(id) || out.contains(id) || !seen.add(id)) return;
        for (String d : after.getOrDefault(id, List.of())) order(d, found, after, seen, out);
        out.add(id);
    }

    /** The classes of a mod file carrying @Mod, @EventBusSubscriber or @GameTestHolder (found in their bytes, loaded uninitialised). */
    private static void scan(Path root, String modId, ClassLoader cl) throws Exception {
        Path base = Files.isDirectory(root) ? root : FileSystems.newFileSystem(root).getPath("/");
        try (Stream<Path> files = Files.walk(base)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1), name = base.relativize(f).toString();
                // Unlike FML, which reads annotations with a class-file parser, this matches the
                // type descriptor anywhere in the raw bytes, so a class that merely mentions one
                // is collected too; the later getAnnotation checks drop those. Paths with a
                // hyphen, such as package-info and module-info, are skipped.
                if (MARKERS.stream().anyMatch(bytes::contains) && !name.contains("-"))
                    CLASSES.put(Class.forName(name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'), false, cl), modId);
            }
        }
    }

    private static void construct(Class<?> c, ModContainer mod, Dist dist) throws ReflectiveOperationException {
        Constructor<?> k = c.getConstructors()[0];
        Object[] args = Arrays.stream(k.getParameterTypes()).map(t -> t == IEventBus.class ? mod.getEventBus() : t == ModContainer.class ? mod
                : t == Dist.class ? dist : null).toArray();
        if (Arrays.asList(args).contains(null)) throw new IllegalStateException("Unsupported constructor " + k);
        k.newInstance(args);
    }

    /** Each static @SubscribeEvent method goes to the mod bus when its event is a mod-bus event, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) throw new IllegalStateException("Listener must be static with one parameter: " + m);
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            (IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS).addListener(s.priority(), s.receiveCanceled(), type, e -> invoke(m, e));
        }
    }

    private static void invoke(Method m, Object arg) {
        try {
            m.invoke(null, arg);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error err) throw err;
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** NeoForge's own client mod gives vanilla water and lava their textures (and water its tint) before the mods register theirs. */
    private static RegisterClientExtensionsEvent vanillaFluidLooks() {
        RegisterClientExtensionsEvent event = new RegisterClientExtensionsEvent();
        for (String name : List.of("water", "lava")) {
            event.registerFluidType(new IClientFluidTypeExtensions() {
                @Override public ResourceLocation getStillTexture() { return ResourceLocation.withDefaultNamespace("block/" + name + "_still"); }

                @Override public ResourceLocation getFlowingTexture() { return ResourceLocation.withDefaultNamespace("block/" + name + "_flow"); }

                @Override public int getTintColor() { return name.equals("water") ? 0xFF3F76E4 : 0xFFFFFFFF; }
            }, name.equals("water") ? NeoForgeMod.WATER_TYPE.value() : NeoForgeMod.LAVA_TYPE.value());
        }
        return event;
    }

    private static void postAll(Event event) { MODS.values().forEach(m -> m.getEventBus().post(event)); }

    private static Map<String, IEventBus> buses() {
        Map<String, IEventBus> out = new LinkedHashMap<>();
        MODS.forEach((id, m) -> out.put(id, m.getEventBus()));
        return out;
    }

    private static <S extends MinecraftServer> S startServer(S server) {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        started = new Started(server, server.overworld(), started.modBuses());
        LOGGER.info("Server started with level {}", server.overworld().dimension().location());
        return server;
    }

    /** Runs step at 20 ticks per second while it returns true. */
    private static void loop(BooleanSupplier step) {
        long next = System.nanoTime();
        while (step.getAsBoolean()) {
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                return;
            }
            else next = System.nanoTime();
        }
    }

    /** The dedicated server: ticks, and runs each console line as an operator command (`stop` ends). */
    private static void runServer(MinecraftServer server) {
        Queue<String> console = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines().forEach(l -> console.add(l.strip())), "Server console handler");
        reader.setDaemon(true);
        reader.start();
        LOGGER.info("Done! Type a command, or stop");
        loop(() -> {
            for (String line; (line = console.poll()) != null; ) {
                if (line.equals("stop")) server.halt(false);
                else if (!line.isEmpty()) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            }
            if (server.isRunning()) server.tick();
            return server.isRunning();
        });
        LOGGER.info("Stopping server");
    }

    /** The @GameTest methods of the enabled namespaces (-Dneoforge.enabledGameTestNamespaces, all when unset), batch by batch. */
    private static boolean runGameTests(MinecraftServer server) {
        String ns = System.getProperty("neoforge.enabledGameTestNamespaces", "");
        Map<String, List<Method>> batches = new LinkedHashMap<>();
        for (Class<?> c : CLASSES.keySet()) {
            GameTestHolder h = c.getAnnotation(GameTestHolder.class);
            if (h == null || !ns.isBlank() && !List.of(ns.split(",")).contains(h.value())) continue;
            Arrays.stream(c.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(GameTest.class)).sorted(Comparator.comparing(Method::getName))
                    .forEach(m -> batches.computeIfAbsent(m.getAnnotation(GameTest.class).batch(), k -> new ArrayList<>()).add(m));
        }
        int passed = 0, failed = 0, x = 0;
        for (List<Method> batch : batches.values()) {
            List<GameTestInfo> running = new ArrayList<>();
            for (Method m : batch) {
                GameTestInfo info = new GameTestInfo(m.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT) + "." + m.getName().toLowerCase(Locale.ROOT),
                        server.overworld(), new BlockPos(x += 32, 0, 0), m.getAnnotation(GameTest.class).timeoutTicks());
                m.setAccessible(true);
                info.startTest(helper -> invoke(m, helper));
                running.add(info);
            }
            while (running.stream().anyMatch(i -> !i.isDone())) {
                server.tick();
                running.forEach(GameTestInfo::tick);
            }
            for (GameTestInfo i : running) {
                if (i.hasSucceeded()) passed++;
                else failed++;
                System.out.println(i.getTestName() + (i.hasSucceeded() ? " passed" : " failed: " + i.getError()));
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        return failed == 0;
    }

    /** The client: title screen, worlds opened through WorldOpenFlows (or --quickPlaySingleplayer NAME), ticks until Minecraft.stop. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runClient(List<String> args) {
        Minecraft mc = Minecraft.getInstance();
        clientHooks(mc);
        int quick = args.indexOf("--quickPlaySingleplayer");
        if (quick >= 0) mc.createWorldOpenFlows().openWorld(args.get(quick + 1), mc::stop);
        loop(() -> {
            step();
            return mc.isRunning();
        });
        LOGGER.info("Stopping client");
    }

    /** One client tick: the integrated server's tick, what its packets tell the client, then the client's own tick. */
    public static void step() {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer server = mc.getSingleplayerServer();
        if (server != null && mc.level != null) {
            server.tick();
            mirror(mc, server);
        }
        mc.tick();
    }

    /** A client start with one world opened through WorldOpenFlows, as from the title screen (the tests' start). */
    public static synchronized Started openWorld(String name) {
        start(true);
        if (started.server() == null) {
            clientHooks(Minecraft.getInstance());
            Minecraft.getInstance().createWorldOpenFlows().createFreshLevel(name, null, null, null, null);
        }
        return started;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void clientHooks(Minecraft mc) {
        WorldOpenFlows.opener = Launcher::join;
        ServerLevel.blockChanged = (level, pos) -> CHANGED.add(pos.immutable());
        ServerPlayer.menuOpened = (player, menu, title, data) -> {
            var copy = menu.getType().create(menu.containerId, mc.player.getInventory(), data);
            menu.setSynchronizer(ContainerSynchronizer.toClient(copy));
            MenuScreens.open((MenuType) menu.getType(), copy, title);
        };
    }

    /** The opener: starts the integrated server with one level (no saves: an existing world opens fresh) and joins it. */
    private static void join(Minecraft mc, String levelId, LevelSettings settings, WorldOptions options, Function<RegistryAccess, WorldDimensions> dimensions) {
        IntegratedServer server = startServer(new IntegratedServer(mc.gameDirectory.toPath(), recipes));
        LOGGER.info("Opening world {}{}", levelId, dimensions == null ? "" : " (" + dimensions.apply(server.registryAccess()).preset() + ")");
        ServerPlayer sp = new ServerPlayer(server, server.overworld());
        if (settings != null) {
            sp.setGameMode(settings.gameType());
            server.setDifficulty(settings.difficulty(), true);
        }
        server.getPlayerList().placeNewPlayer(sp);
        ClientLevel level = new ClientLevel();
        LocalPlayer lp = new LocalPlayer(level, sp.blockPosition(), sp.getYRot());
        lp.setUUID(sp.getUUID());
        level.addFreshEntity(lp);
        sp.inventoryMenu.setSynchronizer(ContainerSynchronizer.toClient(lp.inventoryMenu));
        NetworkRegistry.serverPlayer = sp;
        NetworkRegistry.clientPlayer = lp;
        server.overworld().blockEntities().forEach(be -> CHANGED.add(be.getBlockPos()));
        pose = null;
        mc.setLevel(level, lp, new MultiPlayerGameMode(mc), server);
    }

    /** What the server's packets tell the client each tick: changed blocks, the time, and the player moved by the server. */
    private static void mirror(Minecraft mc, IntegratedServer server) {
        ServerLevel from = server.overworld();
        // Unlike Minecraft, no connection or packets exist here: the client copies straight from
        // the server level only the positions recorded by the blockChanged hook, the game time and
        // its own player's pose, so other entities are never mirrored.
        List<BlockPos> changed = new ArrayList<>(CHANGED);
        CHANGED.clear();
        changed.forEach(p -> mc.level.copyFrom(from, p));
        mc.level.setGameTime(from.getGameTime());
        ServerPlayer sp = server.getPlayerList().getPlayer(mc.player.getUUID());
        double[] now = {sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot()};
        // The client pose is overwritten only when the server's pose changes, so a client-side
        // move stands until the server moves the player; Minecraft instead corrects the client
        // through teleport packets.
        if (!Arrays.equals(now, pose)) {
            pose = now;
            mc.player.setPos(now[0], now[1], now[2]);
            mc.player.setYRot((float) now[3]);
            mc.player.setXRot((float) now[4]);
        }
    }
}
