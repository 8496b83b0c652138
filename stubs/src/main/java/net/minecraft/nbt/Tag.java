// Stand-in for Minecraft's net.minecraft.nbt.Tag: what a compound or a list can hold.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
