package com.seltevio.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Coco-coir tub, a growing medium; no caller needs more than a plain block. */
public class CocoTubBlock extends Block {

    /**
     * No state and no block entity; a plain Block is enough for it.
     */
    public CocoTubBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
