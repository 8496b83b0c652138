// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a text field that takes typing up to its max length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /** Host side: the hint shown while the box is empty. */
    public Component hint;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94144_(String value) {
        // Unlike Minecraft, no filter or responder is consulted and no cursor moves.
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    // The cursor blink is all an edit box does on a tick.
    public void m_94120_() {
    }

    /** Clicking only focuses the box; the screen keeps the focus. */
    @Override
    public void onClick() {
    }

    /** Host side: typed text, cut at the max length. */
    public void insertText(String text) {
        m_94144_(value + text);
    }
}
