// Stand-in of the Bukkit API (1.14.4): the base of a plug-in; the server calls init, then setEnabled.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin, CommandExecutor {
    private String name;
    private File dataFolder;
    private boolean enabled;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public final void init(String name, File dataFolder, Iterable<String> commandNames) {
        this.name = name;
        this.dataFolder = dataFolder;
        for (String command : commandNames)
            commands.put(command, new PluginCommand(command, this));
    }

    @Override
    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Sets the flag first, so a plug-in gets no events during its onDisable. */
    public final void setEnabled(boolean enabled) {
        // Bukkit skips this when the flag is unchanged; here each call runs onEnable or onDisable
        // again.
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Bukkit also takes defaults from the config.yml bundled in the jar; this reads only the
        // data folder's file.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
