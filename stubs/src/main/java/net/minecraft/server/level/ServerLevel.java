// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's level with its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path worldFolder) {
        // Always the overworld here; the game passes each level's dimension key in.
        super(server, new ResourceKey<>(new ResourceLocation("minecraft", "overworld")), false);
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
