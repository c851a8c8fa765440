// Stand-in of the game server's SNBT parser (v1_14_R1), handing on to adventure-nbt.
package net.minecraft.server.v1_14_R1;

import java.io.IOException;

import net.kyori.adventure.nbt.TagStringIO;

public class MojangsonParser {
    public static NBTTagCompound parse(String text) throws IOException {
        return new NBTTagCompound(TagStringIO.get().asCompound(text));
    }
}
