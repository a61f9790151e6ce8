package com.fenvelio.classreminder.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {
    /**
     * Type 2 gives the date and the time as the add screen shows them; any other type the date
     * alone.
     */
    public static String longToString(long millis, int type) {
        String pattern = type == 2 ? "dd/MMMM/yyyy hh:mm a" : "dd/MMMM/yyyy";
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
