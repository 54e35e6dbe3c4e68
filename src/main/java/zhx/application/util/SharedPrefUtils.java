package zhx.application.util;

import android.content.Context;

/**
 * @Description SharedPreferences 工具类
 */
public class SharedPrefUtils {

    /**
     * 应用的 SharedPreferences 文件名
     */
    public static final String FILE_NAME = "zhx_application";

    /**
     * 读取字符串
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 没有该键时返回的值
     * @return 字符串
     */
    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
