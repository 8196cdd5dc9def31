package com.dradelio.libdroid.tools;

import java.util.Collection;

/**
 * Static string helpers where null counts as empty.
 */
public class StringUtils {
    
    
    // -------------------------------------------------------------------------------------------
    // methods
    
    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }
    
    public static String emptyIfNull(String s) {
        return (s == null ? "" : s);
    }
    
    /**
     * True when both are null or both are equal.
     */
    public static boolean equals(String a, String b) {
        return (a == null ? b == null : a.equals(b));
    }
    
    /**
     * Joins the items' toString with the separator, e.g. [1, 2] and "," give "1,2".
     */
    public static String explode(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
