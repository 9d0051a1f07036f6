package com.galvafen.caltaren.utils;

import android.content.Context;

import com.galvafen.caltaren.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TimeUtils {

    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own per pattern.
     */
    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
        @Override
        protected Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<>();
        }
    };

    private TimeUtils() {
    }

    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        Map<String, SimpleDateFormat> map = FORMATS.get();
        SimpleDateFormat format = map.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            map.put(pattern, format);
        }
        return format;
    }

    public static String getTime(SimpleDateFormat format, long timeMillis) {
        return format.format(new Date(timeMillis));
    }

    /**
     * A name made of the current time down to the millisecond, e.g. 20190312_142501_123.
     */
    public static String genTimeName() {
        return getTime(getSafeDateFormat("yyyyMMdd_HHmmss_SSS"), System.currentTimeMillis());
    }

    /**
     * How long ago timeMillis was: just now under a minute, then minutes, hours, yesterday, days
     * up to a week; older times show their date (without the year within this year).
     */
    public static String intervalTimeString(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        long interval = now - timeMillis;
        if (interval < MINUTE) {
            return context.getString(R.string.base_time_just_now);
        }
        if (interval < HOUR) {
            return context.getString(R.string.base_time_minutes_ago, (int) (interval / MINUTE));
        }
        if (interval < DAY) {
            return context.getString(R.string.base_time_hours_ago, (int) (interval / HOUR));
        }
        int days = (int) (interval / DAY);
        if (days == 1) {
            return context.getString(R.string.base_time_yesterday);
        }
        if (days < 7) {
            return context.getString(R.string.base_time_days_ago, days);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return getTime(getSafeDateFormat(pattern), timeMillis);
    }
}
