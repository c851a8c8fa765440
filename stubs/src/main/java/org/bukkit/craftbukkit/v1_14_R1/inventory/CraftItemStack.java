// Stand-in of the game server's item bridge (v1_14_R1): copies between Bukkit and server items.
package org.bukkit.craftbukkit.v1_14_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {
    public static net.minecraft.server.v1_14_R1.ItemStack asNMSCopy(ItemStack original) {
        return new net.minecraft.server.v1_14_R1.ItemStack(original.clone());
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_14_R1.ItemStack original) {
        return original.item.clone();
    }
}
