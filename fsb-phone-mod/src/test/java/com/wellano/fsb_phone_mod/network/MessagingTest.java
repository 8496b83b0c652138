/*
 * Covers messaging over the mod's packets. Messages are sent through the GUI and through
 * PacketSendMessage directly, and the server's drop rules, the send cooldown and the battery cost
 * of PacketAppOpened are checked. The last test checks what PacketSyncData puts into
 * ClientPhoneData. Each test starts with alice and bob online in a fresh world.
 */
package com.wellano.fsb_phone_mod.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.gui.ClientPhoneData;
import com.wellano.fsb_phone_mod.item.ModItems;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagingTest {
    @TempDir
    Path world;
    MinecraftServer server;
    MessageData data;
    ServerPlayer alice;
    Minecraft client = Minecraft.m_91087_();

    @BeforeEach
    void start() throws Exception {
        server = TestWorld.start(world);
        data = MessageData.get(server);
        alice = server.join("alice", 0);
        server.join("bob", 0);
    }

    /**
     * Opens the app, waits past its load, types the partner's name into the "Player..." box and
     * adds the chat with "+".
     */
    private void openAppAndStartChatWithBob(String app) throws InterruptedException {
        TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        client.click(app);
        TestWorld.waitMs(2050);
        client.click("Player...");
        client.type("bob");
        client.click("+");
    }

    @Test
    void maxMessageReachesDataSenderAndRecipientOncePerCooldown() throws Exception {
        openAppAndStartChatWithBob("Max");
        // bob is listed as a partner before any message is sent.
        assertEquals(List.of("bob"), ClientPhoneData.getPartners("max"));
        client.click("Max 25 chars...");
        client.type("hello");
        client.click(">");

        // Stored as "sender|text".
        assertEquals(List.of("alice|hello"), data.getMaxMessages("alice", "bob"));
        ClientPhoneData.ChatMessage shown = ClientPhoneData.getMessages("max", "bob").get(0);
        assertEquals("alice", shown.sender);
        assertEquals("hello", shown.message);
        assertTrue(TestWorld.screenTexts().contains("hello"));
        // The online recipient gets a notification naming the sender.
        assertTrue(server.log.contains("[bob] New notification from alice"));

        client.click("Max 25 chars...");
        client.type("again");
        client.click(">");
        // Within the cooldown, a second GUI send is dropped.
        assertEquals(1, data.getMaxMessages("alice", "bob").size());
        ModNetwork.sendToServer(new PacketSendMessage("max", "bob", "direct", ""));
        assertEquals(1, data.getMaxMessages("alice", "bob").size());
        // A direct packet, even with an empty phone id, is dropped too, with the cooldown message.
        assertEquals("[alice] Wait 3 seconds between messages.", server.log.get(server.log.size() - 1));
    }

    @Test
    void telegaMessageLandsInTelegaOnly() throws Exception {
        openAppAndStartChatWithBob("Telega");
        client.click("Telega 25 chars...");
        client.type("psst");
        client.click(">");
        assertEquals(List.of("alice|psst"), data.getTelegaMessages("alice", "bob"));
        assertTrue(data.getMaxMessages("alice", "bob").isEmpty());
        assertEquals(List.of("bob"), ClientPhoneData.getPartners("telega"));
        assertEquals(List.of(), ClientPhoneData.getPartners("max"));
    }

    @Test
    void serverDropsMessagesWithoutPhoneFromBannedOrEmptyAndCutsLongOnes() {
        TestWorld.give(alice, ModItems.PHONE);
        client.play(alice);
        // alice holds only the PHONE model, so this message is dropped.
        ModNetwork.sendToServer(new PacketSendMessage("max", "bob", "old phone", ""));
        alice.m_150109_().selected = 1;
        TestWorld.give(alice, ModItems.IPHONE);
        data.banMax("alice");
        // The iphone is now held, but alice is banned from Max.
        ModNetwork.sendToServer(new PacketSendMessage("max", "bob", "banned", ""));
        // An unknown app name is dropped.
        ModNetwork.sendToServer(new PacketSendMessage("vk", "bob", "unknown app", ""));
        // Text that is blank after trimming is dropped.
        ModNetwork.sendToServer(new PacketSendMessage("telega", "bob", "   ", ""));
        // A blank recipient is dropped.
        ModNetwork.sendToServer(new PacketSendMessage("telega", " ", "nobody", ""));
        // Since neither store holds any conversation, all five packets above were dropped.
        assertTrue(data.getAllMaxConversations().isEmpty());
        assertTrue(data.getAllTelegaConversations().isEmpty());

        ModNetwork.sendToServer(new PacketSendMessage("Telega", "carol", "  a message far longer than twenty-five  ", ""));
        // The app name matches without case, and text is trimmed before being cut to 25
        // characters: "a message far longer than" is exactly 25.
        assertEquals(List.of("alice|a message far longer than"), data.getTelegaMessages("alice", "carol"));
        // None of the drops logged a message, and the offline carol gets no notification.
        assertTrue(server.log.isEmpty());
    }

    @Test
    void appOpenedCostsByModelAndFallsBackToTheFirstPhone() {
        ItemStack nphone = TestWorld.give(alice, ModItems.NPHONE);
        client.play(alice);
        String phoneId = PhoneItem.getOrCreatePhoneId(nphone);
        ModNetwork.sendToServer(new PacketAppOpened("vpn", phoneId));
        // Opening the VPN app costs nothing.
        assertEquals(100, PhoneItem.getBattery(nphone));
        ModNetwork.sendToServer(new PacketAppOpened("Telega", "another phone"));
        // An unknown phone id falls back to the first phone in the inventory. Telega takes 20 from
        // an nphone, 100 to 80.
        assertEquals(80, PhoneItem.getBattery(nphone));
    }

    @Test
    void syncFillsTheClientWithChatsRolesLocksAndFsbView() {
        data.addFsb("alice");
        data.banTelega("alice");
        data.setAppLocked("telega", true);
        data.addMaxMessage("bob", "alice", "hi");
        data.addMaxMessage("alice", "bob", "yo");
        data.addTelegaMessage("carol", "alice", "tg");
        client.play(alice);
        // Sends the sync packet directly, without a PacketRequestSync.
        ModNetwork.sendToPlayer(PacketSyncData.buildFor(alice, data), alice);

        assertEquals("alice", ClientPhoneData.playerName);
        assertEquals(List.of("bob"), ClientPhoneData.getPartners("max"));
        // Messages of a chat come in the order added, from both senders.
        assertEquals(List.of("bob", "alice"), ClientPhoneData.getMessages("max", "bob").stream().map(m -> m.sender).toList());
        assertEquals(List.of("hi", "yo"), ClientPhoneData.getMessages("max", "bob").stream().map(m -> m.message).toList());
        // Telega chats are synced although Telega is locked and alice is banned there.
        assertEquals(List.of("carol"), ClientPhoneData.getPartners("telega"));
        assertTrue(ClientPhoneData.isFsb && ClientPhoneData.isTelegaBanned);
        assertFalse(ClientPhoneData.isMaxBanned);
        assertTrue(ClientPhoneData.lockedApps.get("telega"));
        // Only the Max chat appears, as "alice:bob" although bob wrote first. alice's own chat is
        // included for her.
        assertEquals(List.of("alice:bob"), List.copyOf(ClientPhoneData.fsbFullConversations.keySet()));
        // Index 1 is the second message added, "yo".
        assertEquals("yo", ClientPhoneData.fsbFullConversations.get("alice:bob").get(1).message);
    }
}
