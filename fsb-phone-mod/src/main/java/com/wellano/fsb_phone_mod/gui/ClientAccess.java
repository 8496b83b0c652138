package com.wellano.fsb_phone_mod.gui;

import net.minecraft.client.Minecraft;

/**
 * Minecraft is a client-only class, so it is reached only through the lambda queued in
 * PacketOpenPhone.handle.
 */
public class ClientAccess {
    // Вызывается из PacketOpenPhone — открываем экран телефона на клиенте
    public static void openPhoneScreen(int appDelay, int msgDelay, String phoneId, String phoneType, boolean vpnEnabled) {
        Minecraft.m_91087_().m_91152_(new PhoneScreen(appDelay, msgDelay, phoneId, phoneType, vpnEnabled));
    }
}
