// Stand-in of the Bukkit API (1.14.4): type, amount, damage and NBT tag of an item.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.server.v1_14_R1.NBTTagCompound;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short damage;
    private CompoundBinaryTag tag = CompoundBinaryTag.empty();

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return damage;
    }

    public ItemMeta getItemMeta() {
        return new ItemMeta(tag);
    }

    /**
     * Always true, with no check; Bukkit returns false when the meta does not suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.tag = itemMeta.tag;
        return true;
    }

    /**
     * A null stack throws here, whereas Bukkit returns false.
     */
    public boolean isSimilar(ItemStack stack) {
        return type == stack.type && damage == stack.damage && tag.equals(stack.tag);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, damage);
        copy.tag = tag;
        return copy;
    }

    /** MATERIAL:damage x<amount> '<name>' <snbt tag>, leaving out what the item lacks. */
    @Override
    public String toString() {
        String name = getItemMeta().getDisplayName();
        CompoundBinaryTag rest = tag.remove("display");
        return type + (damage != 0 ? ":" + damage : "") + " x" + amount + (name.isEmpty() ? "" : " '" + name + "'") + (rest.size() == 0 ? "" : " " + new NBTTagCompound(rest));
    }
}
