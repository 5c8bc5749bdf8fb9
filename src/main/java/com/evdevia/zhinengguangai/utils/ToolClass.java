package com.evdevia.zhinengguangai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Phone number check and the "how long ago" text shown on posts and comments.
 */
public class ToolClass {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * An 11-digit mainland China mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNO(String mobiles) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * How long before now the time was, both as "yyyy-MM-dd HH:mm:ss": under a minute (or in
     * the future) "刚刚", then "N分钟前", "N小时前", "N天前" up to 30 days, and after that the
     * date part of time, e.g. "2016-05-01". A time that does not parse is shown as given.
     */
    public static String Difference(String time, String now) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        long diff;
        try {
            diff = format.parse(now).getTime() - format.parse(time).getTime();
        } catch (ParseException e) {
            return time;
        }
        long minutes = diff / (60 * 1000);
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) {
            return "刚刚";
        } else if (hours < 1) {
            return minutes + "分钟前";
        } else if (days < 1) {
            return hours + "小时前";
        } else if (days <= 30) {
            return days + "天前";
        } else {
            return time.substring(0, 10);
        }
    }
}
