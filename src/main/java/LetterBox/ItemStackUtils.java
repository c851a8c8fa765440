package LetterBox;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds items and reads their NBT tags, given as SNBT text. The server's item classes are
 * reached by reflection from the package of the running server, so every version is served.
 */
public class ItemStackUtils {

    // Minor server version, e.g. 13 for "1.13.2-R0.1-SNAPSHOT"
    private static int versionId = Integer.parseInt(Bukkit.getBukkitVersion().split("-")[0].replace(".", "#").split("#")[1]);
    // Server package version, e.g. v1_14_R1
    private static String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];

    public static ItemStack getItem(Material material, int amount, int damage, String name) {
        return getNBTItem(material, amount, damage, name, null);
    }

    public static ItemStack getNBTItem(Material material, int amount, int damage, String name, String nbt) {
        try {
            return getTaggedItem(material, amount, damage, name, nbt == null ? null : parse(nbt));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A player head named name, whose tag holds nbt and a SkullOwner with the texture value.
     */
    public static ItemStack getTexturedNBTItem(int amount, String name, String texture, String nbt) {
        try {
            Object tag = parse(nbt);
            Object skullOwner = parse("{Id:\"" + UUID.nameUUIDFromBytes(texture.getBytes()) + "\",Properties:{textures:[{Value:\"" + texture + "\"}]}}");
            tag.getClass().getMethod("set", String.class, getServerClass("NBTBase")).invoke(tag, "SkullOwner", skullOwner);
            return getTaggedItem(Material.valueOf(versionId >= 13 ? "LEGACY_SKULL_ITEM" : "SKULL_ITEM"), amount, 3, name, tag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The tag (a server NBTTagCompound, or null for none) is set first and the name after it, so
     * the tag does not replace the name.
     */
    private static ItemStack getTaggedItem(Material material, int amount, int damage, String name, Object tag) throws ReflectiveOperationException {
        ItemStack itemStack = new ItemStack(material, amount, (short) damage);
        if (tag != null) {
            Object nmsItem = asNMSCopy(itemStack);
            nmsItem.getClass().getMethod("setTag", tag.getClass()).invoke(nmsItem, tag);
            itemStack = (ItemStack) getCraftItemStack().getMethod("asBukkitCopy", nmsItem.getClass()).invoke(null, nmsItem);
        }
        if (name != null) {
            ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setDisplayName(name);
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    /**
     * The item's tag as SNBT text, or "" when it has none.
     */
    public static String getNBTTags(ItemStack itemStack) {
        Object tag = getTag(itemStack);
        return tag == null ? "" : tag.toString();
    }

    /**
     * The string under key in the item's tag, or null when the key is absent.
     */
    public static String getNBTString(ItemStack itemStack, String key) {
        Object tag = getTag(itemStack);
        try {
            if (tag == null || !(Boolean) tag.getClass().getMethod("hasKey", String.class).invoke(tag, key))
                return null;
            return (String) tag.getClass().getMethod("getString", String.class).invoke(tag, key);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getTag(ItemStack itemStack) {
        try {
            Object nmsItem = asNMSCopy(itemStack);
            return nmsItem.getClass().getMethod("getTag").invoke(nmsItem);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object asNMSCopy(ItemStack itemStack) throws ReflectiveOperationException {
        return getCraftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, itemStack);
    }

    private static Object parse(String nbt) throws ReflectiveOperationException {
        return getServerClass("MojangsonParser").getMethod("parse", String.class).invoke(null, nbt);
    }

    private static Class<?> getServerClass(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + version + "." + name);
    }

    private static Class<?> getCraftItemStack() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack");
    }
}
