/*
 * Builds a two-cell sift table from two states of one block, told apart by FRONT. Placement checks
 * that the cell ahead along FACING is replaceable, then setPlacedBy writes the same state with
 * FRONT=true there. Only the main cell gets a SiftTableBlockEntity. mainPos maps either cell back
 * to the main one, so using the front half opens the main cell's menu. Removing either half
 * removes its partner.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.SiftTableBlockEntity;
import com.seltevio.client.MachineAmbiance;
import com.seltevio.menu.SiftTableMenu;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Sift table, two cells of this block: the main cell at {@code pos} holds the block entity,
 * the FRONT cell sits at {@code pos.relative(FACING)}.
 */
public class SiftTableBlock extends MachineBlock {
    public static final MapCodec<SiftTableBlock> CODEC = simpleCodec(SiftTableBlock::new);
    /** True for the front half, which has no block entity. */
    public static final BooleanProperty FRONT = BooleanProperty.create("front");

    public SiftTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New states start as the main half; setPlacedBy is where this class sets FRONT to true.
        registerDefaultState(defaultBlockState().setValue(FRONT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /** The main cell of the table a cell belongs to. */
    public static BlockPos mainPos(BlockPos pos, BlockState state) {
        // Example: with FACING east, the main cell is at x=10 and the front cell at x=11. The
        // front cell steps opposite to FACING and maps back to x=10; a main cell returns its own
        // position.
        return state.getValue(FRONT) ? pos.relative(state.getValue(FACING).getOpposite()) : pos;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // This override does not call super, so FACING is declared here next to FRONT for the
        // state to carry both.
        builder.add(FACING, FRONT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front cell must be free.
        BlockState state = super.getStateForPlacement(ctx);
        // With FACING north and a click at z=5, the front cell is z=4. If z=4 cannot be replaced,
        // returning null cancels the placement.
        return ctx.getLevel().getBlockState(ctx.getClickedPos().relative(state.getValue(FACING))).canBeReplaced(ctx) ? state : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Runs on the server only. The FRONT check stops a front state from creating another cell
        // further ahead. The copied state keeps FACING, so both halves face the same way.
        if (!level.isClientSide() && !state.getValue(FRONT))
            level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(FRONT, true), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The front half gets no entity, so the main cell alone stores items and has something to
        // tick.
        return state.getValue(FRONT) ? null : new SiftTableBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.SIFT_TABLE_BE.get(), (l, p, s, be) -> MachineAmbiance.siftTable(l, p, s, be));
        return createTickerHelper(type, Extract.SIFT_TABLE_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Resolving to the main cell first lets a click on either half find the entity, and the
        // menu opens at the main position.
        BlockPos main = mainPos(pos, state);
        if (player instanceof ServerPlayer sp && level.getBlockEntity(main) instanceof SiftTableBlockEntity be)
            openMenu(sp, main, (id, inv, p) -> new SiftTableMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        if (be instanceof SiftTableBlockEntity t) t.dropContents(drop);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // A change to another state of this same block, such as a new FRONT or FACING value, is
        // not a removal and leaves the partner alone.
        if (!state.is(newState.getBlock())) {
            // The other half goes too; by now this cell is no longer a sift table, so it does not come back here.
            BlockPos other = state.getValue(FRONT) ? mainPos(pos, state) : pos.relative(state.getValue(FACING));
            BlockState o = level.getBlockState(other);
            // Requiring the opposite FRONT value skips an adjacent cell of the same kind that
            // belongs to a neighbouring table. removeBlock replaces the partner without dropping
            // it as an item.
            if (o.is(this) && o.getValue(FRONT) != state.getValue(FRONT)) level.removeBlock(other, false);
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
