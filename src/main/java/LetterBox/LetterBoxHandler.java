package LetterBox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Listener that keeps LetterBox blocks in step with their saved files, the tracked open
 * inventories and per-player click cooldowns. Skulls are looked up as LEGACY_SKULL from minor
 * version 13 on and as SKULL below it.
 */
public class LetterBoxHandler implements Listener {

    /*
    Minor version of the server, e.g. 13 for 1.13
     */
    private static int versionId = Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].replace(".", "#").split("#")[1]);

    /*
    Map that holds information on where people clicked
     */
    private Map<Player, Location> interactLocation = new HashMap<>();

    /*
    Map that holds all LetterBox classes
     */
    private Map<Location, LetterBoxBlock> letterBoxesBlocks = new HashMap<>();

    /*
    Map that holds all inventories that have been opened by a player
     */
    private Map<Location, Inventory> letterInventories = new HashMap<>();

    /*
    Map that holds cooldowns for players
     */
    private Map<Player, Long> coolDown = new HashMap<>();

    /**
     * Loading runs later because the delay is counted in ticks at 20 per second, so LoadDelay is
     * in seconds; for example, LoadDelay 5 gives 100 ticks.
     */
    public LetterBoxHandler() {
        File folder = new File(Main.getInstance().getDataFolder(), "LetterBoxes");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        /*
        Load in all the LetterBoxes from the files
         */
        new BukkitRunnable() {
            @Override
            public void run() {
                // Each file name without ".yml" serves as the box id, both in block metadata and
                // in the LetterBoxBlock.
                for (File file : folder.listFiles()) {
                    FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
                    String world = fileConfiguration.getString("Location.World");
                    World bukkitWorld = Bukkit.getWorld(world);
                    // A box whose world is not loaded when the task runs is skipped and is not
                    // registered.
                    if (bukkitWorld != null) {
                        Location location = new Location(bukkitWorld, fileConfiguration.getInt("Location.X"), fileConfiguration.getInt("Location.Y"), fileConfiguration.getInt("Location.Z"));
                        // The break and explode handlers read this metadata back to put the owner
                        // tag on the dropped item.
                        location.getBlock().setMetadata("LetterBoxBlock", new FixedMetadataValue(Main.getInstance(), file.getName().replace(".yml", "")));
                        letterBoxesBlocks.put(location, new LetterBoxBlock(file.getName().replace(".yml", "")));
                    }
                }
            }
        }.runTaskLater(Main.getInstance(), 20 * Main.getInstance().getConfiguration().getInteger("LoadDelay"));
    }

    /*
    Event when a player joins the server and will send them a notification about the letterboxes that have
    letters in it
     */
    @EventHandler
    public void joinNotifier(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // Sends one message per box the player has letters in, with the letter count and the block
        // coordinates filled in.
        if (Main.getInstance().getConfiguration().getBoolean("OnJoinNotifierEnabled")) {
            String message = Main.getInstance().getConfiguration().getMessage("LetterAvailable");
            List<LetterBoxInfo> letterBoxes = Main.getInstance().getConfiguration().getLetterBoxes(player);
            for (LetterBoxInfo letterBox : letterBoxes) {
                player.sendMessage(message.replace("%letters%", String.valueOf(letterBox.getLetters())).replace("%coords_x%",
                        String.valueOf(letterBox.getLocation().getBlockX())).replace("%coords_y%",
                        String.valueOf(letterBox.getLocation().getBlockY())).replace("%coords_z%",
                        String.valueOf(letterBox.getLocation().getBlockZ())));
            }
        }
    }

    /*
    Event when a player clicks on a LetterBox, if it isn't a LetterBox ignore this event
     */
    @EventHandler(ignoreCancelled = true)
    public void clickLetterBox(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock() != null) {
            // The && binds before the ||, so this reads as (skull and player has no open box) or a
            // configured LetterBox at this spot.
            if (e.getClickedBlock().getType() == Material.valueOf(versionId >= 13 ?
                    "LEGACY_SKULL" : "SKULL") && !interactLocation.containsKey(player) || Main.getInstance().getConfiguration().isLetterBox(e.getClickedBlock().getLocation())) {

                /*
                Before any checks are made try to open the LetterBox for the player, if that works the event
                won't continue
                 */
                Inventory inventory = Main.getInstance().getConfiguration().openLetterBox(player, e.getClickedBlock().getLocation());
                // A non-null inventory means the box was opened, so the location is tracked for
                // later clicks, updates and the close event.
                if (inventory != null) {
                    letterInventories.put(e.getClickedBlock().getLocation(), inventory);
                    interactLocation.put(player, e.getClickedBlock().getLocation());
                } else {

                    /*
                    Short cooldown so repeated interactions within 300ms are ignored
                     */
                    if (coolDown.containsKey(player)) {
                        // The stored value is an expiry time, not a start time; for example, a
                        // click at 1000 ms blocks further clicks until 1300 ms, inclusive.
                        if (System.currentTimeMillis() <= coolDown.get(player)) {
                            return;
                        } else {
                            coolDown.remove(player);
                        }
                    }
                    coolDown.put(player, System.currentTimeMillis() + 300);

                    if (Main.getInstance().getConfiguration().isLetterBox(e.getClickedBlock().getLocation())) {

                        /*
                        Checks if the player has Item in hand
                         */
                        if (e.getItem() != null) {

                            /*
                            Check if the Item in the player hand is a WRITTEN_BOOK
                             */
                            if (e.getItem().getType() == Material.WRITTEN_BOOK) {

                                /*
                                Check if the LetterBox is full or not
                                 */
                                if (!Main.getInstance().getConfiguration().isLetterBoxFull(e.getClickedBlock().getLocation())) {
                                    // Cancelling stops the held book's normal use while it is
                                    // posted.
                                    e.setCancelled(true);

                                    /*
                                    Try to add the Letter to the LetterBox
                                     */
                                    boolean added = Main.getInstance().getConfiguration().addLetter(e.getItem(), e.getClickedBlock().getLocation());
                                    if (added) {

                                        // Only one book leaves the hand. A stack of 1 clears the
                                        // hand, and a larger stack is reduced by one.
                                        ItemStack currentItem = player.getItemInHand();
                                        if (currentItem.getAmount() == 1) {
                                            player.setItemInHand(null);
                                        } else {
                                            currentItem.setAmount(currentItem.getAmount() - 1);
                                            player.setItemInHand(currentItem);
                                        }

                                        /*
                                        Update the inventory so everyone can see you added a Letter in the LetterBox
                                         */
                                        updateInventory(getLetterBox(e.getClickedBlock().getLocation()));

                                        player.sendMessage(Main.getInstance().getConfiguration().getMessage("AddedLetter"));
                                    } else {
                                        player.sendMessage(Main.getInstance().getConfiguration().getMessage("EmptyLetter"));
                                    }
                                } else {
                                    player.sendMessage(Main.getInstance().getConfiguration().getMessage("FullLetterBox"));
                                }
                            } else {
                                player.sendMessage(Main.getInstance().getConfiguration().getMessage("NoLetter"));
                            }
                        } else {
                            player.sendMessage(Main.getInstance().getConfiguration().getMessage("NoLetter"));
                        }
                    }
                }
            }
        }
    }

    /*
    Event that registers a placed LetterBox item as a LetterBox block
     */
    @EventHandler(ignoreCancelled = true)
    public void placeLetterBox(BlockPlaceEvent e) {
        ItemStack itemStack = e.getItemInHand();
        // Only skull items that carry a LetterBoxOwner tag become boxes. Plain skulls are placed
        // normally.
        if (itemStack.getType() == Material.valueOf(versionId >= 13 ? "LEGACY_SKULL_ITEM" : "SKULL_ITEM")) {
            String uuid = ItemStackUtils.getNBTString(itemStack, "LetterBoxOwner");
            if (uuid != null) {
                // The owner tag becomes the block metadata and the LetterBoxBlock id, matching
                // what the loader sets from file names.
                e.getBlock().setMetadata("LetterBoxBlock", new FixedMetadataValue(Main.getInstance(), uuid));
                Main.getInstance().getConfiguration().logDefaultLetterBox(e.getPlayer(), e.getBlock().getLocation());
                letterBoxesBlocks.put(e.getBlock().getLocation(), new LetterBoxBlock(uuid));
            }
        }
    }

    /*
    Event for when a block is broken (obviously a LetterBox must be involved)
     */
    @EventHandler(ignoreCancelled = true)
    public void breakLetterBox(BlockBreakEvent e) {
        if (e.getBlock().getType() == Material.valueOf(versionId >= 13 ?
                "LEGACY_SKULL" : "SKULL") || Main.getInstance().getConfiguration().isLetterBox(e.getBlock().getLocation())) {
            // Only a successful removal takes over the break.
            boolean removed = Main.getInstance().getConfiguration().removeLetterBox(e.getBlock());
            if (removed) {
                // Cancelling stops the normal skull drop. The block is cleared by hand instead, so
                // only the tagged item below drops.
                e.setCancelled(true);
                e.getBlock().setType(Material.AIR);
                // Creative players get no item back.
                if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
                    ItemStack letterBoxItem = ItemStackUtils.getTexturedNBTItem(1, Main.getInstance().getConfiguration().getMessage("ItemName"), "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjZhNDllZmFhYWI1MzI1NTlmZmY5YWY3NWRhNmFjNGRkNzlkMTk5ZGNmMmZkNDk3Yzg1NDM4MDM4NTY0In19fQ==",
                            "{LetterBoxOwner:\"" + e.getBlock().getMetadata("LetterBoxBlock").get(0).asString() + '"' + "}");
                    e.getBlock().getWorld().dropItem(e.getBlock().getLocation(), letterBoxItem);
                }
                // The spot stops being a box in every game mode.
                letterBoxesBlocks.remove(e.getBlock().getLocation());
                e.getBlock().removeMetadata("LetterBoxBlock", Main.getInstance());
            }
        }
    }

    /*
    Event when a block explodes and removes any LetterBoxes that are in the explosion radius
     */
    @EventHandler(ignoreCancelled = true)
    public void explodeLetterBox(BlockExplodeEvent e) {
        // Blocks are removed from the list while it is indexed. The i-- keeps the next block,
        // which shifts down into this slot, from being skipped.
        for (int i = 0; i < e.blockList().size(); i++) {
            Block block = e.blockList().get(i);
            if (block.getType() == Material.valueOf(versionId >= 13 ?
                    "LEGACY_SKULL" : "SKULL") || Main.getInstance().getConfiguration().isLetterBox(block.getLocation())) {
                boolean removed = Main.getInstance().getConfiguration().removeLetterBox(block);
                if (removed) {
                    // Taking the block out of the list stops the explosion from breaking it
                    // itself, since its drop is handled here.
                    e.blockList().remove(block);
                    i--;
                    block.setType(Material.AIR);
                    ItemStack letterBoxItem = ItemStackUtils.getTexturedNBTItem(1, Main.getInstance().getConfiguration().getMessage("ItemName"), "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjZhNDllZmFhYWI1MzI1NTlmZmY5YWY3NWRhNmFjNGRkNzlkMTk5ZGNmMmZkNDk3Yzg1NDM4MDM4NTY0In19fQ==",
                            "{LetterBoxOwner:\"" + block.getMetadata("LetterBoxBlock").get(0).asString() + '"' + "}");
                    block.getWorld().dropItem(block.getLocation(), letterBoxItem);
                    letterBoxesBlocks.remove(block.getLocation());
                    block.removeMetadata("LetterBoxBlock", Main.getInstance());
                }
            }
        }
    }

    /*
    Same as BlockExplodeEvent but for Entities like a Charged Creeper or TNT
     */
    @EventHandler(ignoreCancelled = true)
    public void explodeLetterBox(EntityExplodeEvent e) {
        // Same index handling as the block explosion: after a removal, i-- revisits the slot the
        // next block shifted into.
        for (int i = 0; i < e.blockList().size(); i++) {
            Block block = e.blockList().get(i);
            if (block.getType() == Material.valueOf(versionId >= 13 ?
                    "LEGACY_SKULL" : "SKULL") || Main.getInstance().getConfiguration().isLetterBox(block.getLocation())) {
                boolean removed = Main.getInstance().getConfiguration().removeLetterBox(block);
                if (removed) {
                    // Removed from the explosion list so only the tagged LetterBox item drops.
                    e.blockList().remove(block);
                    i--;
                    block.setType(Material.AIR);
                    ItemStack letterBoxItem = ItemStackUtils.getTexturedNBTItem(1, Main.getInstance().getConfiguration().getMessage("ItemName"), "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjZhNDllZmFhYWI1MzI1NTlmZmY5YWY3NWRhNmFjNGRkNzlkMTk5ZGNmMmZkNDk3Yzg1NDM4MDM4NTY0In19fQ==",
                            "{LetterBoxOwner:\"" + block.getMetadata("LetterBoxBlock").get(0).asString() + '"' + "}");
                    block.getWorld().dropItem(block.getLocation(), letterBoxItem);
                    letterBoxesBlocks.remove(block.getLocation());
                    block.removeMetadata("LetterBoxBlock", Main.getInstance());
                }
            }
        }
    }

    /*
    Handles clicks in the LetterBox inventory.
    1) If the clicked item isn't present in the inventory just ignore it
    2) Check if the inventory is the LetterBox inventory and then check if you interacted with a WRITTEN_BOOK, then
    1) If you left click on the WRITTEN_BOOK it will send it to you
    2) If you right click on the WRITTEN_BOOK it will delete it from your LetterBox and update the inventory
     */
    @EventHandler
    public void clickLetterBoxInventory(InventoryClickEvent e) {

        // Clicks on empty slots or outside the window carry no item and are ignored.
        if (e.getCurrentItem() == null)
            return;

        Player player = (Player) e.getWhoClicked();
        // A LetterBox inventory is recognised only by its title matching the configured
        // InventoryName. Every click in it is cancelled, so items cannot be taken out or moved.
        if (e.getView().getTitle().equals(Main.getInstance().getConfiguration().getMessage("InventoryName"))) {
            e.setCancelled(true);
            if (e.getView().getTitle().equals(Main.getInstance().getConfiguration().getMessage("InventoryName")) && e.getCurrentItem().getType() == Material.WRITTEN_BOOK) {
                if (e.isLeftClick()) {
                    ItemStack bookItem = e.getCurrentItem();
                    // The player's tracked box location is dropped before the book is shown.
                    if (interactLocation.containsKey(player)) {
                        interactLocation.remove(player);
                    }
                    Main.getInstance().getBookHandler().sendBook(player, bookItem);
                }
                if (e.isRightClick()) {
                    // Deleting needs both the tracked location of the box the player opened and a
                    // LetterBoxBlock registered at that spot.
                    if (interactLocation.containsKey(player)) {
                        Location location = interactLocation.get(player);
                        if (letterBoxesBlocks.containsKey(location)) {
                            LetterBoxBlock letterBoxBlock = letterBoxesBlocks.get(location);
                            boolean removed = letterBoxBlock.removeBook(e.getCurrentItem());
                            if (removed) {
                                Main.getInstance().getConfiguration().updateInventory(letterBoxBlock, e.getClickedInventory());
                            }
                        }
                    }
                }
            }
        }
    }

    /*
    Close the inventory instance
     */
    @EventHandler
    public void closeInventory(InventoryCloseEvent e) {
        // Closing a LetterBox view forgets the player's location and the inventory tracked for
        // that location.
        if (e.getView().getTitle().equals(Main.getInstance().getConfiguration().getMessage("InventoryName"))) {
            Player player = (Player) e.getPlayer();
            if (interactLocation.containsKey(player)) {
                Location location = interactLocation.get(player);
                if (letterInventories.containsKey(location)) {
                    letterInventories.remove(location);
                }
                interactLocation.remove(player);
            }
        }
    }

    /*
    This is a method, used if you delete a LetterBox and close all players' clicked inventory from the LetterBox
     */
    public void closeInventory(Location location) {
        // Closes every player whose tracked box is at this location. A copy is walked, because
        // each close event takes its player out of interactLocation.
        for (Map.Entry<Player, Location> locations : new HashMap<>(interactLocation).entrySet()) {
            if (locations.getValue().equals(location)) {
                locations.getKey().closeInventory();
            }
        }
    }

    /*
    Closes all LetterBox inventories
     */
    public void closeInventories() {
        // Closes the inventory of every player who still has a tracked LetterBox location. A copy
        // is walked, because each close event takes its player out of interactLocation.
        for (Player player : new HashMap<>(interactLocation).keySet()) {
            player.closeInventory();
        }
    }

    /**
     * Returns null when no box is registered at this exact location.
     */
    public LetterBoxBlock getLetterBox(Location location) {
        return letterBoxesBlocks.get(location);
    }

    /*
    Updates the opened inventory of the LetterBox, if there is one
     */
    public void updateInventory(LetterBoxBlock letterBoxBlock) {
        // Only refreshes when an inventory for this box's location is currently tracked. Otherwise
        // nothing happens.
        Location location = letterBoxBlock.getLocation();
        if (letterInventories.containsKey(location)) {
            Inventory inventory = letterInventories.get(location);
            Main.getInstance().getConfiguration().updateInventory(letterBoxBlock, inventory);
        }
    }

}
