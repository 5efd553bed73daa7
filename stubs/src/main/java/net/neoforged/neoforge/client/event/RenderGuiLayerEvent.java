// Stand-in for the host (NeoForge 21.1): fired on the game bus around each HUD layer; Pre is cancellable.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    /**
     * Arguments ignored; NeoForge exposes them through getters.
     */
    protected RenderGuiLayerEvent(GuiGraphics guiGraphics, DeltaTracker partialTick, ResourceLocation name) {
    }

    public static final class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphics g, DeltaTracker t, ResourceLocation name) { super(g, t, name); }
    }

    public static final class Post extends RenderGuiLayerEvent {
        public Post(GuiGraphics g, DeltaTracker t, ResourceLocation name) { super(g, t, name); }
    }
}
