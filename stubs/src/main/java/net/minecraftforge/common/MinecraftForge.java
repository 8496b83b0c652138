// Stand-in for Forge's net.minecraftforge.common.MinecraftForge: the game's event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** Not final: the host gives each loaded mod a fresh game bus. */
    public static IEventBus EVENT_BUS = new EventBus();
}
