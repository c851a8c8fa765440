// Stand-in of the Bukkit API (1.14.4): a left or right click on a slot of the top inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int slot;
    private final boolean rightClick;

    public InventoryClickEvent(InventoryView view, int slot, boolean rightClick) {
        this.view = view;
        this.slot = slot;
        this.rightClick = rightClick;
    }

    public InventoryView getView() {
        return view;
    }

    public Player getWhoClicked() {
        return view.getPlayer();
    }

    public Inventory getClickedInventory() {
        // Always the top inventory here, whereas Bukkit may give the bottom inventory, or null
        // outside the window.
        return view.getTopInventory();
    }

    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < getClickedInventory().getSize() ? getClickedInventory().getItem(slot) : null;
    }

    public boolean isLeftClick() {
        return !rightClick;
    }

    public boolean isRightClick() {
        return rightClick;
    }
}
