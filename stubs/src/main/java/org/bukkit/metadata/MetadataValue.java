// Stand-in of the Bukkit API (1.14.4).
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();
}
