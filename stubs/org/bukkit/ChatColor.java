// Stand-in for the Bukkit API's chat colours (not the real API): only the translation of '&' codes that HubPlus calls.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    ;

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // The code's case is kept, so &A gives §A; Bukkit lowercases it.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fA-Fk-oK-OrR])", "\u00a7$1");
    }
}
