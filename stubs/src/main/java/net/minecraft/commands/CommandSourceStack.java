// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: a player running a command.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return player.f_8924_;
    }

    public String m_81368_() {
        return player.m_7755_().getString();
    }

    // The copy that the game broadcasts to other operators is not rebuilt.
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        player.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        player.m_213846_(message);
    }
}
