package com.seltevio.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A cell of a multiblock machine: it only knows its controller, which the capabilities and the block reach through it. */
public abstract class MultiblockPartBlockEntity<C extends BlockEntity> extends BlockEntity {
    /**
     * Checked in getController, so a block entity of another type at controllerPos is never
     * returned.
     */
    private final Class<C> controllerType;
    /**
     * Null until linked, and saved only when set.
     */
    private BlockPos controllerPos;

    protected MultiblockPartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Class<C> controllerType) {
        super(type, pos, state);
        this.controllerType = controllerType;
    }

    /** Set by the controller block when it places this part. */
    public void setControllerPos(BlockPos pos) {
        // Stored immutable, so a mutable position passed in cannot move the link afterwards.
        controllerPos = pos.immutable();
        setChanged();
        // Capability lookups cached while the part was unlinked must ask again.
        invalidateCapabilities();
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    /** The controller's block entity, or null while unlinked or once it is gone. */
    public C getController() {
        BlockEntity be = level == null || controllerPos == null ? null : level.getBlockEntity(controllerPos);
        // isInstance is false for null, so no level, no link and no block entity all give null,
        // like a wrong type.
        return controllerType.isInstance(be) ? controllerType.cast(be) : null;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (controllerPos != null) tag.putLong("Controller", controllerPos.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // No Controller key loads as unlinked, so a part saved before linking stays null.
        controllerPos = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client needs the link too, so that using a part acts on the controller there as well.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
