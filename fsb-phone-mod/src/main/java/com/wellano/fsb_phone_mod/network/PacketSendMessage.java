/*
 * Handles the server side of sending a chat message through the max or telega app. A request
 * passes a per-player cooldown, the app lock (which VPN can bypass), a per-app ban check, and a
 * check that the player owns a phone other than the plain phone. The text is then trimmed and
 * capped, stored in MessageData, and synced to the sender and, if online, to the recipient. Max
 * messages are also synced to every online player that MessageData marks as FSB. The cooldown map
 * is static and shared by all senders.
 */
package com.wellano.fsb_phone_mod.network;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class PacketSendMessage {
    private final String app;       // "max" или "telega"
    private final String recipient;
    private final String message;
    private final String phoneId;

    // Серверный кулдаун: UUID игрока -> время последней отправки
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    /**
     * For example, after a message is accepted at t=0, a send at t=2500 is rejected and one at
     * t=3000 passes.
     */
    private static final long GLOBAL_COOLDOWN_MS = 3_000;

    public PacketSendMessage(String app, String recipient, String message, String phoneId) {
        this.app = app;
        this.recipient = recipient;
        this.message = message;
        this.phoneId = phoneId == null ? "" : phoneId;
    }

    public static void encode(PacketSendMessage msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.app);
        buf.m_130070_(msg.recipient);
        buf.m_130070_(msg.message);
        buf.m_130070_(msg.phoneId);
    }

    public static PacketSendMessage decode(FriendlyByteBuf buf) {
        // The caps are 16 for the app, 64 for the recipient, 256 for the message and 128 for the
        // id, in encode order.
        return new PacketSendMessage(buf.m_130136_(16), buf.m_130136_(64), buf.m_130136_(256), buf.m_130136_(128));
    }

    public static void handle(PacketSendMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            // --- Серверный кулдаун ---
            long now = System.currentTimeMillis();
            // The first message from a player has no entry yet and skips the wait.
            if (COOLDOWNS.containsKey(sender.m_20148_())) {
                long elapsed = now - COOLDOWNS.get(sender.m_20148_());
                if (elapsed < GLOBAL_COOLDOWN_MS) {
                    sender.m_213846_(Component.m_237113_("Wait 3 seconds between messages."));
                    return;
                }
            }

            MessageData data = MessageData.get(sender.f_8924_);
            // A null app defaults to max; anything other than max or telega is dropped.
            String normalizedApp = msg.app == null ? "max" : msg.app.toLowerCase();
            if (!normalizedApp.equals("max") && !normalizedApp.equals("telega")) return;
            String senderName = sender.m_7755_().getString();
            // Only the VPN flag of the phone whose id the client sent counts; an unknown or empty
            // id gives false.
            boolean accessOverride = isVpnEnabledForPhone(sender, msg.phoneId);

            // App lock: only VPN bypass is allowed (no per-player allow list).
            if (data.isAppLocked(normalizedApp) && !accessOverride) return;

            // Ban check
            if (normalizedApp.equals("max") && data.isMaxBanned(senderName)) return;
            if (normalizedApp.equals("telega") && data.isTelegaBanned(senderName)) return;

            // Any PhoneItem counts except the plain phone, so an iphone or nphone qualifies even
            // with an empty battery.
            boolean hasPhone = false;
            for (int i = 0; i < sender.m_150109_().m_6643_(); i++) {
                ItemStack s = sender.m_150109_().m_8020_(i);
                if (!s.m_41619_() && s.m_41720_() instanceof PhoneItem) {
                    String key = ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString();
                    if (!key.equals("treleph_phone_mod:phone")) { hasPhone = true; break; }
                }
            }
            if (!hasPhone) return;

            String text = msg.message.trim();
            if (text.isEmpty()) return;
            // Text is trimmed first and then cut to 25 characters, so "  hello  " is stored as
            // "hello".
            if (text.length() > 25) text = text.substring(0, 25);

            String recipient = msg.recipient.trim();
            if (recipient.isEmpty()) return;

            if (normalizedApp.equals("telega")) {
                data.addTelegaMessage(senderName, recipient, text);
            } else {
                data.addMaxMessage(senderName, recipient, text);
            }
            // Recorded only after the message is stored, so a request rejected above does not
            // restart the cooldown.
            COOLDOWNS.put(sender.m_20148_(), now);

            // Синхронизируем отправителю
            ModNetwork.sendToPlayer(PacketSyncData.buildFor(sender, data), sender);

            // Синхронизируем получателю
            ServerPlayer recipientPlayer = sender.f_8924_.m_6846_().m_11255_(recipient);
            // The recipient is looked up by name among online players; an offline recipient still
            // has the message stored but gets no sync or notice.
            if (recipientPlayer != null) {
                ModNetwork.sendToPlayer(PacketSyncData.buildFor(recipientPlayer, data), recipientPlayer);
                recipientPlayer.m_213846_(Component.m_237113_("New notification from " + senderName));
            }

            // Сотрудники ФСБ получают синхронизацию только для сообщений в Max.
            if (normalizedApp.equals("max")) {
                // The sender is skipped because the sender was already synced above.
                for (ServerPlayer p : sender.f_8924_.m_6846_().m_11314_()) {
                    if (!data.isFsb(p.m_7755_().getString())) continue;
                    if (p.m_20148_().equals(sender.m_20148_())) continue;
                    ModNetwork.sendToPlayer(PacketSyncData.buildFor(p, data), p);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static boolean isVpnEnabledForPhone(ServerPlayer player, String requestedPhoneId) {
        if (requestedPhoneId == null || requestedPhoneId.isEmpty()) return false;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!PhoneItem.isRechargeablePhone(stack)) continue;
            String stackPhoneId = PhoneItem.getOrCreatePhoneId(stack);
            if (requestedPhoneId.equals(stackPhoneId)) {
                return PhoneItem.isVpnEnabled(stack);
            }
        }
        return false;
    }
}
