// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named, typed values (byte, int, string, list, compound).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private static int typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof String || value instanceof StringTag) return 8;
        if (value instanceof ListTag) return 9;
        if (value instanceof CompoundTag) return 10;
        return 0;
    }

    /**
     * Type 99 matches nothing here, while the game's contains treats 99 as any numeric type.
     */
    public boolean m_128425_(String key, int type) {
        return typeOf(values.get(key)) == type;
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /**
     * Reads only ints; the game's getInt also converts other numeric tags.
     */
    public int m_128451_(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        Object value = values.get(key);
        if (value instanceof StringTag s) return s.value();
        return value instanceof String s ? s : "";
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    /**
     * Only a stored byte counts; the game reads any numeric tag.
     */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Byte b && b != 0;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || typeOf(list.get(0)) == type)) return list;
        return new ListTag();
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    public void m_128365_(String key, Tag tag) {
        values.put(key, tag);
    }

    /** A deep copy. */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof CompoundTag c) return c.m_6426_();
        if (value instanceof ListTag list) {
            ListTag copy = new ListTag();
            for (Tag t : list) copy.add((Tag) copyOf(t));
            return copy;
        }
        return value;
    }
}
