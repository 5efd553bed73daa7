// Stand-in for the host (Minecraft 1.21.1): the client; holds level, player, screen and the recording renderers,
// ticks the client and paints frames into the main render target.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.File;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ToastComponent toasts = new ToastComponent();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final Camera camera = new Camera();
    private ResourceManager resourceManager;
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        setScreen(null);
    }

    public static Minecraft getInstance() {
        // When no client exists yet, this stub builds one rooted at the working directory, whereas
        // the game's getInstance only returns the client created at startup.
        if (instance == null) new Minecraft(new File(System.getProperty("user.dir")));
        return instance;
    }

    public int guiWidth() { return -Math.floorDiv(-mainRenderTarget.width, options.guiScale); }

    public int guiHeight() { return -Math.floorDiv(-mainRenderTarget.height, options.guiScale); }

    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        if (s == null && level == null) s = new TitleScreen();
        screen = s;
        if (s != null) {
            s.added();
            s.init(this, guiWidth(), guiHeight());
        }
    }

    /** What the host does when a world has been joined (the launcher calls it) or left (null). */
    public void setLevel(ClientLevel level, LocalPlayer player, MultiPlayerGameMode gameMode, IntegratedServer server) {
        this.level = level;
        this.player = player;
        this.gameMode = gameMode;
        this.singleplayerServer = server;
        setScreen(null);
    }

    public void tick() {
        // Only the screen, the level and the sound manager are ticked here; the game's client tick
        // also advances the particle engine, the game mode, player input and more.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (level != null) level.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Paints the current frame into the main render target: level stages and block entities (recorded in
     *  renderBuffers), HUD (unless cancelled), then the screen. */
    public void renderFrame(float partialTick) {
        DeltaTracker delta = DeltaTracker.of(partialTick);
        GuiGraphics g = new GuiGraphics(mainRenderTarget.image);
        g.fill(0, 0, mainRenderTarget.width, mainRenderTarget.height, level == null ? 0xFF101010 : 0xFF78A7FF);
        g.pose().scale(options.guiScale, options.guiScale, 1);
        if (level != null && player != null) {
            camera.setup(player.getEyePosition(), player.getXRot(), player.getYRot());
            PoseStack pose = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                    for (BlockEntity be : level.blockEntities())
                        blockEntityRenderDispatcher.render(be, partialTick, pose, renderBuffers.bufferSource(), camera.getPosition());
                }
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, delta, camera));
            }
            renderBuffers.bufferSource().endBatch();
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(hit, camera, delta, pose, renderBuffers.bufferSource()));
            }
            if (!options.hideGui) {
                ResourceLocation hotbar = ResourceLocation.withDefaultNamespace("hotbar");
                // The hotbar is the only HUD layer here, so it is the only layer whose events are
                // posted. It is drawn as a translucent 182 by 22 box holding the first nine
                // inventory slots, without the game's sprites, selection frame or offhand slot.
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, delta, hotbar)).isCanceled()) {
                    int x = guiWidth() / 2 - 91, y = guiHeight() - 22;
                    g.fill(x, y, x + 182, y + 22, 0x80000000);
                    for (int i = 0; i < 9; i++) g.renderItem(player.getInventory().getItem(i), x + 3 + i * 20, y + 3);
                    NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(g, delta, hotbar));
                }
            }
        }
        // The screen always gets the mouse position -1, -1 here, unlike the game, which passes the
        // cursor position in GUI coordinates.
        if (screen != null) screen.render(g, -1, -1, partialTick);
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    /**
     * This is always null here, so no loading overlay is ever reported, unlike the game, which
     * returns the overlay being shown.
     */
    public Overlay getOverlay() { return null; }

    public ToastComponent getToasts() { return toasts; }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public SoundManager getSoundManager() { return soundManager; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) { return modelManager.getAtlas(atlas)::getSprite; }
}
