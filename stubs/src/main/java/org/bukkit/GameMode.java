// Stand-in of the Bukkit API (1.14.4).
package org.bukkit;

public enum GameMode {
    CREATIVE, SURVIVAL
}
