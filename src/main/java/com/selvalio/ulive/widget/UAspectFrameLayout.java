/*
 * FrameLayout that forces its measured size to a stored width-to-height ratio. setAspectRatio
 * orients the ratio to the screen, keeping it above 1 in landscape and at most 1 in portrait, and
 * requests a layout only when the value changes. onMeasure then turns the offered size into exact
 * specs according to showMode. Until a positive ratio is set, it measures like a plain
 * FrameLayout.
 */
package com.selvalio.ulive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;

public class UAspectFrameLayout extends FrameLayout {
    public static enum Mode {
        FULL,
        ORIGIN,
    }
    /**
     * Negative until set; setAspectRatio accepts 0, but onMeasure treats 0 like an unset ratio.
     */
    private float aspectRatio = -1.0f;
    private Mode showMode = Mode.FULL;

    public UAspectFrameLayout(Context context) {
        super(context);
    }

    public UAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(Mode targetMode) {
        this.showMode = targetMode;
    }

    /**
     * Set the aspect ratio that this {@link UAspectFrameLayout} should satisfy.
     * The ratio is inverted when needed to match the screen orientation.
     *
     * @param aspectRatio The ratio of width to height.
     */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        if(Utils.isLandspace(getContext())){
            // In landscape, 0.75 becomes 1.333; in portrait, 1.778 becomes 0.5625. A ratio of
            // exactly 1 is kept in both.
            if (aspectRatio > 0 && aspectRatio < 1) {
                aspectRatio = 1f/aspectRatio;
            }
        }else{
            if (aspectRatio > 1) {
                aspectRatio = 1f/aspectRatio;
            }
        }
        L.d("UAspectFrameLayout", "setAspectRatio, isLandspace = " + Utils.isLandspace(getContext())
                + " aspect ratio to " + aspectRatio + " (was " + this.aspectRatio + ")");
        L.d("UAspectFrameLayout", "Screen: w & h = "+ (float) Utils.screenWidth(getContext()) + "x" + (float) Utils.screenHeight(getContext()));
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float screenWidth = Utils.screenWidth(getContext());
        float screenHeight = Utils.screenHeight(getContext());
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            width -= hPadding;
            height -= vPadding;

            // Compares the ratio of the area inside the padding with the target: a target of
            // 0.5625 against 1080x1800 (0.6) differs by -0.0625, well beyond the 1% tolerance.
            double viewAspectRatio = (double) width / height;
            double aspectDifference = aspectRatio / viewAspectRatio - 1;
            if (Math.abs(aspectDifference) < 0.01) {
                // We're very close already.  We don't want to risk unnecessary measure() correction cause from rounding errors
            } else {
                // ORIGIN adds the padding back and makes the offered sizes exact, so the ratio is
                // not applied to the size.
                if (showMode == Mode.ORIGIN){
                    width += hPadding;
                    height += vPadding;
                }else if(showMode == Mode.FULL){
                    // FULL covers the screen: it starts from the screen height, and if the width
                    // that gives is too narrow, it widens to the screen width. On a 1080x1920
                    // screen with ratio 0.5, a width of 960 falls short, so the size becomes
                    // 1080x2160; the casts truncate.
                    height = (int)screenHeight;
                    width = (int)(aspectRatio * (height));
                    if(width < screenWidth){
                        width = (int)screenWidth;
                        if(0.0f != aspectRatio){
                            height = (int)(screenWidth/aspectRatio);
                        }
                    }
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
