/*
 * Server-to-client order to open the phone screen, carrying two delays that are passed unchanged
 * to the client screen opener. The two ints are written and read in the same order, app delay
 * first.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.gui.ClientAccess;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketOpenPhone {
    private final int appDelay, msgDelay;

    public PacketOpenPhone(int app, int msg) { this.appDelay = app; this.msgDelay = msg; }

    public static void encode(PacketOpenPhone pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.appDelay); buf.writeInt(pkt.msgDelay);
    }
    public static PacketOpenPhone decode(FriendlyByteBuf buf) {
        return new PacketOpenPhone(buf.readInt(), buf.readInt());
    }
    public static void handle(PacketOpenPhone pkt, Supplier<NetworkEvent.Context> ctx) {
        // The screen call is queued onto the main thread and runs only on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientAccess.openPhoneScreen(pkt.appDelay, pkt.msgDelay)));
        ctx.get().setPacketHandled(true);
    }
}
