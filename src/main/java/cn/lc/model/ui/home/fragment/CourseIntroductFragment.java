/*
 * Shows a lesson's introduction, taken from a LessonDetailResponse passed in the arguments under
 * "bean". Author and remark go into text views. The detail text is shown as plain text, or
 * rendered as HTML in a WebView when it contains both '<' and '>'. initView reads the bundle,
 * fills the views through updateUI, then reports its root view to a hosting LessonDetailActivity
 * as position 0. A second loadImg overload renders HTML into a TextView instead, fetching each
 * image with Glide and resizing it once it arrives.
 */
package cn.lc.model.ui.home.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import mvp.cn.util.ScreenUtils;
import cn.lc.model.ui.home.activity.LessonDetailActivity;
import cn.lc.model.ui.main.bean.LessonDetailResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import mvp.cn.util.DensityUtil;
import mvp.cn.util.LogUtil;

/**
 * 课程详情Fragment
 */

public class CourseIntroductFragment extends BaseFragment {

    /**
     * Views are injected by ButterKnife from the ids in the layout set in setContentLayout.
     */
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_know)
    TextView tvKnow;
    @BindView(R.id.webView)
    WebView webView;
    private Unbinder unbinder;
    /**
     * Lesson data from the arguments; updateUI reads author, remark and detail from its nested
     * data.lesson object.
     */
    private LessonDetailResponse mBean;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.course_introduct_frag);
    }

    @Override
    public void initView(View v) {
        Bundle bundle = getArguments();
        // Without arguments nothing is filled and the views keep their layout state.
        if (bundle != null) {
            mBean = (LessonDetailResponse) bundle.getSerializable("bean");
            updateUI();
        }
        // Gives the host this page's root view as index 0; CourseOutlineFragment reports itself as
        // index 1.
        if (getActivity() instanceof LessonDetailActivity) {
            ((LessonDetailActivity) (getActivity())).setPosition(v, 0);
        }
    }


    private void updateUI() {
        // A null anywhere along mBean.data.lesson, or a null detail, throws inside this block and
        // is only printed. For example, a null detail leaves author and remark set but shows no
        // description.
        try {
            tvAuthor.setText(mBean.data.lesson.author);
            tvKnow.setText(mBean.data.lesson.remark);
            String html = mBean.data.lesson.detail;
            // The test only looks for both characters anywhere in the text, so plain text such as
            // "2 < 3 > 1" also takes the WebView path.
            if (html.contains("<") && html.contains(">")) {
                loadImg(mBean.data.lesson.detail);
            }else{
                tvDes.setVisibility(View.VISIBLE);
                tvDes.setText(mBean.data.lesson.detail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImg(String html) {
        // Only the WebView is made visible; tvDes keeps whatever visibility the layout gives it.
        webView.setVisibility(View.VISIBLE);
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setJavaScriptEnabled(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 这个属性设置加载的页面是否只适合WebView 的一个大小（通常是一个很大的布局和pre标签
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        // 这个属性设置是否使用一个很宽的视角
        webSetting.setUseWideViewPort(true);
        // 设置是否支持用户缩放的
        webSetting.setBuiltInZoomControls(true);
        //这个属性设置加载进来的页面自适应手机屏幕：
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBlockNetworkImage(false);
        // Mixed-content settings exist from API 21. Compatibility mode lets a secure page load
        // some insecure resources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops every navigation, such as a tapped link, so the view stays on
            // the lesson HTML.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                System.out.println("onLoadResource:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reapplies the image sizing rule once the page has loaded.
                imgReset(view);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

        });
        // The wrapper style caps each img at the view width and keeps its aspect ratio. For
        // example, a 1200px image in a 400px-wide view is drawn 400px wide.
        String start = "<html><head><style>img{max-width:100%;height:auto;}</style></head><body>";
        String end = "</body></html>";
        // With a null base URL the page loads as about:blank, so only absolute image URLs in the
        // detail can resolve.
        webView.loadDataWithBaseURL(null, start + html + end, "text/html", "utf-8", null);
    }

    /**
     * 图片自适应webview
     *
     * @param webView
     */
    private void imgReset(WebView webView) {
        // Walks every img element and sets max width 100% and auto height, the same rule the
        // wrapper style declares.
        webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img'); " + "for(var i=0;i<objs.length;i++)  " + "{" + "var img = objs[i];       " + "img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }

    /**
     * Renders html into container. Each img gets a LevelListDrawable placeholder that starts empty
     * at level 0; Glide fills level 1 later, off the layout pass.
     */
    private void loadImg(final TextView container, final Context c, String html) {
        container.setVisibility(View.VISIBLE);
        container.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final LevelListDrawable drawable = new LevelListDrawable();
                Glide.with(c).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            BitmapDrawable mBitmapDrawable = new BitmapDrawable(resource);
                            // Level 1 is mapped to the bitmap only, and setLevel(1) below switches
                            // the placeholder to it.
                            drawable.addLevel(1, 1, mBitmapDrawable);
                            LogUtil.log("getIntrinsicWidth===" + mBitmapDrawable.getIntrinsicWidth() + ",,,getIntrinsicHeight===" + mBitmapDrawable.getIntrinsicHeight());
                            // The bitmap's intrinsic size is treated as dp and converted to
                            // pixels; at density 2, a width of 300 becomes 600.
                            int width = DensityUtil.dip2px(getActivity(), mBitmapDrawable.getIntrinsicWidth());
                            int height = DensityUtil.dip2px(getActivity(), mBitmapDrawable.getIntrinsicHeight());
                            // Drawn width is clamped between one third and two thirds of the
                            // screen width. On a 720px screen that range is 240 to 480.
                            int maxWidth = ScreenUtils.getScreenWidth(getActivity()) * 2 / 3;
                            int minWidth = ScreenUtils.getScreenWidth(getActivity()) * 1 / 3;

                            // 宽度限制在屏幕宽度的 1/3 到 2/3 之间，高度按原图比例缩放
                            int drawWidth = width;
                            if (width > maxWidth) {
                                drawWidth = maxWidth;
                            } else if (width < minWidth) {
                                drawWidth = minWidth;
                            }
                            // Height follows the source aspect ratio against the clamped width.
                            // With width 600, height 400 and a 720px screen, drawWidth is 480 and
                            // height becomes 480 / 1.5 = 320.
                            height = (int) (drawWidth / ((width * 1.0f) / (height * 1.0f)));

                            drawable.setBounds(0, 0, drawWidth, height);
                            drawable.setLevel(1);
                            container.invalidate();
                            // Setting the same text again makes the TextView lay out again for the
                            // new drawable size; invalidate alone only redraws.
                            container.setText(container.getText());
                        }
                    }
                });
                // Returned at once with no bounds set, so the image takes no space until Glide
                // delivers the bitmap.
                return drawable;
            }
        }, null));
    }

}
