// Stand-in of the game server (CraftBukkit v1_14_R1): one world named world, online players, plug-ins
// loaded from their plugin.yml, a scheduler, and the actions that players and the console take.
package org.bukkit.craftbukkit.v1_14_R1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import net.minecraft.server.v1_14_R1.MojangsonParser;

public class CraftServer implements Server {
    private final File folder;
    public final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** A server whose plug-ins keep their data under folder/plugins. */
    public CraftServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Prints one line of what the server shows, with colour codes taken out. */
    public static void print(String line) {
        System.out.println(ChatColor.stripColor(line));
    }

    @Override
    public String getBukkitVersion() {
        return "1.14.4-R0.1-SNAPSHOT";
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player player : players.values())
            if (player.getName().equalsIgnoreCase(name))
                return player;
        return null;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Loads a plug-in jar or class folder: its plugin.yml, its main class, data folder plugins/name; then enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Collections.emptyMap());
        plugin.init(name, new File(folder, "plugins/" + name), commands.keySet());
        plugins.add(plugin);
        print("[server] enabling " + name);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in. */
    public void stop() {
        for (JavaPlugin plugin : plugins)
            plugin.setEnabled(false);
    }

    public void schedule(Runnable task, long delay) {
        tasks.put(task, currentTick + delay);
    }

    /** One tick of 20 a second: 50 ms pass, then the tasks that are due run. */
    public void tick() {
        LockSupport.parkNanos(50_000_000L);
        currentTick++;
        List<Runnable> due = new ArrayList<>();
        tasks.entrySet().removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
        due.forEach(Runnable::run);
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null)
            throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, world);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** A typed command of a player, or of the console when the name is console. */
    public void command(String name, String label, String... args) {
        CommandSender sender = name.equals("console") ? console : player(name);
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                command.getExecutor().onCommand(sender, command, label, args);
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Puts the item in the player's hand; AIR empties it. */
    public void hold(String name, Material type, int amount, String snbt) throws IOException {
        ItemStack item = new ItemStack(type, amount, (short) 0);
        if (snbt != null)
            item.setItemMeta(new ItemMeta(MojangsonParser.parse(snbt).tag));
        player(name).setItemInHand(type == Material.AIR ? null : item);
    }

    /** Places the held item as a block (a head item gives a head block); one item leaves the hand. */
    public void place(String name, int x, int y, int z) {
        Player player = player(name);
        ItemStack item = player.getItemInHand();
        Block block = world.getBlockAt(x, y, z);
        Material before = block.getType();
        block.setType(item.getType() == Material.LEGACY_SKULL_ITEM ? Material.LEGACY_SKULL : item.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, item, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
            return;
        }
        item.setAmount(item.getAmount() - 1);
        player.setItemInHand(item.getAmount() > 0 ? item : null);
    }

    /** Right-clicks the block with the held item. */
    public void click(String name, int x, int y, int z) {
        Player player = player(name);
        ItemStack item = player.getItemInHand();
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item.getType() == Material.AIR ? null : item, world.getBlockAt(x, y, z)));
    }

    /** Clicks a slot of the player's open view. */
    public void clickSlot(String name, int slot, boolean rightClick) {
        InventoryView view = player(name).getOpenInventory();
        if (view == null)
            throw new IllegalStateException(name + " has no open view");
        pluginManager.callEvent(new InventoryClickEvent(view, slot, rightClick));
    }

    public void close(String name) {
        player(name).closeInventory();
    }

    /** Breaks the block; unless a handler cancels, it becomes air and, outside creative mode, drops. */
    public void breakBlock(String name, int x, int y, int z) {
        Player player = player(name);
        Block block = world.getBlockAt(x, y, z);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        Material type = block.getType();
        if (!event.isCancelled() && type != Material.AIR) {
            block.setType(Material.AIR);
            if (player.getGameMode() != GameMode.CREATIVE)
                world.dropItem(block.getLocation(), new ItemStack(type == Material.LEGACY_SKULL ? Material.LEGACY_SKULL_ITEM : type, 1, (short) 0));
        }
    }

    /** The blocks that are not air within one block of x y z are the blast list; those left in it become air. */
    public void explode(boolean entity, int x, int y, int z) {
        List<Block> blocks = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    Block block = world.getBlockAt(x + dx, y + dy, z + dz);
                    if (block.getType() != Material.AIR)
                        blocks.add(block);
                }
        Event event = entity ? new EntityExplodeEvent(new Location(world, x, y, z), blocks) : new BlockExplodeEvent(world.getBlockAt(x, y, z), blocks);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            for (Block block : blocks)
                block.setType(Material.AIR);
    }

    public void gameMode(String name, GameMode mode) {
        player(name).setGameMode(mode);
    }

    /** Prints the player's open view slot by slot, or the player's own inventory when none is open. */
    public void printInventory(String name) {
        Player player = player(name);
        Inventory inventory = player.getOpenInventory() != null ? player.getOpenInventory().getTopInventory() : player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++)
            if (inventory.getItem(slot) != null)
                print("[" + name + "] " + slot + ": " + inventory.getItem(slot));
    }
}
