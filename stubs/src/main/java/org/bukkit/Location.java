// Stand-in of the Bukkit API (1.14.4): a place in a world.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    @Override
    public boolean equals(Object other) {
        // Compares world name and coordinates as text, whereas Bukkit compares the world itself,
        // the coordinates, yaw and pitch.
        return other instanceof Location && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return Objects.toString(world == null ? null : world.getName()) + " " + x + " " + y + " " + z;
    }
}
