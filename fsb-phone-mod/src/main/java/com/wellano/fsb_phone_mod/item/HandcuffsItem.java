/*
 * Handcuffs item: using it on another server player calls HandcuffHandler.toggle to apply or
 * remove cuffs. Using it in the air while player.m_6047_() is true releases whoever the user
 * currently holds.
 */
package com.wellano.fsb_phone_mod.item;

import com.wellano.fsb_phone_mod.handcuffs.HandcuffHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HandcuffsItem extends Item {

    public HandcuffsItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only acts for a ServerPlayer when level.m_5776_() is false. When nothing is held, it
        // falls through to the default result.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer && player.m_6047_()) {
            if (HandcuffHandler.releaseCurrent(serverPlayer)) {
                return InteractionResultHolder.m_19090_(stack);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Only player-on-player use reaches toggle. Any other entity passes, and a refused toggle
        // reports FAIL.
        if (player instanceof ServerPlayer owner && target instanceof ServerPlayer targetPlayer) {
            boolean ok = HandcuffHandler.toggle(owner, targetPlayer);
            return ok ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }
}
