// Stand-in of the Bukkit API (1.14.4): a world of blocks, their metadata and dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public class World {
    private final String name;
    /** Block types by location; a location that is not here holds air. */
    public final Map<Location, Material> blocks = new HashMap<>();
    /** Block metadata by location: it stays when the block changes, as on a server. */
    public final Map<Location, Map<String, MetadataValue>> metadata = new HashMap<>();
    /** Every item dropped in the world, in order. */
    public final List<ItemStack> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public void dropItem(Location location, ItemStack item) {
        drops.add(item);
        CraftServer.print("[" + name + "] dropped " + item + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }
}
