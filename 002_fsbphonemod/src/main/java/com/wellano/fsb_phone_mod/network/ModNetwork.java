/*
 * Sets up the single Forge channel that carries the phone's five packet types, and offers two send
 * helpers that the packet handlers use. register must run before either helper, because CHANNEL
 * stays null until then. Each message is bound to an encoder, a decoder, a main-thread consumer
 * and a direction. Opening the phone and data sync go from server to client; sending messages,
 * sync requests and app-open notices go from client to server.
 */
package com.wellano.fsb_phone_mod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    /**
     * Both sides report this string, and the two predicates accept a peer only when it reports the
     * same value, so peers with different values won't share this channel.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static SimpleChannel CHANNEL;
    /**
     * Discriminator counter: each registration below takes the next number, 0 to 4 in order, so
     * reordering or inserting a registration shifts the ids, and both sides must register in the
     * same order.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("fsb_phone_mod", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        CHANNEL.messageBuilder(PacketOpenPhone.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketOpenPhone::encode).decoder(PacketOpenPhone::decode)
                .consumerMainThread(PacketOpenPhone::handle).add();

        CHANNEL.messageBuilder(PacketSendMessage.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketSendMessage::encode).decoder(PacketSendMessage::decode)
                .consumerMainThread(PacketSendMessage::handle).add();

        CHANNEL.messageBuilder(PacketSyncData.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketSyncData::encode).decoder(PacketSyncData::decode)
                .consumerMainThread(PacketSyncData::handle).add();

        CHANNEL.messageBuilder(PacketRequestSync.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketRequestSync::encode).decoder(PacketRequestSync::decode)
                .consumerMainThread(PacketRequestSync::handle).add();

        CHANNEL.messageBuilder(PacketAppOpened.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketAppOpened::encode).decoder(PacketAppOpened::decode)
                .consumerMainThread(PacketAppOpened::handle).add();
    }

    public static void sendToPlayer(Object msg, ServerPlayer player) {
        // Delivers to the one given player only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
    public static void sendToServer(Object msg) { CHANNEL.sendToServer(msg); }
}
