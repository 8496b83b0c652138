// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's view of the player it plays.
package net.minecraft.client.player;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Host side: the integrated server's player that this client plays (they share one inventory). */
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        // Here the level is null, unlike in Minecraft.
        super(null, serverPlayer.m_20148_(), serverPlayer.m_7755_().getString(), serverPlayer.m_150109_());
        this.serverPlayer = serverPlayer;
    }

    // Every player wears the default skin: skins are not downloaded.
    public ResourceLocation m_108560_() {
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }
}
