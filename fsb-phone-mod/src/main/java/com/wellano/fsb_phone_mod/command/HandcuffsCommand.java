/*
 * Registers the handcuffs command, whose add and remove branches grant or revoke handcuff
 * permission by player name in MessageData. Unlike the other role commands, it sends no sync
 * packet, so no client is updated by this code.
 */
package com.wellano.fsb_phone_mod.command;

import com.wellano.fsb_phone_mod.data.MessageData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class HandcuffsCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("handcuffs")
                        .requires(stack -> stack.m_6761_(2))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // Stores the name exactly as typed, without checking
                                            // that the player exists or is online.
                                            data.addHandcuff(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " can now use handcuffs."), true);
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("player", StringArgumentType.word())
                                        .executes(context -> {
                                            String playerName = StringArgumentType.getString(context, "player");
                                            CommandSourceStack source = context.getSource();
                                            MessageData data = MessageData.get(source.m_81377_());
                                            // Removing a name that was never added still reports
                                            // success.
                                            data.removeHandcuff(playerName);
                                            source.m_288197_(() -> Component.m_237113_(
                                                    "Player " + playerName + " can no longer use handcuffs."), true);
                                            // Always returns 1, including when nothing changed.
                                            return 1;
                                        })))
        );
    }
}
