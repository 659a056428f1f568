/*
 * Hour-of-day checks in the default time zone.
 */
package com.telvozo.pos.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static Date START_DATE;

    public static boolean isAfterHour(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Uses the 24-hour HOUR_OF_DAY: 05:59 with hour 6 gives false, and 06:00 gives true.
        return cal.get(Calendar.HOUR_OF_DAY) >= hour;
    }
}
