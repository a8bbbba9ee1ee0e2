/*
 * Spacing for grids: each cell reserves horizontal pixels on its right and vertical pixels below
 * it, and onDraw paints both strips so the gaps show in one colour.
 */
package cn.lc.model.framework.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的横向与纵向间隔
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int horizontalPx, int verticalPx, int colorRes) {
        this.horizontal = horizontalPx;
        this.vertical = verticalPx;
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets both offsets, including cells in the last column and the last row.
        outRect.set(0, 0, horizontal, vertical);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip also reaches down by vertical, which fills the corner where the gaps
            // cross. Example: right 300, bottom 200, gaps 4 and 6 paint x 300–304 and y from top
            // to 206.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontal, child.getBottom() + vertical, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + vertical, paint);
        }
    }
}
