// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/**
 * Cancelling does nothing, and Bukkit's cannot be cancelled.
 */
public class InventoryCloseEvent extends Event {
    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public Player getPlayer() {
        return view.getPlayer();
    }
}
