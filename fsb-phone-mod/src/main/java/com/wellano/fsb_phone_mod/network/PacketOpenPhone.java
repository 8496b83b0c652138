/*
 * Carries from server to client everything the phone screen needs: both delays, the phone id, the
 * registry key and the VPN state. handle hands them to ClientAccess on the client's main thread,
 * which opens PhoneScreen.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.gui.ClientAccess;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketOpenPhone {
    private final int appDelay;    // задержка перед открытием приложений
    private final int msgDelay;    // задержка перед отправкой сообщений
    private final String phoneId;
    private final String phoneType;
    private final boolean vpnEnabled;

    public PacketOpenPhone(int appDelay, int msgDelay, String phoneId, String phoneType, boolean vpnEnabled) {
        this.appDelay = appDelay;
        this.msgDelay = msgDelay;
        this.phoneId = phoneId == null ? "" : phoneId;
        this.phoneType = phoneType == null ? "" : phoneType;
        this.vpnEnabled = vpnEnabled;
    }

    /**
     * The field order here must stay identical to the read order in decode.
     */
    public static void encode(PacketOpenPhone msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.appDelay);
        buf.writeInt(msg.msgDelay);
        buf.m_130070_(msg.phoneId);
        buf.m_130070_(msg.phoneType);
        buf.writeBoolean(msg.vpnEnabled);
    }

    public static PacketOpenPhone decode(FriendlyByteBuf buf) {
        // Strings longer than the caps (128 for the id, 64 for the type) fail to decode rather
        // than being cut short.
        return new PacketOpenPhone(buf.readInt(), buf.readInt(), buf.m_130136_(128), buf.m_130136_(64), buf.readBoolean());
    }

    public static void handle(PacketOpenPhone msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued on the main thread because opening a screen must not run on the network thread.
        ctx.get().enqueueWork(() -> ClientAccess.openPhoneScreen(msg.appDelay, msg.msgDelay, msg.phoneId, msg.phoneType, msg.vpnEnabled));
        ctx.get().setPacketHandled(true);
    }
}
