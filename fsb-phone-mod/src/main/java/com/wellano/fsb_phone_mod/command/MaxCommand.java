/*
 * Registers the max command with two tiers of checks. Every branch needs m_6761_(2), and ban,
 * unban and dc also need the value from m_81368_() to be in the Max admin list or the source to
 * pass m_6761_(4). Role and ban changes are written to MessageData and synced only to the named
 * player when that player is online. Deleting a conversation resyncs every online player through
 * the second helper.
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

public class MaxCommand {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(
            Commands.m_82127_("max")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("add")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            data.addMaxAdmin(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " is now a Max Admin."), true);
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            data.removeMaxAdmin(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " Max Admin role removed."), true);
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                .then(Commands.m_82127_("ban")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // Second gate: a level-2 source whose m_81368_() value is not in the
                            // Max admin list is refused, while passing m_6761_(4) bypasses the
                            // list.
                            if (!data.isMaxAdmin(src.m_81368_()) && !src.m_6761_(4)) {
                                src.m_81352_(Component.m_237113_("You don't have Max Admin role."));
                                // Returning 0 marks failure and skips the ban and the sync below.
                                return 0;
                            }
                            // Bans by the name as typed, so the target does not need to be online.
                            data.banMax(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " BANNED from Max."), true);
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                .then(Commands.m_82127_("unban")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // Same gate as ban, so a source allowed to ban is also allowed to
                            // unban.
                            if (!data.isMaxAdmin(src.m_81368_()) && !src.m_6761_(4)) {
                                src.m_81352_(Component.m_237113_("You don't have Max Admin role."));
                                return 0;
                            }
                            // The unban is applied even if the name was never banned, and success
                            // is reported anyway.
                            data.unbanMax(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " UNBANNED from Max."), true);
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                .then(Commands.m_82127_("dc")
                    .then(Commands.m_82129_("user1", StringArgumentType.word())
                        .then(Commands.m_82129_("user2", StringArgumentType.word())
                            .executes(ctx -> {
                                // Both names are single words taken as typed and passed on to
                                // deleteConversation in this order.
                                String u1 = StringArgumentType.getString(ctx, "user1");
                                String u2 = StringArgumentType.getString(ctx, "user2");
                                CommandSourceStack src = ctx.getSource();
                                MessageData data = MessageData.get(src.m_81377_());
                                // The same admin-or-m_6761_(4) gate as ban guards deletion, and a
                                // refusal leaves the conversation intact.
                                if (!data.isMaxAdmin(src.m_81368_()) && !src.m_6761_(4)) {
                                    src.m_81352_(Component.m_237113_("You don't have Max Admin role."));
                                    return 0;
                                }
                                data.deleteConversation(u1, u2);
                                src.m_288197_(() -> Component.m_237113_(
                                    "Chat between " + u1 + " and " + u2 + " DELETED."), true);
                                // Resyncs every online player, not just the two named users, so
                                // each client gets a packet rebuilt after the deletion.
                                broadcastSync(src, data);
                                return 1;
                            }))))
        );
    }

    /**
     * Finds an online player by exact name; when none matches, nothing is sent and the change
     * lives only in MessageData.
     */
    private static void syncPlayer(CommandSourceStack src, String name,
            MessageData data) {
        ServerPlayer t = src.m_81377_().m_6846_().m_11255_(name);
        if (t != null) ModNetwork.sendToPlayer(
            PacketSyncData.buildFor(t, data), t);
    }

    /**
     * Builds a separate PacketSyncData for each player with buildFor, so each packet is made for
     * its own recipient; with five players online, five packets are built and sent.
     */
    private static void broadcastSync(CommandSourceStack src, MessageData data) {
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_())
            ModNetwork.sendToPlayer(PacketSyncData.buildFor(p, data), p);
    }
}
