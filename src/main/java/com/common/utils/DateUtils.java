/*
 * Reads calendar fields for the current moment in the default time zone, and formats dates with
 * the shared patterns below, returning an empty string instead of failing.
 */
package com.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类.
 */
public class DateUtils {
    /**
     * Shared static formatters; Locale.CHINA fixes the formatting locale whatever the device's own
     * setting.
     */
    public static final SimpleDateFormat FORMAT_YMD_HM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat FORMAT_YEAR = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat FORMAT_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat FORMAT_YMD_SLASH = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static final SimpleDateFormat FORMAT_HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat FORMAT_YMD_HMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Each getter takes a fresh Calendar, so reading the year and then the month are two separate
     * reads of the clock.
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH is zero-based: January gives 0 and December gives 11.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Day of the week: 1 is Sunday through 7 Saturday, as Calendar.DAY_OF_WEEK.
     */
    public static int getWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static String formatDate(Date date, SimpleDateFormat simpleDateFormat) {
        // Returns an empty string when date is null or format throws, so callers never receive
        // null.
        String result = "";
        if (date != null) {
            try {
                result = simpleDateFormat.format(date);
            } catch (Exception ignored) {

            }
        }
        return result;
    }
}
