/*
 * Carries one player's phone state from server to client: name, role flags, pass id, app lock map,
 * their max and telega messages, and, for fsb players, every max conversation. buildFor assembles
 * it from MessageData on the server, encode and decode must mirror each other field for field, and
 * handle passes the decoded values to ClientPhoneData on the client main thread. Any field added
 * to the constructor must go into the same position in both encode and decode, or every later read
 * is misaligned.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.gui.ClientPhoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncData {

    private final String playerName;
    // "собеседник|сообщение"
    private final List<String> maxMessages;
    private final List<String> telegaMessages;
    private final boolean isFsb;
    private final boolean isRkn;
    private final boolean isMaxAdmin;
    private final boolean isMaxBanned;
    private final boolean isTelegaAdmin;
    private final boolean isTelegaBanned;
    private final String passId;
    /**
     * Lock flags keyed by app name; buildFor copies them from MessageData for every player,
     * regardless of role.
     */
    private final Map<String, Boolean> lockedApps;

    /**
     * Filled only for fsb players; for everyone else it is an empty map, so its encoded count is
     * 0.
     */
    private final Map<String, List<String>> fsbFullData;
 
    public PacketSyncData(String playerName, List<String> maxMessages, List<String> telegaMessages,
                          boolean isFsb, boolean isRkn, boolean isMaxAdmin, boolean isMaxBanned,
                          boolean isTelegaAdmin, boolean isTelegaBanned, String passId,
                          Map<String, Boolean> lockedApps, Map<String, List<String>> fsbFullData) {
        this.playerName = playerName;
        this.maxMessages = maxMessages;
        this.telegaMessages = telegaMessages;
        this.isFsb = isFsb;
        this.isRkn = isRkn;
        this.isMaxAdmin = isMaxAdmin;
        this.isMaxBanned = isMaxBanned;
        this.isTelegaAdmin = isTelegaAdmin;
        this.isTelegaBanned = isTelegaBanned;
        this.passId = passId;
        this.lockedApps = lockedApps;
        this.fsbFullData = fsbFullData;
    }

    // ── Собираем пакет для конкретного игрока из MessageData ─────────────
    public static PacketSyncData buildFor(ServerPlayer player, MessageData data) {
        String name = player.m_7755_().getString();
        boolean fsb = data.isFsb(name);

        // Сообщения для этого игрока (с собеседником)
        List<String> msgs = new ArrayList<>();
        // Получаем активные диалоги и их сообщения
        for (String participant : data.getMaxConversationPartners(name)) {
            // Each stored message is prefixed with the partner name and a pipe, so partner Bob
            // with text hi gives Bob|hi, letting the client regroup a flat list by conversation.
            List<String> msgList = data.getMaxMessages(name, participant);
            for (String m : msgList) {
                // Отправлять партнера чтобы клиент знал, с кем был диалог
                msgs.add(participant + "|" + m); 
            }
        }

        // Сообщения для Telega
        List<String> tMsgs = new ArrayList<>();
        for (String participant : data.getTelegaConversationPartners(name)) {
            List<String> msgList = data.getTelegaMessages(name, participant);
            for (String m : msgList) {
                tMsgs.add(participant + "|" + m);
            }
        }

        // ФСБ получает полную картину
        Map<String, List<String>> fsbData = new HashMap<>();
        // Non-fsb players keep the fresh empty map; for fsb players, MessageData's map is used as
        // returned.
        if (fsb) fsbData = data.getAllMaxConversations();

        return new PacketSyncData(
                name, msgs, tMsgs, fsb,
                data.isRkn(name),
                data.isMaxAdmin(name),
                data.isMaxBanned(name),
                data.isTelegaAdmin(name),
                data.isTelegaBanned(name),
                data.getOrCreatePassId(name),
                data.getLockedApps(),
                fsbData
        );
    }

    // ── Сериализация ─────────────────────────────────────────────────────
    public static void encode(PacketSyncData pkt, FriendlyByteBuf buf) {
        // Each string write here passes a number that decode passes to its matching read: 64 for
        // the name, 6 for the pass id, 512 per message, 128 per fsb conversation key.
        buf.m_130072_(pkt.playerName, 64);
        buf.writeBoolean(pkt.isFsb);
        buf.writeBoolean(pkt.isRkn);
        buf.writeBoolean(pkt.isMaxAdmin);
        buf.writeBoolean(pkt.isMaxBanned);
        buf.writeBoolean(pkt.isTelegaAdmin);
        buf.writeBoolean(pkt.isTelegaBanned);
        buf.m_130072_(pkt.passId, 6);
        // The map and list sections are each prefixed with an int count before their entries, so
        // decode knows how many to read.
        buf.writeInt(pkt.lockedApps.size());
        for (Map.Entry<String, Boolean> e : pkt.lockedApps.entrySet()) {
            // The lock keys are the only strings written without a number, and decode reads them
            // with the one-argument read.
            buf.m_130070_(e.getKey());
            buf.writeBoolean(e.getValue());
        }

        // MAX Messages
        buf.writeInt(pkt.maxMessages.size());
        // Prefixed entries such as Bob|hi are sent as they are; splitting them is left to the
        // receiver.
        for (String m : pkt.maxMessages) buf.m_130072_(m, 512);

        // Telega Messages
        buf.writeInt(pkt.telegaMessages.size());
        for (String m : pkt.telegaMessages) buf.m_130072_(m, 512);

        // FSB
        buf.writeInt(pkt.fsbFullData.size());
        // Each conversation is written as its key, its message count, then its messages, all
        // nested inside the outer count.
        for (Map.Entry<String,List<String>> conv : pkt.fsbFullData.entrySet()) {
            buf.m_130072_(conv.getKey(), 128);
            buf.writeInt(conv.getValue().size());
            for (String m : conv.getValue()) buf.m_130072_(m, 512);
        }
    }

    /**
     * Reads fields in exactly the order encode wrote them; the six flags must stay in the order
     * isFsb, isRkn, isMaxAdmin, isMaxBanned, isTelegaAdmin, isTelegaBanned.
     */
    public static PacketSyncData decode(FriendlyByteBuf buf) {
        String name = buf.m_130136_(64);
        boolean isFsb = buf.readBoolean();
        boolean isRkn = buf.readBoolean();
        boolean isMaxAdmin = buf.readBoolean();
        boolean isMaxBanned = buf.readBoolean();
        boolean isTelegaAdmin = buf.readBoolean();
        boolean isTelegaBanned = buf.readBoolean();
        String passId = buf.m_130136_(6);
        // Counts come straight from the buffer and drive the loops; a count of 0 yields an empty
        // map or list.
        int lockedCount = buf.readInt();
        Map<String, Boolean> lockedApps = new HashMap<>();
        for (int i = 0; i < lockedCount; i++) {
            String app = buf.m_130277_();
            boolean locked = buf.readBoolean();
            lockedApps.put(app, locked);
        }

        // MAX Messages
        int msgCount = buf.readInt();
        List<String> msgs = new ArrayList<>();
        for (int i = 0; i < msgCount; i++) msgs.add(buf.m_130136_(512));

        // Telega Messages
        int tgMsgCount = buf.readInt();
        List<String> tgMsgs = new ArrayList<>();
        for (int i = 0; i < tgMsgCount; i++) tgMsgs.add(buf.m_130136_(512));

        // FSB
        int convCount = buf.readInt();
        Map<String,List<String>> fsb = new HashMap<>();
        for (int i = 0; i < convCount; i++) {
            String key = buf.m_130136_(128);
            int mc = buf.readInt();
            List<String> conv = new ArrayList<>();
            for (int j = 0; j < mc; j++) conv.add(buf.m_130136_(512));
            // A repeated key would overwrite the earlier conversation, since a HashMap keeps one
            // entry per key.
            fsb.put(key, conv);
        }

        return new PacketSyncData(name, msgs, tgMsgs, isFsb, isRkn, isMaxAdmin, isMaxBanned,
                isTelegaAdmin, isTelegaBanned, passId, lockedApps, fsb);
    }

    // ── Применяем на клиенте ─────────────────────────────────────────────
    public static void handle(PacketSyncData pkt, Supplier<NetworkEvent.Context> ctx) {
        // Client state is updated on the main thread, with all fields passed together in a single
        // call.
        ctx.get().enqueueWork(() ->
                ClientPhoneData.update(
                        pkt.playerName,
                        pkt.maxMessages,
                        pkt.telegaMessages,
                        pkt.isFsb,
                        pkt.isRkn,
                        pkt.isMaxAdmin,
                        pkt.isMaxBanned,
                        pkt.isTelegaAdmin,
                        pkt.isTelegaBanned,
                        pkt.passId,
                        pkt.lockedApps,
                        pkt.fsbFullData
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
