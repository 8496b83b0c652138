/*
 * Boots the mod in a fresh temporary world and checks three things. It checks that five items and
 * the charge_station block exist under the mod's namespace. It checks that a level-4 player can
 * run the add subcommand of all five role commands, and that each role then shows up in
 * MessageData.
 */
package com.wellano.fsb_phone_mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.block.ModBlocks;
import com.wellano.fsb_phone_mod.data.MessageData;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FsbPhoneModTest {
    @TempDir
    Path world;

    @Test
    void loadingRegistersItemsBlockAndCommands() throws Exception {
        MinecraftServer server = TestWorld.start(world);
        for (String item : new String[] {"iphone", "nphone", "phone", "handcuffs", "charge_station"}) {
            assertNotNull(ForgeRegistries.ITEMS.getValue(new ResourceLocation("treleph_phone_mod", item)), item);
        }
        assertEquals(new ResourceLocation("treleph_phone_mod", "charge_station"),
                ForgeRegistries.BLOCKS.getKey(ModBlocks.CHARGE_STATION.get()));

        // Level 4 is high enough for every add command here.
        ServerPlayer admin = server.join("admin", 4);
        for (String command : new String[] {"/fsb add a", "/rkn add a", "/max add a", "/telega add a", "/handcuffs add a"}) {
            // Each command must return 1; CommandsTest shows a refused command returning 0.
            assertEquals(1, server.command(admin, command), command);
        }
        MessageData data = MessageData.get(server);
        // Each command granted its own role to "a", so all five checks must hold together.
        assertTrue(data.isFsb("a") && data.isRkn("a") && data.isMaxAdmin("a") && data.isTelegaAdmin("a") && data.isHandcuff("a"));
    }
}
