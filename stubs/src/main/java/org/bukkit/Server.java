// Stand-in of the Bukkit API (1.14.4): the members of Server that Bukkit hands on.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public interface Server {
    String getBukkitVersion();

    Player getPlayerExact(String name);

    World getWorld(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PluginManager getPluginManager();
}
