// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers each public @SubscribeEvent method of the object. */
    void register(Object target);

    /** Calls every listener whose parameter type takes the event; true when it was cancelled. */
    boolean post(Event event);
}
