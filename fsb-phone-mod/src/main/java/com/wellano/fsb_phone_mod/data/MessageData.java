/*
 * Keeps the mod's server-wide persistent state in one SavedData object: two separate stores of
 * two-player message threads, several rosters of lowercased player names, per-player six-digit
 * pass ids, phones parked in charging stations, and per-app lock flags. get obtains the instance
 * from the server under DATA_NAME, passing load to rebuild it from a tag and the constructor for a
 * fresh one. m_7176_ writes each field back under the same keys that load reads. Methods that
 * change state call m_77762_ after the change, while queries only read. Player names and app ids
 * are lowercased on the way in, so lookups ignore case.
 */
package com.wellano.fsb_phone_mod.data;

import com.wellano.fsb_phone_mod.item.PhoneItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MessageData extends SavedData {

    private static final String DATA_NAME = "fsb_phone_mod_data";

    /**
     * Thread key from convKey mapped to messages in arrival order, each stored as "sender|text"
     * with the sender name as the caller passed it.
     */
    private final Map<String, List<String>> conversations = new HashMap<>();
    /**
     * Same layout as conversations but a separate store, so a pair can have independent threads in
     * both.
     */
    private final Map<String, List<String>> telegaConversations = new HashMap<>();
    /**
     * Holds only lowercased names, both from the add methods and from loadSet, so contains checks
     * work on lowercased input.
     */
    private final Set<String> fsbPlayers = new HashSet<>();
    private final Set<String> handcuffPlayers = new HashSet<>();
    private final Set<String> rknPlayers = new HashSet<>();
    /**
     * Keyed by lowercased app id; an id with no entry counts as unlocked in isAppLocked.
     */
    private final Map<String, Boolean> lockedApps = new HashMap<>();
    private final Set<String> maxAdmins = new HashSet<>();
    private final Set<String> maxBanned = new HashSet<>();
    private final Set<String> telegaAdmins = new HashSet<>();
    private final Set<String> telegaBanned = new HashSet<>();
    /**
     * Lowercased player name to a pass id; getOrCreatePassId replaces any stored value that is not
     * exactly six digits.
     */
    private final Map<String, String> passIds = new HashMap<>();
    /**
     * stationKey string to the serialized phone parked at that position; at most one phone per
     * position.
     */
    private final Map<String, CompoundTag> chargeStations = new HashMap<>();

    /**
     * The load and constructor references are passed here so the server can rebuild existing data
     * or start empty under DATA_NAME.
     */
    public static MessageData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                MessageData::load, MessageData::new, DATA_NAME);
    }

    /**
     * Reads each field under the tag key m_7176_ writes it with; a key renamed on one side and not
     * the other would silently drop that data.
     */
    public static MessageData load(CompoundTag tag) {
        MessageData data = new MessageData();
        loadConversationMap(tag, "conversations", data.conversations);
        loadConversationMap(tag, "telegaConversations", data.telegaConversations);

        loadSet(tag, "fsbPlayers", data.fsbPlayers);
        loadSet(tag, "handcuffPlayers", data.handcuffPlayers);
        loadSet(tag, "rknPlayers", data.rknPlayers);
        loadSet(tag, "maxAdmins", data.maxAdmins);
        loadSet(tag, "maxBanned", data.maxBanned);
        loadSet(tag, "telegaAdmins", data.telegaAdmins);
        loadSet(tag, "telegaBanned", data.telegaBanned);

        CompoundTag passIdTag = tag.m_128469_("passIds");
        for (String key : passIdTag.m_128431_()) {
            data.passIds.put(key, passIdTag.m_128461_(key));
        }

        CompoundTag chargeTag = tag.m_128469_("chargeStations");
        for (String key : chargeTag.m_128431_()) {
            data.chargeStations.put(key, chargeTag.m_128469_(key));
        }

        // Lock keys are put back exactly as stored; setAppLocked lowercased them when they were
        // written.
        CompoundTag lockedTag = tag.m_128469_("lockedApps");
        for (String key : lockedTag.m_128431_()) {
            data.lockedApps.put(key, lockedTag.m_128471_(key));
        }
        return data;
    }

    /**
     * Each child key of the named compound becomes one thread, and its list entries are copied in
     * order so message order survives a reload.
     */
    private static void loadConversationMap(CompoundTag tag, String key, Map<String, List<String>> target) {
        CompoundTag messagesTag = tag.m_128469_(key);
        for (String convKey : messagesTag.m_128431_()) {
            ListTag list = messagesTag.m_128437_(convKey, 8);
            List<String> messages = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                messages.add(list.m_128778_(i));
            }
            target.put(convKey, messages);
        }
    }

    /**
     * Names are lowercased again on load, so a list holding "Steve" and "steve" collapses to one
     * entry.
     */
    private static void loadSet(CompoundTag tag, String key, Set<String> target) {
        ListTag list = tag.m_128437_(key, 8);
        for (int i = 0; i < list.size(); i++) {
            target.add(list.m_128778_(i).toLowerCase());
        }
    }

    /**
     * Writes every collection into the given tag and returns that same tag; the layout has to
     * match what load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        saveConversationMap(tag, "conversations", conversations);
        saveConversationMap(tag, "telegaConversations", telegaConversations);

        saveSet(tag, "fsbPlayers", fsbPlayers);
        saveSet(tag, "handcuffPlayers", handcuffPlayers);
        saveSet(tag, "rknPlayers", rknPlayers);
        saveSet(tag, "maxAdmins", maxAdmins);
        saveSet(tag, "maxBanned", maxBanned);
        saveSet(tag, "telegaAdmins", telegaAdmins);
        saveSet(tag, "telegaBanned", telegaBanned);

        CompoundTag passIdTag = new CompoundTag();
        for (Map.Entry<String, String> entry : passIds.entrySet()) {
            passIdTag.m_128359_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("passIds", passIdTag);

        CompoundTag chargeTag = new CompoundTag();
        for (Map.Entry<String, CompoundTag> entry : chargeStations.entrySet()) {
            chargeTag.m_128365_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("chargeStations", chargeTag);
        CompoundTag lockedTag = new CompoundTag();
        for (Map.Entry<String, Boolean> entry : lockedApps.entrySet()) {
            lockedTag.m_128379_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("lockedApps", lockedTag);
        return tag;
    }

    /**
     * Builds a fresh compound per call, with one string list per thread key, then stores it under
     * key in the outer tag.
     */
    private void saveConversationMap(CompoundTag tag, String key, Map<String, List<String>> source) {
        CompoundTag messagesTag = new CompoundTag();
        for (Map.Entry<String, List<String>> entry : source.entrySet()) {
            ListTag list = new ListTag();
            for (String message : entry.getValue()) {
                list.add(StringTag.m_129297_(message));
            }
            messagesTag.m_128365_(entry.getKey(), list);
        }
        tag.m_128365_(key, messagesTag);
    }

    /**
     * Set iteration order is not defined, so the saved list order can differ between saves;
     * loadSet does not depend on it.
     */
    private void saveSet(CompoundTag tag, String key, Set<String> source) {
        ListTag list = new ListTag();
        for (String entry : source) {
            list.add(StringTag.m_129297_(entry));
        }
        tag.m_128365_(key, list);
    }

    // Order-independent key so both participants share one conversation
    private String convKey(String player1, String player2) {
        // For example, ("Bob", "alice") becomes ["bob", "alice"], sorts to ["alice", "bob"] and
        // yields "alice:bob", the same as ("alice", "BOB").
        String[] names = new String[]{player1.toLowerCase(), player2.toLowerCase()};
        Arrays.sort(names);
        return names[0] + ":" + names[1];
    }

    /**
     * These unprefixed methods delegate to the Max variants, so they read and write the
     * conversations map, never telegaConversations.
     */
    public void addMessage(String from, String to, String message) {
        addMaxMessage(from, to, message);
    }

    public void deleteConversation(String player1, String player2) {
        deleteMaxConversation(player1, player2);
    }

    public List<String> getMessages(String player1, String player2) {
        return getMaxMessages(player1, player2);
    }

    public Set<String> getConversationPartners(String playerName) {
        return getMaxConversationPartners(playerName);
    }

    public Map<String, List<String>> getAllConversations() {
        return getAllMaxConversations();
    }

    /**
     * Shared by both stores; the map passed in decides which one is written, and m_77762_ runs
     * after every append.
     */
    private void addToConversation(Map<String, List<String>> conversations, String from, String to, String message) {
        String key = convKey(from, to);
        // The thread list is created on the first message; the sender prefix keeps its original
        // case even though the key is lowercased, e.g. "Bob|hi".
        conversations.computeIfAbsent(key, k -> new ArrayList<>()).add(from + "|" + message);
        m_77762_();
    }

    private void deleteFromConversation(Map<String, List<String>> conversations, String player1, String player2) {
        conversations.remove(convKey(player1, player2));
        m_77762_();
    }

    /**
     * Returns the stored list itself when the thread exists, otherwise a new empty list that is
     * not put into the map.
     */
    private List<String> getConversationMessages(Map<String, List<String>> conversations, String player1, String player2) {
        return conversations.getOrDefault(convKey(player1, player2), new ArrayList<>());
    }

    /**
     * Recovers partners by splitting each key on ":" and returning the half opposite the
     * lowercased player name.
     */
    private Set<String> getConversationPartnersFromMap(Map<String, List<String>> conversations, String playerName) {
        Set<String> result = new HashSet<>();
        String name = playerName.toLowerCase();
        for (String key : conversations.keySet()) {
            String[] parts = key.split(":");
            // A name that itself contains ":" makes split return more than two parts, so that key
            // is skipped and its partner is not reported.
            if (parts.length != 2) continue;
            if (parts[0].equals(name)) {
                result.add(parts[1]);
            } else if (parts[1].equals(name)) {
                result.add(parts[0]);
            }
        }
        return result;
    }

    public void addMaxMessage(String from, String to, String message) {
        addToConversation(conversations, from, to, message);
    }

    public void deleteMaxConversation(String player1, String player2) {
        deleteFromConversation(conversations, player1, player2);
    }

    public List<String> getMaxMessages(String player1, String player2) {
        return getConversationMessages(conversations, player1, player2);
    }

    public Set<String> getMaxConversationPartners(String playerName) {
        return getConversationPartnersFromMap(conversations, playerName);
    }

    /**
     * The view blocks changes to the map, but the message lists inside it are the stored ones.
     */
    public Map<String, List<String>> getAllMaxConversations() {
        return Collections.unmodifiableMap(conversations);
    }

    public void addTelegaMessage(String from, String to, String message) {
        addToConversation(telegaConversations, from, to, message);
    }

    public void deleteTelegaConversation(String player1, String player2) {
        deleteFromConversation(telegaConversations, player1, player2);
    }

    public List<String> getTelegaMessages(String player1, String player2) {
        return getConversationMessages(telegaConversations, player1, player2);
    }

    public Set<String> getTelegaConversationPartners(String playerName) {
        return getConversationPartnersFromMap(telegaConversations, playerName);
    }

    public Map<String, List<String>> getAllTelegaConversations() {
        return Collections.unmodifiableMap(telegaConversations);
    }

    public void addFsb(String playerName) {
        fsbPlayers.add(playerName.toLowerCase());
        m_77762_();
    }

    public void removeFsb(String playerName) {
        fsbPlayers.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isFsb(String playerName) {
        return fsbPlayers.contains(playerName.toLowerCase());
    }

    public void addHandcuff(String playerName) {
        handcuffPlayers.add(playerName.toLowerCase());
        m_77762_();
    }

    public void removeHandcuff(String playerName) {
        handcuffPlayers.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isHandcuff(String playerName) {
        return handcuffPlayers.contains(playerName.toLowerCase());
    }

    public void addRkn(String playerName) {
        rknPlayers.add(playerName.toLowerCase());
        m_77762_();
    }

    public void removeRkn(String playerName) {
        rknPlayers.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isRkn(String playerName) {
        return rknPlayers.contains(playerName.toLowerCase());
    }

    public void addMaxAdmin(String playerName) {
        maxAdmins.add(playerName.toLowerCase());
        m_77762_();
    }

    public void removeMaxAdmin(String playerName) {
        maxAdmins.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isMaxAdmin(String playerName) {
        return maxAdmins.contains(playerName.toLowerCase());
    }

    public void banMax(String playerName) {
        maxBanned.add(playerName.toLowerCase());
        m_77762_();
    }

    public void unbanMax(String playerName) {
        maxBanned.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isMaxBanned(String playerName) {
        return maxBanned.contains(playerName.toLowerCase());
    }

    public void addTelegaAdmin(String playerName) {
        telegaAdmins.add(playerName.toLowerCase());
        m_77762_();
    }

    public void removeTelegaAdmin(String playerName) {
        telegaAdmins.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isTelegaAdmin(String playerName) {
        return telegaAdmins.contains(playerName.toLowerCase());
    }

    public void banTelega(String playerName) {
        telegaBanned.add(playerName.toLowerCase());
        m_77762_();
    }

    public void unbanTelega(String playerName) {
        telegaBanned.remove(playerName.toLowerCase());
        m_77762_();
    }

    public boolean isTelegaBanned(String playerName) {
        return telegaBanned.contains(playerName.toLowerCase());
    }

    /**
     * The id is created on first request and reused afterwards; m_77762_ runs only when a new id
     * is stored.
     */
    public String getOrCreatePassId(String playerName) {
        String name = playerName.toLowerCase();
        String existing = passIds.get(name);
        // A stored value such as "12345" or "abc123" fails the six-digit check and is replaced
        // with a new random id.
        if (existing != null && existing.matches("\\d{6}")) {
            return existing;
        }
        // Draws from 0 to 999999 and zero-pads to six digits, e.g. 42 becomes "000042", so the
        // result always passes the check above.
        String passId = String.format("%06d", ThreadLocalRandom.current().nextInt(0, 1_000_000));
        passIds.put(name, passId);
        m_77762_();
        return passId;
    }

    /**
     * Returns false with nothing stored when the position already holds a phone or the stack fails
     * PhoneItem.isRechargeablePhone.
     */
    public boolean insertStationPhone(Level level, BlockPos pos, ItemStack stack) {
        String key = stationKey(level, pos);
        if (chargeStations.containsKey(key)) {
            return false;
        }
        if (!PhoneItem.isRechargeablePhone(stack)) {
            return false;
        }
        // The stored tag comes from copy after m_41742_(1), not from the caller's stack, and this
        // method does not change the caller's stack.
        ItemStack copy = stack.m_41777_();
        copy.m_41742_(1);
        chargeStations.put(key, copy.m_41739_(new CompoundTag()));
        m_77762_();
        return true;
    }

    /**
     * Removes the entry before rebuilding the stack, so a second call at the same position returns
     * ItemStack.f_41583_.
     */
    public ItemStack extractStationPhone(Level level, BlockPos pos) {
        String key = stationKey(level, pos);
        CompoundTag tag = chargeStations.remove(key);
        if (tag == null) {
            return ItemStack.f_41583_;
        }
        m_77762_();
        return ItemStack.m_41712_(tag);
    }

    /**
     * Each parked phone is rebuilt from its tag, charged by 5 through PhoneItem, and written back
     * only if its battery value moved.
     */
    public void chargeStationPhones() {
        boolean changed = false;
        for (Map.Entry<String, CompoundTag> entry : chargeStations.entrySet()) {
            ItemStack stack = ItemStack.m_41712_(entry.getValue());
            if (!stack.m_41619_() && PhoneItem.isRechargeablePhone(stack)) {
                int before = PhoneItem.getBattery(stack);
                // If the battery does not change, for example when chargeBattery leaves a phone as
                // it was, the stored tag is left untouched.
                PhoneItem.chargeBattery(stack, 5);
                if (PhoneItem.getBattery(stack) != before) {
                    // Replacing the value through the entry does not add or remove keys, so it is
                    // allowed while iterating entrySet.
                    entry.setValue(stack.m_41739_(new CompoundTag()));
                    changed = true;
                }
            }
        }
        // m_77762_ runs once after the loop, and only if at least one phone's battery changed.
        if (changed) {
            m_77762_();
        }
    }

    /**
     * Combines the level identifier from m_46472_().m_135782_() with the block's x, y and z,
     * giving the form "<level id>|10,64,-3", so the same coordinates in different levels get
     * different keys.
     */
    private String stationKey(Level level, BlockPos pos) {
        return level.m_46472_().m_135782_() + "|" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }
    /**
     * The app id is lowercased before lookup, so "Camera" and "camera" share one flag.
     */
    public boolean isAppLocked(String appId) {
        return lockedApps.getOrDefault(appId.toLowerCase(), false);
    }

    public void setAppLocked(String appId, boolean locked) {
        lockedApps.put(appId.toLowerCase(), locked);
        m_77762_();
    }

    /**
     * Read-only view of the lock flags; later changes made through setAppLocked show through it.
     */
    public Map<String, Boolean> getLockedApps() {
        return Collections.unmodifiableMap(lockedApps);
    }
}
