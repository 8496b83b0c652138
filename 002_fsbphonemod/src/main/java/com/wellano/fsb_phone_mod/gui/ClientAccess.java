/*
 * Builds a PhoneScreen from the given tick and cooldown values and shows it on the client.
 */
package com.wellano.fsb_phone_mod.gui;

import net.minecraft.client.Minecraft;

public class ClientAccess {
    public static void openPhoneScreen(int ticksLeft, int msgCooldown) {
        // Both values pass to PhoneScreen unchanged, with no checks here.
        Minecraft.m_91087_().m_91152_(new PhoneScreen(ticksLeft, msgCooldown));
    }
}
