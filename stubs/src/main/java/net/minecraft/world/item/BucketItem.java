// Stand-in for the host (Minecraft 1.21.1): a bucket holding a fluid (filled and emptied through FluidUtil here), poured
// into the world by its use.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    /** Aimed at a block within reach (fluids are looked through), the fluid's source block goes on the face hit and an
     *  empty bucket comes back, unless the player has infinite materials. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
        BlockPos face = BlockPos.containing(eye);
        // An empty bucket always passes here, where Minecraft's fills from the fluid source it is
        // aimed at.
        for (double d = 0; d <= 5 && content != Fluids.EMPTY; d += 0.05) {
            BlockPos at = BlockPos.containing(eye.add(look.x * d, look.y * d, look.z * d));
            BlockState state = level.getBlockState(at);
            if (state.isAir() || state.getBlock() instanceof LiquidBlock) {
                face = at;
                continue;
            }
            level.setBlockAndUpdate(face, content.defaultFluidState().createLegacyBlock());
            return InteractionResultHolder.sidedSuccess(player.hasInfiniteMaterials() ? stack : new ItemStack(Items.BUCKET), level.isClientSide());
        }
        return InteractionResultHolder.pass(stack);
    }
}
