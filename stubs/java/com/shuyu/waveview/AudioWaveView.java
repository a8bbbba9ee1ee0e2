// Stand-in for the waveview library's wave view (not served): draws the recorder's sound levels
// as bars while it runs.
package com.shuyu.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws each value in getRecList as a bar 2 pixels wide every 3 pixels, scaled to half the view's
 * height. It redraws every 100 ms while started and not paused.
 */
public class AudioWaveView extends View {
    private final ArrayList<Short> recList = new ArrayList<>();
    private final Paint paint = new Paint();
    private boolean running;
    private boolean pause;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2F, 0x9B, 0xE8));
    }

    public ArrayList<Short> getRecList() {
        return recList;
    }

    public void startView() {
        running = true;
        pause = false;
        postInvalidate();
    }

    public void stopView() {
        running = false;
        synchronized (recList) {
            recList.clear();
        }
        invalidate();
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        synchronized (recList) {
            for (int i = 0; i < recList.size(); i++) {
                float h = Math.min(mid, Math.abs(recList.get(i)) / 32768f * mid + 1);
                canvas.drawRect(i * 3, mid - h, i * 3 + 2, mid + h, paint);
            }
        }
        if (running && !pause) {
            postInvalidateDelayed(100);
        }
    }
}
