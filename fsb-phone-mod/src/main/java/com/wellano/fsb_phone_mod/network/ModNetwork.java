/*
 * Creates the mod's network channel and registers its six packet types, then wraps sending to one
 * player or to the server. Each registration ties a packet class to an id, a direction and its
 * encode, decode and main-thread handler. register must run before sendToPlayer or sendToServer is
 * used, because CHANNEL stays null until then.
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
     * Both acceptance predicates compare against this same string, so a client and server carrying
     * different values reject each other's channel.
     */
    private static final String PROTOCOL_VERSION = "3";
    public static SimpleChannel CHANNEL;

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("treleph_phone_mod", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Ids come from packetId++ in call order, giving 0 for this packet and 5 for
        // PacketToggleVpn; both sides must register in the same order, or ids map to the wrong
        // class.
        CHANNEL.messageBuilder(PacketOpenPhone.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketOpenPhone::encode)
                .decoder(PacketOpenPhone::decode)
                .consumerMainThread(PacketOpenPhone::handle)
                .add();

        CHANNEL.messageBuilder(PacketSendMessage.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketSendMessage::encode)
                .decoder(PacketSendMessage::decode)
                .consumerMainThread(PacketSendMessage::handle)
                .add();

        CHANNEL.messageBuilder(PacketSyncData.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketSyncData::encode)
                .decoder(PacketSyncData::decode)
                .consumerMainThread(PacketSyncData::handle)
                .add();

        CHANNEL.messageBuilder(PacketRequestSync.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketRequestSync::encode)
                .decoder(PacketRequestSync::decode)
                .consumerMainThread(PacketRequestSync::handle)
                .add();

        CHANNEL.messageBuilder(PacketAppOpened.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketAppOpened::encode)
                .decoder(PacketAppOpened::decode)
                .consumerMainThread(PacketAppOpened::handle)
                .add();

        CHANNEL.messageBuilder(PacketToggleVpn.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PacketToggleVpn::encode)
                .decoder(PacketToggleVpn::decode)
                .consumerMainThread(PacketToggleVpn::handle)
                .add();
    }

    /**
     * This static initializer runs when the class loads, before register is called, so the first
     * id is 0.
     */
    private static int packetId = 0;

    /**
     * The packet goes only to the given player's connection.
     */
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }
}
