// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];
    /** The hotbar slot held in the main hand. */
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack m_8020_(int slot) {
        // An index past 40 throws here; Minecraft gives the empty stack.
        return items[slot];
    }

    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int m_6643_() {
        return items.length;
    }

    // Nothing in the stand-in waits for an inventory change.
    public void m_6596_() {
    }

    /** Host side: puts the stack in the held slot when it is empty, else in the first empty main slot. */
    public boolean add(ItemStack stack) {
        for (int slot = -1; slot < 36; slot++) {
            int i = slot < 0 ? selected : slot;
            if (items[i].m_41619_()) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }
}
