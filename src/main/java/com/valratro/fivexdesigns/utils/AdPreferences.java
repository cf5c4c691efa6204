/*
 * Reads and writes the ad module's settings and counters, plus a few date helpers. Three counters
 * pace the ads. Callers bump ad_count or rotate_count and then ask whether the stored interval
 * divides the count. direct_count instead grows until it reaches direct_position, and only
 * onDirectAdShown lowers it again. Every write uses apply, so the new value is visible to the next
 * read at once, while the disk write happens later.
 */
package com.valratro.fivexdesigns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's stored ad settings and counters, kept in the app's default SharedPreferences file, so
 * that any Context of the app reads and writes the same values.
 */
public final class AdPreferences {

    /**
     * Milliseconds in one day, used to turn a UTC time difference into whole days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private AdPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    private static void increment(Context context, String key) {
        // A key never written reads as 0, so the first call stores 1. Because apply updates the
        // in-memory value at once, a check made right after sees the new count.
        preferences(context).edit().putInt(key, getInt(context, key, 0) + 1).apply();
    }

    /** True when the count is due on every interval-th call; an interval below 1 means every call. */
    private static boolean isDue(Context context, String countKey, String intervalKey) {
        int interval = getInt(context, intervalKey, 3);
        // Example with the default interval of 3: counts 1 and 2 give false, 3 gives true, and 6
        // is true again. A count of 0, before any increment, is also due. An interval of 0 or less
        // returns true before the modulo, so it never divides by zero.
        return interval < 1 || getInt(context, countKey, 0) % interval == 0;
    }

    public static boolean isAdEnabled(Context context) {
        return getBoolean(context, "ad_enabled", true);
    }

    public static void incrementAdCount(Context context) {
        increment(context, "ad_count");
    }

    /**
     * In InterstitialTest the third processAd call is the one shown. That fits counting before
     * checking: counts 1 and 2 are not due, count 3 is.
     */
    public static boolean canShowAd(Context context) {
        return isDue(context, "ad_count", "ad_interval");
    }

    public static void incrementDirectAdCount(Context context) {
        increment(context, "direct_count");
    }

    /** Due once the count reaches "direct_position"; it stays due until a direct ad is shown. */
    public static boolean canShowDirectAd(Context context) {
        // Example with the default position of 3: counts 1 and 2 are not due, 3 is, and 4 or 5
        // stay due. A position of 0 makes even a fresh count of 0 due.
        return getInt(context, "direct_count", 0) >= getInt(context, "direct_position", 3);
    }

    public static void onDirectAdShown(Context context) {
        // Only this reset lowers the count. A direct ad that fails to show therefore leaves it due
        // for the next call, as InterstitialTest checks.
        preferences(context).edit().putInt("direct_count", 0).apply();
    }

    public static void incrementRotateAdCount(Context context) {
        increment(context, "rotate_count");
    }

    public static boolean canShowRotateAd(Context context) {
        return isDue(context, "rotate_count", "rotate_interval");
    }

    public static Context getDialogContext(Activity activity) {
        return activity;
    }

    public static String formatDate(long millis, String pattern) {
        // Formats in the device's default time zone, using US digits and month names, so the text
        // does not change with the user's language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Returns the date in the other pattern, or unchanged when it cannot be read. */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field rolls over instead
            // of failing, and only text that does not match the pattern reaches the catch. A null
            // date throws a NullPointerException, which is not caught here.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Whole calendar days from the first yyyy-MM-dd date to the second, counted in UTC so that a
     * daylight-saving change loses no day. A date that cannot be read counts as 0 days.
     */
    public static int getDayDifference(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Both dates parse to UTC midnights, so the difference is a whole number of days.
            // Example: the 9th to the 11th of one month is 172,800,000 ms, which divides by
            // DAY_MILLIS to 2. A later "from" date gives a negative result.
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / DAY_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }
}
