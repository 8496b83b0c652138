/*
 * An empty client-to-server request: the server answers the sender with a PacketSyncData built
 * from the world's MessageData. It has no fields, so encode writes nothing and decode only creates
 * a new instance.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.data.MessageData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketRequestSync {
    public PacketRequestSync() {
    }

    public static void encode(PacketRequestSync msg, FriendlyByteBuf buf) {
    }

    public static PacketRequestSync decode(FriendlyByteBuf buf) {
        return new PacketRequestSync();
    }

    public static void handle(PacketRequestSync msg, Supplier<NetworkEvent.Context> ctx) {
        // The reply is built inside enqueueWork, so MessageData is read on the game thread rather
        // than the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A packet with no sending player gets no reply.
            if (sender == null) return;
            ModNetwork.sendToPlayer(PacketSyncData.buildFor(sender, MessageData.get(sender.f_8924_)), sender);
        });
        // Marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
