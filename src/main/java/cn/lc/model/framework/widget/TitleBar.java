/*
 * A title bar that inflates view_title_bar into itself and exposes setters for the title, for a
 * back arrow that closes the hosting activity, and for a right-hand text or image that share one
 * click listener.
 */
package cn.lc.model.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lc.model.R;

/**
 * 标题栏：返回、标题、右侧文字或图片
 */
public class TitleBar extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 显示返回键，点击关闭界面
     */
    public void setBack(boolean back) {
        ivBack.setVisibility(back ? VISIBLE : GONE);
        // The listener is attached even when back is false; the hidden arrow simply cannot be
        // tapped.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes when the view's context is itself an Activity; a wrapped context
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * 右侧文字，null隐藏
     */
    public void setTitleRight(String text) {
        tvRight.setText(text);
        // Passing null clears and hides the text; any other value, including an empty string,
        // shows it.
        tvRight.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setTitleRightImg(int resId) {
        ivRight.setImageResource(resId);
        // The image becomes visible, and no method here hides it again.
        ivRight.setVisibility(VISIBLE);
    }

    public void setOnRightclickListener(OnClickListener listener) {
        // The same listener goes to both right controls, so it fires for whichever one is shown.
        tvRight.setOnClickListener(listener);
        ivRight.setOnClickListener(listener);
    }
}
