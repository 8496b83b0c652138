package com.wellano.fsb_phone_mod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.item.ModItems;
import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A phone is moved out of the hand, so the second use below meets an occupied station.
 */
class ChargeStationTest {
    @TempDir
    Path world;

    @Test
    void stationTakesOnePhoneChargesItAndDropsItWhenBroken() throws Exception {
        MinecraftServer server = TestWorld.start(world);
        ServerPlayer alice = server.join("alice", 0);
        BlockPos pos = new BlockPos(1, 64, 1);
        TestWorld.give(alice, ModItems.CHARGE_STATION);
        assertTrue(alice.place(pos));
        assertTrue(alice.m_9236_().getBlockState(pos).m_60713_(ModBlocks.CHARGE_STATION.get()));

        ItemStack phone = TestWorld.give(alice, ModItems.IPHONE);
        PhoneItem.setBattery(phone, 50);
        assertEquals(InteractionResult.CONSUME, alice.useBlock(pos));
        assertTrue(alice.m_21205_().m_41619_());

        TestWorld.give(alice, ModItems.NPHONE);
        alice.useBlock(pos);
        alice.m_150109_().selected = 1;
        TestWorld.give(alice, ModItems.HANDCUFFS);
        alice.useBlock(pos);
        // Both refusals are the first log lines, so placing the station and inserting a phone log
        // nothing.
        assertEquals("[alice action bar] Charge station already has a phone.", server.log.get(0));
        assertEquals("[alice action bar] Only iPhone/NPhone can be charged.", server.log.get(1));

        // Twenty ticks add 5 points: 50 becomes 55, read back after taking the phone into empty
        // slot 2.
        TestWorld.ticks(server, 20);
        alice.m_150109_().selected = 2;
        alice.useBlock(pos);
        assertEquals(55, PhoneItem.getBattery(alice.m_21205_()));

        // Forty ticks would add 10, so 98 stops at the cap of 100.
        PhoneItem.setBattery(alice.m_21205_(), 98);
        alice.useBlock(pos);
        TestWorld.ticks(server, 40);
        alice.useBlock(pos);
        assertEquals(100, PhoneItem.getBattery(alice.m_21205_()));

        // The phone goes back in first, so the single drop must be that phone with its charge.
        alice.useBlock(pos);
        assertTrue(alice.breakBlock(pos));
        assertFalse(alice.m_9236_().getBlockState(pos).m_60713_(ModBlocks.CHARGE_STATION.get()));
        assertEquals(1, alice.m_9236_().drops.size());
        assertEquals(100, PhoneItem.getBattery(alice.m_9236_().drops.get(0)));
    }
}
