/*
 * Loads a teacher's details using the id passed in the fragment arguments and shows the HTML
 * description in a text view. The HTML is parsed on a background thread because the image getter
 * fetches each embedded image over the network as it is asked for. The parsed text is posted back
 * through the handler so the text view is updated on the thread that created the fragment. A
 * missing argument bundle, a null data object or a null description leaves the view unchanged.
 */
package cn.lc.model.ui.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.main.bean.TeacherDetailBean;

import java.io.InputStream;
import java.net.URL;

import rx.Observable;

public class TeacherIntroductFragment extends BaseFragment {
    @BindView(R.id.tv_des)
    TextView tvDes;

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.introduct_frag);
    }

    @Override
    public void initView(View v) {
        // With no arguments no request is made and the description stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String teacher_id = bundle.getString("teacher_id");
            getTeacherDetails(teacher_id);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * updateUI's post runs setText there.
     */
    Handler handler = new Handler();
    private void getTeacherDetails(String teacher_id) {
        Observable<TeacherDetailBean> request = RetrofitUtils.getInstance().getTeacherDetails(teacher_id);
        getNetWork(request, new RetrofitCallBack<TeacherDetailBean>() {
            @Override
            public void onSuccess(TeacherDetailBean bean) {
                // A successful response without data changes nothing.
                if (bean.data != null) {
                    updateUI(bean.data);
                }
            }

            @Override
            public void onCodeError(TeacherDetailBean bean) {
                super.onCodeError(bean);
            }

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void updateUI(final TeacherDetailBean.DataBean bean) {
        if (bean.describe != null) {
            // Html.fromHtml calls imgGetter for every img tag, and imgGetter opens a network
            // stream, so parsing cannot run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Spanned text = Html.fromHtml(bean.describe, imgGetter, null);
                    // Views may only be changed on the UI thread, so the finished Spanned is
                    // handed back through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvDes.setText(text);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns null when the source is not a valid URL, the stream fails, or the bytes do not
     * decode as an image.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;

            try {
                url = new URL(source);
                try (InputStream in = url.openStream()) {
                    drawable = Drawable.createFromStream(in, "img");
                }
            } catch (Exception e) {
                return null;
            }
            if (drawable == null) {
                return null;
            }
            // A drawable without bounds is zero by zero and would not show, so it is given its
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}
