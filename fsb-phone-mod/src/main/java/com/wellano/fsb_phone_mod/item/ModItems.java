/*
 * Registers the mod's items in a deferred register under the treleph_phone_mod namespace. There
 * are three phone variants that differ only in their app and message delays, plus handcuffs and a
 * block item for the charge station.
 */
package com.wellano.fsb_phone_mod.item;

import com.wellano.fsb_phone_mod.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "treleph_phone_mod");

    /**
     * Delays of -1 mark this phone as obsolete, so PhoneItem refuses to open a screen for it.
     */
    public static final RegistryObject<Item> PHONE =
        ITEMS.register("phone", () -> new PhoneItem(-1, -1));

    // appDelay=2000, msgDelay=2000 для iphone
    public static final RegistryObject<Item> IPHONE =
        ITEMS.register("iphone", () -> new PhoneItem(2000, 2000));

    /**
     * Its delays are longer than the iphone's, and PacketAppOpened uses its registry key to charge
     * 20% battery per app opening instead of 5%.
     */
    public static final RegistryObject<Item> NPHONE =
        ITEMS.register("nphone", () -> new PhoneItem(7000, 5000));

    public static final RegistryObject<Item> HANDCUFFS =
        ITEMS.register("handcuffs", HandcuffsItem::new);

    /**
     * ModBlocks.CHARGE_STATION.get() is called inside the supplier, so the block is resolved when
     * the item is constructed, not when this class loads.
     */
    public static final RegistryObject<Item> CHARGE_STATION =
        ITEMS.register("charge_station", () -> new BlockItem(
            ModBlocks.CHARGE_STATION.get(), new Item.Properties()));
}
