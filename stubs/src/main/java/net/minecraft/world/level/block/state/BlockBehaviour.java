// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: what a block does when used or removed.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult result) {
        return InteractionResult.PASS;
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
    }

    // Occlusion and strength only shape rendering and breaking time, which the stand-in does not rebuild.
    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties m_60913_(float hardness, float resistance) {
            return this;
        }
    }
}
