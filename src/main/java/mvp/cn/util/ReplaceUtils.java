/*
 * Masks the middle characters of a string while keeping both ends visible.
 */
package mvp.cn.util;

public class ReplaceUtils {

    /**
     * 替换xx显示,保留前left位和后right位,中间每个字符替换掉
     * 126******53
     *
     * @param src     源字符串
     * @param left    保留的前部字符数
     * @param right   保留的尾部字符数
     * @param replace 替换每个字符所用的字符串
     * @return 被替换后的字符串
     */
    public static String replace(String src, int left, int right, String replace) {
        if (!StringUtil.isNullOrEmpty(src)) {
            // Masking happens only when left plus right is less than the length; e.g. an
            // 11-character src with left 3 and right 2 keeps those 5 characters and appends
            // replace 6 times in between; otherwise src comes back unchanged.
            if (src.length() > left && src.length() > right && src.length() - right > left) {
                String start_src = src.substring(0, left);
                String end_src = src.substring(src.length() - right, src.length());
                for (int i = left; i < src.length() - right; i++) {
                    start_src = start_src + replace;
                }
                src = start_src + end_src;
            }

        }
        return src;
    }
}
