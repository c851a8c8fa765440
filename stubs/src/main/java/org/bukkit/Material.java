// Stand-in of the Bukkit API (1.14.4): the materials the plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR, STONE, WRITTEN_BOOK, LEGACY_SKULL, LEGACY_SKULL_ITEM, LEGACY_STAINED_GLASS_PANE;

    public int getMaxStackSize() {
        return this == WRITTEN_BOOK ? 16 : 64;
    }
}
