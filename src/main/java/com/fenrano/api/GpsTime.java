/*
 * Derives the GPS week number and seconds into the week from
 * CoordinateTransform.getCurrentTimeMillis, so an installed TimeProvider applies here. A day
 * number is computed from the UTC calendar fields and then split into whole weeks and rounded
 * seconds.
 */
package com.fenrano.api;

import java.util.Calendar;
import java.util.TimeZone;

public final class GpsTime {

    private static double getJulianDay() {
        long currentTimeMillis = CoordinateTransform.getCurrentTimeMillis();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(currentTimeMillis);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int second = calendar.get(Calendar.SECOND);
        // The fractional day comes from hours, minutes and seconds, and milliseconds are dropped.
        final double day = calendar.get(Calendar.DATE) + (hour * 3600 + minute * 60 + second) / 86400.0;
        int y = year + 4800;
        int m;
        // January and February are counted as months 13 and 14 of the previous year.
        if (month <= 2) {
            m = month + 12;
            y -= 1;
        } else
            m = month;
        double julianDay = day + Math.floor(30.6 * (m + 1)) + Math.floor(365.25 * y) - 32167.5;
        // The century correction applies to dates on or after the reform date tested here; earlier
        // dates get a fixed 38-day subtraction instead.
        if (year >= 1582) {
            if (year != 1582 || month >= 10) {
                if (year != 1582 || month != 10 || day >= 15) {
                    double n = Math.floor(y / 100.0);
                    julianDay += Math.floor(n / 4.0) - n;
                } else julianDay -= 38.0;
            } else julianDay -= 38.0;
        } else julianDay -= 38.0;
        julianDay -= 2400000.5;
        return julianDay;
    }

    public static double[] getGpsWeekAndSeconds() {
        // Whole weeks are floored, and the remaining days are rounded to seconds; for example, bd
        // = 10.5 gives week 1 and 3.5 × 86400 = 302400 seconds.
        double bd = getJulianDay() - 44244.0;
        double wth = Math.floor(bd / 7.0);
        double gpse = bd - wth * 7.0;
        gpse = Math.round(gpse * 24.0 * 3600.0);
        return new double[]{wth, gpse};
    }
}
