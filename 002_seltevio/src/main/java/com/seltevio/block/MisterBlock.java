/*
 * Runs the mister as a MachineBlock with an extra WET state. The MisterBlockEntity works in
 * serverTick; the client ticker plays a loop sound while isActive, and animateTick spawns falling
 * splash particles around the head only while WET is true. A held fluid container fills the water
 * tank through the fluid handler, other clicks open a MisterMenu, and on removal every slot of the
 * item handler is dropped.
 */
package com.seltevio.block;

import com.mojang.serialization.MapCodec;
import com.seltevio.Extract;
import com.seltevio.block.entity.MisterBlockEntity;
import com.seltevio.client.sound.MachineSoundManager;
import com.seltevio.menu.MisterMenu;
import com.seltevio.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.neoforged.neoforge.fluids.FluidUtil;

/** Mister: water and energy wet and age nearby crops; WET shows it spraying. */
public class MisterBlock extends MachineBlock {
    public static final MapCodec<MisterBlock> CODEC = simpleCodec(MisterBlock::new);
    /** Set by the block entity while it sprays. */
    public static final BooleanProperty WET = BooleanProperty.create("wet");

    public MisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // defaultBlockState() here already carries FACING north from MachineBlock's constructor,
        // so only WET is added to it.
        registerDefaultState(defaultBlockState().setValue(WET, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is listed again because this override replaces MachineBlock's; without it the
        // state would lack FACING and the super constructor's setValue would throw.
        builder.add(FACING, WET);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MisterBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide())
            return createTickerHelper(type, Extract.MISTER_BE.get(), (l, p, s, be) ->
                    MachineSoundManager.tick(p, ModSounds.MISTER_LOOP.get(), be.isActive(), be::isActive, () -> 1.0));
        return createTickerHelper(type, Extract.MISTER_BE.get(), (l, p, s, be) -> be.serverTick());
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource r) {
        // animateTick runs on the client only, so these particles are purely visual.
        if (!state.getValue(WET)) return;
        // Mist drifts down within PARTICLE_RADIUS of the head.
        int d = MisterBlockEntity.PARTICLE_RADIUS;
        // Three particles per call. r.nextDouble() * 2 - 1 lies in [-1, 1), so X and Z land up to
        // PARTICLE_RADIUS blocks either side of the block's centre and Y between 0.3 and 1.3 above
        // its base, each with a small downward speed of -0.02.
        for (int i = 0; i < 3; i++)
            level.addParticle(ParticleTypes.SPLASH, pos.getX() + 0.5 + (r.nextDouble() * 2 - 1) * d,
                    pos.getY() + 0.3 + r.nextDouble(), pos.getZ() + 0.5 + (r.nextDouble() * 2 - 1) * d, 0, -0.02, 0);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A fluid container fills the water tank; anything else opens the menu.
        if (FluidUtil.getFluidContained(stack).isPresent() && FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.getDirection()))
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        // An empty container holds no fluid, so it opens the menu rather than draining the tank.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof MisterBlockEntity be)
            openMenu(sp, pos, (id, inv, p) -> new MisterMenu(id, inv, be));
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void dropContents(BlockEntity be, Consumer<ItemStack> drop) {
        // Each slot's stack is passed in turn, empty ones included; only items leave this way, not
        // the tank's fluid.
        if (be instanceof MisterBlockEntity m)
            for (int i = 0; i < m.getItemHandler().getSlots(); i++) drop.accept(m.getItemHandler().getStackInSlot(i));
    }
}
