package com.wellano.fsb_phone_mod;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegistryObject;

/** Boots the mod as the host does and gives the tests a few words for what players do. */
public final class TestWorld {
    private TestWorld() {
    }

    public static MinecraftServer start(Path worldFolder) throws Exception {
        // The mod is loaded before the server is built, so its registries and handlers exist when
        // the server starts.
        FMLJavaModLoadingContext.load(FsbPhoneMod.class);
        return new MinecraftServer(worldFolder);
    }

    public static ItemStack give(ServerPlayer player, RegistryObject<Item> item) {
        ItemStack stack = new ItemStack(item.get());
        player.m_150109_().add(stack);
        return stack;
    }

    /**
     * Returns the texts drawn in the latest client render.
     */
    public static List<String> screenTexts() {
        return Minecraft.m_91087_().render().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    /** Waits real time, as the phone's loading does, then ticks the client. */
    public static void waitMs(long ms) throws InterruptedException {
        Thread.sleep(ms);
        Minecraft.m_91087_().tick();
    }

    /** Runs server ticks, each followed by a client tick, as 20 ticks a second of game time. */
    public static void ticks(MinecraftServer server, int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            Minecraft.m_91087_().tick();
        }
    }
}
