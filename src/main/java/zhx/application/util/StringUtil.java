package zhx.application.util;

/**
 * @Description 字符串工具类
 */
public class StringUtil {

    /**
     * 判断文本是否为空
     *
     * @param text 文本
     * @return null 或长度为 0 时返回 true
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
