/*
 * Checks that using a phone opens PhoneScreen with its app buttons and creates a phone id. It also
 * checks that an empty or obsolete phone only sends a message. The battery stays between 0 and 100
 * whatever is written to it, and only phone stacks carry a battery.
 */
package com.wellano.fsb_phone_mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.gui.PhoneScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhoneItemTest {
    @TempDir
    Path world;

    @Test
    void usingAPhoneOpensTheScreenUnlessObsoleteOrEmpty() throws Exception {
        MinecraftServer server = TestWorld.start(world);
        ServerPlayer alice = server.join("alice", 0);
        ItemStack iphone = TestWorld.give(alice, ModItems.IPHONE);
        alice.use();
        assertInstanceOf(PhoneScreen.class, Minecraft.m_91087_().screen);
        // A player without the FSB role sees exactly these four buttons on an iphone.
        assertEquals(List.of("PassApp", "Max", "Telega", "VPN"),
                Minecraft.m_91087_().screen.widgets().stream().map(w -> w.message.getString()).toList());
        // The phone id is a 36-character string.
        assertEquals(36, PhoneItem.getOrCreatePhoneId(iphone).length());

        // Clearing the screen with m_91152_(null) lets the later assertNull prove that neither use
        // below opened one.
        Minecraft.m_91087_().m_91152_(null);
        PhoneItem.setBattery(iphone, 0);
        alice.use();
        alice.m_150109_().selected = 1;
        TestWorld.give(alice, ModItems.PHONE);
        alice.use();
        assertNull(Minecraft.m_91087_().screen);
        // Only these two lines are logged, so the first successful use sent no message.
        assertEquals(List.of("[alice] Battery is empty. Charge your phone.", "[alice] This phone is obsolete."), server.log);
    }

    @Test
    void batteryStaysWithinZeroAndHundred() throws Exception {
        TestWorld.start(world);
        ItemStack iphone = new ItemStack(ModItems.IPHONE.get());
        // A new stack without a tag reads as 100.
        assertEquals(100, PhoneItem.getBattery(iphone));
        // Values clamp at both ends: 100 - 130 gives 0, and 0 + 150 gives 100.
        PhoneItem.consumeBattery(iphone, 130);
        assertEquals(0, PhoneItem.getBattery(iphone));
        PhoneItem.chargeBattery(iphone, 150);
        assertEquals(100, PhoneItem.getBattery(iphone));

        // A raw 250 written straight to the tag reads as 100, and the tag itself is rewritten to
        // 100.
        iphone.m_41783_().m_128405_(PhoneItem.BATTERY_TAG, 250);
        assertEquals(100, PhoneItem.getBattery(iphone));
        assertEquals(100, iphone.m_41783_().m_128451_(PhoneItem.BATTERY_TAG));

        ItemStack handcuffs = new ItemStack(ModItems.HANDCUFFS.get());
        PhoneItem.setBattery(handcuffs, 50);
        // On a non-phone stack, setBattery creates no tag and getBattery reads 0.
        assertNull(handcuffs.m_41783_());
        assertEquals(0, PhoneItem.getBattery(handcuffs));
    }
}
