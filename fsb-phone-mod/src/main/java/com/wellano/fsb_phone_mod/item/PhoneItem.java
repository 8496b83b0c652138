/*
 * Implements the phone item and keeps all phone state in the stack's NBT: battery percentage, a
 * random phone id and a VPN flag. When the phone is used on the server, it either rejects an
 * obsolete phone or an empty battery, or sends PacketOpenPhone with the delays, id, registry key
 * and VPN state. The static helpers are the single place where packets read or write that NBT.
 * Only stacks whose registry key is iphone or nphone are treated as rechargeable. Every other
 * stack reads as battery 0, id "" and VPN off, and writes to it are ignored.
 */
package com.wellano.fsb_phone_mod.item;

import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketOpenPhone;

import java.util.List;
import java.util.UUID;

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
    /**
     * NBT keys shared with the network handlers; renaming one orphans the values already stored on
     * existing stacks.
     */
    public static final String BATTERY_TAG = "battery";
    public static final String PHONE_ID_TAG = "phone_id";
    public static final String VPN_ENABLED_TAG = "vpn_enabled";
    // appDelay = задержка перед открытием приложений
    // msgDelay = задержка перед отправкой сообщений
    // appDelay == -1 = телефон устарел, экран не открывается
    private final int appDelay;
    /**
     * Sent unchanged to the client in PacketOpenPhone; this class never reads it itself.
     */
    private final int msgDelay;

    public PhoneItem(int appDelay, int msgDelay) {
        super(new Properties().m_41487_(1));
        this.appDelay = appDelay;
        this.msgDelay = msgDelay;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack phoneStack = player.m_21120_(hand);
        // All checks and NBT writes happen only for a ServerPlayer, so the client's copy of the
        // stack is never modified here.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            if (appDelay == -1) {
                sp.m_213846_(Component.m_237113_("This phone is obsolete."));
            } else if (isRechargeablePhone(phoneStack) && getBattery(phoneStack) <= 0) {
                sp.m_213846_(Component.m_237113_("Battery is empty. Charge your phone."));
            } else {
                // Creates and stores an id on first use, so the id the client later sends back in
                // packets matches this stack.
                String phoneId = getOrCreatePhoneId(phoneStack);
                String phoneType = "unknown";
                if (phoneStack != null && !phoneStack.m_41619_()) {
                    // Gives the full registry key as text, for example treleph_phone_mod:nphone;
                    // it stays "unknown" only for a null or empty stack.
                    phoneType = String.valueOf(ForgeRegistries.ITEMS.getKey(phoneStack.m_41720_()));
                }
                ModNetwork.sendToPlayer(new PacketOpenPhone(appDelay, msgDelay, phoneId, phoneType, isVpnEnabled(phoneStack)), sp);
            }
        }
        return InteractionResultHolder.m_19092_(phoneStack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // getBattery may write a default of 100 into the tag while the tooltip is built, as a side
        // effect.
        if (isRechargeablePhone(stack)) {
            tooltip.add(Component.m_237113_("Battery: " + getBattery(stack) + "%"));
        }
    }

    /**
     * Matches by registry key, not by class, so the plain phone item is a PhoneItem but never
     * rechargeable.
     */
    public static boolean isRechargeablePhone(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        String key = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        return "treleph_phone_mod:iphone".equals(key) || "treleph_phone_mod:nphone".equals(key);
    }

    /**
     * A missing or non-int battery entry is initialised to 100 and returned as 100, so new phones
     * start full.
     */
    public static int getBattery(ItemStack stack) {
        if (!isRechargeablePhone(stack)) return 0;
        CompoundTag tag = stack.m_41783_();
        // 3 = тип NBT int
        if (tag == null || !tag.m_128425_(BATTERY_TAG, 3)) {
            setBattery(stack, 100);
            return 100;
        }
        int value = tag.m_128451_(BATTERY_TAG);
        // Stored values outside 0..100 are clamped and written back, for example a stored 130
        // becomes 100 in both the result and the tag.
        if (value < 0) value = 0;
        if (value > 100) value = 100;
        if (value != tag.m_128451_(BATTERY_TAG)) {
            setBattery(stack, value);
        }
        return value;
    }

    /**
     * Clamping happens in setBattery, for example 3% minus a cost of 5 gives -2, which is stored
     * as 0.
     */
    public static void consumeBattery(ItemStack stack, int percents) {
        int battery = getBattery(stack);
        setBattery(stack, battery - percents);
    }

    /**
     * 95% plus 10 gives 105, which setBattery stores as 100.
     */
    public static void chargeBattery(ItemStack stack, int percents) {
        int battery = getBattery(stack);
        setBattery(stack, battery + percents);
    }

    /**
     * Silently ignores non-rechargeable stacks; the value is clamped to 0..100 before it is
     * stored.
     */
    public static void setBattery(ItemStack stack, int value) {
        if (!isRechargeablePhone(stack)) return;
        int clamped = Math.max(0, Math.min(100, value));
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag gets a new one, which is attached to the stack below.
        if (tag == null) tag = new CompoundTag();
        tag.m_128405_(BATTERY_TAG, clamped);
        stack.m_41751_(tag);
    }

    /**
     * Returns "" for anything that is not an iphone or nphone, and callers treat "" as "no id".
     */
    public static String getOrCreatePhoneId(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !isRechargeablePhone(stack)) {
            return "";
        }
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            tag = new CompoundTag();
            stack.m_41751_(tag);
        }
        String phoneId = tag.m_128461_(PHONE_ID_TAG);
        // An absent key reads back as empty here, so a fresh UUID is generated once and then stays
        // stable for the life of the stack.
        if (phoneId == null || phoneId.isEmpty()) {
            phoneId = UUID.randomUUID().toString();
            tag.m_128359_(PHONE_ID_TAG, phoneId);
            stack.m_41751_(tag);
        }
        return phoneId;
    }

    /**
     * False unless the key is present with the byte type, so a phone that never toggled VPN reads
     * as off.
     */
    public static boolean isVpnEnabled(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !isRechargeablePhone(stack)) return false;
        CompoundTag tag = stack.m_41783_();
        // 1 = тип NBT byte (boolean)
        return tag != null && tag.m_128425_(VPN_ENABLED_TAG, 1) && tag.m_128471_(VPN_ENABLED_TAG);
    }

    public static void setVpnEnabled(ItemStack stack, boolean enabled) {
        if (stack == null || stack.m_41619_() || !isRechargeablePhone(stack)) return;
        // Ensures the stack has an id and a tag before the flag is written, so a stack with VPN
        // set can always be found again by id.
        getOrCreatePhoneId(stack);
        CompoundTag tag = stack.m_41783_();
        if (tag == null) tag = new CompoundTag();
        tag.m_128379_(VPN_ENABLED_TAG, enabled);
        stack.m_41751_(tag);
    }
}
