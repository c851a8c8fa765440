// Stand-in of the Bukkit API (1.14.4): a metadata value set by a plug-in.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return String.valueOf(value);
    }
}
