// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext, with the host side that loads a mod.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /**
     * Host side: loads the @Mod class that META-INF/mods.toml declares on a fresh game bus, constructs it inside its
     * loading context, then fires registration, blocks before items.
     */
    public static <T> T load(Class<T> modClass) throws ReflectiveOperationException, IOException {
        Mod mod = modClass.getAnnotation(Mod.class);
        try (InputStream toml = modClass.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            String text = toml == null ? "" : new String(toml.readAllBytes(), StandardCharsets.UTF_8);
            if (mod == null || !text.contains("modId=\"" + mod.value() + "\"")) {
                throw new IllegalStateException(modClass.getName() + " is not a mod that META-INF/mods.toml declares");
            }
        }
        MinecraftForge.EVENT_BUS = new EventBus();
        current = new FMLJavaModLoadingContext();
        T instance = modClass.getConstructor().newInstance();
        // Only blocks and items are filled here; Forge fires registration for every registry.
        current.modEventBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        current.modEventBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        return instance;
    }
}
