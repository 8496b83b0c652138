/*
 * Handles a chat message sent from a client phone for the max or telega app. The server checks a
 * per-player cooldown, app locks, bans and phone ownership, then trims and caps the text and
 * stores it in MessageData. It then pushes rebuilt sync packets to the sender, to the named
 * recipient if online and, for max, to every other fsb player. The three strings are encoded and
 * decoded in the same order: app, recipient, message, each read with its own bound.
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

/** Отправка сообщения на сервер. Максимум 25 символов. */
public class PacketSendMessage {

    private final String app;
    private final String recipient;
    private final String message;

    public PacketSendMessage(String app, String recipient, String message) {
        this.app = app;
        this.recipient = recipient;
        this.message = message;
    }

    public static void encode(PacketSendMessage pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.app);
        buf.m_130070_(pkt.recipient);
        buf.m_130070_(pkt.message);
    }

    public static PacketSendMessage decode(FriendlyByteBuf buf) {
        return new PacketSendMessage(
                buf.m_130136_(16),
                buf.m_130136_(64),
                buf.m_130136_(256)
        );
    }

    /**
     * Last successful send time per player UUID, held in memory only. It is written only after a
     * message is stored, so rejected attempts don't restart the wait.
     */
    private static final Map<UUID, Long> COOLDOWNS = new HashMap<>();
    private static final long GLOBAL_COOLDOWN_MS = 3000L;

    public static void handle(PacketSendMessage pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;

            long now = System.currentTimeMillis();
            // Example: a send stored at t=10000 blocks the next one until t=13000, since only
            // elapsed time below 3000 ms is refused.
            if (COOLDOWNS.containsKey(sender.m_20148_()) && (now - COOLDOWNS.get(sender.m_20148_()) < GLOBAL_COOLDOWN_MS)) {
                sender.m_213846_(Component.m_237113_("Wait 3 seconds between messages."));
                return;
            }

            MessageData data = MessageData.get(sender.f_8924_);
            // A null app falls back to max; any app other than max or telega is dropped without a
            // reply.
            String app = pkt.app == null ? "max" : pkt.app.toLowerCase();

            if (!app.equals("max") && !app.equals("telega")) return;
            String senderName = sender.m_7755_().getString();
            if (data.isAppLocked(app)) return;
            if (app.equals("max") && data.isMaxBanned(senderName)) return;
            if (app.equals("telega") && data.isTelegaBanned(senderName)) return;

            // Проверяем что у игрока есть телефон
            boolean hasPhone = false;
            for (int i = 0; i < sender.m_150109_().m_6643_(); i++) {
                ItemStack stack = sender.m_150109_().m_8020_(i);
                // Only phone items other than the plain fsb_phone_mod:phone item count, so a
                // player holding just that item cannot send.
                if (stack.m_41619_() || !(stack.m_41720_() instanceof PhoneItem)) continue;
                String regName = ForgeRegistries.ITEMS
                        .getKey(stack.m_41720_()).toString();
                if (!regName.equals("fsb_phone_mod:phone")) { hasPhone = true; break; }
            }
            if (!hasPhone) return;

            // ✅ Берём только 25 символов
            String text = pkt.message.trim();
            if (text.isEmpty()) return;
            // After trimming, text longer than 25 characters is cut; for example, 30 characters
            // keeps the first 25.
            if (text.length() > 25) text = text.substring(0, 25);

            String recipient = pkt.recipient.trim();
            if (recipient.isEmpty()) return;
            
            if (app.equals("telega")) {
                data.addTelegaMessage(senderName, recipient, text);
            } else {
                data.addMaxMessage(senderName, recipient, text);
            }
            
            COOLDOWNS.put(sender.m_20148_(), now);

            // Each sync packet is rebuilt per player from the updated data, because the contents
            // differ by role and by conversation partner.
            ModNetwork.sendToPlayer(PacketSyncData.buildFor(sender, data), sender);

            // The recipient is looked up by name among online players; when they are offline, the
            // message is still stored but nobody is notified.
            ServerPlayer target = sender.f_8924_.m_6846_().m_11255_(recipient);
            if (target != null) {
                ModNetwork.sendToPlayer(PacketSyncData.buildFor(target, data), target);
                target.m_213846_(Component.m_237113_("New notification from " + senderName));
            }
            // ФСБ получают копию всей переписки при любом сообщении, если это Max
            if (app.equals("max")) {
                for (ServerPlayer p : sender.f_8924_.m_6846_().m_11314_()) {
                    // The sender is skipped here because they were already synced above.
                    if (data.isFsb(p.m_7755_().getString()) && !p.m_20148_().equals(sender.m_20148_())) {
                        ModNetwork.sendToPlayer(PacketSyncData.buildFor(p, data), p);
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
