// Stand-in for the host (NeoForge 21.1): fired on the game bus before the outline of the aimed block is drawn; cancellable.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
    private final HitResult target;

    /**
     * Only the target is kept; NeoForge also exposes the camera, delta tracker, pose stack and
     * buffers.
     */
    protected RenderHighlightEvent(HitResult target, Camera camera, DeltaTracker deltaTracker, PoseStack poseStack, MultiBufferSource buffers) {
        this.target = target;
    }

    public HitResult getTarget() { return target; }

    public static final class Block extends RenderHighlightEvent {
        public Block(BlockHitResult target, Camera camera, DeltaTracker t, PoseStack pose, MultiBufferSource buffers) { super(target, camera, t, pose, buffers); }

        @Override
        public BlockHitResult getTarget() { return (BlockHitResult) super.getTarget(); }
    }
}
