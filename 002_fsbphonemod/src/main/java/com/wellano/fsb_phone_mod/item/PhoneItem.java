/*
 * A phone item that, when used by a ServerPlayer, either refuses with a chat message (obsolete
 * phone or flat battery) or sends that player a PacketOpenPhone carrying the item's two delays.
 * Battery charge is an int percentage from 0 to 100, stored in the stack's tag under "battery",
 * and only the iphone and nphone registry ids count as rechargeable. getBattery can write to the
 * stack: it fills in 100 when the entry is missing and rewrites out-of-range values.
 * consumeBattery and chargeBattery read through getBattery and write through setBattery, which
 * clamps the result.
 */
package com.wellano.fsb_phone_mod.item;

import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketOpenPhone;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class PhoneItem extends Item {

    public static final String BATTERY_TAG = "battery";

    /**
     * -1 marks the phone as obsolete; otherwise both delays are forwarded unchanged in the open
     * packet.
     */
    private final int appDelay;
    private final int msgDelay;

    public PhoneItem(int appDelay, int msgDelay) {
        super(new Item.Properties().m_41487_(1));
        this.appDelay = appDelay;
        this.msgDelay = msgDelay;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            if (appDelay == -1) {
                serverPlayer.m_213846_(Component.m_237113_("This phone is obsolete."));
            } else if (isRechargeablePhone(stack) && getBattery(stack) <= 0) {
                serverPlayer.m_213846_(Component.m_237113_("Battery is empty. Charge your phone."));
            } else {
                ModNetwork.sendToPlayer(new PacketOpenPhone(appDelay, msgDelay), serverPlayer);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (isRechargeablePhone(stack)) {
            tooltip.add(Component.m_237113_("Battery: " + getBattery(stack) + "%"));
        }
    }

    /**
     * Rechargeability comes from the registry id string, not from the class or the delays, so a
     * new rechargeable phone needs its id added here. Null stacks, and stacks for which m_41619_
     * is true, return false.
     */
    public static boolean isRechargeablePhone(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return "fsb_phone_mod:iphone".equals(id) || "fsb_phone_mod:nphone".equals(id);
    }

    public static int getBattery(ItemStack stack) {
        // A non-rechargeable stack reads as 0 and its tag is left untouched.
        if (!isRechargeablePhone(stack)) return 0;
        CompoundTag tag = stack.m_41783_();
        // 3 is the NBT type id of an int tag
        if (tag == null || !tag.m_128425_(BATTERY_TAG, 3)) {
            // A stack with no int "battery" entry, whether it has no tag or holds that key with
            // another type, starts full, so the first read writes 100 to the stack.
            setBattery(stack, 100);
            return 100;
        }

        int value = tag.m_128451_(BATTERY_TAG);
        if (value < 0) value = 0;
        if (value > 100) value = 100;
        // For example, a stored 130 becomes 100 and is written back, while an in-range value
        // leaves the tag as it is.
        if (value != tag.m_128451_(BATTERY_TAG)) {
            setBattery(stack, value);
        }
        return value;
    }

    public static void consumeBattery(ItemStack stack, int amount) {
        // With 10% left, consumeBattery(stack, 30) computes 10 - 30 = -20, and setBattery stores
        // 0.
        setBattery(stack, getBattery(stack) - amount);
    }

    public static void chargeBattery(ItemStack stack, int amount) {
        setBattery(stack, getBattery(stack) + amount);
    }

    public static void setBattery(ItemStack stack, int value) {
        if (!isRechargeablePhone(stack)) return;
        // For example, 130 stores 100 and -5 stores 0.
        int clamped = Math.max(0, Math.min(100, value));
        CompoundTag tag = stack.m_41783_();
        // The stack's existing tag is reused, so its other entries survive. A new tag is created
        // only when the stack has none.
        if (tag == null) {
            tag = new CompoundTag();
        }
        tag.m_128405_(BATTERY_TAG, clamped);
        stack.m_41751_(tag);
    }
}
