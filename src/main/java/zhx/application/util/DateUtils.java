/*
 * Parses yyyy-MM-dd text into a Date and gives null instead of throwing when the text is empty or
 * does not match.
 */
package zhx.application.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 日期工具类
 */
public class DateUtils {

    /**
     * 把 yyyy-MM-dd 格式的日期文本转为 Date
     *
     * @param date 日期文本
     * @return 日期；文本为空或不是该格式时返回 null
     */
    public static Date formatStringDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        format.setLenient(false);
        try {
            // DateFormat.parse(String) reads from the start of the text and may ignore trailing
            // characters after a valid date.
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
