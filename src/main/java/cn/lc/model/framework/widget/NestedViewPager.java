/*
 * A ViewPager that, on every touch it sees, tells its parent not to intercept the gesture, so an
 * enclosing scroll container leaves the gesture to the pager.
 */
package cn.lc.model.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 嵌在可滚动布局中的ViewPager：横向滑动时不让父布局拦截
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // Called before the pager's own interception, whatever the gesture's direction.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
