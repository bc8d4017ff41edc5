/*
 * Turns a remaining or elapsed time in milliseconds into display text from string resources. The
 * text depends on activeType: 1 gives a zero-padded countdown, 2 an "ends in" day or hour count,
 * and 4 an "ended" day or hour count. Any other type returns null.
 */
package com.solrolio.caixiangji.util;

import android.content.Context;

import com.solrolio.caixiangji.R;

public class CountDownUtil {

    /**
     * 格式化转化时间
     *
     * @param millisecond
     * @param activeType
     */
    public static String formatTime(Context context, long millisecond, int activeType) {
        String strTime = null;
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        // dd is 86,400,000 ms, which still fits in an int. The day/hour/minute/second split below
        // peels off each unit in turn; for example, 90,061,000 ms gives 1 day, 1 hour, 1 minute
        // and 1 second.
        int dd = hh * 24;

        long day = millisecond / dd;
        long hour = (millisecond - day * dd) / hh;
        long minute = (millisecond - day * dd - hour * hh) / mi;
        long second = (millisecond - day * dd - hour * hh - minute * mi) / ss;

        String strDay;
        String strHour;
        String strMinute;
        String strSecond;

        switch (activeType) {
            case 1:
                // 进行中剩余时间
                strDay = day < 10 ? ("0" + day) : ("" + day); // 天
                strHour = hour < 10 ? ("0" + hour) : ("" + hour); // 小时
                strMinute = minute < 10 ? ("0" + minute) : ("" + minute); // 分钟
                strSecond = second < 10 ? ("0" + second) : ("" + second); // 秒

                strTime = String.format(context.getString(R.string.activity_todaybuy_time), strDay, strHour,
                        strMinute, strSecond);
                break;
            case 2:
                strDay = day < 10 ? ("" + day) : ("" + day); // 天
                strHour = hour < 10 ? ("" + hour) : ("" + hour); // 小时
                // A "0" day count means under a day is left, so the hour count is shown instead.
                // For example, 7,200,000 ms gives "2" hours.
                if (strDay.equals("0")) {
                    strTime = String.format(context.getString(R.string.activity_end_hour), strHour);
                } else {
                    strTime = String.format(context.getString(R.string.activity_end_day), strDay);
                }
                break;
            case 4:
                // 历史结束时间
                strDay = day < 10 ? ("" + day) : ("" + day); // 天
                strHour = hour < 10 ? ("" + hour) : ("" + hour); // 小时
                // Same day-or-hour choice as case 2, but it uses the "over" strings for finished
                // activities.
                if (strDay.equals("0")) {
                    strTime = String.format(context.getString(R.string.activity_over_hour), strHour);
                } else {
                    strTime = String.format(context.getString(R.string.activity_over_day), strDay);
                }
                break;

            default:
                break;
        }
        return strTime;
    }

}
