/*
 * A settings row that inflates view_setting into itself and fills its left and right texts from
 * the leftText and rightText XML attributes; the setters later change those texts and the right
 * text's color and size.
 */
package cn.lc.model.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lc.model.R;

/**
 * 设置项：左侧名称，右侧内容与箭头
 */
public class MySettingView extends RelativeLayout {
    private TextView tvLeft;
    private TextView tvRight;

    public MySettingView(Context context) {
        this(context, null);
    }

    public MySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);
        tvLeft = (TextView) findViewById(R.id.tv_setting_left);
        tvRight = (TextView) findViewById(R.id.tv_setting_right);
        // With the one-argument constructor attrs is null, so both attributes read as null and the
        // texts start empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySettingView);
        tvLeft.setText(a.getString(R.styleable.MySettingView_leftText));
        tvRight.setText(a.getString(R.styleable.MySettingView_rightText));
        a.recycle();
        // Made clickable so the row takes taps and pressed state even when no child handles them.
        setClickable(true);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /**
     * Takes a color resource id, not a color value; it is resolved against this view's context.
     */
    public void setRightTextColor(int colorRes) {
        tvRight.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * The size is in raw pixels, not sp.
     */
    public void setRightTextSize(int px) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
