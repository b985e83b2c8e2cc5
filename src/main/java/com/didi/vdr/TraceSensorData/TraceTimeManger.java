/*
 * Tracks how long sensor tracing has run today and in the current session, and decides whether
 * tracing may continue. Call init() to load today's stored total, start() to set the time mark,
 * canTrace() periodically to add elapsed time and check both limits, then stop() to add the last
 * interval and save the daily total. Totals live in the default shared preferences under a key
 * built from the prefix and the current date.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceTimeManger {
    private static volatile TraceTimeManger MANGER;
    private final String TRACE_STR = "vdr_trace_date:";
    /**
     * 120 * 60 * 1000 = 7,200,000 ms, a two-hour daily default.
     */
    private long mMaxTraceTime = (long) (120 * 60 * 1000);
    private long mStartTime;
    private long mTracedTime;
    private long mOnceTraceTime;
    // No session limit until setOnceMaxTraceTime sets one.
    private long mOnceMaxTraceTime = Long.MAX_VALUE;
    private String mDate = null;
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMdd");
    private final Context mContext;
    private final SharedPreferences.Editor mEditor;
    private final SharedPreferences mPreferences;

    /**
     * Only the context from the first call is used.
     */
    public static TraceTimeManger getInstance(Context context) {
        if (MANGER == null) {
            synchronized (TraceTimeManger.class) {
                if (MANGER == null) {
                    MANGER = new TraceTimeManger(context);
                }
            }
        }
        return MANGER;
    }

    private TraceTimeManger(Context context) {
        mContext = context.getApplicationContext();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = mPreferences.edit();
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Adds the time since the last mark to both totals, then moves the mark; start at 1000 and
     * update at 4000 adds 3000 to each.
     */
    public void updateTracedTime() {
        long currentTime = System.currentTimeMillis();
        mTracedTime += currentTime - mStartTime;
        mOnceTraceTime += currentTime - mStartTime;
        mStartTime = currentTime;
    }

    public boolean canTrace() {
        updateTracedTime();
        // Tracing continues while both the daily total and the session total are within their limits.
        return mTracedTime <= mMaxTraceTime && mOnceTraceTime <= mOnceMaxTraceTime;
    }

    /**
     * Returns only what the last stop() saved, not time accumulated since.
     */
    public long getCollectedTime() {
        return mPreferences.getLong("vdr_trace_date:" + mDate, 0);
    }


    public void stop() {
        updateTracedTime();
        mEditor.putLong("vdr_trace_date:" + mDate, mTracedTime).apply();
    }

    public void init() {
        // A new day gives a new key, so the daily total restarts at zero.
        mDate = mFormatter.format(new Date());
        String targetKey = "vdr_trace_date:" + mDate;
        if (!mPreferences.contains(targetKey)) {
            // Not applied until stop(); the editor then removes every other key before writing
            // today's total.
            mEditor.clear();
            mTracedTime = 0;
        } else {
            mTracedTime = mPreferences.getLong(targetKey, 0L);
        }
    }

    public void setMaxTraceTimeOneDay(long maxTrceTimeOneDay) {
        // Negative values are ignored; zero stops tracing at the next check.
        if (maxTrceTimeOneDay < 0)
            return;
        mMaxTraceTime = maxTrceTimeOneDay;
    }

    public void setOnceMaxTraceTime(long onceMaxTraceTime) {
        if (onceMaxTraceTime < 0) {
            return;
        }
        // Restarts the session total, so the new limit counts from the last mark.
        mOnceTraceTime = 0;
        mOnceMaxTraceTime = onceMaxTraceTime;
    }
}
