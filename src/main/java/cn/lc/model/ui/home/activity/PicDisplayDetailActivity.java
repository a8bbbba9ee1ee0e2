/*
 * Shows a set of pictures as swipeable pages. initView reads the query string from the launching
 * intent's URI and turns it into request parameters. When a query is present, it fetches the
 * detail from the server. On success the callback sets the title from the response and passes the
 * data to updateUI, which builds one fragment per content entry and gives the list to a pager
 * adapter.
 */
package cn.lc.model.ui.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.utils.ParamsUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.home.bean.PicDisplayDetailBean;
import cn.lc.model.ui.home.fragment.PicDisplayDetailFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 图片展示明细
 */
public class PicDisplayDetailActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Pages in the same order as result.content. The adapter reads this list directly, so it is
     * filled before setAdapter is called.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ParamsMap<String, Object> mParamsMap;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.picdisplay_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("成果展详情");
        titleBar.setBack(true);
        Uri data = getIntent().getData();
        String query = data.getQuery();
        mParamsMap = ParamsUtils.getParams(query);
        // A request is made only when the URI carried a query string; otherwise the pager never
        // gets an adapter and stays empty.
        if (query != null) {
            getPicFromServer();
        }
    }

    private void updateUI(PicDisplayDetailBean.DataBean result) {
        // A missing data block or content list returns early, so no adapter is set and no pages
        // appear.
        if (result == null || result.content == null) return;
        for (PicDisplayDetailBean.DataBean.ContentBean contentBean : result.content) {
            PicDisplayDetailFragment f = new PicDisplayDetailFragment();
            Bundle bundle = new Bundle();
            // Each content entry is handed to its page as a Serializable argument under the key
            // "bean".
            bundle.putSerializable("bean", contentBean);
            f.setArguments(bundle);
            mFragments.add(f);
        }
        // getItem returns the prebuilt instance from mFragments, so the page count equals the
        // number of content entries; for example, three entries give three pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
    }

    private void getPicFromServer() {
        Observable<PicDisplayDetailBean> request = RetrofitUtils.getInstance().getPicDisplayDetail(mParamsMap);
        getNetWork(request, new RetrofitCallBack<PicDisplayDetailBean>() {
            @Override
            public void onSuccess(PicDisplayDetailBean bean) {
                // Without data the fixed title from initView stays. updateUI is still called and
                // handles the null itself.
                if (bean.data != null) {
                    titleBar.setTitle(bean.data.works_name);
                }
                updateUI(bean.data);
            }

            // A failure changes nothing, leaving the default title and an empty pager.
            @Override
            public void onPostFail(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
