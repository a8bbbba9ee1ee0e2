/*
 * Searches lessons by keyword and lists the results in a vertical RecyclerView. The "type" extra
 * read in initView selects which of three lesson endpoints getData calls. Pressing search on the
 * soft keyboard runs getData, which trims the text, rejects empty input with a toast, and
 * otherwise requests results for the current user. A non-empty response refills mTeacherList, the
 * list shared with the adapter, and refreshes the rows. Tapping a row opens LessonDetailActivity
 * with that lesson's id.
 */
package cn.lc.model.ui.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.ui.home.adapter.LessonVerticalAdapter;
import cn.lc.model.ui.main.bean.LessonBean;
import cn.lc.model.ui.main.bean.LessonResponse;

import java.util.ArrayList;
import java.util.List;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.DensityUtil;
import mvp.cn.util.StringUtil;

import rx.Observable;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    LessonVerticalAdapter mAdapter;
    /**
     * Backing list given to the adapter in initRecycleView. updateUI refills this same instance
     * instead of replacing it.
     */
    ArrayList<LessonBean> mTeacherList = new ArrayList<>();
    private String mKeyword;
    /**
     * Bundle.getInt returns 0 when the "type" key is absent, and stays 0 without extras. No branch
     * in getData matches 0, so such searches send no request.
     */
    private int mType;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.home_search);
    }

    @Override
    public void initView() {
        progressBar.setVisibility(View.GONE);
        initRecycleView();

        //搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query. Returning false lets the editor's default
                // handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getData();
                    CommonUtil.closeSoftKeyboard(getActivity(), etSearch);
                }
                return false;
            }
        });
        //把软键盘显示出来
        etSearch.requestFocus();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mType = extras.getInt("type");
        }
    }

    private void initRecycleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a 10dp gap drawn in bg_color, converted to pixels for the screen
        // density.
        recyclerView.addItemDecoration(new BaseRecycleDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 10), R.color.bg_color));
        mAdapter = new LessonVerticalAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemList(mTeacherList);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<LessonBean>() {
            @Override
            public void onItemClick(View view, LessonBean data, int position) {
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped lesson's id under the key "id".
                bundle.putString("id", data.id);
                UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
            }
        });
    }


    private void updateUI(List<LessonBean> result) {
        // Clearing and refilling the shared list keeps the adapter on the same instance.
        // notifyDataSetChanged then redraws every row.
        mTeacherList.clear();
        mTeacherList.addAll(result);
        mAdapter.setItemList(mTeacherList);
        mAdapter.notifyDataSetChanged();
    }


    private void getData() {
        mKeyword = etSearch.getText().toString().trim();
        // Input made only of spaces trims to empty, so it shows the prompt toast and sends
        // nothing.
        if (StringUtil.isNullOrEmpty(mKeyword)) {
            showToast("请输入搜索内容");
        } else {
            // Only the row views are detached here. The list data is replaced later, and only when
            // a non-empty result arrives.
            recyclerView.removeAllViews();
            // The current user's id is sent with every search, whichever endpoint is chosen.
            String userId = softApplication.getUserInfo().id;
            Observable request = null;

            // Type 1 calls getLessonFeture, 2 calls getLessonLive and 3 calls getLessonAll, each
            // with the trimmed keyword. Any other value leaves request null and the search does
            // nothing.
            if (mType == 1) {
                request = RetrofitUtils.getInstance().getLessonFeture(userId, mKeyword, null, null, null);
            } else if (mType == 2) {
                request = RetrofitUtils.getInstance().getLessonLive(userId, mKeyword, null, null, null);
            } else if (mType == 3) {
                request = RetrofitUtils.getInstance().getLessonAll(userId, mKeyword, null, null, null);
            }

            if (request != null) {
                getNetWork(request, new RetrofitCallBack<LessonResponse>() {

                    @Override
                    public void onPostFail(Throwable e) {

                    }

                    @Override
                    public void onSuccess(LessonResponse bean) {
                        // A missing data block, a missing list or an empty list all show the "no
                        // results" toast and keep the earlier results in the list.
                        if (bean.data != null && bean.data.lessonList != null && bean.data.lessonList.size() > 0) {
                            updateUI(bean.data.lessonList);
                        } else {
                            showToast("无搜索结果");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Hides the progress bar once the request has finished.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }


    }

    @OnClick(R.id.tv_search)
    public void onClick() {
        // Tapping tv_search closes the screen and hides the soft keyboard.
        finish();
        CommonUtil.closeSoftKeyboard(getActivity(), etSearch);
    }


}
