/*
 * Converts between epoch timestamps, formatted date strings and clock-style durations, and
 * computes day and month boundaries in the device's default time zone. Each formatting or parsing
 * helper builds a new SimpleDateFormat per call, so no formatter state is shared between calls;
 * the pattern constants are the shared vocabulary. isToday, isTomorrow and getDay chain these
 * helpers: a time is formatted with a pattern and, where needed, parsed back with the same pattern
 * to get midnight of that day. Some methods take seconds and others milliseconds, so check the
 * unit before passing a value on.
 */
package com.lorvevik.farmcamera.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Date-only pattern; isToday(String) compares against today formatted with it, and isTomorrow
     * and getDay parse their input with it, so input to those must match it exactly.
     */
    public static final String FORMAT_YY = "yyyy-MM-dd";
    public static final String FORMAT_YY_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MM_DD = "MM/dd";
    public static final String FORMAT_YY_ZS = "yyyy年MM月dd日";


    public TimeUtil() {

    }

    /**
     * Returns midnight on day 1 of the current month in the default zone, in seconds rather than
     * milliseconds.
     */
    public static long getMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1); //设置为1号,当前日期既为本月第一天
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000L;
    }


    /**
     * Returns midnight at the start of the current month's last day, in seconds, not the end of
     * that day; getActualMaximum gives 28 to 31, e.g. 29 in a leap-year February.
     */
    public static long getMonthLastDay() {
        Calendar cale = Calendar.getInstance();
        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DATE));
        cale.set(Calendar.HOUR_OF_DAY, 0);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.SECOND, 0);
        cale.set(Calendar.MILLISECOND, 0);
        return cale.getTimeInMillis() / 1000L;

    }

    //获取今天凌晨的时间戳（秒）
    public static long getTodayStart() {
        // Shifts the current time by the zone's offset (daylight saving included), floors it to a
        // whole day and shifts it back; for UTC+8 the offset is 28,800,000 ms.
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getOffset(now);
        long todayStamp = (now + offset) / 86400000L * 86400000L - offset;
        return todayStamp / 1000;
    }

    //获取今天结束的时间戳（秒）
    public static long getTodayEnd() {
        // Same day floor as getTodayStart, then one day minus 1 ms later gives the last
        // millisecond of today; after dividing by 1000 the result is always getTodayStart() +
        // 86399.
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getOffset(now);
        long todayStamp = (now + offset) / 86400000L * 86400000L - offset + 86400000 - 1;
        return todayStamp / 1000;
    }


    //毫秒时间戳转为date
    public static String timeStamp2Date(long time, boolean exquisite) {

        // true formats date and time to the second, false the date only; the default time zone
        // applies either way.
        SimpleDateFormat format = new SimpleDateFormat(exquisite ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date(time));
    }

    //毫秒时间戳转为date
    public static String timeStamp2Date(long time, String pattern) {

        // A null or empty pattern falls back to the full date-time pattern.
        String format = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    //10位时间戳转为date
    public static String timeStamp2Date(int seconds) {

        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Widening to long before multiplying keeps the product from overflowing int, e.g.
        // 1,700,000,000 s becomes 1,700,000,000,000 ms.
        return sdf.format(new Date(seconds * 1000L));
    }

    //秒转date
    public static String timeStamp2Date(String seconds) {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // The string must hold whole seconds as a decimal number; Long.parseLong throws
        // NumberFormatException otherwise, and it is not caught here.
        Long timestamp = Long.parseLong(seconds) * 1000;
        return sdf.format(new Date(timestamp));
    }


    /**
     * 10位时间戳转为date
     */
    public static String timeStamp2Date(String seconds, String pattern) {

        String format = TextUtils.isEmpty(pattern) ? "yyyy-MM-dd HH:mm:ss" : pattern;
        // Same seconds-to-milliseconds step as timeStamp2Date(String); getHour and getDay both
        // route their values through this overload.
        Long timestamp = Long.parseLong(seconds) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(timestamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime(String pattern) {
        Date dt = new Date();
        // No locale or zone is given, so the device defaults decide both.
        SimpleDateFormat matter = new SimpleDateFormat(pattern);
        return matter.format(dt);
    }

    /**
     * UTC时间字符串转毫秒。注意：时间会加8小时
     */
    @SuppressLint("SimpleDateFormat")
    public static long utcToLong(String cstDate) {

        // HH 是24制   hh是12 制
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");// 注意M大写 yyyy小写
        Date utcDate = null;
        try {
            utcDate = sdf.parse(cstDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(utcDate);
        // The 'Z' in the pattern is matched as a literal character, not as a zone, so the text is
        // read in the default zone; eight hours are then added to the hour field, and the lenient
        // Calendar rolls past 23 into the next day, e.g. 20:30 becomes 04:30 of the following day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 8);
        return calendar.getTimeInMillis();


    }

    /**
     * 按指定格式把日期字符串转为毫秒
     */
    @SuppressLint("SimpleDateFormat")
    public static long formatDateToMillis(String cstDate, String format) {

        // HH 是24制   hh是12 制
        SimpleDateFormat sdf = new SimpleDateFormat(format);// 注意M大写 yyyy小写
        Date utcDate = null;
        try {
            // Parses in the default zone; with FORMAT_YY the result is midnight of that date in
            // milliseconds.
            utcDate = sdf.parse(cstDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return utcDate.getTime();


    }

    /**
     * UTC时间转中国标准时间(CST时间)(UTC时间+8=CST时间)
     */
    @SuppressLint("SimpleDateFormat")
    public static String utcToCst(String utcTime, String format) {
        // Parses the same way as utcToLong and adds eight hours the same way, then formats the
        // shifted instant with the caller's pattern in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");// 注意M大写 yyyy小写
        Date utcDate = null;
        try {
            utcDate = sdf.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat localSDF = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(utcDate);
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 8);


        return localSDF.format(calendar.getTime());
    }

    /**
     * Maps the weekday of a millisecond time in the default zone to a short Chinese weekday label.
     */
    public static String getWeek(long time) {
        String Week = "";

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                Week = "周日";
                break;
            case Calendar.MONDAY:
                Week = "周一";
                break;
            case Calendar.TUESDAY:
                Week = "周二";
                break;
            case Calendar.WEDNESDAY:
                Week = "周三";
                break;
            case Calendar.THURSDAY:
                Week = "周四";
                break;
            case Calendar.FRIDAY:
                Week = "周五";
                break;
            case Calendar.SATURDAY:
                Week = "周六";
                break;
            default:
                Week = "";
        }
        return Week;

    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimeStringFromMills(long mills, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        // DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
        return sf.format(mills);
    }

    public static boolean isToday(String date, String format) {
        String currentTime = getTimeStringFromMills(System.currentTimeMillis(), format);
        // Compares text, so date must be non-null and written exactly in the given pattern; only
        // surrounding whitespace is ignored.
        return TextUtils.equals(date.trim(), currentTime.trim());
    }

    public static boolean isToday(String date) {
        String currentTime = getTimeStringFromMills(System.currentTimeMillis(), FORMAT_YY);
        return TextUtils.equals(date.trim(), currentTime.trim());
    }

    public static boolean isTomorrow(String date) {
        // 与明天零点比较，避免跨月时只比较日期数字出错
        Calendar tomorrow = Calendar.getInstance();
        // add rolls month and year as needed, so the last day of a month gives the 1st of the
        // next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Formatting with FORMAT_YY and parsing back strips the time of day, leaving tomorrow's
        // midnight in milliseconds, which is compared with the input date's midnight.
        long tomorrowStart = formatDateToMillis(getTimeStringFromMills(tomorrow.getTimeInMillis(), FORMAT_YY), FORMAT_YY);
        return formatDateToMillis(date, FORMAT_YY) == tomorrowStart;


    }

    public static int getHour(String cstDate) {
        // HH 是24制   hh是12 制
        String time = timeStamp2Date(cstDate, "HH");
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getDay(String cstDate) {
        // HH 是24制   hh是12 制
        String time = timeStamp2Date(String.valueOf(formatDateToMillis(cstDate, FORMAT_YY) / 1000), "dd");// 注意M大写 yyyy小写
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 时间[毫秒] 转时分秒
     */
    public static String timeString(long time) {
        // Leftover milliseconds are dropped and hours do not wrap at 24, so 90,061,000 ms gives
        // "25:01:01".
        long totalSecond = time / 1000;
        long second = totalSecond % 60;
        long min = (totalSecond / 60) % 60;
        long hour = totalSecond / 3600;
        String secondString = second < 10 ? "0" + second : "" + second;
        String minString = min < 10 ? "0" + min : "" + min;
        String hourString = hour < 10 ? "0" + hour : "" + hour;
        return hourString + ":" + minString + ":" + secondString;
    }

    /**
     * 120--> 00:02:00
     */
    public static String timeConversion(int second) {
        String hStr;
        String mStr;
        String sStr;
        int h = 0;
        int m = 0;
        int s = 0;
        // 时
        int temp = second % 3600;
        // Splits whole seconds into hours, minutes and seconds, each padded to two digits; e.g.
        // 3725 gives h=1, temp=125, m=2, s=5 and "01:02:05", while under 3600 only minutes and
        // seconds are filled.
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        StringBuilder sb = new StringBuilder();
        if (h < 10) {
            hStr = "0" + h;
            sb.append(hStr).append(":");
        } else {
            hStr = "" + h;
            sb.append(hStr).append(":");
        }

        if (m < 10) {
            mStr = "0" + m;
            sb.append(mStr).append(":");
        } else {
            mStr = "" + m;
            sb.append(mStr).append(":");
        }

        if (s < 10) {
            sStr = "0" + s;
            sb.append(sStr);
        } else {
            sStr = "" + s;
            sb.append(sStr);
        }
        return sb.toString();
    }


    /**
     * Whole hours in a duration given in seconds; anything below 3600, negatives included, gives
     * 0, and 7199 gives 1.
     */
    public static int getHours(long time) {
        int hours = 0;
        if (time >= 3600) {
            hours = (int) (time / 3600);
        }
        return hours;


    }

}
