/*
 * Enables or disables a whole view tree in one call by walking the children of a ViewGroup and
 * setting enabled and clickable state on the kinds of view it recognises. It recurses into nested
 * layouts so deep descendants are reached, but stops at Spinner and ListView, which are switched
 * themselves while their own children are left as they are.
 */
package mvp.cn.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewUtils {
    /**
     * 获取该ViewGroup下的所有子孙View,并将他们设置为可操作及不可操作的
     */
    public static void edittableControls(ViewGroup viewGroup, boolean isEnable) {
        //viewGroup ViewGroup
        //isEnable 设置是否可以操作 true为可以操作
        //获取 viewGroup的子View个数

        int childCount = viewGroup.getChildCount();
        //遍历子View
        for (int i = 0; i < childCount; i++) {
            // Only direct children are read here; deeper levels are reached through the recursive
            // calls below.
            View childview = viewGroup.getChildAt(i);
            // Spinner and ListView are ViewGroups too, so they are tested first to keep them out
            // of the final recursive branch.
            if (childview instanceof ViewGroup) {
                //如果子View为ViewGroup则继续循环该view
                if (childview instanceof Spinner) {
                    //如果是Spinner我们单独定义
                    ((Spinner) childview).setClickable(isEnable);
                    ((Spinner) childview).setEnabled(isEnable);

                } else if (childview instanceof ListView) {
                    //如果是listview单独定义
                    ((ListView) childview).setClickable(isEnable);
                    ((ListView) childview).setEnabled(isEnable);
                } else if (childview instanceof LinearLayout) {
                    //如果是linearlayout单独定义
                    ((LinearLayout) childview).setClickable(isEnable);
                    ((LinearLayout) childview).setEnabled(isEnable);
                    edittableControls((ViewGroup) childview, isEnable);
                } else if (childview instanceof RelativeLayout) {
                    //如果是relativelayout单独定义
                    ((RelativeLayout) childview).setClickable(isEnable);
                    ((RelativeLayout) childview).setEnabled(isEnable);
                    edittableControls((ViewGroup) childview, isEnable);
                } else {
                    // Any other ViewGroup, such as a FrameLayout, is not switched itself; only its
                    // descendants are visited.
                    edittableControls((ViewGroup) childview, isEnable);
                }

            } else {
                //如果是View之类获取不再继续循环
                if (childview instanceof EditText) {
                    ((EditText) childview).setEnabled(isEnable);
                    ((EditText) childview).setClickable(isEnable);
                } else if (childview instanceof TextView) {
                    ((TextView) childview).setEnabled(isEnable);
                    ((TextView) childview).setClickable(isEnable);
                } else if (childview instanceof Button) {
                    ((Button) childview).setEnabled(isEnable);
                }
            }
        }
    }
}
