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
    private final Camera camera;
    private final DeltaTracker deltaTracker;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderHighlightEvent(HitResult target, Camera camera, DeltaTracker deltaTracker, PoseStack poseStack, MultiBufferSource buffers) {
        this.target = target;
        this.camera = camera;
        this.deltaTracker = deltaTracker;
        this.poseStack = poseStack;
        this.multiBufferSource = buffers;
    }

    public HitResult getTarget() { return target; }

    public Camera getCamera() { return camera; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    public static final class Block extends RenderHighlightEvent {
        public Block(BlockHitResult target, Camera camera, DeltaTracker t, PoseStack pose, MultiBufferSource buffers) { super(target, camera, t, pose, buffers); }

        @Override
        public BlockHitResult getTarget() { return (BlockHitResult) super.getTarget(); }
    }
}
