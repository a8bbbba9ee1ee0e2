/*
 * Builds SpannableStrings for TextViews: one colors and sizes the whole text, the other colors
 * only a range of it.
 */
package mvp.cn.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextUtil {
    /**
     * 设置字符串颜色和字号
     */
    public static SpannableString getSpan(String str, int color, int textSize){
        SpannableString spanner = new SpannableString(str);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
        spanner.setSpan(colorSpan1, 0, spanner.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with dip false reads textSize as pixels, not dp; INCLUSIVE_EXCLUSIVE
        // spans grow with text inserted at their start but not at their end.
        spanner.setSpan(new AbsoluteSizeSpan(textSize,false),0,spanner.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanner;
    }

    /**
     * 设置部分字的颜色
     * @param str
     * @param start
     * @param end
     * @param color
     * @return
     */
    public static SpannableString setSubColor(String str, int start, int end,
                                              int color){
        SpannableString spanner = new SpannableString(str);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color);
        // Requires 0 <= start <= end <= str.length(), or setSpan throws; e.g. "abcdef" with 1 and
        // 3 colors "bc".
        spanner.setSpan(colorSpan1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanner;
    }
}
