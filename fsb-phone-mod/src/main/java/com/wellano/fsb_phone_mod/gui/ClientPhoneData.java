package com.wellano.fsb_phone_mod.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side copy of the last sync, held in static fields. update replaces every field and map as
 * a whole, so nothing from an earlier sync survives except the temporary partners.
 */
public class ClientPhoneData {
    public static String playerName = "";
    public static boolean isFsb = false;
    public static boolean isRkn = false;
    public static boolean isMaxAdmin = false;
    public static boolean isMaxBanned = false;
    public static boolean isTelegaAdmin = false;
    public static boolean isTelegaBanned = false;
    /**
     * Shown until the first sync arrives.
     */
    public static String passId = "000000";

    public static final Map<String, Boolean> lockedApps = new HashMap<>();
    public static final Map<String, List<ChatMessage>> maxConversations = new LinkedHashMap<>();
    public static final Map<String, List<ChatMessage>> telegaConversations = new LinkedHashMap<>();
    public static final Map<String, List<ChatMessage>> fsbFullConversations = new LinkedHashMap<>();
    /**
     * A partner picked with "+" before any conversation exists. It is listed first until a real
     * conversation with that name arrives.
     */
    private static String tempMaxPartner = null;
    private static String tempTelegaPartner = null;

    public static class ChatMessage {
        public final String sender;
        public final String message;
        public ChatMessage(String sender, String message) { this.sender = sender; this.message = message; }
    }

    public static void update(String name, List<String> maxMsgs, List<String> telegaMsgs,
                              boolean isFsb, boolean isRkn,
                              boolean isMaxAdmin, boolean isMaxBanned,
                              boolean isTelegaAdmin, boolean isTelegaBanned,
                              String passId,
                              Map<String, Boolean> lockedApps,
                              Map<String, List<String>> fsbMsgs) {
        playerName = name;
        ClientPhoneData.isFsb = isFsb;
        ClientPhoneData.isRkn = isRkn;
        ClientPhoneData.isMaxAdmin = isMaxAdmin;
        ClientPhoneData.isMaxBanned = isMaxBanned;
        ClientPhoneData.isTelegaAdmin = isTelegaAdmin;
        ClientPhoneData.isTelegaBanned = isTelegaBanned;
        ClientPhoneData.passId = passId;
        // The map is replaced rather than merged, so an app unlocked on the server stops showing
        // as locked here.
        ClientPhoneData.lockedApps.clear();
        ClientPhoneData.lockedApps.putAll(lockedApps);

        // The maps are cleared before re-reading, so a conversation that is missing from the new
        // sync disappears from the screen.
        maxConversations.clear();
        telegaConversations.clear();
        fsbFullConversations.clear();

        readMessages(maxMsgs, maxConversations);
        readMessages(telegaMsgs, telegaConversations);

        // Each entry is "sender|text"; entries without a non-empty sender are skipped
        for (Map.Entry<String, List<String>> e : fsbMsgs.entrySet()) {
            List<ChatMessage> list = new ArrayList<>();
            for (String m : e.getValue()) {
                int sep = m.indexOf('|');
                if (sep <= 0) continue;
                // Only the first '|' splits the entry. "Bob|a|b" gives sender "Bob" and text
                // "a|b".
                list.add(new ChatMessage(m.substring(0, sep), m.substring(sep + 1)));
            }
            fsbFullConversations.put(e.getKey(), list);
        }

        // A temporary partner is dropped once a real conversation with them exists
        if (tempMaxPartner != null && maxConversations.containsKey(tempMaxPartner)) tempMaxPartner = null;
        if (tempTelegaPartner != null && telegaConversations.containsKey(tempTelegaPartner)) tempTelegaPartner = null;
    }

    // Parses lines of the form "partner|sender|text" into per-partner message lists
    private static void readMessages(List<String> sourceList, Map<String, List<ChatMessage>> targetMap) {
        for (String line : sourceList) {
            int sep1 = line.indexOf('|');
            if (sep1 < 0) continue;
            String partner = line.substring(0, sep1);
            String rest = line.substring(sep1 + 1);
            // Only the first two '|' split the line. "Bob|Alice|hi|there" gives partner "Bob",
            // sender "Alice" and text "hi|there". An empty partner or sender is kept.
            int sep2 = rest.indexOf('|');
            if (sep2 < 0) continue;
            String sender = rest.substring(0, sep2);
            String text = rest.substring(sep2 + 1);
            // LinkedHashMap keeps partners in first-seen order, which is the order of the sidebar.
            targetMap.computeIfAbsent(partner, k -> new ArrayList<>()).add(new ChatMessage(sender, text));
        }
    }

    public static void setTempPartner(String app, String partner) {
        // Any app name other than "telega" is treated as Max.
        if ("telega".equalsIgnoreCase(app)) {
            // Null clears the temporary partner. A name that already has a conversation is not
            // kept as temporary either.
            tempTelegaPartner = (partner != null && !telegaConversations.containsKey(partner)) ? partner : null;
        } else {
            tempMaxPartner = (partner != null && !maxConversations.containsKey(partner)) ? partner : null;
        }
    }

    public static List<String> getPartners(String app) {
        Map<String, List<ChatMessage>> map = "telega".equalsIgnoreCase(app) ? telegaConversations : maxConversations;
        String temp = "telega".equalsIgnoreCase(app) ? tempTelegaPartner : tempMaxPartner;
        List<String> list = new ArrayList<>(map.keySet());
        // The temporary partner goes at the top of the list.
        if (temp != null && !list.contains(temp)) list.add(0, temp);
        return list;
    }

    public static List<ChatMessage> getMessages(String app, String partner) {
        Map<String, List<ChatMessage>> map = "telega".equalsIgnoreCase(app) ? telegaConversations : maxConversations;
        // Returns the stored list itself. An unknown partner gets an immutable empty list.
        return map.getOrDefault(partner, Collections.emptyList());
    }
}
