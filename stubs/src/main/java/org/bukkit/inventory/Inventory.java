// Stand-in of the Bukkit API (1.14.4): slots of items; an empty slot holds null.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Bukkit's Inventory is an interface; this stub is a plain class built directly from a size and
 * title.
 */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    /**
     * Bukkit 1.14 inventories have no getTitle, as the title lives only on the view; this stub
     * keeps it here.
     */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... itemStacks) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int index = 0; index < itemStacks.length; index++) {
            ItemStack item = itemStacks[index];
            int amount = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    if (pass == 0 ? items[slot] == null || !items[slot].isSimilar(item) : items[slot] != null)
                        continue;
                    if (items[slot] == null) {
                        items[slot] = item.clone();
                        items[slot].setAmount(0);
                    }
                    int moved = Math.min(amount, item.getType().getMaxStackSize() - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftOver.put(index, rest);
            }
        }
        return leftOver;
    }
}
