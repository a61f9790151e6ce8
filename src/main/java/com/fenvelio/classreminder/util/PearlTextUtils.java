package com.fenvelio.classreminder.util;

public class PearlTextUtils {
    /**
     * True for null, empty or only white space.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
