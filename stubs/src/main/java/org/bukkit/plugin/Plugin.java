// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
