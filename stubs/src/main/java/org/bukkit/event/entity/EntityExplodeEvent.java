// Stand-in of the Bukkit API (1.14.4): blockList() is the blast list, and it can be changed.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {
    private final List<Block> blocks;

    public EntityExplodeEvent(Location location, List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
