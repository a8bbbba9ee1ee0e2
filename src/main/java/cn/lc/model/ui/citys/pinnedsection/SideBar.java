/*
 * A vertical letter index that draws the strings from setB in equal slots. While it is touched,
 * the finger's y picks a slot, each newly entered letter goes to the listener and is shown in the
 * optional hint TextView. Lifting or cancelling clears the selection, the hint and the background.
 */
package cn.lc.model.ui.citys.pinnedsection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引：按住或滑过一个字母时回调，并在提示框中显示该字母
 */
public class SideBar extends View {
    /**
     * Starts empty, so drawing and touches do nothing until setB supplies letters.
     */
    private String[] b = {};
    private boolean flag;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setB(String[] b) {
        this.b = b;
        invalidate();
    }

    /**
     * 按住时是否显示背景
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        // Each letter gets an equal slice of the height: with 26 letters in 520 px the slot is 20
        // px, and letter i sits on baseline 20i + 14.
        float height = (float) getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x2F, 0x9B, 0xE8) : Color.rgb(0x66, 0x66, 0x66));
            canvas.drawText(b[i], getWidth() / 2f, height * i + height * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot from the touch position: y = 55 in 520 px with 26 letters gives (int) 2.75 = 2.
        // Positions below the view give an index past the end, which is ignored.
        int index = b.length == 0 ? -1 : (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (index >= 0 && index < b.length) {
            if (flag) {
                setBackgroundColor(Color.argb(0x33, 0, 0, 0));
            }
            // The callback fires only on entering a new letter. Because choose is reset on
            // release, pressing the same letter again reports it again.
            if (index != choose) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(b[index]);
                }
                if (textView != null) {
                    textView.setText(b[index]);
                    textView.setVisibility(VISIBLE);
                }
            }
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
