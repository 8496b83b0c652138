/*
 * Registers the rkn command: add and remove grant or revoke the RKN role by player name, and lock
 * and unlock set an app's locked flag. Role changes need only the root m_6761_(2) requirement and
 * are synced to the named player if online. Lock changes also need the RKN role or m_6761_(4), and
 * they are pushed to every online player because setAppLocked takes no player.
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

public class RknCommand {
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(
            Commands.m_82127_("rkn")
                .requires(src -> src.m_6761_(2))
                // /rkn add <player>
                .then(Commands.m_82127_("add")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // Stores the role by name as typed, with no check that the player has
                            // ever joined.
                            data.addRkn(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " has been given RKN role."), true);
                            // Sends a packet only to the named player, and only if they are
                            // online.
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                // /rkn remove <player>
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> {
                            String p = StringArgumentType.getString(ctx, "player");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // Removing a name that never held the role still reports success and
                            // syncs.
                            data.removeRkn(p);
                            src.m_288197_(() -> Component.m_237113_("Player " + p + " RKN role removed."), true);
                            syncPlayer(src, p, data);
                            return 1;
                        })))
                // /rkn lock <app> — blocks an app globally
                .then(Commands.m_82127_("lock")
                    .then(Commands.m_82129_("app", StringArgumentType.word())
                        .executes(ctx -> {
                            String app = StringArgumentType.getString(ctx, "app");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // The caller must hold the RKN role or pass m_6761_(4); otherwise an
                            // error is sent and 0 is returned before anything changes.
                            if (!data.isRkn(src.m_81368_()) && !src.m_6761_(4)) {
                                src.m_81352_(Component.m_237113_("You don't have RKN role."));
                                return 0;
                            }
                            // The app name comes straight from the argument with no check here, so
                            // any single word is passed to setAppLocked.
                            data.setAppLocked(app, true);
                            src.m_288197_(() -> Component.m_237113_("App " + app + " has been LOCKED by RKN."), true);
                            // Every online player gets a freshly built packet, so each client
                            // receives the new lock state.
                            broadcastSync(src, data);
                            return 1;
                        })))
                // /rkn unlock <app>
                .then(Commands.m_82127_("unlock")
                    .then(Commands.m_82129_("app", StringArgumentType.word())
                        .executes(ctx -> {
                            String app = StringArgumentType.getString(ctx, "app");
                            CommandSourceStack src = ctx.getSource();
                            MessageData data = MessageData.get(src.m_81377_());
                            // Same gate as lock, so only the same sources can undo a lock.
                            if (!data.isRkn(src.m_81368_()) && !src.m_6761_(4)) {
                                src.m_81352_(Component.m_237113_("You don't have RKN role."));
                                return 0;
                            }
                            // Same call as lock with false, followed by the same broadcast.
                            data.setAppLocked(app, false);
                            src.m_288197_(() -> Component.m_237113_("App " + app + " has been UNLOCKED."), true);
                            broadcastSync(src, data);
                            return 1;
                        })))
        );
    }

    private static void syncPlayer(CommandSourceStack src, String name,
            MessageData data) {
        // Finds the player by exact name; a null result means nothing is sent.
        ServerPlayer t = src.m_81377_().m_6846_().m_11255_(name);
        if (t != null) ModNetwork.sendToPlayer(
            PacketSyncData.buildFor(t, data), t);
    }

    private static void broadcastSync(CommandSourceStack src, MessageData data) {
        // Builds one packet per online player through buildFor, then sends each one to its own
        // player.
        for (ServerPlayer p : src.m_81377_().m_6846_().m_11314_())
            ModNetwork.sendToPlayer(PacketSyncData.buildFor(p, data), p);
    }
}
