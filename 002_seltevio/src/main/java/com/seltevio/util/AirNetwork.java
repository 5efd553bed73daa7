package com.seltevio.util;

import com.seltevio.Extract;
import com.seltevio.block.AirDuctBlock;
import com.seltevio.block.InlineDuctFanBlock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Logique de validation de la connectivite au reseau de ventilation. Pur calcul ;
 * ne s'attache a aucun etat.
 */
public final class AirNetwork {

    private AirNetwork() {}

    /**
     * Vrai si le ventilateur est relie a au moins une conduite compatible le long
     * de son axe.
     */
    public static boolean isDuctAttached(Level level, BlockPos fan) {
        BlockState fanState = level.getBlockState(fan);
        if (!(fanState.getBlock() instanceof InlineDuctFanBlock)) return false;
        Direction.Axis axis = fanState.getValue(InlineDuctFanBlock.AXIS);
        for (Direction d : Direction.values()) {
            if (d.getAxis() != axis) continue;
            if (AirDuctBlock.canConnect(level, fan, d)) return true;
        }
        return false;
    }

    /**
     * Vrai si une position voyant le ciel est atteignable depuis le depart en
     * suivant les conduites (parcours en largeur). Depuis un ventilateur, seul son
     * axe est explore. Abandonne au-dela de maxBlocks positions visitees.
     */
    public static boolean hasPathToOutsideAir(Level level, BlockPos start, int maxBlocks) {
        BlockState startState = level.getBlockState(start);
        Direction.Axis startAxis = startState.getBlock() instanceof InlineDuctFanBlock
                ? startState.getValue(InlineDuctFanBlock.AXIS)
                : null;
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        visited.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            // This check runs before each poll and counts every visited position, including queued
            // or non-duct ones. The search can therefore give up before it has examined maxBlocks
            // positions.
            if (visited.size() > maxBlocks) {
                Extract.LOGGER.debug("[AirNetwork] {} -> gave up, visited {} > maxLength {}",
                        start, visited.size(), maxBlocks);
                return false;
            }
            BlockPos pos = queue.poll();
            // The start itself is tested. A start that sees the sky returns true even with no duct
            // attached.
            if (level.canSeeSky(pos)) {
                Extract.LOGGER.debug("[AirNetwork] {} -> FOUND sky at {} (visited {})",
                        start, pos, visited.size());
                return true;
            }
            boolean isStart = pos.equals(start);
            for (Direction d : Direction.values()) {
                // Only the start's sides are limited to its axis. Every later duct position
                // explores all six sides.
                if (isStart && startAxis != null && d.getAxis() != startAxis) continue;
                boolean connects = AirDuctBlock.canConnect(level, pos, d);
                if (isStart) {
                    Extract.LOGGER.debug("[AirNetwork] {} axis={} dir={} neighbor={} connect={}",
                            start, startAxis, d,
                            level.getBlockState(pos.relative(d)).getBlock(),
                            connects);
                }
                if (!connects) continue;
                BlockPos neighbor = pos.relative(d);
                // Neighbors are marked visited before the duct check. Each rejected side is tested
                // only once, but it still counts toward maxBlocks.
                if (!visited.add(neighbor)) continue;
                BlockState st = level.getBlockState(neighbor);
                // Only duct blocks are queued. A connecting neighbor of any other kind is never
                // tested for sky.
                if (st.getBlock() instanceof AirDuctBlock) {
                    queue.add(neighbor);
                }
            }
        }
        Extract.LOGGER.debug("[AirNetwork] {} -> no path found, visited {} positions total",
                start, visited.size());
        return false;
    }
}
