/*
 * Handles a client's request to turn VPN on or off for one phone, identified by its id. Unlike the
 * app-opened packet, there is no fallback: an empty or unknown id does nothing. A real off-to-on
 * change has a 10% chance of alerting every online player that MessageData marks as FSB.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketToggleVpn {
    private final String phoneId;
    private final boolean enabled;

    public PacketToggleVpn(String phoneId, boolean enabled) {
        this.phoneId = phoneId == null ? "" : phoneId;
        this.enabled = enabled;
    }

    public static void encode(PacketToggleVpn msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.phoneId);
        buf.writeBoolean(msg.enabled);
    }

    public static PacketToggleVpn decode(FriendlyByteBuf buf) {
        return new PacketToggleVpn(buf.m_130136_(128), buf.readBoolean());
    }

    public static void handle(PacketToggleVpn msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // An empty id is rejected here, since getOrCreatePhoneId returns "" for non-phones and
            // could otherwise match nothing meaningful.
            if (player == null || msg.phoneId.isEmpty()) return;

            int slot = findPhoneSlotById(player, msg.phoneId);
            if (slot < 0) return;
            ItemStack stack = player.m_150109_().m_8020_(slot);
            boolean before = PhoneItem.isVpnEnabled(stack);
            // A request that repeats the current state changes nothing and cannot trigger the
            // alert.
            if (before == msg.enabled) return;

            PhoneItem.setVpnEnabled(stack, msg.enabled);
            // Writing the stack back and marking the inventory changed keeps the client's copy of
            // the flag in sync.
            player.m_150109_().m_6836_(slot, stack);
            player.m_150109_().m_6596_();

            // nextInt(100) yields 0..99, so values 0..9 (10 of the 100) send the alert; the
            // toggling player gets it too when they are FSB.
            if (msg.enabled && ThreadLocalRandom.current().nextInt(100) < 10) {
                MessageData data = MessageData.get(player.f_8924_);
                String pname = player.m_7755_().getString();
                for (ServerPlayer p : player.f_8924_.m_6846_().m_11314_()) {
                    if (!data.isFsb(p.m_7755_().getString())) continue;
                    p.m_213846_(Component.m_237113_("Игрок " + pname + " включил Vpn"));
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Returns the first rechargeable stack whose id matches, or -1; this scan may also assign ids
     * to phones that lacked one.
     */
    private static int findPhoneSlotById(ServerPlayer player, String requestedPhoneId) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!PhoneItem.isRechargeablePhone(stack)) continue;
            String stackPhoneId = PhoneItem.getOrCreatePhoneId(stack);
            if (requestedPhoneId.equals(stackPhoneId)) return i;
        }
        return -1;
    }
}
