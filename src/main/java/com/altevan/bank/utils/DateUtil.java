/*
 * Static helpers that turn epoch times, mostly in milliseconds, into display strings with fixed
 * patterns, build relative labels such as minutes, hours or days ago, and parse text back into
 * epoch milliseconds. Each method builds its own SimpleDateFormat on every call, so no formatter
 * object is shared between calls or threads. Except for the two formatByTimeZone methods,
 * formatting uses the device's default time zone and locale. Most long-based formatters follow one
 * path: wrap the value in a Date, apply a single pattern and return the text. The short get*
 * variants at the end all delegate to getFormattedDate(long, String).
 */
package com.altevan.bank.utils;

import com.altevan.FHLiveSessionParams;
import com.altevan.fhcommon.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 获取当前日期
     * yyyyMMdd
     * @return
     */
    public static String getCurrentDate(){
        // Gives eight digits with no separators (year, then zero-padded month and day) in the
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     * 获取明天的日期
     * yyyyMMdd
     * @return
     */
    public static String getTomorrowDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();//获取当前时间
        // Calendar.add carries across month and year boundaries, so on the last day of a month
        // this gives the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatter.format(calendar.getTime());
    }

    /**
     * 获取格式日期
     * yyyy年 MM月 dd日
     * @return
     */
    public static String getCurrentDateString(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }



    /**
     * Passes false for the flag; time here is in epoch seconds, not milliseconds.
     */
    public static String formatTime2String(long time) {
        return formatTime2String(time,false);
    }

    /**
     *  时间 格式化
     * @param time
     * @return
     */
    public static String formatTime2String(long time, boolean index) {
        String str = "";

        long now = System.currentTimeMillis();
        // time is in epoch seconds, so the current milliseconds are divided by 1000 first. A time
        // in the future gives a negative difference and falls into the 刚刚 bucket.
        long timeSpend = now / 1000 - time;//秒


        // Buckets are half-open ranges of seconds: under 300 gives 刚刚, 300-599 gives 5分钟前,
        // 600-1199 gives 10分钟前, 1200-1799 gives 20分钟前, and 1800-2699 gives 半小时前. For example, 650
        // seconds ago gives 10分钟前.
        if(timeSpend < 300L){
            str = "刚刚";
        }else if(timeSpend >= 300L && timeSpend < 600L){
            str = "5分钟前";
        }else if(timeSpend >= 600L && timeSpend < 1200L){
            str = "10分钟前";
        }else if(timeSpend >= 1200L && timeSpend < 1800L){
            str = "20分钟前";
        }else if(timeSpend >= 1800L && timeSpend < 2700L){
            str = "半小时前";
        }else if(timeSpend >= 2700L){
            // From 2700 seconds on, only the clock time HH:mm:ss is shown, with no date, so an
            // event from an earlier day shows just its time of day. The seconds are multiplied
            // back to milliseconds for Date.
            Date curDate = new Date(time*1000);
            SimpleDateFormat spf = new SimpleDateFormat("HH:mm:ss");
            str = spf.format(curDate);
        }
        return str;
    }



    /**
     *  格式化时间
     * @param date 输入时间格式
     * @return
     */
    public static String formatDate2String(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = "未知";

        // Null input and unparsable input both return 未知.
        if(date == null){
            return str;
        }

        try {
            // The text is parsed in the default time zone and cut to seconds so it can be compared
            // with the current second count.
            long time = formatter.parse(date).getTime() / 1000;
            long now = System.currentTimeMillis() / 1000;
            long timeSpend = now - time;

            long day = 86400L;
            long hour = 3600L;

            // Only strictly more than 86400 seconds counts as days, truncated: 90000 seconds gives
            // 1天前, while exactly 86400 goes to the hour branch and gives 24小时前. Anything under an
            // hour gives 0小时前, and a date more than an hour ahead gives a negative count.
            if(timeSpend - day > 0){
                timeSpend = timeSpend / day;
                str = "" + timeSpend + "天前";
            }else{
                timeSpend = timeSpend / hour;
                str = "" + timeSpend + "小时前";
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }


    /**
     *  格式化时间
     * @param date 输入时间格式
     * @return
     */
    public static long formatDateLong(String date) {
        // The pattern has no seconds field. The result is epoch milliseconds in the default zone,
        // or 0 when parsing fails, which cannot be told apart from the epoch itself.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = 0;
        try {
            time =  formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     *  格式化时间
     * 年月日 小时分钟
     * @param time 输入时间格式
     * @return
     */
    public static String formatymdhm(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Date is first built with the current time, and setTime then replaces it with the given
        // epoch milliseconds. The same two steps appear in the formatters below.
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * 格式化时间
     * @param time
     * @return
     */
    public static String formatDateAll(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     *  格式 月日 时分
     * @param time
     * @return
     */
    public static String formatMdHm(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * Formats as year and month, then compares against the current year and month rendered by the
     * same formatter. On a match it returns 本月, so any time in the current month gets that label
     * while other months keep the year-month text.
     */
    public static String formatCheck(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);

        // DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and
        // formatted directly.
        String nows = formatter.format(new Date().getTime());
        if(sdateStr.equals(nows)){
            sdateStr = "本月";
        }
        return sdateStr;
    }

    /**
     * 交易 日期
     *月日 时分
     *
     * @param time
     * @return
     */
    public static String formatSettle(long time) {
        // The slash is a literal separator between the month-day part and the hour-minute part.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日/HH:mm");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     * 获取 时间
     * 年月日
     * 2019年01月01日
     *
     * @param time
     * @return
     */
    public static String formatTimeDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * 获取 时间
     * 年月日
     * yyyy-MM-dd
     * @param time
     * @return
     */
    public static String formatTimeDay1(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     * 获取 时间
     * 月日
     * 01月01日
     *
     * @param time
     * @return
     */
    public static String formatMonthDay(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * 时间
     * 月日 时分
     * @param time
     * @return
     */
    public static String formatTimeMin(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     * 年
     * @param time
     * @return
     */
    public static String formatYear(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * 时间
     *年月
     *
     * @param time
     * @return
     */
    public static String formatTimeMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }


    /**
     * 格式化日期
     *
     * @param time
     * @return
     */
    public static String formatAll(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

/**
 * 格式化日期
 * yyyy_MM_dd HH:mm:ss
 * @param time
 * @return
 */
    public static String formatByTimeZone(long time) {
        // Underscores separate the date fields here, unlike the hyphenated patterns elsewhere in
        // this class.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
        //设置时区
        if(!StringUtil.isEmpty(FHLiveSessionParams.getTimeZoneId())){
            formatter.setTimeZone(TimeZone.getTimeZone(FHLiveSessionParams.getTimeZoneId()));
        }
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        return formatter.format(curDate);
    }

    /**
     * An empty pattern falls back to one whose leading Chinese label is literal text. That label
     * does not set the zone, which comes only from timeZoneId or else the device default.
     */
    public static String formatByTimeZone(String timeZoneId,String time_pattern,long time){
        if(StringUtil.isEmpty(time_pattern)){
            time_pattern = "北京时间 yyyy_MM_dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(time_pattern);
        //设置时区
        if(!StringUtil.isEmpty(timeZoneId)){
            formatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        return formatter.format(curDate);
    }


    /**
     * 时间
     * 日
     * @param time
     * @return
     */
    public static String formatTimeday(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd日");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }




    /**
     * 时间
     * 小时:分钟
     * @param time
     */
    public static String formatTime1(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date();//获取当前时间
        curDate.setTime(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }

    /**
     * 时间
     * @param time
     * @param format
     * @return
     */
    public static String getFormattedDate(long time, String format){
        // Any pattern is accepted here; the SimpleDateFormat constructor throws
        // NullPointerException for a null pattern and IllegalArgumentException for an invalid one.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(time);
        String sdateStr = formatter.format(curDate);
        return sdateStr;
    }



    public static String getFormattedDate(long time) {

        return getFormattedDate(time, "yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Compact time of day with milliseconds, e.g. 14:05:09.123 becomes 140509123. It has no date
     * part, so the same values recur every day.
     */
    public static String getFormatALL(long time){
        return getFormattedDate(time, "HHmmssSSS");
    }

    public static String getFormatYm(long time) {
        return getFormattedDate(time, "yyyy-MM-dd HH:mm");

    }
    /**
     * Keeps only the minute and second fields of the clock time, e.g. 10:07:45 gives 07:45; the
     * hour is dropped.
     */
    public static String getTime(long time) {
        return getFormattedDate(time, "mm:ss");
    }


}
