// Stand-in of the game server's item (v1_14_R1): a copy of a Bukkit item whose tag can be read and set.
package net.minecraft.server.v1_14_R1;

import org.bukkit.inventory.meta.ItemMeta;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class ItemStack {
    public final org.bukkit.inventory.ItemStack item;

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item;
    }

    /** Null when the item has no tag. */
    public NBTTagCompound getTag() {
        CompoundBinaryTag tag = item.getItemMeta().tag;
        return tag.size() == 0 ? null : new NBTTagCompound(tag);
    }

    public void setTag(NBTTagCompound tag) {
        item.setItemMeta(new ItemMeta(tag == null ? CompoundBinaryTag.empty() : tag.tag));
    }
}
