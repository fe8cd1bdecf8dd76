// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.util;

public class RegexUtil {

    /** An 11-digit mobile number that starts with 1. */
    public static boolean isMobileNum(String number) {
        return number != null && number.matches("1\\d{10}");
    }
}
