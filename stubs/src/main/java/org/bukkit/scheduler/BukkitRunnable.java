// Stand-in of the Bukkit API (1.14.4): a task for the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs the task on the server's thread after delay ticks (at least one). */
    public void runTaskLater(Plugin plugin, long delay) {
        ((CraftServer) Bukkit.getServer()).schedule(this, delay);
    }
}
