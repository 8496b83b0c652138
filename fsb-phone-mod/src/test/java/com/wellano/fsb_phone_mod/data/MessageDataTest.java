/*
 * Stores each kind of MessageData state through one server and stops it. It then starts a second
 * server on the same folder and reads everything back. The reads use different letter case from
 * the writes, so the check covers both saving and case-insensitive names.
 */
package com.wellano.fsb_phone_mod.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.item.ModItems;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageDataTest {
    @TempDir
    Path world;

    @Test
    void dataSavedOnStopIsLoadedByTheNextServer() throws Exception {
        MinecraftServer server = TestWorld.start(world);
        MessageData data = MessageData.get(server);
        data.addMaxMessage("Alice", "bob", "hi");
        data.addTelegaMessage("bob", "carol", "tg");
        data.banTelega("Carol");
        data.addRkn("dave");
        data.setAppLocked("Max", true);
        // The pass id is created before alice has ever joined.
        String passId = data.getOrCreatePassId("alice");
        ServerPlayer alice = server.join("alice", 0);
        BlockPos pos = new BlockPos(0, 64, 0);
        TestWorld.give(alice, ModItems.CHARGE_STATION);
        // The station is placed at pos, an iphone is set to 40% and the block is used. The checks
        // below expect that phone to be stored in the station.
        alice.place(pos);
        PhoneItem.setBattery(TestWorld.give(alice, ModItems.IPHONE), 40);
        alice.useBlock(pos);
        // No server tick runs between the battery set and this stop, so charging cannot change the
        // 40.
        server.stop();

        MessageData loaded = MessageData.get(TestWorld.start(world));
        // The lookup with "alice" and "BOB" finds the chat, while the stored sender keeps its
        // original "Alice".
        assertEquals(List.of("Alice|hi"), loaded.getMaxMessages("alice", "BOB"));
        // Partners come back lowercase although the ban was written as "Carol".
        assertEquals(Set.of("carol"), loaded.getTelegaConversationPartners("bob"));
        assertTrue(loaded.isTelegaBanned("carol") && loaded.isRkn("Dave"));
        // The Telega ban does not carry over to Max.
        assertFalse(loaded.isMaxBanned("carol"));
        assertTrue(loaded.isAppLocked("max"));
        assertEquals(passId, loaded.getOrCreatePassId("Alice"));
        // The stored stack is taken back from the level returned by alice.m_9236_() at the same
        // pos.
        ItemStack stored = loaded.extractStationPhone(alice.m_9236_(), pos);
        assertEquals(40, PhoneItem.getBattery(stored));
    }
}
