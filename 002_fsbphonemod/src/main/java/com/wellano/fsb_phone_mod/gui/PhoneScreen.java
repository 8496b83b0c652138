/*
 * Draws a phone-shaped overlay with a home page, two messenger apps ("max" and "telega"), a
 * passport card and, for users flagged in ClientPhoneData.isFsb, a monitor of full conversations.
 * Opening an app from home first shows a timed loading bar; the periodic tick step then switches
 * the view, sends PacketAppOpened and rebuilds the buttons. Every view change goes through
 * buildWidgets, which adds only the controls for currentView, while the drawing method paints
 * panels, lists and bubbles from ClientPhoneData. Clicks on the drawn sidebars are hit-tested by
 * hand, using the same row geometry as the drawing code. Messages are sent with PacketSendMessage
 * behind a shared cooldown.
 */
package com.wellano.fsb_phone_mod.gui;

import com.wellano.fsb_phone_mod.item.PhoneItem;
import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketAppOpened;
import com.wellano.fsb_phone_mod.network.PacketRequestSync;
import com.wellano.fsb_phone_mod.network.PacketSendMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Layout fields are computed once when the phone size is set and are read by every widget builder,
 * draw method and click test.
 */
public class PhoneScreen extends Screen {

    private enum View {
        HOME, MAX_APP, TELEGA_APP, PASS_APP, FSB_VIEW
    }

    /**
     * Selects which widgets buildWidgets adds and which draw method runs; it changes only through
     * the buttons, the tick step and the FSB button.
     */
    private View currentView = View.HOME;
    /**
     * Each messenger keeps its own selected partner, so returning to one app does not change the
     * other's selection; null shows "Select a chat" and blocks sending.
     */
    private String activeMaxChatPartner = null;
    private String activeTelegaChatPartner = null;
    private String activeFsbConvKey = null;

    /**
     * Phone rectangle in the units of f_96543_ and f_96544_, with phoneX and phoneY as the
     * top-left corner.
     */
    private int phoneW, phoneH;
    private int phoneX, phoneY;

    /**
     * Both are in milliseconds: appDelay is the loading time before an app opens, msgDelay the
     * requested gap between sent messages.
     */
    private final int appDelay;
    private final int msgDelay;

    // Loading animation
    private long loadingStartTime = -1;
    /**
     * Text of the tapped app button; the tick step matches it exactly against "Max", "Telega" or
     * "PassApp" to pick the next view.
     */
    private String loadingTarget = "";
    private long lastMsgSentTime = 0;
    /**
     * Lower bound on the send gap: with msgDelay 1000 the gap is 3000 ms, with 5000 it is 5000 ms.
     */
    private static final long GLOBAL_COOLDOWN_MS = 3000;

    // Input
    private EditBox messageInput;
    private EditBox newChatInput;

    /**
     * ARGB colours with full alpha; the cooldown overlay uses 0x88000000 instead, which is partly
     * transparent.
     */
    private static final int COLOR_PHONE_BG = 0xFF121212;
    private static final int COLOR_HEADER = 0xFF1F1F1F;
    private static final int COLOR_ACCENT = 0xFF3D5AFE;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_DIM = 0xFFB0B0B0;
    private static final int COLOR_BUBBLE_SENT = 0xFF3D5AFE;
    private static final int COLOR_BUBBLE_RECV = 0xFF2C2C2C;
    private static final int COLOR_SIDEBAR = 0xFF1A1A1A;

    public PhoneScreen(int appDelay, int msgDelay) {
        super(Component.m_237113_("Phone"));
        this.appDelay = appDelay;
        this.msgDelay = msgDelay;
    }

    /**
     * Fits a phone of aspect 0.56 into the screen, centres it, asks the server for a sync and
     * builds the widgets for the current view.
     */
    @Override
    protected void m_7856_() {
        // Width 70% of f_96543_, height 0.56 of the width; e.g. 400 wide gives phoneW 280 and
        // phoneH 156.
        this.phoneW = (int)(this.f_96543_ * 0.7);
        this.phoneH = (int)(phoneW * 0.56);
        // If the height passes 80% of f_96544_, it is clamped and the width is derived back: at
        // 1000×300, 392 > 240, so phoneH 240 and phoneW (int)(240/0.56) = 428.
        if (phoneH > this.f_96544_ * 0.8) {
            phoneH = (int)(this.f_96544_ * 0.8);
            phoneW = (int)(phoneH / 0.56);
        }

        // Integer centring; for 400×240 with a 280×156 phone this gives phoneX 60 and phoneY 42.
        this.phoneX = (this.f_96543_ - phoneW) / 2;
        this.phoneY = (this.f_96544_ - phoneH) / 2;
        ModNetwork.sendToServer(new PacketRequestSync());

        buildWidgets();
    }

    /**
     * Rebuilds the widget set from scratch for currentView; each state change calls it, so widgets
     * always match the view.
     */
    private void buildWidgets() {
        this.m_169413_();

        if (currentView == View.HOME) {
            // Home icons are square, a quarter of the phone height: PassApp centred above the
            // midline, Max and Telega below it on either side, 8 units from the centre.
            int icon = phoneH / 4;
            int iconX = phoneX + phoneW / 2 - icon - 8;
            int iconX2 = phoneX + phoneW / 2 + 8;
            int iconX3 = phoneX + phoneW / 2 - icon / 2;
            int iconY = phoneY + phoneH / 2 - icon - 8;
            int iconY2 = phoneY + phoneH / 2 + 8;

            this.m_142416_(Button.m_253074_(Component.m_237113_("PassApp"), b -> startLoading("PassApp", View.PASS_APP))
                .m_252987_(iconX3, iconY, icon, icon).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Max"), b -> startLoading("Max", View.MAX_APP))
                .m_252987_(iconX, iconY2, icon, icon).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Telega"), b -> startLoading("Telega", View.TELEGA_APP))
                .m_252987_(iconX2, iconY2, icon, icon).m_253136_());

            // The FSB button opens its view at once, without the loading step, and clears the
            // selected conversation.
            if (ClientPhoneData.isFsb) {
                this.m_142416_(Button.m_253074_(Component.m_237113_("FSB"), b -> {
                    currentView = View.FSB_VIEW;
                    activeFsbConvKey = null;
                    buildWidgets();
                }).m_252987_(phoneX + 10, phoneY + phoneH - 30, 40, 20).m_253136_());
            }

        } else if (currentView == View.MAX_APP) {
            buildMessengerWidgets("max");
        } else if (currentView == View.TELEGA_APP) {
            buildMessengerWidgets("telega");
        } else if (currentView == View.PASS_APP) {
            buildPassWidgets();
        } else if (currentView == View.FSB_VIEW) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> {
                currentView = View.HOME;
                buildWidgets();
            }).m_252987_(phoneX + 5, phoneY + 5, 40, 15).m_253136_());
        }
    }

    /**
     * Only a Back button is added; the passport content is drawn, not made of widgets.
     */
    private void buildPassWidgets() {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> {
            currentView = View.HOME;
            buildWidgets();
        }).m_252987_(phoneX + 5, phoneY + 5, 40, 15).m_253136_());
        if (ClientPhoneData.lockedApps.getOrDefault("passapp", false)) return;
    }

    /**
     * Banned or locked channels get only the exit button; otherwise a sidebar name box with "+", a
     * message box and a send button are added.
     */
    private void buildMessengerWidgets(String channel) {
        boolean isTelega = channel.equalsIgnoreCase("telega");
        boolean banned = isTelega ? ClientPhoneData.isTelegaBanned : ClientPhoneData.isMaxBanned;
        // Exit button on bottom
        this.m_142416_(Button.m_253074_(Component.m_237113_("O"), b -> {
            currentView = View.HOME;
            if (isTelega) activeTelegaChatPartner = null;
            else activeMaxChatPartner = null;
            ClientPhoneData.setTempPartner(channel, null);
            buildWidgets();
        }).m_252987_(phoneX + phoneW / 2 - 10, phoneY + phoneH - 10, 20, 10).m_253136_());
        // Returning here leaves messageInput and newChatInput holding whatever was last built.
        if (banned || ClientPhoneData.lockedApps.getOrDefault(channel, false)) return;

        // A quarter of the width is the sidebar; drawMessengerApp and the click handler use the
        // same phoneW / 4.
        int sidebarW = phoneW / 4;
        int chatW = phoneW - sidebarW;

        // Sidebar Inputs (for adding new players)
        newChatInput = new EditBox(this.f_96547_, phoneX + 5, phoneY + 30, sidebarW - 30, 14, Component.m_237113_("New Chat"));
        // Every rebuild creates new EditBox objects, so text typed into them is lost whenever
        // buildWidgets runs again.
        newChatInput.m_257771_(Component.m_237113_("Player..."));
        this.m_142416_(newChatInput);

        // Blank or whitespace-only names are ignored; a valid name becomes the active partner for
        // this channel and is passed to ClientPhoneData.setTempPartner before the rebuild.
        this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            String name = newChatInput.m_94155_().trim();
            if (!name.isEmpty()) {
                if (isTelega) {
                    activeTelegaChatPartner = name;
                } else {
                    activeMaxChatPartner = name;
                }
                ClientPhoneData.setTempPartner(channel, name);
                newChatInput.m_94144_("");
                buildWidgets();
            }
        }).m_252987_(phoneX + sidebarW - 22, phoneY + 30, 18, 14).m_253136_());

        // Chat Input
        messageInput = new EditBox(this.f_96547_, phoneX + sidebarW + 5, phoneY + phoneH - 25, chatW - 45, 16, Component.m_237113_("Message"));
        // m_94199_(25) goes with the "25 chars" placeholder text.
        messageInput.m_94199_(25);
        messageInput.m_257771_(Component.m_237113_(isTelega ? "Telega 25 chars..." : "Max 25 chars..."));
        this.m_142416_(messageInput);

        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> sendMessage())
            .m_252987_(phoneX + phoneW - 35, phoneY + phoneH - 25, 30, 16).m_253136_());
    }

    /**
     * Marks the load start and runs the same call buildWidgets starts with, without adding
     * widgets; the tick step rebuilds them once appDelay has passed.
     */
    private void startLoading(String target, View nextView) {
        this.loadingStartTime = System.currentTimeMillis();
        this.loadingTarget = target;
        this.m_169413_();
    }

    /**
     * The channel follows currentView, and any view other than TELEGA_APP maps to "max".
     */
    private void sendMessage() {
        String channel = (currentView == View.TELEGA_APP) ? "telega" : "max";
        String partner = (channel.equals("max")) ? activeMaxChatPartner : activeTelegaChatPartner;
        // An empty message or no partner returns before the cooldown check, so neither starts a
        // cooldown.
        if (partner == null || messageInput.m_94155_().trim().isEmpty()) return;

        long now = System.currentTimeMillis();
        // lastMsgSentTime starts at 0, so the first send always passes; after that, a send within
        // max(msgDelay, 3000) ms of the last one is dropped silently.
        if (now - lastMsgSentTime < Math.max(msgDelay, GLOBAL_COOLDOWN_MS)) return;

        // The trimmed text is sent; the field is cleared and the time stored only after the packet
        // is queued, and drawMessengerApp reads the same time for its overlay.
        ModNetwork.sendToServer(new PacketSendMessage(channel, partner, messageInput.m_94155_().trim()));
        messageInput.m_94144_("");
        lastMsgSentTime = now;
    }

    /**
     * Completes a pending load once appDelay has elapsed, then calls m_94120_ on both text boxes,
     * which stay null until a messenger view has been built.
     */
    @Override
    public void m_86600_() {
        // loadingStartTime is -1 when no load is pending; any other value is a start time in
        // milliseconds.
        if (loadingStartTime != -1 && System.currentTimeMillis() - loadingStartTime >= appDelay) {
            String appId = null;
            if (loadingTarget.equals("Max")) {
                currentView = View.MAX_APP;
                appId = "max";
            } else if (loadingTarget.equals("Telega")) {
                currentView = View.TELEGA_APP;
                appId = "telega";
            } else if (loadingTarget.equals("PassApp")) {
                currentView = View.PASS_APP;
                appId = "passapp";
            }
            // An unmatched target still ends the load and rebuilds, but sends no PacketAppOpened.
            if (appId != null) {
                ModNetwork.sendToServer(new PacketAppOpened(appId));
            }
            
            // Resetting to -1 before the rebuild stops the loading bar and keeps this branch from
            // firing again.
            loadingStartTime = -1;
            buildWidgets();
        }
        if (messageInput != null) messageInput.m_94120_();
        if (newChatInput != null) newChatInput.m_94120_();
    }

    /**
     * Paints the darkened background, the phone body with a grey outline, then either the loading
     * bar or the current view.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.m_280273_(g); // Darker background

        // Main Phone Body
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + phoneH, COLOR_PHONE_BG);
        g.m_280637_(phoneX, phoneY, phoneW, phoneH, 0xFF444444);

        if (loadingStartTime != -1) {
            drawLoading(g);
        } else {
            switch (currentView) {
                case HOME -> drawHome(g);
                case MAX_APP -> drawMaxApp(g, mouseX, mouseY);
                case TELEGA_APP -> drawTelegaApp(g, mouseX, mouseY);
                case PASS_APP -> drawPassApp(g);
                case FSB_VIEW -> drawFsbView(g, mouseX, mouseY);
            }
        }

        // The superclass call comes last, so the widgets from buildWidgets appear on top of the
        // painted panels.
        super.m_88315_(g, mouseX, mouseY, pt);
    }

    /**
     * Draws the label and a bar half the phone wide, filled in proportion to elapsed time over
     * appDelay.
     */
    private void drawLoading(GuiGraphics g) {
        int lx = phoneY + 30;
        g.m_280137_(this.f_96547_, "Loading " + loadingTarget + "...", phoneX + phoneW / 2, lx, COLOR_ACCENT);
        int barW = phoneW / 2;
        long worldTime = System.currentTimeMillis();
        // e.g. phoneW 280 gives barW 140; with appDelay 2000 and 500 ms elapsed, progress is
        // 140·500/2000 = 35.
        int progress = (int)((float)(barW * (worldTime - loadingStartTime)) / appDelay);
        g.m_280509_(phoneX + phoneW / 4, lx + 14, phoneX + phoneW / 4 + barW, lx + 17, 0xFF333333);
        g.m_280509_(phoneX + phoneW / 4, lx + 14, phoneX + phoneW / 4 + progress, lx + 17, COLOR_ACCENT);
    }

    /**
     * Header strip with a fixed "12:00" label and, when a rechargeable phone is held, its battery
     * text.
     */
    private void drawHome(GuiGraphics g) {
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 20, COLOR_HEADER);
        // Status Bar
        g.m_280056_(this.f_96547_, "12:00", phoneX + 10, phoneY + 6, 0xFFFFFFFF, false);
        String battery = getHeldPhoneBatteryText();
        if (battery != null) {
            g.m_280056_(this.f_96547_, battery, phoneX + phoneW - 70, phoneY + 6, 0xFFFFFFFF, false);
        }
    }

    private void drawMaxApp(GuiGraphics g, int mouseX, int mouseY) {
        drawMessengerApp(g, "Max Messenger", "max", activeMaxChatPartner, ClientPhoneData.isMaxBanned);
    }

    private void drawTelegaApp(GuiGraphics g, int mouseX, int mouseY) {
        drawMessengerApp(g, "Telega", "telega", activeTelegaChatPartner, ClientPhoneData.isTelegaBanned);
    }

    /**
     * Locked state is checked on each frame, so a change in ClientPhoneData.lockedApps shows
     * without rebuilding.
     */
    private void drawPassApp(GuiGraphics g) {
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, "PASS APP", phoneX + phoneW / 2, phoneY + 8, COLOR_ACCENT);
        if (ClientPhoneData.lockedApps.getOrDefault("passapp", false)) {
            g.m_280137_(this.f_96547_, "LOCKED BY RKN", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
        } else {
            // The card has a fixed 220×110 size centred horizontally, so it does not scale with
            // phoneW.
            int cardW = 220;
            int cardH = 110;
            int x = phoneX + phoneW / 2 - cardW / 2;
            int y = phoneY + 45;
            g.m_280509_(x, y, x + cardW, y + cardH, COLOR_BUBBLE_RECV);
            g.m_280637_(x, y, cardW, cardH, 0xFF444444);
            drawPlayerAvatar(g, x + 10, y + 10, 32);
            g.m_280056_(this.f_96547_, "Name: " + ClientPhoneData.playerName, x + 52, y + 18, 0xFFFFFFFF, false);
            g.m_280056_(this.f_96547_, "Passport ID:", x + 52, y + 40, COLOR_TEXT_DIM, false);
            g.m_280056_(this.f_96547_, ClientPhoneData.passId, x + 52, y + 55, COLOR_ACCENT, false);
        }
    }

    /**
     * Draws two regions of the local player's 64×64 skin texture at the same spot, the second over
     * the first; with no player or skin it draws a grey square with "?".
     */
    private void drawPlayerAvatar(GuiGraphics g, int x, int y, int size) {
        LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        ResourceLocation skin = player != null ? player.m_108560_() : null;
        if (skin == null) {
            g.m_280509_(x, y, x + size, y + size, 0xFF333333);
            g.m_280056_(this.f_96547_, "?", x + size / 2 - 2, y + size / 2 - 4, 0xFFFFFFFF, false);
            return;
        }
        g.m_280163_(skin, x, y, 8.0f, 8.0f, size, size, 64, 64);
        g.m_280163_(skin, x, y, 40.0f, 8.0f, size, size, 64, 64);
    }

    /**
     * Returns "BAT n%" for the first rechargeable phone found, or null so drawHome skips the text.
     */
    private String getHeldPhoneBatteryText() {
        LocalPlayer player = this.f_96541_ != null ? this.f_96541_.f_91074_ : null;
        if (player == null) return null;
        // The stack from m_21205_ is checked first, and the one from m_21206_ only if the first is
        // not a rechargeable phone.
        ItemStack stack = player.m_21205_();
        if (PhoneItem.isRechargeablePhone(stack)) {
            return "BAT " + PhoneItem.getBattery(stack) + "%";
        }
        stack = player.m_21206_();
        if (PhoneItem.isRechargeablePhone(stack)) {
            return "BAT " + PhoneItem.getBattery(stack) + "%";
        }
        return null;
    }

    /**
     * Banned is checked before locked, so a banned user sees only the ban text even when the app
     * is also locked.
     */
    private void drawMessengerApp(GuiGraphics g, String title, String channel, String current, boolean banned) {
        if (banned) {
            g.m_280137_(this.f_96547_, "YOU ARE BANNED", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
            return;
        }
        if (ClientPhoneData.lockedApps.getOrDefault(channel, false)) {
            g.m_280137_(this.f_96547_, "LOCKED BY RKN", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
            return;
        }

        // Partner rows start 50 below the top, step 20 and are 18 tall; m_6375_ repeats these
        // numbers, so both must change together.
        int sw = phoneW / 4;
        // Sidebar
        g.m_280509_(phoneX, phoneY, phoneX + sw, phoneY + phoneH, COLOR_SIDEBAR);
        // Header
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, title, phoneX + phoneW / 2, phoneY + 8, COLOR_ACCENT);

        // Draw Partners
        List<String> partners = ClientPhoneData.getPartners(channel);
        // Rows stop once a row would start below phoneH - 40; with phoneH 156 the offsets 50, 70,
        // 90 and 110 fit and 130 does not, so four partners show.
        for (int i = 0; i < partners.size(); i++) {
            int py = phoneY + 50 + i * 20;
            if (py > phoneY + phoneH - 40) break;
            String p = partners.get(i);
            // Highlighting is case-insensitive, matching how drawMessages tells own messages
            // apart.
            boolean active = p.equalsIgnoreCase(current);
            g.m_280509_(phoneX + 2, py, phoneX + sw - 2, py + 18, active ? COLOR_ACCENT : 0xFF252525);
            g.m_280056_(this.f_96547_, p, phoneX + 5, py + 5, 0xFFFFFFFF, false);
        }

        // The message area lies between the 25-tall header and the 25-tall input row, hence the
        // height phoneH - 50.
        if (current != null) {
            List<ClientPhoneData.ChatMessage> msgs = ClientPhoneData.getMessages(channel, current);
            drawMessages(g, msgs, phoneX + sw, phoneY + 25, phoneW - sw, phoneH - 50);
        } else {
            g.m_280137_(this.f_96547_, "Select a chat", phoneX + sw + (phoneW - sw)/2, phoneY + phoneH/2, COLOR_TEXT_DIM);
        }

        // Cooldown overlay
        long now = System.currentTimeMillis();
        // Same limit as sendMessage, so the overlay covers the input row exactly while a send
        // would be rejected.
        long delay = Math.max(msgDelay, GLOBAL_COOLDOWN_MS);
        if (now - lastMsgSentTime < delay) {
            g.m_280509_(phoneX + sw, phoneY + phoneH - 25, phoneX + phoneW, phoneY + phoneH, 0x88000000);
            g.m_280056_(this.f_96547_, "Cooldown...", phoneX + sw + 5, phoneY + phoneH - 20, COLOR_ACCENT, false);
        }
    }

    /**
     * Stacks bubbles upward from the bottom, starting with the newest message (the last in the
     * list), until the top margin is reached.
     */
    private void drawMessages(GuiGraphics g, List<ClientPhoneData.ChatMessage> msgs, int longX, int longY, int w, int h) {
        // e.g. with h 106 the bubble tops sit 96, 76, 56 and 36 below longY; the next start, 31,
        // is under the limit of 35, so four bubbles show.
        int startY = longY + h - 20;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            ClientPhoneData.ChatMessage m = msgs.get(i);
            // A message whose sender matches ClientPhoneData.playerName, ignoring case, is drawn
            // right-aligned in the sent colour; all others go on the left.
            boolean isMe = m.sender.equalsIgnoreCase(ClientPhoneData.playerName);
            int msgW = this.f_96547_.m_92895_(m.message) + 10;
            int msgH = 15;
            // Bubble width is the text width plus 10 and is never wrapped or clipped to w.
            int bx = isMe ? longX + w - msgW - 5 : longX + 5;
            int by = startY - msgH;

            g.m_280509_(bx, by, bx + msgW, by + msgH, isMe ? COLOR_BUBBLE_SENT : COLOR_BUBBLE_RECV);
            g.m_280056_(this.f_96547_, m.message, bx + 5, by + 4, 0xFFFFFFFF, false);
            startY -= (msgH + 5);
            if (startY < longY + 10) break;
        }
    }

    /**
     * Same sidebar-and-messages layout with a third-width sidebar, 15-unit rows and conversation
     * keys taken from ClientPhoneData.fsbFullConversations.
     */
    private void drawFsbView(GuiGraphics g, int mouseX, int mouseY) {
        int sw = phoneW / 3;
        g.m_280509_(phoneX, phoneY, phoneX + sw, phoneY + phoneH, COLOR_SIDEBAR);
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, "FSB MONITOR", phoneX + phoneW / 2, phoneY + 8, 0xFFFF0000);

        // Rows follow the map's key order; m_6375_ copies the keys the same way so an index there
        // names the same row.
        List<String> keys = new ArrayList<>(ClientPhoneData.fsbFullConversations.keySet());
        for (int i = 0; i < keys.size(); i++) {
            // Rows start 40 below the top and stop once they would pass phoneH - 20; with phoneH
            // 156 that allows seven rows.
            int py = phoneY + 40 + i * 15;
            if (py > phoneY + phoneH - 20) break;
            String k = keys.get(i);
            boolean active = k.equals(activeFsbConvKey);
            g.m_280509_(phoneX + 2, py, phoneX + sw - 2, py + 13, active ? 0xFF550000 : 0xFF252525);
            g.m_280056_(this.f_96547_, k, phoneX + 5, py + 2, 0xFFFF8888, false);
        }

        if (activeFsbConvKey != null) {
            // A key that has vanished from the map falls back to an empty list, so nothing is
            // drawn instead of failing.
            List<ClientPhoneData.ChatMessage> msgs = ClientPhoneData.fsbFullConversations.getOrDefault(activeFsbConvKey, List.of());
            drawMessages(g, msgs, phoneX + sw, phoneY + 25, phoneW - sw, phoneH - 30);
        } else {
            g.m_280137_(this.f_96547_, "Select conversation", phoneX + sw + (phoneW - sw)/2, phoneY + phoneH/2, COLOR_TEXT_DIM);
        }
    }

    /**
     * Widgets get the click first; only unclaimed clicks are tested against the drawn sidebar
     * rows.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;

        if (currentView == View.MAX_APP || currentView == View.TELEGA_APP) {
            String channel = currentView == View.TELEGA_APP ? "telega" : "max";
            int sw = phoneW / 4;
            // The x test covers the whole sidebar and the y test each row's 18-unit height; gaps
            // between rows select nothing.
            if (mouseX >= phoneX && mouseX <= phoneX + sw) {
                List<String> partners = ClientPhoneData.getPartners(channel);
                for (int i = 0; i < partners.size(); i++) {
                    int py = phoneY + 50 + i * 20;
                    if (py > phoneY + phoneH - 40) break;
                    if (mouseY >= py && mouseY <= py + 18) {
                        if (currentView == View.TELEGA_APP) activeTelegaChatPartner = partners.get(i);
                        else activeMaxChatPartner = partners.get(i);
                        // The new partner is given to ClientPhoneData.setTempPartner as well, the
                        // same way the "+" button and the exit button do.
                        ClientPhoneData.setTempPartner(channel, currentView == View.TELEGA_APP ? activeTelegaChatPartner : activeMaxChatPartner);
                        buildWidgets();
                        return true;
                    }
                }
            }
        } else if (currentView == View.FSB_VIEW) {
            // Selecting an FSB conversation needs no rebuild, since the drawing reads
            // activeFsbConvKey on each frame and the only widget there is Back.
            int sw = phoneW / 3;
            if (mouseX >= phoneX && mouseX <= phoneX + sw) {
                List<String> keys = new ArrayList<>(ClientPhoneData.fsbFullConversations.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    int py = phoneY + 40 + i * 15;
                    if (py > phoneY + phoneH - 20) break;
                    if (mouseY >= py && mouseY <= py + 13) {
                        activeFsbConvKey = keys.get(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_7043_() { return false; }
}
