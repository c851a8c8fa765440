// Stand-in of the Bukkit API (1.14.4): an online player, with 36 inventory slots (slot 0 is the hand).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final World world;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView view;
    /** Every line the player was shown: messages, views opening and closing, books. */
    public final List<String> messages = new ArrayList<>();

    public Player(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
    }

    private void show(String line) {
        messages.add(line);
        CraftServer.print("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission follows op alone here, whereas Bukkit also applies each permission's
        // declared default and any attachments.
        return op;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode UUID made from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // A fixed spot, whereas Bukkit gives the player's real position.
        return new Location(world, 0, 64, 0);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR, 0, (short) 0) : item;
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItem(0, item);
    }

    /** The open view, or null when the player looks at no inventory. */
    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        // No InventoryOpenEvent is fired here, so a listener cannot cancel the opening as it can
        // in Bukkit.
        view = new InventoryView(this, inventory);
        show("opened view '" + inventory.getTitle() + "' (" + inventory.getSize() + " slots)");
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view = null;
            show("closed view");
        }
    }

    public void openBook(ItemStack book) {
        CompoundBinaryTag tag = book.getItemMeta().tag;
        ListBinaryTag pages = tag.getList("pages");
        String text = "";
        for (int page = 0; page < pages.size(); page++)
            text += " | " + pages.getString(page);
        show("book '" + tag.getString("title") + "'" + text);
    }
}
