/*
 * Null-safe emptiness check and text cleanup.
 */
package mvp.cn.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        // Only the exact text "null" counts as empty; " null " with spaces does not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /**
     * null为""，&nbsp;换成空格并去掉首尾空白
     */
    public static String replaceSpaceCharacter(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&nbsp;", " ").trim();
    }
}
