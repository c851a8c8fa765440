// Stand-in of the Bukkit API (1.14.4): the item's NBT tag, with the name under display.Name.
package org.bukkit.inventory.meta;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class ItemMeta {
    public CompoundBinaryTag tag;

    public ItemMeta(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public String getDisplayName() {
        return tag.getCompound("display").getString("Name");
    }

    public void setDisplayName(String name) {
        tag = tag.put("display", tag.getCompound("display").putString("Name", name));
    }
}
