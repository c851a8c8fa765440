/*
 * Runs the admin-only /letterbox command: with no arguments it lists the subcommands, reload
 * rebuilds the settings, sendGlobalMessage copies the written book the player holds into every
 * stored letter box, and give hands an online player a stack of letter box items. All settings,
 * messages and box files are reached through the Configuration that Main.getInstance() holds, so
 * each message looks the prefix up again at the moment it is sent.
 */
package LetterBox;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /letterbox only. Every subcommand needs letterbox.admin. The method returns false, so the
 * server shows the usage, only when give gets a bad amount or an offline player.
 */
public class Commands implements CommandExecutor {
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("letterbox")) {
            if (sender.hasPermission("letterbox.admin")) {
                // The argument count picks the branch; counts other than 0, 1 or 3, and unknown
                // first words, fall through with no reply.
                if (args.length == 0) {
                    sender.sendMessage("§7/letterbox give <player> <amount> §8| §9Give Letter Boxes");
                    sender.sendMessage("§7/letterbox sendGlobalMessage §8| §9Send Global Book Messages");
                    sender.sendMessage("§7/letterbox reload §8| §9Reload the configuration");
                }
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("reload")) {
                        sender.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§aReloading the configuration..");
                        Main.getInstance().reload(true);
                        // The prefix is fetched again after reload, so this line uses whatever
                        // configuration Main holds once reload returns.
                        sender.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§aReloading complete.");
                    }
                    if (args[0].equalsIgnoreCase("sendGlobalMessage")) {
                        // A console sender passes this check silently and gets no reply.
                        if (sender instanceof Player) {
                            Player player = (Player)sender;
                            ItemStack itemStack = player.getItemInHand();
                            if (itemStack.getType() == Material.WRITTEN_BOOK) {
                                int filled = 0;
                                int notFilled = 0;
                                // Each stored box that is not full gets a copy of the held book.
                                // filled counts the boxes that received it, and notFilled
                                // counts the full ones that were skipped.
                                for (LetterBoxInfo letterBox : Main.getInstance().getConfiguration().getLetterBoxes()) {
                                    // Fullness is read from the box's own file, where 28 or more
                                    // stored books count as full.
                                    if (Main.getInstance().getConfiguration().isLetterBoxFull(letterBox.getLocation())) {
                                        notFilled++; continue;
                                    }
                                    // The boolean that addLetter returns is not checked, so filled
                                    // counts every box the book was offered to.
                                    Main.getInstance().getConfiguration().addLetter(itemStack, letterBox.getLocation());
                                    filled++;
                                }
                                if (filled > 0)
                                    player.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§7Written Book has been sent to §e" + filled + " §7Boxes!");
                                if (notFilled > 0)
                                    player.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§7There are §e" + notFilled + " §7Boxes that were full/not filled!");
                                // Both counts stay zero only when the LetterBoxes folder holds no
                                // box files.
                                if (notFilled == 0 && filled == 0)
                                    player.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§cThere is no Letter Box available to be filled!");
                            } else {
                                player.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§cYou have to hold an written book!");
                            }
                        }
                    }
                }
                if (args.length == 3) {
                    if (args[0].equalsIgnoreCase("give")) {
                        int amount;
                        String playerName = args[1];
                        String amountValue = args[2];
                        try {
                            // Text such as "abc", or a number beyond the int range, lands in the
                            // catch and ends the command.
                            amount = Integer.parseInt(amountValue);
                        } catch (Exception e) {
                            sender.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§e" + amountValue + " §7is not a valid number");
                            return false;
                        }
                        Player player = Bukkit.getPlayerExact(playerName);
                        if (player == null) {
                            sender.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§e" + playerName + " §7is not online!");
                            return false;
                        }
                        // One random UUID goes into the LetterBoxOwner tag of this item, so all
                        // amount items from one give share it; the texture string is passed
                        // through unchanged.
                        ItemStack letterBoxItem = ItemStackUtils.getTexturedNBTItem(amount, Main.getInstance().getConfiguration().getMessage("ItemName"), "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjZhNDllZmFhYWI1MzI1NTlmZmY5YWY3NWRhNmFjNGRkNzlkMTk5ZGNmMmZkNDk3Yzg1NDM4MDM4NTY0In19fQ==", "{LetterBoxOwner:\"" + UUID.randomUUID().toString() + '"' + "}");
                        // addItem returns the stacks that did not fit, and each is dropped at the
                        // player's position so none of the amount is lost to a full inventory.
                        Map<Integer, ItemStack> lostItems = player.getInventory().addItem(letterBoxItem);
                        if (!lostItems.isEmpty())
                            for (ItemStack itemStack : lostItems.values())
                                player.getWorld().dropItem(player.getLocation(), itemStack);
                        // The reply repeats the raw text of the amount, so an input of 05 is shown
                        // as 05x.
                        sender.sendMessage(Main.getInstance().getConfiguration().getPrefix() + "§e" + playerName + " §7received §6" + amountValue + "x §7( " + Main.getInstance().getConfiguration().getMessage("ItemName") + " §7)");
                    }
                }
            }
        }
        // Every path that reaches here, including a sender without letterbox.admin, reports
        // success so no usage text is shown.
        return true;
    }
}
