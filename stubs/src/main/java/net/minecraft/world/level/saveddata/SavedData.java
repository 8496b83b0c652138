// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData: world data written to a file when dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() {
        dirty = true;
    }

    /** Writes the data to the file if it changed since the last save. */
    public void m_77757_(Path file) {
        if (!dirty) return;
        try {
            Files.createDirectories(file.getParent());
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
                // Uses Java serialization here, where Minecraft writes compressed NBT.
                out.writeObject(m_7176_(new CompoundTag()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dirty = false;
    }
}
