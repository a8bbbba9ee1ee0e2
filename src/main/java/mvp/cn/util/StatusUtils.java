/*
 * Styles an activity's status bar through StatusBarCompat, either translucent with light styling
 * or filled with a solid color.
 */
package mvp.cn.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.githang.statusbar.StatusBarCompat;

public class StatusUtils {



    /**
     * 状态栏设置为透明<br>
     * xml里面设置属性:fitSystemWindows true<br>
     */
    public static void setTransparent(Activity act) {
        StatusBarCompat.setTranslucent(act.getWindow(), true);
        StatusBarCompat.setLightStatusBar(act.getWindow(), true);//状态栏字体色彩 黑色
    }

    /**
     * 状态栏设置为颜色<br>
     * xml里面设置属性:fitSystemWindows true<br>
     */
    public static void setColor(Activity act, int colorRes) {
        // colorRes is a color resource id, resolved to an ARGB value with ContextCompat before it
        // is applied.
        StatusBarCompat.setStatusBarColor(act, ContextCompat.getColor(act, colorRes));
    }

}
