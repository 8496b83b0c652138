/*
 * Builds the fsb command tree, with add and remove branches that each take one word as a player
 * name. Each branch updates the FSB role list in MessageData, reports the change to the source,
 * and pushes fresh data to that player if they are online. The role is stored by the name exactly
 * as typed, so it can be granted to a player who is offline, and the sync step is then skipped.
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

public class FsbCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("fsb")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String playerName = StringArgumentType.getString(ctx, "player");
                                            CommandSourceStack src = ctx.getSource();
                                            MessageData data = MessageData.get(src.m_81377_());
                                            // Stores the name as typed, with no check that such a
                                            // player exists.
                                            data.addFsb(playerName);
                                            src.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " has been given FSB role."), true);
                                            // Sync to player if online
                                            ServerPlayer target = src.m_81377_()
                                                    .m_6846_().m_11255_(playerName);
                                            // m_11255_ looks the player up by name and yields null
                                            // when no match is found; the role change stays in
                                            // MessageData either way, and only the packet is
                                            // skipped.
                                            if (target != null)
                                                ModNetwork.sendToPlayer(
                                                        PacketSyncData.buildFor(target, data),
                                                        target);
                                            // Returns 1 as the success count, even when the name
                                            // already held the role.
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String playerName = StringArgumentType.getString(ctx, "player");
                                            CommandSourceStack src = ctx.getSource();
                                            MessageData data = MessageData.get(src.m_81377_());
                                            // Called whether or not the name holds the role, and
                                            // the success feedback below is sent either way.
                                            data.removeFsb(playerName);
                                            src.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " FSB role removed."), true);
                                            // Same lookup as in add: the packet is built for this
                                            // one player, so no other client is sent anything.
                                            ServerPlayer target = src.m_81377_()
                                                    .m_6846_().m_11255_(playerName);
                                            if (target != null)
                                                ModNetwork.sendToPlayer(
                                                        PacketSyncData.buildFor(target, data),
                                                        target);
                                            return 1;
                                        })))
        );
    }
}
