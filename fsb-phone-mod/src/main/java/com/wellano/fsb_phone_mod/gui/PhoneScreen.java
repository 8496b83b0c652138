/*
 * Client-side phone interface with a home grid, two messenger apps, a passport card, a VPN toggle
 * and a conversation monitor shown only to FSB players. currentView picks both the widget set
 * built by buildWidgets and the draw method chosen in m_88315_, so every view change is followed
 * by a buildWidgets call. Opening the messengers and PassApp, and switching the VPN on, goes
 * through startLoading: it clears the widgets and records a start time, and m_86600_ later
 * switches the view, notifies the server and rebuilds. Chat lists, bans, locks and passport data
 * are read from ClientPhoneData, and user actions go to the server as ModNetwork packets.
 */
package com.wellano.fsb_phone_mod.gui;

import com.wellano.fsb_phone_mod.item.PhoneItem;
import com.wellano.fsb_phone_mod.network.ModNetwork;
import com.wellano.fsb_phone_mod.network.PacketAppOpened;
import com.wellano.fsb_phone_mod.network.PacketRequestSync;
import com.wellano.fsb_phone_mod.network.PacketSendMessage;
import com.wellano.fsb_phone_mod.network.PacketToggleVpn;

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

public class PhoneScreen extends Screen {

    /**
     * Each value has its own widget builder and draw method. MAX_APP, TELEGA_APP and PASS_APP are
     * reached from HOME through the loading delay. VPN_APP and FSB_VIEW are opened directly.
     */
    private enum View {
        HOME, MAX_APP, TELEGA_APP, PASS_APP, VPN_APP, FSB_VIEW
    }

    private View currentView = View.HOME;
    /**
     * Each messenger keeps its own selected partner, so Max and Telega selections do not overwrite
     * each other. The home button in a messenger resets that app's partner to null.
     */
    private String activeMaxChatPartner = null;
    private String activeTelegaChatPartner = null;
    /**
     * Key into ClientPhoneData.fsbFullConversations. It is set to null whenever the FSB view is
     * entered, so the monitor opens on "Select conversation".
     */
    private String activeFsbConvKey = null;

    private final int appDelay;
    private final int msgDelay;
    /**
     * A value of -1 means no loading is in progress. Any other value is the wall-clock start, and
     * while it is set m_88315_ draws the progress bar instead of the current view.
     */
    private long loadingStartTime = -1;
    private String loadingTarget = "";
    /**
     * This is only a fallback. m_86600_ maps the known target names itself and uses this view only
     * when the target matches none of them.
     */
    private View loadingNextView = null;
    /**
     * Divisor for the progress bar and the threshold m_86600_ compares elapsed time against.
     * startLoading sets it, and it goes back to appDelay once loading finishes.
     */
    private int currentLoadingDelay;
    /**
     * Starting at 0 means the first send always passes the cooldown, since now minus 0 far exceeds
     * any delay.
     */
    private long lastMsgSentTime = 0;
    /**
     * Floor for the send cooldown. The effective wait is the larger of this and msgDelay.
     */
    private static final long GLOBAL_COOLDOWN_MS = 3000;

    private EditBox messageInput;
    private EditBox newChatInput;

    /**
     * These are recomputed on every m_7856_ call. All widget positions and every drawing and
     * hit-test offset are relative to them.
     */
    private int phoneW, phoneH, phoneX, phoneY;
    private final String phoneId;
    private final String phoneType;
    private boolean vpnEnabled;

    private static final int COLOR_PHONE_BG = 0xFF121212;
    private static final int COLOR_HEADER = 0xFF1F1F1F;
    private static final int COLOR_ACCENT = 0xFF3D5AFE;
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_TEXT_DIM = 0xFFB0B0B0;
    private static final int COLOR_BUBBLE_SENT = 0xFF3D5AFE;
    private static final int COLOR_BUBBLE_RECV = 0xFF2C2C2C;
    private static final int COLOR_SIDEBAR = 0xFF1A1A1A;

    /**
     * A null phoneId or phoneType becomes an empty string, so later equals checks and packet
     * fields never see null. An empty phoneType gets the default VPN delay.
     */
    public PhoneScreen(int appDelay, int msgDelay, String phoneId, String phoneType, boolean vpnEnabled) {
        super(Component.m_237113_("Phone"));
        this.appDelay = appDelay;
        this.msgDelay = msgDelay;
        this.phoneId = phoneId == null ? "" : phoneId;
        this.phoneType = phoneType == null ? "" : phoneType;
        this.vpnEnabled = vpnEnabled;
        this.currentLoadingDelay = appDelay; // Инициализация стандартным значением
    }

    @Override
    protected void m_7856_() {
        // The phone keeps a 0.56 height-to-width ratio. For example, f_96543_ = 400 gives phoneW
        // 280 and phoneH (int)156.8 = 156.
        this.phoneW = (int) (this.f_96543_ * 0.7);
        this.phoneH = (int) (this.phoneW * 0.56);
        // If the phone is too tall, height is capped at 80% of f_96544_ and width is rederived
        // from it. With f_96544_ = 180 the cap is 144 (156 exceeds it), so phoneH becomes 144 and
        // phoneW becomes (int)(144/0.56) = 257.
        if (this.phoneH > this.f_96544_ * 0.8) {
            this.phoneH = (int) (this.f_96544_ * 0.8);
            this.phoneW = (int) (this.phoneH / 0.56);
        }
        this.phoneX = (this.f_96543_ - this.phoneW) / 2;
        this.phoneY = (this.f_96544_ - this.phoneH) / 2;

        // The sync request goes out on every m_7856_ call, not only on the first open.
        ModNetwork.sendToServer(new PacketRequestSync());
        buildWidgets();
    }

    private void buildWidgets() {
        // Existing widgets are removed first, so each rebuild replaces the whole set instead of
        // stacking duplicates. It also recreates the EditBox fields.
        this.m_169413_(); 
        if (currentView == View.HOME) {
            // The four app buttons form a 2x2 grid of squares centred on the phone, with 8-pixel
            // padding on each side of the centre lines. With phoneH 156, btnSize is 39 and the
            // columns sit 16 pixels apart.
            int btnSize = phoneH / 4;
            int padding = 8;
            int leftX = phoneX + phoneW / 2 - btnSize - padding;
            int rightX = phoneX + phoneW / 2 + padding;
            int topY = phoneY + phoneH / 2 - btnSize - padding;
            int bottomY = phoneY + phoneH / 2 + padding;

            this.m_142416_(Button.m_253074_(Component.m_237113_("PassApp"), b -> startLoading("PassApp", View.PASS_APP))
                    .m_252987_(leftX, topY, btnSize, btnSize).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Max"), b -> startLoading("Max", View.MAX_APP))
                    .m_252987_(leftX, bottomY, btnSize, btnSize).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("Telega"), b -> startLoading("Telega", View.TELEGA_APP))
                    .m_252987_(rightX, bottomY, btnSize, btnSize).m_253136_());

            // The VPN app skips the loading screen. Its delay applies only when switching the VPN
            // on.
            this.m_142416_(Button.m_253074_(Component.m_237113_("VPN"), b -> { currentView = View.VPN_APP; buildWidgets(); })
                    .m_252987_(rightX, topY, btnSize, btnSize).m_253136_());

            // The FSB button is added only if ClientPhoneData.isFsb is true when the widgets are
            // built. A later change shows up only after the next rebuild.
            if (ClientPhoneData.isFsb) {
                this.m_142416_(Button.m_253074_(Component.m_237113_("FSB"), b -> { currentView = View.FSB_VIEW; activeFsbConvKey = null; buildWidgets(); })
                        .m_252987_(phoneX + 10, phoneY + phoneH - 30, 40, 20).m_253136_());
            }
        } else if (currentView == View.MAX_APP) {
            buildMessengerWidgets("max");
        } else if (currentView == View.TELEGA_APP) {
            buildMessengerWidgets("telega");
        } else if (currentView == View.PASS_APP) {
            buildPassWidgets();
        } else if (currentView == View.VPN_APP) {
            buildVpnWidgets();
        } else if (currentView == View.FSB_VIEW) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> { currentView = View.HOME; buildWidgets(); })
                    .m_252987_(phoneX + 5, phoneY + 5, 40, 15).m_253136_());
        }
    }

    private void buildVpnWidgets() {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> { currentView = View.HOME; buildWidgets(); })
                .m_252987_(phoneX + 5, phoneY + 5, 40, 15).m_253136_());

        // The label reflects vpnEnabled at build time. Each branch leads to a rebuild, directly or
        // after loading, so the label stays current.
        this.m_142416_(Button.m_253074_(Component.m_237113_(vpnEnabled ? "ON" : "OFF"), b -> {
            if (vpnEnabled) {
                // Turning the VPN off takes effect at once: the packet is sent, the local flag is
                // cleared and the button is rebuilt as "OFF".
                ModNetwork.sendToServer(new PacketToggleVpn(phoneId, false));
                vpnEnabled = false;
                buildWidgets();
            } else {
                // Turning the VPN on waits through a loading delay that depends on phoneType. The
                // packet and the flag change happen in m_86600_ once the delay has passed.
                startLoading("VPN", View.VPN_APP, getVpnEnableDelayMs());
            }
        }).m_252987_(phoneX + phoneW / 2 - 26, phoneY + phoneH / 2 - 20, 52, 40).m_253136_());
    }

    private void buildPassWidgets() {
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> { currentView = View.HOME; buildWidgets(); })
                .m_252987_(phoneX + 5, phoneY + 5, 40, 15).m_253136_());

        if (ClientPhoneData.lockedApps.getOrDefault("passapp", false) && !vpnEnabled) {
            return;
        }
    }

    private void buildMessengerWidgets(String app) {
        // The comparison ignores case. Any app string other than "telega" is treated as Max for
        // partner bookkeeping.
        boolean isTelega = "telega".equalsIgnoreCase(app);
        // The home button clears both the local partner and ClientPhoneData's temporary partner
        // for this app. It is added before the ban and lock checks, so it is always available.
        this.m_142416_(Button.m_253074_(Component.m_237113_("O"), b -> {
            currentView = View.HOME;
            if (isTelega) activeTelegaChatPartner = null;
            else activeMaxChatPartner = null;
            ClientPhoneData.setTempPartner(app, null);
            buildWidgets();
        }).m_252987_(phoneX + phoneW / 2 - 10, phoneY + phoneH - 10, 20, 10).m_253136_());
        // A banned or locked messenger (locked only while the VPN is off) gets only the home
        // button. drawMessengerApp applies the same checks and shows the matching message.
        if ((isTelega && ClientPhoneData.isTelegaBanned) || (!isTelega && ClientPhoneData.isMaxBanned) || 
            (ClientPhoneData.lockedApps.getOrDefault(app, false) && !vpnEnabled)) return;

        // The sidebar takes a quarter of the width, which matches the sidebar drawn in
        // drawMessengerApp and the hit test in m_6375_.
        int sidebarW = phoneW / 4;
        int chatAreaW = phoneW - sidebarW;

        newChatInput = new EditBox(this.f_96547_, phoneX + 5, phoneY + 30, sidebarW - 30, 14, Component.m_237113_("New Chat"));
        newChatInput.m_257771_(Component.m_237113_("Player..."));
        this.m_142416_(newChatInput);

        // A trimmed, non-empty name becomes the active partner for this app and is passed to
        // ClientPhoneData.setTempPartner. The field is then cleared and the widgets rebuilt. Blank
        // input is ignored.
        this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            String pName = newChatInput.m_94155_().trim();
            if (!pName.isEmpty()) {
                if (isTelega) activeTelegaChatPartner = pName;
                else activeMaxChatPartner = pName;
                ClientPhoneData.setTempPartner(app, pName);
                newChatInput.m_94144_("");
                buildWidgets();
            }
        }).m_252987_(phoneX + sidebarW - 22, phoneY + 30, 18, 14).m_253136_());

        // The input spans the chat area and leaves room for the 30-pixel send button at the right
        // edge.
        messageInput = new EditBox(this.f_96547_, phoneX + sidebarW + 5, phoneY + phoneH - 25, chatAreaW - 45, 16, Component.m_237113_("Message"));
        messageInput.m_94199_(25); 
        messageInput.m_257771_(Component.m_237113_(isTelega ? "Telega 25 chars..." : "Max 25 chars..."));
        this.m_142416_(messageInput);

        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> sendMessage())
                .m_252987_(phoneX + phoneW - 35, phoneY + phoneH - 25, 30, 16).m_253136_());
    }

    /**
     * App launches use the configured appDelay. Only the VPN passes its own delay.
     */
    private void startLoading(String target, View nextView) {
        startLoading(target, nextView, appDelay);
    }

    private void startLoading(String target, View nextView, int delayMs) {
        this.loadingStartTime = System.currentTimeMillis();
        this.loadingTarget = target;
        this.loadingNextView = nextView;
        // A floor of 1 keeps drawLoading's division nonzero even when the given delay is 0 or
        // negative. drawLoading runs only after this method has set the value.
        this.currentLoadingDelay = Math.max(delayMs, 1);
        // The widgets are cleared and not rebuilt here, so the loading screen has no buttons until
        // m_86600_ calls buildWidgets.
        this.m_169413_();
    }

    private void sendMessage() {
        // Any view other than TELEGA_APP is sent as "max". The method is reached only from the
        // send button built in a messenger view.
        String app = (this.currentView == View.TELEGA_APP) ? "telega" : "max";
        String partner = (this.currentView == View.TELEGA_APP) ? activeTelegaChatPartner : activeMaxChatPartner;
        if (partner == null || messageInput.m_94155_().trim().isEmpty()) return;

        long now = System.currentTimeMillis();
        // The cooldown is the larger of msgDelay and 3000 ms. With msgDelay 1000, sends are 3000
        // ms apart; with 5000, they are 5000 ms apart. A send inside the window is dropped
        // silently and the text is kept.
        if (now - lastMsgSentTime < Math.max(msgDelay, GLOBAL_COOLDOWN_MS)) return;

        ModNetwork.sendToServer(new PacketSendMessage(app, partner, messageInput.m_94155_().trim(), this.phoneId));
        messageInput.m_94144_("");
        // The timestamp updates only after an actual send, so rejected attempts do not extend the
        // cooldown.
        lastMsgSentTime = now;
    }

    @Override
    public void m_86600_() {
        // Loading completes on the first m_86600_ call at or after the delay, not exactly when it
        // expires.
        if (loadingStartTime != -1 && System.currentTimeMillis() - loadingStartTime >= currentLoadingDelay) {
            String appId = null;
            // The VPN target is confirmed to the server here, after the delay, and lands back on
            // the VPN view with vpnEnabled true.
            if (loadingTarget.equals("VPN")) {
                ModNetwork.sendToServer(new PacketToggleVpn(this.phoneId, true));
                vpnEnabled = true;
                currentView = View.VPN_APP;
            } else {
                // Known target names map to their views and to the app id reported to the server.
                // Other targets fall back to loadingNextView, or keep the current view if that is
                // null.
                if (loadingTarget.equals("Max")) { currentView = View.MAX_APP; appId = "max"; }
                else if (loadingTarget.equals("Telega")) { currentView = View.TELEGA_APP; appId = "telega"; }
                else if (loadingTarget.equals("PassApp")) { currentView = View.PASS_APP; appId = "passapp"; }
                else if (loadingNextView != null) currentView = loadingNextView;
            }
            // PacketAppOpened is sent only for Max, Telega and PassApp. The VPN and fallback cases
            // leave appId null.
            if (appId != null) ModNetwork.sendToServer(new PacketAppOpened(appId, this.phoneId));
            loadingStartTime = -1;
            loadingTarget = "";
            loadingNextView = null;
            // The loading state is cleared before buildWidgets, so the rebuilt screen and the next
            // frame no longer take the loading path.
            currentLoadingDelay = appDelay;
            buildWidgets();
        }
        if (messageInput != null) messageInput.m_94120_();
        if (newChatInput != null) newChatInput.m_94120_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + phoneH, COLOR_PHONE_BG);
        g.m_280637_(phoneX, phoneY, phoneW, phoneH, 0xFF444444);
        
        // While loading, the progress bar replaces the whole view, whatever currentView holds.
        if (loadingStartTime != -1) {
            drawLoading(g);
        } else {
            switch (currentView) {
                case HOME -> drawHome(g);
                case MAX_APP -> drawMaxApp(g, mx, my);
                case TELEGA_APP -> drawTelegaApp(g, mx, my);
                case PASS_APP -> drawPassApp(g);
                case VPN_APP -> drawVpnApp(g);
                case FSB_VIEW -> drawFsbView(g, mx, my);
            }
        }
        // The super call comes after the phone body and view panels are painted, so anything it
        // draws lands on top of them.
        super.m_88315_(g, mx, my, pt);
    }

    private void drawLoading(GuiGraphics g) {
        int cy = phoneY + 30;
        g.m_280137_(this.f_96547_, "Loading " + loadingTarget + "...", phoneX + phoneW / 2, cy, COLOR_ACCENT);
        int bw = phoneW / 2;
        // The fill width is the fraction of the delay elapsed times half the phone width. With bw
        // 140 and 500 of 2000 ms elapsed, it is 140*500/2000 = 35.
        int progressW = (int) ((float)(bw * (System.currentTimeMillis() - loadingStartTime)) / currentLoadingDelay);
        int pby = cy + 14;
        g.m_280509_(phoneX + phoneW / 4, pby, phoneX + phoneW / 4 + bw, pby + 3, 0xFF333333);
        g.m_280509_(phoneX + phoneW / 4, pby, phoneX + phoneW / 4 + progressW, pby + 3, COLOR_ACCENT);
    }

    private void drawHome(GuiGraphics g) {
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 20, COLOR_HEADER);
        // The clock text is a fixed string. The battery text appears only when a rechargeable
        // phone is held.
        g.m_280056_(this.f_96547_, "12:00", phoneX + 10, phoneY + 6, COLOR_TEXT, false);
        String phoneBatteryText = getHeldPhoneBatteryText();
        if (phoneBatteryText != null) {
            g.m_280056_(this.f_96547_, phoneBatteryText, phoneX + phoneW - 70, phoneY + 6, COLOR_TEXT, false);
        }
    }

    private void drawMaxApp(GuiGraphics g, int mx, int my) {
        drawMessengerApp(g, "Max Messenger", "max", activeMaxChatPartner, ClientPhoneData.isMaxBanned);
    }

    private void drawTelegaApp(GuiGraphics g, int mx, int my) {
        drawMessengerApp(g, "Telega", "telega", activeTelegaChatPartner, ClientPhoneData.isTelegaBanned);
    }

    private void drawPassApp(GuiGraphics g) {
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, "PASS APP", phoneX + phoneW / 2, phoneY + 8, COLOR_ACCENT);
        
        if (ClientPhoneData.lockedApps.getOrDefault("passapp", false) && !vpnEnabled) {
            g.m_280137_(this.f_96547_, "LOCKED BY RKN", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
        } else {
            // The card has a fixed size in pixels and does not scale with phoneW. It is centred
            // horizontally 45 pixels below the top.
            int cardW = 220;
            int cardH = 110;
            int cardX = phoneX + phoneW / 2 - cardW / 2;
            int cardY = phoneY + 45;

            g.m_280509_(cardX, cardY, cardX + cardW, cardY + cardH, 0xFF2C2C2C); // Фон карточки
            g.m_280637_(cardX, cardY, cardW, cardH, 0xFF444444); // Обводка
            
            // Отрисовка аватарки
            drawPlayerAvatar(g, cardX + 10, cardY + 10, 32);
            
            // Текст на карточке
            int textX = cardX + 52;
            g.m_280056_(this.f_96547_, "Name: " + ClientPhoneData.playerName, textX, cardY + 18, COLOR_TEXT, false);
            g.m_280056_(this.f_96547_, "Passport ID:", textX, cardY + 40, COLOR_TEXT_DIM, false);
            g.m_280056_(this.f_96547_, ClientPhoneData.passId, textX, cardY + 55, COLOR_ACCENT, false);
        }
    }

    private void drawVpnApp(GuiGraphics g) {
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, "VPN", phoneX + phoneW / 2, phoneY + 8, COLOR_ACCENT);
        String status = vpnEnabled ? "VPN ENABLED" : "VPN DISABLED";
        int statusColor = vpnEnabled ? 0xFF00FF00 : 0xFFFF0000;
        g.m_280137_(this.f_96547_, status, phoneX + phoneW / 2, phoneY + phoneH / 2 - 38, statusColor);
        g.m_280509_(phoneX + phoneW / 2 - 18, phoneY + phoneH / 2 - 6, phoneX + phoneW / 2 + 18, phoneY + phoneH / 2 + 30, vpnEnabled ? 0xFF00FF00 : 0xFFFF0000);
        g.m_280137_(this.f_96547_, vpnEnabled ? "ON" : "OFF", phoneX + phoneW / 2, phoneY + phoneH / 2 + 8, COLOR_TEXT);
        if (!vpnEnabled) {
            g.m_280137_(this.f_96547_, "Tap red to enable", phoneX + phoneW / 2, phoneY + phoneH / 2 + 42, COLOR_TEXT_DIM);
        }
    }

    private void drawPlayerAvatar(GuiGraphics g, int x, int y, int size) {
        // Without a client player or skin location, a grey square with "?" is drawn instead.
        LocalPlayer player = (this.f_96541_ != null) ? this.f_96541_.f_91074_ : null;
        ResourceLocation skin = player != null ? player.m_108560_() : null;
        if (skin == null) {
            g.m_280509_(x, y, x + size, y + size, 0xFF333333);
            g.m_280056_(this.f_96547_, "?", x + size / 2 - 2, y + size / 2 - 4, COLOR_TEXT, false);
            return;
        }
        // Two regions of the 64x64 skin texture are drawn at the same spot. The second, taken from
        // u=40, is painted over the first.
        g.m_280163_(skin, x, y, 8.0F, 8.0F, size, size, 64, 64);
        g.m_280163_(skin, x, y, 40.0F, 8.0F, size, size, 64, 64);
    }

    /**
     * The main hand is checked before the off hand, so a rechargeable phone in the main hand wins
     * when both hands hold one. The method returns null if neither does or there is no player.
     */
    private String getHeldPhoneBatteryText() {
        LocalPlayer player = (this.f_96541_ != null) ? this.f_96541_.f_91074_ : null;
        if (player == null) {
            return null;
        }

        ItemStack mainHand = player.m_21205_();
        if (PhoneItem.isRechargeablePhone(mainHand)) {
            return "BAT " + PhoneItem.getBattery(mainHand) + "%";
        }

        ItemStack offHand = player.m_21206_();
        if (PhoneItem.isRechargeablePhone(offHand)) {
            return "BAT " + PhoneItem.getBattery(offHand) + "%";
        }

        return null;
    }

    private void drawMessengerApp(GuiGraphics g, String title, String app, String active, boolean banned) {
        // A ban takes precedence over the RKN lock, and either one hides the sidebar, chat and
        // cooldown overlay.
        if (banned) {
            g.m_280137_(this.f_96547_, "YOU ARE BANNED", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
            return;
        }
        if (ClientPhoneData.lockedApps.getOrDefault(app, false) && !vpnEnabled) {
            g.m_280137_(this.f_96547_, "LOCKED BY RKN", phoneX + phoneW / 2, phoneY + phoneH / 2, 0xFFFF0000);
            return;
        }
        int sw = phoneW / 4;
        g.m_280509_(phoneX, phoneY, phoneX + sw, phoneY + phoneH, COLOR_SIDEBAR);
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, title, phoneX + phoneW / 2, phoneY + 8, COLOR_ACCENT);
        
        List<String> chats = ClientPhoneData.getPartners(app);
        for (int i = 0; i < chats.size(); i++) {
            // Rows start 50 pixels down and are 20 apart. The list stops when a row would start
            // past phoneH - 40; with phoneH 156, rows at 50, 70, 90 and 110 fit and 130 is cut.
            // m_6375_ repeats this exact geometry.
            int cy = phoneY + 50 + i * 20;
            if (cy > phoneY + phoneH - 40) break;
            String p = chats.get(i);
            // The active row is highlighted by a case-insensitive name match, so a partner typed
            // in a different case still highlights its row.
            boolean isAct = p.equalsIgnoreCase(active);
            g.m_280509_(phoneX + 2, cy, phoneX + sw - 2, cy + 18, isAct ? COLOR_ACCENT : 0xFF252525);
            g.m_280056_(this.f_96547_, p, phoneX + 5, cy + 5, COLOR_TEXT, false);
        }

        if (active != null) {
            drawMessages(g, ClientPhoneData.getMessages(app, active), phoneX + sw, phoneY + 25, phoneW - sw, phoneH - 50);
        } else {
            g.m_280137_(this.f_96547_, "Select a chat", phoneX + sw + (phoneW - sw) / 2, phoneY + phoneH / 2, COLOR_TEXT_DIM);
        }
        
        // The overlay uses the same cooldown formula as sendMessage, so it covers the input
        // exactly while sends would be rejected.
        long now = System.currentTimeMillis();
        long delay = Math.max(msgDelay, GLOBAL_COOLDOWN_MS);
        if (now - lastMsgSentTime < delay) {
            g.m_280509_(phoneX + sw, phoneY + phoneH - 25, phoneX + phoneW, phoneY + phoneH, 0x88000000);
            g.m_280056_(this.f_96547_, "Cooldown...", phoneX + sw + 5, phoneY + phoneH - 20, COLOR_ACCENT, false);
        }
    }

    private void drawMessages(GuiGraphics g, List<ClientPhoneData.ChatMessage> msgs, int ax, int ay, int aw, int ah) {
        // Messages are laid out bottom-up from the newest entry. Each bubble is 15 pixels tall
        // with a 5-pixel gap.
        int curY = ay + ah - 20;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            ClientPhoneData.ChatMessage m = msgs.get(i);
            // The sender is compared with ClientPhoneData.playerName ignoring case. A match is
            // right-aligned in the sent colour; anything else is left-aligned.
            boolean isMe = m.sender.equalsIgnoreCase(ClientPhoneData.playerName);
            int msgW = this.f_96547_.m_92895_(m.message) + 10;
            int msgH = 15;
            int bubbleX = isMe ? ax + aw - msgW - 5 : ax + 5;
            g.m_280509_(bubbleX, curY - msgH, bubbleX + msgW, curY, isMe ? COLOR_BUBBLE_SENT : COLOR_BUBBLE_RECV);
            g.m_280056_(this.f_96547_, m.message, bubbleX + 5, curY - msgH + 4, COLOR_TEXT, false);
            curY -= (msgH + 5);
            // Once the next bubble would rise to within 10 pixels of the area's top, drawing
            // stops, so older messages are not shown.
            if (curY < ay + 10) break;
        }
    }

    private void drawFsbView(GuiGraphics g, int mx, int my) {
        // The FSB sidebar is a third of the width, wider than the messengers' quarter. Its rows
        // are 15 pixels apart and 13 tall.
        int sw = phoneW / 3;
        g.m_280509_(phoneX, phoneY, phoneX + sw, phoneY + phoneH, COLOR_SIDEBAR);
        g.m_280509_(phoneX, phoneY, phoneX + phoneW, phoneY + 25, COLOR_HEADER);
        g.m_280137_(this.f_96547_, "FSB MONITOR", phoneX + phoneW / 2, phoneY + 8, 0xFFFF0000);
        
        // Row order follows the map's key iteration order. m_6375_ builds the same list to turn a
        // click into a key, so both rely on that order staying the same between a frame and a
        // click.
        List<String> keys = new ArrayList<>(ClientPhoneData.fsbFullConversations.keySet());
        for (int i = 0; i < keys.size(); i++) {
            int cy = phoneY + 40 + i * 15;
            if (cy > phoneY + phoneH - 20) break;
            String key = keys.get(i);
            boolean isAct = key.equals(activeFsbConvKey);
            g.m_280509_(phoneX + 2, cy, phoneX + sw - 2, cy + 13, isAct ? 0xFF550000 : 0xFF252525);
            g.m_280056_(this.f_96547_, key, phoneX + 5, cy + 2, 0xFFFF8888, false);
        }
        
        if (activeFsbConvKey != null) {
            // A key that has disappeared from the map draws as an empty conversation instead of
            // failing.
            drawMessages(g, ClientPhoneData.fsbFullConversations.getOrDefault(activeFsbConvKey, List.of()), phoneX + sw, phoneY + 25, phoneW - sw, phoneH - 30);
        } else {
            g.m_280137_(this.f_96547_, "Select conversation", phoneX + sw + (phoneW - sw) / 2, phoneY + phoneH / 2, COLOR_TEXT_DIM);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Widgets get the click first. The sidebar hit tests below run only when no widget
        // consumed it.
        if (super.m_6375_(x, y, button)) return true;
        
        if (currentView == View.MAX_APP || currentView == View.TELEGA_APP) {
            boolean isTg = (currentView == View.TELEGA_APP);
            String app = isTg ? "telega" : "max";
            int sw = phoneW / 4;
            // This hit test mirrors drawMessengerApp's sidebar width, row start, spacing and
            // cutoff, so a click selects the row drawn under the cursor. Both edges are inclusive.
            if (x >= phoneX && x <= phoneX + sw) {
                List<String> chats = ClientPhoneData.getPartners(app);
                for (int i = 0; i < chats.size(); i++) {
                    int cy = phoneY + 50 + i * 20;
                    if (cy > phoneY + phoneH - 40) break;
                    if (y >= cy && y <= cy + 18) {
                        if (isTg) activeTelegaChatPartner = chats.get(i);
                        else activeMaxChatPartner = chats.get(i);
                        ClientPhoneData.setTempPartner(app, isTg ? activeTelegaChatPartner : activeMaxChatPartner);
                        // The widgets are rebuilt after selecting a chat, which recreates both
                        // input boxes.
                        buildWidgets();
                        return true;
                    }
                }
            }
        } else if (currentView == View.FSB_VIEW) {
            int sw = phoneW / 3;
            if (x >= phoneX && x <= phoneX + sw) {
                List<String> keys = new ArrayList<>(ClientPhoneData.fsbFullConversations.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    int cy = phoneY + 40 + i * 15;
                    if (cy > phoneY + phoneH - 20) break;
                    if (y >= cy && y <= cy + 13) {
                        // Selecting an FSB conversation needs no rebuild because the FSB view's
                        // only widget is the back button.
                        activeFsbConvKey = keys.get(i);
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The VPN switch-on delay depends on phoneType: the first listed id waits 3000 ms, the second
     * 7000 ms, and any other value, including the empty string, waits 5000 ms.
     */
    private int getVpnEnableDelayMs() {
        if ("treleph_phone_mod:iphone".equals(this.phoneType)) {
            return 3000;
        }
        if ("treleph_phone_mod:nphone".equals(this.phoneType)) {
            return 7000;
        }
        return 5000;
    }
}
