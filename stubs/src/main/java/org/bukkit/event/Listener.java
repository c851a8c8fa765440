// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.event;

public interface Listener {
}
