package com.wellano.fsb_phone_mod.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class MessageDataTest {
    @Test
    void savedTagLoadsBackConversationsRolesAndLocks() {
        MessageData data = new MessageData();
        data.addMaxMessage("Alice", "bob", "hi");
        data.addMaxMessage("bob", "alice", "hello");
        data.banTelega("Carol");
        data.setAppLocked("Max", true);

        MessageData loaded = MessageData.load(data.m_7176_(new CompoundTag()));

        assertEquals(List.of("Alice|hi", "bob|hello"), loaded.getMaxMessages("alice", "BOB"));
        assertEquals(Set.of("bob"), loaded.getMaxConversationPartners("alice"));
        assertTrue(loaded.getTelegaMessages("alice", "bob").isEmpty());
        assertTrue(loaded.isTelegaBanned("carol"));
        assertFalse(loaded.isMaxBanned("carol"));
        assertTrue(loaded.isAppLocked("max"));
        assertFalse(loaded.isAppLocked("telega"));
    }
}
