package LetterBox;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Shows a letter to a player.
 */
public class BookHandler {

    public void sendBook(Player player, ItemStack book) {
        player.openBook(book);
    }
}
