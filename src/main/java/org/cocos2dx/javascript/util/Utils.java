package org.cocos2dx.javascript.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day and time texts for the analytics' login record, in the device's time zone.
 */
public class Utils {
    /**
     * The day as the number yyyyMMdd (e.g. 20240501): two dates give the same number only on the
     * same day.
     */
    public static int dateFormat(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The day as text: "2024-05-01" with separators, "20240501" without.
     */
    public static String dateFormat(Date date, boolean separated) {
        return new SimpleDateFormat(separated ? "yyyy-MM-dd" : "yyyyMMdd", Locale.US).format(date);
    }

    /**
     * A duration as text: "HH:mm:ss", without hours "mm:ss" (the minutes then count past 59),
     * without seconds "HH:mm".
     */
    public static String timeFormat(long millis, boolean withHours, boolean withSeconds) {
        long minutes = millis / 60000;
        String text = withHours
                ? String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)
                : String.format(Locale.US, "%02d", minutes);
        if (withSeconds) {
            text += String.format(Locale.US, ":%02d", millis / 1000 % 60);
        }
        return text;
    }
}
