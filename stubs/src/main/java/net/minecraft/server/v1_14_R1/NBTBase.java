// Stand-in of the game server's NBT tag type (v1_14_R1).
package net.minecraft.server.v1_14_R1;

public interface NBTBase {
}
