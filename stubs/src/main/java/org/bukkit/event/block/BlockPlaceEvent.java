// Stand-in of the Bukkit API (1.14.4): fired after the block is set, with the item it came from.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {
    private final Block block;
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player thePlayer) {
        this.block = placedBlock;
        this.itemInHand = itemInHand;
        this.player = thePlayer;
    }

    public Block getBlock() {
        return block;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Player getPlayer() {
        return player;
    }
}
