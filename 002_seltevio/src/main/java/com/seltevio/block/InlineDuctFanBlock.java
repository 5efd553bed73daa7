/*
 * Defines a fan block whose only state is AXIS, the line air moves along. Placement takes the axis
 * of the clicked face and rotation swaps X and Z on quarter turns, so the axis stays lined up with
 * the ducts around it. The InlineDuctFanBlockEntity does its work in serverTick; on the client the
 * ticker only plays a looping sound while isConnectedToPower is true. A right-click on the server
 * opens an InlineDuctFanMenu.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.InlineDuctFanBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.InlineDuctFanMenu;
import com.seltevio.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Inline duct fan: pushes air along its AXIS through air ducts to open sky. */
public class InlineDuctFanBlock extends BaseEntityBlock {
    public static final MapCodec<InlineDuctFanBlock> CODEC = simpleCodec(InlineDuctFanBlock::new);
    /** Air flows along this axis; ducts connect only at its two ends (AirDuctBlock.canConnect). */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public InlineDuctFanBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default axis is Z; getStateForPlacement replaces it when a player places the fan.
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.Z));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only AXIS is added; this class does not extend MachineBlock and has no FACING.
        builder.add(AXIS);
    }

    /**
     * Example: clicking the top or bottom of a block gives Y, a vertical fan; clicking an east or
     * west face gives X.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Like a log: the axis of the face clicked, so a fan set against a duct's end lines up with it.
        return defaultBlockState().setValue(AXIS, ctx.getClickedFace().getAxis());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        Direction.Axis axis = state.getValue(AXIS);
        // A quarter turn swaps X and Z; Y and half turns keep the axis.
        if (axis == Direction.Axis.Y || rotation == Rotation.NONE || rotation == Rotation.CLOCKWISE_180) return state;
        // Example: a fan on X turned CLOCKWISE_90 or COUNTERCLOCKWISE_90 ends up on Z, and one on
        // Z ends up on X.
        return state.setValue(AXIS, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Needed since BaseEntityBlock otherwise renders invisible.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InlineDuctFanBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.INLINE_DUCT_FAN_BE.get(), (l, p, s, be) ->
                    MachineSoundManager.tick(p, ModSounds.INLINE_DUCT_FAN_LOOP.get(), be.isConnectedToPower(), be::isConnectedToPower, () -> 1.0));
        // Server-side work runs in serverTick.
        return createTickerHelper(type, Extract.INLINE_DUCT_FAN_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof InlineDuctFanBlockEntity be)
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new InlineDuctFanMenu(id, inv, be), getName()), buf -> buf.writeBlockPos(pos));
        // sidedSuccess answers the click on both sides; only the server opens the menu and writes
        // the position.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
