// Stand-in of the Bukkit API (1.14.4): one block of a world; its state lives in the world.
package org.bukkit.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.blocks.getOrDefault(getLocation(), Material.AIR);
    }

    public void setType(Material type) {
        world.blocks.put(getLocation(), type);
    }

    /**
     * This stub keeps one value per key, from whatever plugin, whereas Bukkit keeps one per
     * plugin.
     */
    public void setMetadata(String key, MetadataValue value) {
        world.metadata.computeIfAbsent(getLocation(), location -> new HashMap<>()).put(key, value);
    }

    public boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    public List<MetadataValue> getMetadata(String key) {
        MetadataValue value = world.metadata.getOrDefault(getLocation(), Collections.emptyMap()).get(key);
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    /**
     * The plugin is ignored here, whereas Bukkit removes only that plugin's value.
     */
    public void removeMetadata(String key, Plugin owningPlugin) {
        world.metadata.getOrDefault(getLocation(), new HashMap<>()).remove(key);
    }
}
