// Stand-in of the game server's compound NBT tag (v1_14_R1), kept as adventure-nbt's CompoundBinaryTag.
package net.minecraft.server.v1_14_R1;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class NBTTagCompound implements NBTBase {
    public CompoundBinaryTag tag;

    public NBTTagCompound(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public boolean hasKey(String key) {
        return tag.get(key) != null;
    }

    public String getString(String key) {
        return tag.getString(key);
    }

    public NBTBase set(String key, NBTBase value) {
        // Only compound values work here, since value is cast; the server's set takes any NBT
        // type.
        tag = tag.put(key, ((NBTTagCompound) value).tag);
        return value;
    }

    /** The tag as SNBT text. */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
