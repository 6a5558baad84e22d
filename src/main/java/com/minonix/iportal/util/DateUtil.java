/*
 * Formats millisecond timestamps as Chinese-locale date strings and tells how recent a time is.
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.minonix.iportal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getDateSecondStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String getDateDayStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String getDateMD(long time) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
    }

    public static String getWeekday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS
        // starting at Sunday.
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * then 距 now 不足 minutes 分钟
     */
    public static boolean isInMinutes(long then, long now, int minutes) {
        // The trailing L makes the last multiplication long, so 10 minutes gives 600000 ms. A then
        // later than now gives a negative difference and counts as within the window.
        return now - then < minutes * 60 * 1000L;
    }

    public static boolean isInTenMinutes(long then) {
        return isInMinutes(then, System.currentTimeMillis(), 10);
    }
}
