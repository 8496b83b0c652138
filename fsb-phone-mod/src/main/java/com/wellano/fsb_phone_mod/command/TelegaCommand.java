/*
 * Registers the telega command, whose branches mirror the max command's but work on the Telega
 * admin list, the Telega ban list and the Telega conversations in MessageData. add and remove need
 * only the root m_6761_(2) requirement. ban, unban and dc also need the value from m_81368_() to
 * be a Telega admin, or the source to pass m_6761_(4). Role and ban changes are synced only to the
 * named player, while deleting a chat resyncs every online player. Each branch returns 1 on
 * success and 0 when the second gate refuses.
 */
package com.wellano.fsb_phone_mod.command;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketSyncData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TelegaCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("telega")
                        .requires(stack -> stack.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            // A single-word name read as typed; the player need
                                            // not be online or known.
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // Any source that passes m_6761_(2) can grant the
                                            // admin role, including to itself, because no second
                                            // gate applies here.
                                            data.addTelegaAdmin(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " is now a Telega Admin."), true);
                                            // Only the named player is resynced; when they are
                                            // offline, the role stays in MessageData without a
                                            // packet.
                                            syncPlayer(source, playerName, data);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // Revoking a name that never held the role still
                                            // reports success and syncs.
                                            data.removeTelegaAdmin(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " Telega Admin role removed."), true);
                                            syncPlayer(source, playerName, data);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("ban")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // A source at level 2 that is not a Telega admin is
                                            // refused here; passing m_6761_(4) alone is enough to
                                            // continue.
                                            if (!data.isTelegaAdmin(source.m_81368_()) && !source.m_6761_(4)) {
                                                source.m_81352_(Component.m_237113_("You don't have Telega Admin role."));
                                                // Returning 0 skips the ban, the feedback and the
                                                // sync.
                                                return 0;
                                            }
                                            // Bans by the name as typed; the sync below reaches
                                            // the player only if they are online.
                                            data.banTelega(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " BANNED from Telega."), true);
                                            syncPlayer(source, playerName, data);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("unban")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // Same gate as ban, so the same sources can lift a
                                            // ban.
                                            if (!data.isTelegaAdmin(source.m_81368_()) && !source.m_6761_(4)) {
                                                source.m_81352_(Component.m_237113_("You don't have Telega Admin role."));
                                                return 0;
                                            }
                                            // The unban is applied and reported even if the name
                                            // was not banned.
                                            data.unbanTelega(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " UNBANNED from Telega."), true);
                                            syncPlayer(source, playerName, data);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("dc")
                                .then(Commands.m_82129_("user1", StringArgumentType.word())
                                        .then(Commands.m_82129_("user2", StringArgumentType.word())
                                                .executes(context -> {
                                                    // The two names are taken as typed and passed to
                                                    // deleteTelegaConversation in this order.
                                                    String user1 = StringArgumentType.getString(context, "user1");
                                                    String user2 = StringArgumentType.getString(context, "user2");
                                                    CommandSourceStack source = context.getSource();
                                                    MessageData data = MessageData.get(source.m_81377_());
                                                    // Deletion is guarded by the same
                                                    // admin-or-m_6761_(4) gate as ban and unban.
                                                    if (!data.isTelegaAdmin(source.m_81368_()) && !source.m_6761_(4)) {
                                                        source.m_81352_(Component.m_237113_("You don't have Telega Admin role."));
                                                        return 0;
                                                    }
                                                    // Calls deleteTelegaConversation rather than
                                                    // deleteConversation, so it works on a different set
                                                    // of conversations than the max command's dc.
                                                    data.deleteTelegaConversation(user1, user2);
                                                    source.m_288197_(() -> Component.m_237113_(
                                                            "Telega chat between " + user1 + " and " + user2 + " DELETED."), true);
                                                    // Broadcasts to every online player, not just user1
                                                    // and user2, so every client gets a packet rebuilt
                                                    // after the deletion.
                                                    broadcastSync(source, data);
                                                    return 1;
                                                }))))
        );
    }

    /**
     * Finds an online player by exact name and sends them a packet built for them alone.
     */
    private static void syncPlayer(CommandSourceStack stack, String name,
            MessageData data) {
        ServerPlayer player = stack.m_81377_().m_6846_().m_11255_(name);
        // A null lookup means the player is offline or the name matches no one, so nothing is
        // sent.
        if (player != null) {
            ModNetwork.sendToPlayer(
                    PacketSyncData.buildFor(player, data), player);
        }
    }

    /**
     * Rebuilds PacketSyncData for each online player, so every packet is made for its own
     * recipient; with three players online, three packets are built and sent.
     */
    private static void broadcastSync(CommandSourceStack stack,
            MessageData data) {
        for (ServerPlayer player : stack.m_81377_().m_6846_().m_11314_()) {
            ModNetwork.sendToPlayer(
                    PacketSyncData.buildFor(player, data), player);
        }
    }
}
