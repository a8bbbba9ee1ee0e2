/*
 * A ViewPager whose height follows one registered page. Pages register their views by position,
 * resetHeight picks the current one, and onMeasure measures that view at unbounded height and
 * fixes the pager to the result.
 */
package cn.lc.model.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 放在ScrollView中的ViewPager：高度随当前页的内容变化
 */
public class ViewPagerForScrollView extends ViewPager {
    private final Map<Integer, View> pages = new HashMap<>();
    private int current;

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 各页登记自己的视图
     */
    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
    }

    /**
     * 按position页的内容重新计算高度
     */
    public void resetHeight(int position) {
        // current changes even for an unregistered position; layout is only requested once a view
        // exists there.
        current = position;
        if (pages.containsKey(position)) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pages.get(current);
        if (page != null) {
            // UNSPECIFIED lets the page report its full content height rather than the pager's.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Never below the minimum height: an 800 px page with a minimum of 300 gives 800, and
            // a 120 px page gives 300.
            int height = Math.max(page.getMeasuredHeight(), getMinimumHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.height != height) {
                params.height = height;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
