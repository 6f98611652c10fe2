/*
 * Stand-in for the private library com.jsinfo.jslibrary (DateUtil), written from the app's calls:
 * the current date/time in fixed or given patterns, reformatting a date string, and stepping a
 * date by one day or one month.
 */
package com.jsinfo.jslibrary.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private DateUtil() {
    }

    /** Today as "yyyyMMdd". */
    public static String getCurrentDate8() {
        return getFormatTime("yyyyMMdd");
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime19() {
        return getFormatTime("yyyy-MM-dd HH:mm:ss");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return getFormatTime("yyyy-MM-dd");
    }

    /** Now as "yyyyMMddHHmmss". */
    public static String getCurrentTime14() {
        return getFormatTime("yyyyMMddHHmmss");
    }

    /** Now in the given pattern. */
    public static String getFormatTime(String pattern) {
        return format(new Date(), pattern);
    }

    /** Today minus one month, in the given pattern. */
    public static String getLastMonth(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return format(calendar.getTime(), pattern);
    }

    /**
     * Reformats src from fromPattern to toPattern. Returns "" when src is null, empty or does not
     * parse with fromPattern.
     */
    public static String changeTimeFormater(String src, String fromPattern, String toPattern) {
        Date date = parse(src, fromPattern);
        return date == null ? "" : format(date, toPattern);
    }

    /** One day before a "yyyy-MM-dd" date; unparsable input is returned unchanged. */
    public static String BackDate(String date) {
        return shift(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, -1);
    }

    /** One day after a "yyyy-MM-dd" date; unparsable input is returned unchanged. */
    public static String AddDate(String date) {
        return shift(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 1);
    }

    /** One month before date in the given pattern; unparsable input is returned unchanged. */
    public static String BackMonth(String date, String pattern) {
        return shift(date, pattern, Calendar.MONTH, -1);
    }

    /** One month after date in the given pattern; unparsable input is returned unchanged. */
    public static String AddMonth(String date, String pattern) {
        return shift(date, pattern, Calendar.MONTH, 1);
    }

    private static String shift(String src, String pattern, int field, int amount) {
        Date date = parse(src, pattern);
        if (date == null) {
            return src;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return format(calendar.getTime(), pattern);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Strict parse of the whole string; null on any failure. */
    private static Date parse(String src, String pattern) {
        if (src == null || pattern == null) {
            return null;
        }
        String text = src.trim();
        if (text.length() == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }
}
