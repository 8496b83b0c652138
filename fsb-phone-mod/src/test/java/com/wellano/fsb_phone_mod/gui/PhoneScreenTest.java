/*
 * Drives the phone GUI as a user would. Using the held phone opens the screen, widgets are clicked
 * by label or position, and real time passes for app loading. Each check reads the rendered texts.
 * Covered: the battery cost of opening an app, pass-id persistence, the VPN delay getting a
 * message past an RKN lock, and who may see the FSB monitor.
 */
package com.wellano.fsb_phone_mod.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.item.ModItems;
import com.wellano.fsb_phone_mod.item.PhoneItem;
import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketSendMessage;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhoneScreenTest {
    @TempDir
    Path world;
    MinecraftServer server;
    ServerPlayer alice;
    /**
     * One shared client object, read again in every test.
     */
    Minecraft client = Minecraft.m_91087_();

    @BeforeEach
    void start() throws Exception {
        server = TestWorld.start(world);
        alice = server.join("alice", 0);
    }

    @Test
    void openingMaxLoadsThenCostsTheHeldPhoneFivePercent() throws Exception {
        ItemStack spare = TestWorld.give(alice, ModItems.IPHONE);
        // The spare phone gets an id, and selected is set to 1 before the second give. The phone
        // use() acts on is therefore the second one, which the checks call held.
        PhoneItem.getOrCreatePhoneId(spare);
        alice.m_150109_().selected = 1;
        ItemStack held = TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        // Opening the home screen costs nothing: still 100%.
        assertTrue(TestWorld.screenTexts().contains("BAT 100%"));

        client.click("Max");
        TestWorld.waitMs(1500);
        // After 1500 ms only the loading text is drawn.
        assertEquals(List.of("Loading Max..."), TestWorld.screenTexts());
        TestWorld.waitMs(600);
        // By 2100 ms Max is shown, and 5 has been taken from the held phone only, 100 to 95.
        assertTrue(TestWorld.screenTexts().contains("Max Messenger"));
        assertEquals(95, PhoneItem.getBattery(held));
        assertEquals(100, PhoneItem.getBattery(spare));
        // Index 0 proves that the opening itself logged nothing before this action-bar report.
        assertEquals("[alice action bar] Battery[1] 100% -> 95% (saved 95%, cost 5, treleph_phone_mod:iphone)", server.log.get(0));

        client.click("O");
        // After the "O" click a screen showing the battery is drawn again, now at 95%.
        assertTrue(TestWorld.screenTexts().contains("BAT 95%"));
        assertEquals(List.of("Battery: 95%"), alice.tooltip().stream().map(Component::getString).toList());
    }

    @Test
    void passAppShowsTheNameAndAPassportIdThatStays() throws Exception {
        TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        client.click("PassApp");
        // 2050 ms is past the load time seen above (over 1500, under 2100).
        TestWorld.waitMs(2050);
        String passId = ClientPhoneData.passId;
        assertTrue(passId.matches("\\d{6}"), passId);
        assertTrue(TestWorld.screenTexts().containsAll(List.of("PASS APP", "Name: alice", passId)));

        // Reopening keeps the same pass id, and the server returns it for "Alice" too.
        alice.use();
        assertEquals(passId, ClientPhoneData.passId);
        assertEquals(passId, MessageData.get(server).getOrCreatePassId("Alice"));
    }

    @Test
    void vpnTurnsOnAfterTheModelDelayAndPassesAnRknLock() throws Exception {
        MessageData data = MessageData.get(server);
        data.setAppLocked("max", true);
        ItemStack phone = TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        String phoneId = PhoneItem.getOrCreatePhoneId(phone);
        ModNetwork.sendToServer(new PacketSendMessage("max", "bob", "blocked", phoneId));
        // Max is locked and the VPN is off, so the server drops the message.
        assertTrue(data.getMaxMessages("alice", "bob").isEmpty());

        client.click("VPN");
        // The VPN screen shows at once, without a loading wait.
        assertTrue(TestWorld.screenTexts().contains("VPN DISABLED"));
        client.click("OFF");
        TestWorld.waitMs(2500);
        // At 2500 ms the switch has not happened yet; by 3100 ms it has.
        assertFalse(PhoneItem.isVpnEnabled(phone));
        TestWorld.waitMs(600);
        assertTrue(PhoneItem.isVpnEnabled(phone));
        // The flag is also checked straight in the stack's tag under VPN_ENABLED_TAG.
        assertTrue(phone.m_41783_().m_128471_(PhoneItem.VPN_ENABLED_TAG));
        assertTrue(TestWorld.screenTexts().contains("VPN ENABLED"));

        ModNetwork.sendToServer(new PacketSendMessage("max", "bob", "through", phoneId));
        // With the VPN on, the message gets past the lock and is stored.
        assertEquals(List.of("alice|through"), data.getMaxMessages("alice", "bob"));
    }

    @Test
    void fsbMonitorListsOtherPlayersMaxChatsOnlyForFsb() {
        MessageData data = MessageData.get(server);
        data.addFsb("alice");
        data.addMaxMessage("bob", "carol", "secret");
        data.addTelegaMessage("bob", "dave", "hidden");
        TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        client.click("FSB");
        List<GuiGraphics.Text> texts = client.render().texts;
        // Only the Max chat bob:carol is listed; bob's Telega chat with dave is not.
        assertEquals(List.of("FSB MONITOR", "bob:carol", "Select conversation"), texts.stream().map(GuiGraphics.Text::text).toList());
        // Clicks two pixels below the row's text position to select that conversation.
        client.click(texts.get(1).x(), texts.get(1).y() + 2);
        assertTrue(TestWorld.screenTexts().contains("secret"));
        server.command(server.join("mod", 4), "/max dc bob carol");
        // A dc run by another player empties the open monitor to its header.
        assertEquals(List.of("FSB MONITOR"), TestWorld.screenTexts());

        ServerPlayer bob = server.join("bob", 0);
        TestWorld.give(bob, ModItems.IPHONE);
        bob.use();
        // bob has no FSB role, so his phone screen has no FSB button.
        assertFalse(client.screen.widgets().stream().anyMatch(w -> w.message.getString().equals("FSB")));
    }
}
