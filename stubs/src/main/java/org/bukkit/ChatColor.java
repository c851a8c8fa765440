// Stand-in of the Bukkit API (1.14.4): colour code helpers of ChatColor.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00a7");
    }

    public static String stripColor(String input) {
        return input.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }
}
