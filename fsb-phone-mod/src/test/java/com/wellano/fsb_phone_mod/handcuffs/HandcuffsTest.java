/*
 * One long scenario through the handcuffs. It covers the reasons for refusal, cuffing, the cuffed
 * player being kept beside the owner, and four ways a hold ends: using the cuffs again, sneaking
 * and using, the target leaving and the owner dying.
 */
package com.wellano.fsb_phone_mod.handcuffs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.item.ModItems;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandcuffsTest {
    @TempDir
    Path world;
    MinecraftServer server;

    private void assertRefused(ServerPlayer owner, ServerPlayer target, String why) {
        // A refusal must return FAIL, and the newest log line must be the owner's name text from
        // m_7755_() followed by the reason.
        assertEquals(InteractionResult.FAIL, owner.useOn(target));
        assertEquals("[" + owner.m_7755_().getString() + "] " + why, server.log.get(server.log.size() - 1));
    }

    @Test
    void handcuffsHoldAPlayerBesideTheOwnerUntilReleased() throws Exception {
        server = TestWorld.start(world);
        ServerPlayer officer = server.join("officer", 0);
        ServerPlayer bob = server.join("bob", 0);
        ServerPlayer carol = server.join("carol", 0);
        ServerPlayer dave = server.join("dave", 0);
        TestWorld.give(officer, ModItems.HANDCUFFS);
        TestWorld.give(dave, ModItems.HANDCUFFS);
        // Without the handcuff permission, even the first attempt fails.
        assertRefused(officer, bob, "You do not have permission to use handcuffs.");
        MessageData.get(server).addHandcuff("officer");
        MessageData.get(server).addHandcuff("dave");
        assertRefused(officer, officer, "You cannot handcuff yourself.");
        bob.m_6021_(2, 0, 0);
        // With officer unmoved, bob at x=2 is too far, while x=1 below is close enough.
        assertRefused(officer, bob, "Move closer to the player.");

        bob.m_6021_(1, 0, 0);
        assertEquals(InteractionResult.SUCCESS, officer.useOn(bob));
        assertTrue(server.log.contains("[bob] You have been handcuffed."));
        // Cuffing adds an effect keyed by MobEffects.f_19597_ to bob.
        assertTrue(bob.effects.containsKey(MobEffects.f_19597_));
        // An owner holds one player at a time, and a cuffed player cannot be taken by a second
        // owner.
        assertRefused(officer, carol, "You are already holding another player.");
        assertRefused(dave, bob, "This player is already handcuffed.");

        officer.m_6021_(10, 64, 10);
        officer.m_146922_(90);
        // One tick moves bob next to officer: (10, 64, 10) becomes (10.8, 64, 10) with the
        // m_146922_(90) set above.
        server.tick();
        assertEquals(10.8, bob.m_20185_(), 1e-9);
        assertEquals(64, bob.m_20186_());
        assertEquals(10, bob.m_20189_(), 1e-9);
        // A cuffed player cannot break a block; once released, the same break succeeds.
        assertFalse(bob.breakBlock(new BlockPos(0, 63, 0)));

        // Using the cuffs on the held player again releases them.
        assertEquals(InteractionResult.SUCCESS, officer.useOn(bob));
        assertEquals("[bob] You are no longer handcuffed.", server.log.get(server.log.size() - 1));
        assertTrue(bob.breakBlock(new BlockPos(0, 63, 0)));

        officer.useOn(bob);
        officer.crouching = true;
        officer.use();
        // Sneaking and using ends the hold.
        assertFalse(HandcuffHandler.isCuffed(bob));

        officer.useOn(bob);
        bob.leave();
        // The held player leaving ends the hold.
        assertFalse(HandcuffHandler.isCuffed(bob));
        carol.m_6021_(10, 64, 10);
        assertEquals(InteractionResult.SUCCESS, officer.useOn(carol));
        officer.die();
        // The owner dying releases the held player and messages them.
        assertFalse(HandcuffHandler.isCuffed(carol));
        assertEquals("[carol] You are no longer handcuffed.", server.log.get(server.log.size() - 1));
    }
}
