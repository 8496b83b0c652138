/*
 * Mod entry point for "treleph_phone_mod". The constructor registers the block and item registers
 * on the mod event bus, sets up the network, and subscribes itself and a HandcuffHandler to the
 * Forge event bus. That subscription is what lets the command registration and server tick
 * handlers below receive events. The server tick handler drives phone charging in charge stations
 * through MessageData.
 */
package com.wellano.fsb_phone_mod;

import com.wellano.fsb_phone_mod.block.ModBlocks;
import com.wellano.fsb_phone_mod.command.FsbCommand;
import com.wellano.fsb_phone_mod.command.HandcuffsCommand;
import com.wellano.fsb_phone_mod.command.MaxCommand;
import com.wellano.fsb_phone_mod.command.RknCommand;
import com.wellano.fsb_phone_mod.command.TelegaCommand;
import com.wellano.fsb_phone_mod.data.MessageData;
import com.wellano.fsb_phone_mod.handcuffs.HandcuffHandler;
import com.wellano.fsb_phone_mod.item.ModItems;
import com.wellano.fsb_phone_mod.network.ModNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("treleph_phone_mod")
public class FsbPhoneMod {
    /**
     * Counts END-phase server ticks; it lives only in this instance and starts from zero.
     */
    private int serverTicks = 0;

    public FsbPhoneMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModNetwork.register();
        // Without this registration, neither onRegisterCommands nor onServerTick would ever be
        // called.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new HandcuffHandler());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        FsbCommand.register(event.getDispatcher());
        RknCommand.register(event.getDispatcher());
        MaxCommand.register(event.getDispatcher());
        TelegaCommand.register(event.getDispatcher());
        HandcuffsCommand.register(event.getDispatcher());
    }

    // Раз в секунду (20 тиков) заряжаем телефоны в зарядных станциях
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events arrive in two phases; counting only END makes each tick count once.
        if (event.phase != TickEvent.Phase.END) return;
        // Pre-increment makes the first charge happen on the 20th tick, then the 40th, and so on.
        if (++serverTicks % 20 == 0) {
            MessageData.get(event.getServer()).chargeStationPhones();
        }
    }
}
