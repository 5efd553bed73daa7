package com.seltevio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;

/** The mod started once for every test, as the launcher starts a client, with one world open and its player in it. */
public final class Hote {
    /**
     * Started when Hote is first used, then shared by every test class in the same JVM. Tests
     * therefore see each other's blocks and player state.
     */
    private static final Launcher.Started JEU = Launcher.openWorld("essais");
    /**
     * The last x handed out by coin(). It grows by 32 on each call and is never reset.
     */
    private static int suivant;

    private Hote() {}

    public static MinecraftServer serveur() { return JEU.server(); }

    public static ServerLevel niveau() { return JEU.level(); }

    /**
     * The first player in the list is the one the world was opened with.
     */
    public static ServerPlayer joueur() { return serveur().getPlayerList().getPlayers().get(0); }

    /** A fresh patch of stone ground for one test, 32 blocks away from any other; the result stands on it. */
    public static synchronized BlockPos coin() {
        BlockPos p = new BlockPos(suivant += 32, 64, 200);
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) niveau().setBlockAndUpdate(p.offset(x, -1, z), Blocks.STONE.defaultBlockState());
        return p;
    }

    /** Places the item's block at pos as the player does: held in the main hand and used on the face below, the player facing north. */
    public static BlockState pose(BlockPos pos, ItemLike bloc) {
        // yRot 180 is facing north.
        return pose(pos, bloc, 180);
    }

    /** The same, the player turned to yRot (90 looks west, so the block faces east). */
    public static BlockState pose(BlockPos pos, ItemLike bloc, float yRot) {
        ServerPlayer j = joueur();
        // The turn must come before the use, because placement reads the player's rotation for the
        // block's facing.
        j.setYRot(yRot);
        ItemStack pile = new ItemStack(bloc);
        j.setItemInHand(InteractionHand.MAIN_HAND, pile);
        // The click is on the top face of the block below, so the placed block lands at pos.
        pile.useOn(new UseOnContext(j, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false)));
        return niveau().getBlockState(pos);
    }

    /**
     * Unchecked: a wrong type fails at the caller's assignment with ClassCastException. It returns
     * null where no block entity exists.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> T be(BlockPos pos) { return (T) niveau().getBlockEntity(pos); }

    /** Runs n ticks of the game as the launcher's client loop does: the server's, the blocks it changed copied to the client, the client's. */
    public static void tick(int n) {
        // One Launcher.step per tick. n ≤ 0 runs nothing.
        for (int i = 0; i < n; i++) Launcher.step();
    }
}
