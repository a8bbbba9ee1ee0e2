/*
 * Static helpers for the soft keyboard, null-or-empty list checks, and a one-second double-click
 * guard that keeps its state in a static field.
 */
package mvp.cn.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class CommonUtil {
    private static long lastClickTime;

    public static void closeSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if the view is null, since its window token is needed to hide the keyboard.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 一秒内的第二次点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // lastClickTime is updated on every call, so this is true whenever the previous call was
        // less than 1000 ms ago, whichever caller made it. The first call sees 0 and returns
        // false.
        boolean fast = time - lastClickTime < 1000;
        lastClickTime = time;
        return fast;
    }
}
