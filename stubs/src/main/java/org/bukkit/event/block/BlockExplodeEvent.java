// Stand-in of the Bukkit API (1.14.4): blockList() is the blast list, and it can be changed.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event {
    private final List<Block> blocks;

    public BlockExplodeEvent(Block what, List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
