/*
 * Formats coordinates and toolbar titles as strings.
 */
package com.dalbetro.scoutlook.util;

import java.util.Locale;

public class StringUtils {
    public static String formatLocation(double latitude, double longitude) {
        // Locale.US keeps a dot as decimal separator: 45.123456, -93.2 gives "45.12346,
        // -93.20000".
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    /**
     * @return the string shortened to fit a toolbar title
     */
    public static String toolbarString(String string) {
        // Strings up to 25 characters pass unchanged; a 30-character one becomes its first 22 plus
        // "...", 25 in all.
        if (string == null || string.length() <= 25) {
            return string;
        }
        return string.substring(0, 22) + "...";
    }
}
