/*
 * Computes the current GPS week and the seconds into that week from the system clock. julianDay
 * turns the current UTC calendar date into a modified Julian day, and getGpsWeekAndSeconds counts
 * whole weeks and leftover seconds from modified Julian day 44244.
 */
package com.fenrano.api;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * GPS时间计算
 */
public final class GpsTimeUtils {
    /**
     * 计算当前时间的约化儒略日
     * @return 返回约化儒略日
     */
    private static double julianDay(){

        long curTime = CoordinateTransform.getCurrentTimeMillis();
        // The UTC time zone is used, so the fields are UTC, not local time.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mCalendar.setTimeInMillis(curTime);

        int year = mCalendar.get(Calendar.YEAR);                      // 获取年
        int month = mCalendar.get(Calendar.MONTH) + 1;                // 获取月
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);               // 获取当前小时
        int minute = mCalendar.get(Calendar.MINUTE);                  // 获取当前分钟
        int second = mCalendar.get(Calendar.SECOND);                  // 获取秒
        double day = mCalendar.get(Calendar.DATE);
        // Milliseconds are dropped, so the day fraction moves in whole seconds; 12:00:00 adds 0.5.
        day = day + (hour * 3600 + minute * 60 + second) / 86400.0;

        // 一、二月按上一年的第 13、14 月计算
        int adjustedYear = year + 4800;
        int adjustedMonth;
        if (month <= 2) {
            adjustedYear -= 1;
            adjustedMonth = month + 12;
        } else {
            adjustedMonth = month;
        }

        double a = Math.floor(30.6 * (adjustedMonth + 1));
        double b = Math.floor(adjustedYear / 100);

        // Dates before 15 October 1582 use the Julian calendar with a fixed -38; later dates get
        // the Gregorian century correction, e.g. 2000 gives b = floor(67/4 - 67) = -51.
        if ((year < 1582) || ((year == 1582) && ((month < 10) || ((month == 10) && (day < 15)))))
            b = -38;
        else
            b = Math.floor(b / 4 - b);

        // Trace for 2000-01-01 12:00 UTC: 2483334 + 1.5 + 428 - 51 - 32167.5 - 2400000.5 =
        // 51544.5.
        return Math.floor(365.25 * adjustedYear) + day + a + b - 32167.5 - 2400000.5;
    }

    /**
     * 获取GPS周和从周初到现在的秒数
     * @return J[0]:GPS周    J[1]:秒
     */
    public static double[] getGpsWeekAndSeconds(){
        double[] J = new double[2];
        double days = julianDay() - 44244.0;
        J[0] = Math.floor(days / 7.0);          // GPS周数
        // Continuing that trace, 7300.5 days gives week 1042 and 6.5 * 86400 = 561600 seconds.
        J[1] = Math.round((days - 7.0 * J[0]) * 86400.0);          // 周内秒数
        return J;
    }
}
