/*
 * Handles the server side of a client report that an app was opened, charging the phone's battery
 * for it. Only the apps max, telega and passapp cost battery. The phone is found by the id the
 * client sent; failing that, the first rechargeable stack in the inventory is used. The stack is
 * written back to its slot and the player is shown the before, after and stored battery values.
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
    private final String phoneId;

    public PacketAppOpened(String app, String phoneId) {
        // The app name is lower-cased here, so the whitelist check in handle is case-insensitive.
        this.app = app == null ? "" : app.toLowerCase();
        this.phoneId = phoneId == null ? "" : phoneId;
    }

    public static void encode(PacketAppOpened msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.app);
        buf.m_130070_(msg.phoneId);
    }

    public static PacketAppOpened decode(FriendlyByteBuf buf) {
        // Reads the strings in the order they were written, with length caps of 32 and 128.
        return new PacketAppOpened(buf.m_130136_(32), buf.m_130136_(128));
    }

    public static void handle(PacketAppOpened msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Any other app name is dropped without charging battery.
            if (!msg.app.equals("max") && !msg.app.equals("telega") && !msg.app.equals("passapp")) return;
            // If the id matches nothing, or the id is empty, any rechargeable phone is charged; -1
            // means the player holds none.
            int slot = findRechargeablePhoneSlot(player, msg.phoneId);
            if (slot < 0) return;

            ItemStack phone = player.m_150109_().m_8020_(slot);
            String phoneKey = String.valueOf(ForgeRegistries.ITEMS.getKey(phone.m_41720_()));
            // Every other rechargeable phone, that is the iphone, costs 5; for example an nphone
            // at 100% drops to 80% after one opening and to 0% after five.
            int cost = "treleph_phone_mod:nphone".equals(phoneKey) ? 20 : 5;

            int before = PhoneItem.getBattery(phone);
            PhoneItem.consumeBattery(phone, cost);
            int after = PhoneItem.getBattery(phone);
            // The stack is put back into its slot and the inventory marked changed, so the new NBT
            // reaches the client.
            player.m_150109_().m_6836_(slot, phone);
            player.m_150109_().m_6596_();

            player.m_5661_(Component.m_237113_(
                "Battery[" + slot + "] " + before + "% -> " + after + "% (saved " +
                PhoneItem.getBattery(player.m_150109_().m_8020_(slot)) + "%, cost " + cost + ", " + phoneKey + ")"
            ), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Searches by id first. getOrCreatePhoneId may assign ids to phones it passes during this
     * scan.
     */
    private static int findRechargeablePhoneSlot(ServerPlayer player, String requestedPhoneId) {
        if (requestedPhoneId != null && !requestedPhoneId.isEmpty()) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (!PhoneItem.isRechargeablePhone(stack)) continue;
                String stackPhoneId = PhoneItem.getOrCreatePhoneId(stack);
                if (requestedPhoneId.equals(stackPhoneId)) return i;
            }
        }
        // Fallback scan, used when the id is empty or unmatched.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (PhoneItem.isRechargeablePhone(stack)) return i;
        }
        return -1;
    }
}
