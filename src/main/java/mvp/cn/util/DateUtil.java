/*
 * Turns between dates and text with SimpleDateFormat in Locale.CHINA, building a new formatter on
 * every call.
 */
package mvp.cn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String yyyyMMdd = "yyyy-MM-dd";
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * date（pattern格式）是星期几
     */
    public static String getWeek(String pattern, String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEKS
            // from 周日. For example, 2 (Monday) gives 周一.
            return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            // Only a ParseException is caught, and it yields an empty string.
            return "";
        }
    }

    public static String getyyyyMMddHHmm(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
