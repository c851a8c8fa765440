// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
