/*
 * Runs the five role commands through players at levels 4, 2 and 1. Each check looks at the return
 * value, the newest log line and the MessageData flag, and sometimes at ClientPhoneData. fsb and
 * handcuffs roles are granted from level 2. The rkn, max and telega actions succeed only for a
 * holder of that role or at level 4. @BeforeEach gives every test a new server in its own
 * temporary folder.
 */
package com.wellano.fsb_phone_mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellano.fsb_phone_mod.TestWorld;
import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.gui.ClientPhoneData;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @TempDir
    Path world;
    MinecraftServer server;
    MessageData data;
    ServerPlayer op;
    ServerPlayer mod;
    ServerPlayer owner;

    @BeforeEach
    void start() throws Exception {
        server = TestWorld.start(world);
        data = MessageData.get(server);
        // Levels used throughout: op 4, mod 2, owner 1.
        op = server.join("op", 4);
        mod = server.join("mod", 2);
        owner = server.join("owner", 1);
    }

    private String lastMessage() {
        // The newest entry in "[NAME] text" form, whichever player received it.
        return server.log.get(server.log.size() - 1);
    }

    @Test
    void fsbGivesAndTakesTheRoleAtLevelTwoAndSyncsThePlayer() {
        ServerPlayer bob = server.join("bob", 0);
        // The client plays as bob, so ClientPhoneData reflects what bob is sent.
        Minecraft.m_91087_().play(bob);
        assertEquals(0, server.command(owner, "/fsb add bob"));
        // At level 1 the dispatcher does not offer /fsb at all, so the reply is the generic
        // unknown-command text, not a role message.
        assertEquals("[owner] Unknown or incomplete command", lastMessage());
        assertFalse(data.isFsb("bob"));

        // The role is stored for "bob" although "Bob" was typed, and the reply echoes the name as
        // typed.
        assertEquals(1, server.command(mod, "/fsb add Bob"));
        assertEquals("[mod] Player Bob has been given FSB role.", lastMessage());
        assertTrue(data.isFsb("bob"));
        // Granting the role also updates the online target's client copy, with no explicit sync
        // call.
        assertTrue(ClientPhoneData.isFsb);

        server.command(mod, "/fsb remove bob");
        assertFalse(data.isFsb("bob"));
        assertFalse(ClientPhoneData.isFsb);
    }

    @Test
    void rknLocksAppsOnlyWithTheRoleOrLevelFour() {
        assertEquals(0, server.command(mod, "/rkn lock max"));
        // Level 2 without the role is refused with a message and result 0.
        assertEquals("[mod] You don't have RKN role.", lastMessage());
        assertFalse(data.isAppLocked("max"));

        server.command(op, "/rkn add mod");
        assertTrue(data.isRkn("mod"));
        // "Max" is stored as the lowercase "max".
        assertEquals(1, server.command(mod, "/rkn lock Max"));
        assertTrue(data.isAppLocked("max"));
        // op has no RKN role; level 4 is enough.
        assertEquals(1, server.command(op, "/rkn unlock max"));
        assertFalse(data.isAppLocked("max"));

        server.command(op, "/rkn remove mod");
        // Once the role is removed, mod is refused again.
        assertEquals(0, server.command(mod, "/rkn lock telega"));
        assertFalse(data.isAppLocked("telega"));
    }

    @Test
    void maxBansAndDeletesOneChatOnlyWithTheRoleOrLevelFour() {
        // Two Max chats and one Telega chat with the same pair show that dc removes exactly one
        // conversation.
        data.addMaxMessage("alice", "bob", "hi");
        data.addMaxMessage("alice", "carol", "yo");
        data.addTelegaMessage("alice", "bob", "tg");
        for (String command : new String[] {"/max ban bob", "/max unban bob", "/max dc alice bob"}) {
            assertEquals(0, server.command(mod, command), command);
            assertEquals("[mod] You don't have Max Admin role.", lastMessage());
        }
        assertFalse(data.isMaxBanned("bob"));

        server.command(op, "/max add mod");
        assertTrue(data.isMaxAdmin("mod"));
        server.command(mod, "/max ban bob");
        assertTrue(data.isMaxBanned("bob"));
        server.command(op, "/max unban bob");
        assertFalse(data.isMaxBanned("bob"));

        // The names come in the opposite order to how the chat was seeded, yet the alice–bob chat
        // is removed. The order of the two names does not matter.
        assertEquals(1, server.command(mod, "/max dc bob alice"));
        assertTrue(data.getMaxMessages("alice", "bob").isEmpty());
        assertEquals(1, data.getMaxMessages("alice", "carol").size());
        // The Telega chat between the same pair survives a Max dc.
        assertEquals(1, data.getTelegaMessages("alice", "bob").size());

        server.command(op, "/max remove mod");
        assertFalse(data.isMaxAdmin("mod"));
    }

    @Test
    void telegaBansAndDeletesOneChatOnlyWithTheRoleOrLevelFour() {
        data.addTelegaMessage("alice", "bob", "hi");
        data.addMaxMessage("alice", "bob", "max");
        for (String command : new String[] {"/telega ban bob", "/telega unban bob", "/telega dc alice bob"}) {
            assertEquals(0, server.command(mod, command), command);
            assertEquals("[mod] You don't have Telega Admin role.", lastMessage());
        }

        server.command(op, "/telega add mod");
        server.command(mod, "/telega ban bob");
        assertTrue(data.isTelegaBanned("bob"));
        // Bans are per app: a Telega ban leaves Max open.
        assertFalse(data.isMaxBanned("bob"));
        server.command(op, "/telega unban bob");
        assertFalse(data.isTelegaBanned("bob"));

        assertEquals(1, server.command(mod, "/telega dc alice bob"));
        assertTrue(data.getTelegaMessages("alice", "bob").isEmpty());
        // A Telega dc leaves the same pair's Max chat in place.
        assertEquals(1, data.getMaxMessages("alice", "bob").size());

        server.command(op, "/telega remove mod");
        assertFalse(data.isTelegaAdmin("mod"));
    }

    @Test
    void handcuffsPermissionIsGivenAndTakenAtLevelTwo() {
        // Refused at level 1, granted at level 2.
        assertEquals(0, server.command(owner, "/handcuffs add owner"));
        assertEquals(1, server.command(mod, "/handcuffs add owner"));
        assertEquals("[mod] Player owner can now use handcuffs.", lastMessage());
        assertTrue(data.isHandcuff("owner"));
        server.command(mod, "/handcuffs remove owner");
        assertFalse(data.isHandcuff("owner"));
    }
}
