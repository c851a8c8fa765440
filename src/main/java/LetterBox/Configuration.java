/*
 * Loads the plugin settings into in-memory maps and keeps each letter box in its own YAML file,
 * LetterBoxes/<id>.yml, where the id is the first value of the LetterBoxBlock metadata on the box
 * block. Settings are read once per instance, while the per-box methods reload the file on every
 * call, so disk holds the owner, location and stored books. addLetter writes a book's NBT string
 * to that file and to the LetterBoxBlock kept by Main's letter box handler, and openLetterBox and
 * updateInventory draw those strings into a 54-slot chest view. Location-based methods act only on
 * blocks carrying that metadata.
 */
package LetterBox;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Configuration {
    /**
     * Keys here drop the Messages. prefix used in the file, so Messages.ItemName is stored under
     * ItemName; values already have & color codes turned into section signs.
     */
    private Map<String, String> messages = new HashMap<String, String>();
    private Map<String, Integer> valuesInteger = new HashMap<String, Integer>();
    private Map<String, Boolean> valuesBoolean = new HashMap<String, Boolean>();
    private String prefix;
    // Minor server version, e.g. 13 for "1.13.2-R0.1-SNAPSHOT"
    private static int versionId = Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].replace(".", "#").split("#")[1]);

    /**
     * reloadConfig rereads the file first, so the defaults below fill any key it lacks. saveConfig
     * runs only on first load, writing missing defaults to disk.
     */
    public Configuration(boolean reload) {
        Main.getInstance().reloadConfig();
        Main.getInstance().getConfig().options().copyDefaults(true);
        Main.getInstance().getConfig().addDefault("Prefix", "&7[&cLetter Box&7] ");
        Main.getInstance().getConfig().addDefault("Messages.InventoryName", "             Letter Box");
        Main.getInstance().getConfig().addDefault("Messages.ItemName", "&6Letter Box");
        Main.getInstance().getConfig().addDefault("Messages.AddedLetter", "%prefix%&aYour Letter has been added!");
        Main.getInstance().getConfig().addDefault("Messages.NoLetter", "%prefix%&cYou are not holding a Letter!");
        Main.getInstance().getConfig().addDefault("Messages.EmptyLetter", "%prefix%&cYou holding an empty Letter!");
        Main.getInstance().getConfig().addDefault("Messages.FullLetterBox", "%prefix%&cThis Letter Box is full!");
        Main.getInstance().getConfig().addDefault("Messages.LetterAvailable", "%prefix%&7You have &a%letters% &7Letters in your Box at &6%coords_x%&7, &6%coords_y%&7, &6%coords_z%&7!");
        Main.getInstance().getConfig().addDefault("OnJoinNotifierEnabled", false);
        Main.getInstance().getConfig().addDefault("Values.LoadDelay", 0);
        if (!reload)
            Main.getInstance().saveConfig();
        this.prefix = ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Prefix"));
        this.messages.put("InventoryName", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.InventoryName")));
        this.messages.put("ItemName", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.ItemName")));
        this.messages.put("AddedLetter", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.AddedLetter")));
        this.messages.put("NoLetter", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.NoLetter")));
        this.messages.put("EmptyLetter", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.EmptyLetter")));
        this.messages.put("FullLetterBox", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.FullLetterBox")));
        this.messages.put("LetterAvailable", ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages.LetterAvailable")));
        this.valuesInteger.put("LoadDelay", Main.getInstance().getConfig().getInt("Values.LoadDelay"));
        this.valuesBoolean.put("OnJoinNotifierEnabled", Main.getInstance().getConfig().getBoolean("OnJoinNotifierEnabled"));
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * The path must be one of the seven keys loaded in the constructor; any other key gives null
     * from the map and the replace call then throws NullPointerException. Only %prefix% is filled,
     * so placeholders such as %letters% and %coords_x% are left for the caller.
     */
    public String getMessage(String path) {
        return this.messages.get(path).replace("%prefix%", this.prefix);
    }

    public Integer getInteger(String path) {
        return this.valuesInteger.get(path);
    }

    public Boolean getBoolean(String path) {
        return this.valuesBoolean.get(path);
    }

    /**
     * Only the block metadata is checked, not whether a box file exists.
     */
    public boolean isLetterBox(Location location) {
        return location.getBlock().hasMetadata("LetterBoxBlock");
    }

    public boolean isLetterBoxFull(Location location) {
        // The caller must know the block has the metadata, since get(0) on an empty list throws; a
        // missing file loads as an empty configuration, giving 0 books and so not full.
        String uuid = location.getBlock().getMetadata("LetterBoxBlock").get(0).asString();
        File file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + uuid + ".yml");
        FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
        // 28 free slots remain in the box inventory after the background panes
        return fileConfiguration.getStringList("BookNBTTags").size() >= 28;
    }

    /**
     * Uses addDefault with copyDefaults, so a file that already names an owner or location keeps
     * those values and only absent keys are written; placing a box again never changes its
     * recorded owner.
     */
    public void logDefaultLetterBox(Player player, Location location) {
        if (isLetterBox(location)) {
            String uuid = location.getBlock().getMetadata("LetterBoxBlock").get(0).asString();
            File file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + uuid + ".yml");
            FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
            fileConfiguration.options().copyDefaults(true);
            fileConfiguration.addDefault("LetterBoxOwner", player.getUniqueId().toString());
            fileConfiguration.addDefault("Location.World", location.getWorld().getName());
            fileConfiguration.addDefault("Location.X", location.getBlockX());
            fileConfiguration.addDefault("Location.Y", location.getBlockY());
            fileConfiguration.addDefault("Location.Z", location.getBlockZ());
            try {
                // Saving and then loading again leaves fileConfiguration matching what is on disk;
                // any I/O error is only printed.
                fileConfiguration.save(file);
                fileConfiguration.load(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only after the file is saved. A block without the metadata, or a book whose NBT
     * string is empty, returns false with nothing changed. No fullness limit is applied here, so
     * callers such as the sendGlobalMessage command check isLetterBoxFull first.
     */
    public boolean addLetter(ItemStack itemStack, Location location) {
        if (isLetterBox(location)) {
            String bookNBTTag = ItemStackUtils.getNBTTags(itemStack);
            if (!bookNBTTag.equals("")) {
                String uuid = location.getBlock().getMetadata("LetterBoxBlock").get(0).asString();
                File file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + uuid + ".yml");
                FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
                fileConfiguration.options().copyDefaults(true);
                // The new tag goes at the end of the list, so books keep the order they arrived
                // in, which is the order updateInventory lays them out.
                List<String> bookNBTTags = fileConfiguration.getStringList("BookNBTTags");
                bookNBTTags.add(bookNBTTag);
                fileConfiguration.set("BookNBTTags", bookNBTTags);
                LetterBoxBlock letterBoxBlock = Main.getInstance().getLetterBoxHandler().getLetterBox(location);
                // The in-memory box is updated before the save, so if saving fails the handler's
                // copy holds one more book than the file.
                letterBoxBlock.updateBookNBTTags(bookNBTTags);
                try {
                    fileConfiguration.save(file);
                    fileConfiguration.load(file);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scans every file in the folder and keeps only those whose LetterBoxOwner equals this
     * player's UUID and that hold at least one book; a missing folder gives a null array and so an
     * empty list.
     */
    public List<LetterBoxInfo> getLetterBoxes(Player player) {
        List<LetterBoxInfo> letterBoxes = new ArrayList<LetterBoxInfo>();
        String uuid = player.getUniqueId().toString();
        File[] files = new File(Main.getInstance().getDataFolder(), "LetterBoxes").listFiles();
        if (files != null)
            for (File file : files) {
                FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
                String letterBoxOwner = fileConfiguration.getString("LetterBoxOwner");
                if (letterBoxOwner != null && letterBoxOwner.equals(uuid)) {
                    int letters = fileConfiguration.getStringList("BookNBTTags").size();
                    if (letters > 0) {
                        Location location = new Location(Bukkit.getWorld(fileConfiguration.getString("Location.World")), fileConfiguration.getInt("Location.X"), fileConfiguration.getInt("Location.Y"), fileConfiguration.getInt("Location.Z"));
                        LetterBoxInfo letterBox = new LetterBoxInfo(letters, location);
                        letterBoxes.add(letterBox);
                    }
                }
            }
        return letterBoxes;
    }

    /**
     * Unlike the player overload, this returns every box file, including ones with no books and
     * ones without an owner.
     */
    public List<LetterBoxInfo> getLetterBoxes() {
        List<LetterBoxInfo> letterBoxes = new ArrayList<LetterBoxInfo>();
        File[] files = new File(Main.getInstance().getDataFolder(), "LetterBoxes").listFiles();
        if (files != null)
            for (File file : files) {
                FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
                int letters = fileConfiguration.getStringList("BookNBTTags").size();
                Location location = new Location(Bukkit.getWorld(fileConfiguration.getString("Location.World")), fileConfiguration.getInt("Location.X"), fileConfiguration.getInt("Location.Y"), fileConfiguration.getInt("Location.Z"));
                LetterBoxInfo letterBox = new LetterBoxInfo(letters, location);
                letterBoxes.add(letterBox);
            }
        return letterBoxes;
    }

    /**
     * Only the recorded owner gets the view; anyone else, or a block without the metadata, gets
     * null and nothing opens.
     */
    public Inventory openLetterBox(Player player, Location location) {
        if (isLetterBox(location)) {
            String uuid = location.getBlock().getMetadata("LetterBoxBlock").get(0).asString();
            File file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + uuid + ".yml");
            FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
            String letterBoxOwner = fileConfiguration.getString("LetterBoxOwner");
            if (letterBoxOwner != null && letterBoxOwner.equals(player.getUniqueId().toString())) {
                Inventory inventory = Bukkit.createInventory(null, 54, Main.getInstance().getConfiguration().getMessage("InventoryName"));
                LetterBoxBlock letterBoxBlock = Main.getInstance().getLetterBoxHandler().getLetterBox(location);
                updateInventory(letterBoxBlock, inventory);
                player.openInventory(inventory);
                return inventory;
            }
            return null;
        }
        return null;
    }

    /**
     * Redraws the whole view from the LetterBoxBlock's list, so it can be called again on an open
     * inventory to refresh it.
     */
    public void updateInventory(LetterBoxBlock letterBoxBlock, Inventory inventory) {
        inventory.clear();
        // These 26 slots are the top row (0 to 8), left column (9, 18, 27, 36, 45), right column
        // (17, 26, 35, 44) and bottom row (46 to 53), leaving the 28 inner slots that
        // isLetterBoxFull counts.
        int[] backGroundSlots = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 27, 36, 45, 17, 26, 35, 44, 46, 47, 48, 49, 50, 51, 52, 53 };
        for (int slotId = 0; slotId < backGroundSlots.length; slotId++) {
            // Servers at minor version 13 or later know the pane only by its LEGACY_ name, so the
            // enum name is chosen from versionId; Material.valueOf would throw on the wrong one.
            inventory.setItem(backGroundSlots[slotId], ItemStackUtils.getItem(Material.valueOf(versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE"), 1, 7, " "));
        }
        int bookId = 0;
        List<String> bookNBTTags = letterBoxBlock.getBookNBTTags();
        // Books fill the empty slots in ascending order: the first tag lands in slot 10, the
        // seventh in 16, the eighth in 19. Tags past the 28th find no empty slot and are not
        // shown.
        for (int slotId = 0; slotId < inventory.getSize(); slotId++) {
            if (inventory.getItem(slotId) == null && bookNBTTags.size() > bookId) {
                inventory.setItem(slotId, ItemStackUtils.getNBTItem(Material.WRITTEN_BOOK, 1, 0, null, bookNBTTags.get(bookId)));
                bookId++;
            }
        }
        // Every inner slot left without a book gets a pane with a different data value, so with 3
        // books slots 10 to 12 hold books and the other 25 inner slots hold panes.
        for (int slotId = 0; slotId < inventory.getSize(); slotId++) {
            if (inventory.getItem(slotId) == null)
                inventory.setItem(slotId, ItemStackUtils.getItem(Material.valueOf(versionId >= 13 ? "LEGACY_STAINED_GLASS_PANE" : "STAINED_GLASS_PANE"), 1, 14, " "));
        }
    }

    /**
     * Returns true whenever the block has the metadata, even if no file exists. The block metadata
     * itself is not removed here.
     */
    public boolean removeLetterBox(Block block) {
        if (isLetterBox(block.getLocation())) {
            String uuid = block.getMetadata("LetterBoxBlock").get(0).asString();
            File file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + uuid + ".yml");
            if (file.exists()) {
                FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
                for (String bookNBTTag : fileConfiguration.getStringList("BookNBTTags")) {
                    // Each stored book is rebuilt from its NBT string and dropped at the block,
                    // then the file is deleted so the books are not kept twice.
                    ItemStack itemStack = ItemStackUtils.getNBTItem(Material.WRITTEN_BOOK, 1, 0, null, bookNBTTag);
                    block.getWorld().dropItem(block.getLocation(), itemStack);
                }
                file.delete();
            }
            // The handler's closeInventory is called for this location even when no file existed.
            Main.getInstance().getLetterBoxHandler().closeInventory(block.getLocation());
            return true;
        }
        return false;
    }
}
