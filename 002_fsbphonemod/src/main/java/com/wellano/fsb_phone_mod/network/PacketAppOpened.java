/*
 * Server-side reaction to a client reporting that a phone app was opened. For the apps max, telega
 * and passapp, it drains battery from one rechargeable phone in the sender's inventory and shows
 * the sender the slot, the before and after values and the cost. The app name is lowercased in the
 * constructor, and decode goes through that same constructor, so incoming names are normalised as
 * well.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class PacketAppOpened {
    private final String app;

    /**
     * Null becomes an empty string, which matches none of the accepted app names, so handle
     * ignores it.
     */
    public PacketAppOpened(String app) { this.app = app == null ? "" : app.toLowerCase(); }

    public static void encode(PacketAppOpened msg, FriendlyByteBuf buf) { buf.m_130070_(msg.app); }
    public static PacketAppOpened decode(FriendlyByteBuf buf) { return new PacketAppOpened(buf.m_130136_(32)); }

    public static void handle(PacketAppOpened msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            if (!msg.app.equals("max") && !msg.app.equals("telega") && !msg.app.equals("passapp")) return;

            int slot = findRechargeablePhoneSlot(sender);
            if (slot < 0) return;

            ItemStack stack = sender.m_150109_().m_8020_(slot);
            String itemId = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            // The nphone item is charged 20 per opening; any other rechargeable phone found is
            // charged 5.
            int drain = "fsb_phone_mod:nphone".equals(itemId) ? 20 : 5;
            int before = PhoneItem.getBattery(stack);
            PhoneItem.consumeBattery(stack, drain);
            int after = PhoneItem.getBattery(stack);
            sender.m_150109_().m_6836_(slot, stack);
            sender.m_150109_().m_6596_();
            sender.m_5661_(Component.m_237113_(
                    "Battery[" + slot + "] " + before + "% -> " + after + "% "
                            + "(saved " + PhoneItem.getBattery(sender.m_150109_().m_8020_(slot)) + "%, cost " + drain + ", " + itemId + ")"
            ), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Prefers the selected index when it is in range and holds a rechargeable phone. Otherwise it
     * returns the first matching slot, scanning from 0, or -1 when there is none, and -1 makes
     * handle return without draining.
     */
    private static int findRechargeablePhoneSlot(ServerPlayer sender) {
        int selected = sender.m_150109_().f_35977_;
        if (selected >= 0 && selected < sender.m_150109_().m_6643_()) {
            ItemStack stack = sender.m_150109_().m_8020_(selected);
            if (PhoneItem.isRechargeablePhone(stack)) return selected;
        }
        for (int i = 0; i < sender.m_150109_().m_6643_(); i++) {
            ItemStack stack = sender.m_150109_().m_8020_(i);
            if (PhoneItem.isRechargeablePhone(stack)) return i;
        }
        return -1;
    }
}
