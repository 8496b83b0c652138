// Stand-in for Minecraft's net.minecraft.client.Minecraft, with the host side of the one client.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    /** Host side: the open screen, the GUI-scaled window size and the font. */
    public Screen screen;
    /**
     * The size is fixed at 480 by 270 here, unlike Minecraft, where it follows the window and GUI
     * scale.
     */
    public final int width = 480;
    public final int height = 270;
    public final Font font = new Font();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.m_6575_(this, width, height);
    }

    // Host side: what a person does at the client.

    /** The client now plays this player (null: none); a change of player closes the screen. */
    public void play(ServerPlayer player) {
        if (f_91074_ != null && f_91074_.serverPlayer == player) return;
        m_91152_(null);
        f_91074_ = player == null ? null : new LocalPlayer(player);
    }

    public void tick() {
        if (screen != null) screen.m_86600_();
    }

    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.m_88315_(graphics, -1, -1, 0);
        return graphics;
    }

    public boolean click(double x, double y) {
        return screen != null && screen.m_6375_(x, y, 0);
    }

    /** Clicks the centre of the widget whose label (a button's) or hint (an edit box's) is the text. */
    public boolean click(String label) {
        if (screen == null) return false;
        for (AbstractWidget widget : screen.widgets()) {
            Component shown = widget instanceof EditBox box ? box.hint : widget.message;
            if (shown != null && shown.getString().equals(label)) {
                return click(widget.x + widget.width / 2.0, widget.y + widget.height / 2.0);
            }
        }
        return false;
    }

    public void type(String text) {
        if (screen != null && screen.focused instanceof EditBox box) box.insertText(text);
    }
}
