/*
 * One block class serves both lamp kinds, holding a LIT flag that starts false and a
 * GrowLampBlockEntity that runs serverTick on the server only. Using an HPS bulb on the lamp asks
 * the entity to take it through fitBulb. The held bulb is used up only when the server accepts it.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.GrowLampBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Grow lamp (LED and HPS share it): lights the crop below while powered; LIT drives the light level. */
public class GrowLampBlock extends BaseEntityBlock {
    public static final MapCodec<GrowLampBlock> CODEC = simpleCodec(GrowLampBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public GrowLampBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LIT starts off, and nothing in this class turns it on.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Overrides BaseEntityBlock's invisible default so the model draws.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GrowLampBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No client ticker; createTickerHelper also returns null for other entity types.
        return level.isClientSide() ? null : createTickerHelper(type, Extract.GROW_LAMP_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    /**
     * Other items, or a position without a lamp entity, pass to the normal block interaction and
     * leave the stack untouched.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // An HPS bulb refits a burnt-out HPS lamp; the client cannot see the bulb, so the server decides.
        if (!stack.is(Extract.AMPOULE_HPS.get()) || !(level.getBlockEntity(pos) instanceof GrowLampBlockEntity lamp))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The client reports success at once, without touching the stack.
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        // When fitBulb refuses, the bulb stays in hand and the default interaction runs.
        if (!lamp.fitBulb()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Creative players keep the bulb; every other player loses one.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        // CONSUME marks the use as handled on the server.
        return ItemInteractionResult.CONSUME;
    }
}
