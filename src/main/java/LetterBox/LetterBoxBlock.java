/*
 * Reads a box's YAML file once into its block location and its list of letter tags, and only
 * removeBook writes the list back. The getter and updateBookNBTTags pass that list by reference,
 * so callers share the list that removeBook changes.
 */
package LetterBox;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * One box, read from LetterBoxes/<id>.yml: its block location and the NBT tags of its letters.
 */
public class LetterBoxBlock {

    private File file;
    private Location location;
    private List<String> bookNBTTags;

    public LetterBoxBlock(String id) {
        this.file = new File(Main.getInstance().getDataFolder(), "LetterBoxes/" + id + ".yml");
        FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
        this.location = new Location(Bukkit.getWorld(fileConfiguration.getString("Location.World")), fileConfiguration.getInt("Location.X"), fileConfiguration.getInt("Location.Y"), fileConfiguration.getInt("Location.Z"));
        this.bookNBTTags = fileConfiguration.getStringList("BookNBTTags");
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getBookNBTTags() {
        return bookNBTTags;
    }

    public void updateBookNBTTags(List<String> bookNBTTags) {
        this.bookNBTTags = bookNBTTags;
    }

    /**
     * Takes out the first letter with the book's tag and saves the file; false when none matched.
     */
    public boolean removeBook(ItemStack itemStack) {
        // A match needs equals on the whole SNBT text; if a letter is stored twice, only the first
        // copy goes.
        if (!bookNBTTags.remove(ItemStackUtils.getNBTTags(itemStack)))
            return false;
        // Loading the file again keeps the keys this class does not hold when the list is saved.
        FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(file);
        fileConfiguration.set("BookNBTTags", bookNBTTags);
        try {
            fileConfiguration.save(file);
        } catch (Exception e) {
            // A failed save is only printed, and true is still returned.
            e.printStackTrace();
        }
        return true;
    }
}
