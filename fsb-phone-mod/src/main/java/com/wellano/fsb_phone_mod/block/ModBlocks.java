/*
 * Registers the charge station block under the id charge_station in the treleph_phone_mod
 * namespace through a Forge DeferredRegister. BLOCKS has to be registered on the mod event bus for
 * the entry to exist.
 */
package com.wellano.fsb_phone_mod.block;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "treleph_phone_mod");

    public static final RegistryObject<Block> CHARGE_STATION =
            BLOCKS.register("charge_station", ChargeStationBlock::new);
}
