// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
