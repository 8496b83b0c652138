/*
 * Keeps at most one phone per block position in MessageData rather than in the block itself. A
 * right-click with a phone in hand stores it, and a right-click with an empty hand gives it back.
 * Replacing the block with a different block drops the stored phone into the world. The insert
 * path, the extract path and the removal path all go through insertStationPhone and
 * extractStationPhone, keyed by level and position, so the phone stays stored for as long as
 * MessageData holds it.
 */
package com.wellano.fsb_phone_mod.block;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ChargeStationBlock extends Block {
    public ChargeStationBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60955_()
                .m_60913_(2.0f, 6.0f));
    }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                               InteractionHand hand, BlockHitResult result) {
        // Returns before MessageData is touched when level.m_5776_() is true, so reads and changes
        // to the stored phone happen only on the other side.
        if (level.m_5776_()) return InteractionResult.m_19078_(true);

        MessageData data = MessageData.get(level.m_7654_());
        ItemStack held = player.m_21120_(hand);

        // A non-empty hand means insertion; an empty hand falls through to extraction below.
        if (!held.m_41619_()) {
            // Items that are not rechargeable phones are refused, but CONSUME is still returned,
            // so the click is not passed on to other handlers.
            if (!PhoneItem.isRechargeablePhone(held)) {
                player.m_5661_(Component.m_237113_("Only iPhone/NPhone can be charged."), true);
                return InteractionResult.CONSUME;
            }
            // The insert is tried before the held stack shrinks, so a refused insert leaves the
            // player's item untouched.
            if (!data.insertStationPhone(level, pos, held)) {
                player.m_5661_(Component.m_237113_("Charge station already has a phone."), true);
                return InteractionResult.CONSUME;
            }
            // Shrinks the held stack by one only after the insert succeeded, so the phone moves
            // into the station instead of being duplicated.
            held.m_41774_(1);
            return InteractionResult.CONSUME;
        }

        // With an empty hand, the stored phone is taken out of MessageData and put into that same
        // hand; when nothing is stored, the result is PASS.
        ItemStack stored = data.extractStationPhone(level, pos);
        if (!stored.m_41619_()) {
            player.m_21008_(hand, stored);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block at pos turns into a different block, so a change of state alone
        // keeps the phone stored.
        if (!state.m_60713_(newState.m_60734_())) {
            ItemStack stored = MessageData.get(level.m_7654_()).extractStationPhone(level, pos);
            if (!stored.m_41619_()) {
                // Drops at the block centre by adding 0.5 to each coordinate; pos (10, 64, -3)
                // gives (10.5, 64.5, -2.5).
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stored);
            }
            super.m_6810_(state, level, pos, newState, moved);
        }
    }
}
