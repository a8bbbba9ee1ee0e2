/*
 * Builds a fixed body-reaction form. Eighteen BodyBean rows are held in mList, shown by
 * BodyAdapter inside a RecyclerView, and edited in place: the row named 时间 opens a date-time
 * picker, and any other row opens BodyEditActivity, whose result writes the edited text back into
 * the same row by position. The submit button flattens every row into a ParamsMap keyed by each
 * row's paraName, adds the user id and the free-text field, and posts it through RetrofitUtils.
 * After a successful save the rows and text field are reset and the page scrolls back to the top.
 */
package cn.lc.model.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseFragment;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.ParamsMap;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleAdapter;
import cn.lc.model.framework.recycleview.DividerGridItemDecoration;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.body.activity.BodyEditActivity;
import cn.lc.model.ui.body.activity.BodyRecordActivity;
import cn.lc.model.ui.body.adapter.BodyAdapter;
import cn.lc.model.ui.body.bean.BodyBean;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mvp.cn.util.DateUtil;
import mvp.cn.util.DensityUtil;
import mvp.cn.util.StringUtil;

import rx.Observable;

public class Tab2Fragment extends BaseFragment {

    /**
     * Pairs the BodyEditActivity launch with onActivityResult, so results from other request codes
     * are ignored.
     */
    private static final int REQUEST_CODE = 1101;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.et_content)
    TextView etContent;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    private BodyAdapter mAdapter;
    /**
     * Backing rows for the adapter. Index 0 must stay the time row because doSelectTime writes
     * mList.get(0) directly, and every other index is the position sent to BodyEditActivity and
     * read back from its result.
     */
    private List<BodyBean> mList = new ArrayList<>();


    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.f_tab2);
    }

    @Override
    public void initView(View v) {
        titleBar.setTitle("身体记录");
        titleBar.setTitleRight("记录");
        // The right-hand title action opens BodyRecordActivity through the listener field declared
        // below.
        titleBar.setOnRightclickListener(onTitleRightClickListener);
        initRefreshLayout();
        initRecycleView();
    }

    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UIManager.turnToAct(getActivity(), BodyRecordActivity.class);
        }
    };

    /**
     * Pull-to-refresh and load-more are both switched off, so the layout only wraps the form and
     * never triggers a reload.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * Clearing first keeps the count at eighteen rows when this runs again after a successful
     * submit. The row order fixes the positions used by doSelectTime and onActivityResult. The
     * free-text field is emptied too.
     */
    private void initListData() {
        mList.clear();
        mList.add(new BodyBean("thisDay", "时间", "", "请选择时间"));
        mList.add(new BodyBean("thisLength", "时长", "", "","分钟"));
        mList.add(new BodyBean("suanContent", "酸", "", "请输入部位及反应详情，例：手酸"));
        mList.add(new BodyBean("maContent", "麻", "", "请输入部位及反应详情，例：脚麻"));
        mList.add(new BodyBean("zhangContent", "胀", "", "请输入部位及反应详情，例：腹胀"));
        mList.add(new BodyBean("tongContent", "痛", "", "请输入部位及反应详情，例：头痛"));
        mList.add(new BodyBean("yangContent", "痒", "", "请输入部位及反应详情，例：脚痒"));
        mList.add(new BodyBean("reContent", "热", "", "请输入部位及反应详情，例：手脚热"));
        mList.add(new BodyBean("liangContent", "凉", "", "请输入部位及反应详情，例：脚凉"));
        mList.add(new BodyBean("hanContent", "汗", "", "请输入部位及反应详情，例：手心出汗"));
        mList.add(new BodyBean("dianjiContent", "电击感", "", "请输入部位及反应详情"));
        mList.add(new BodyBean("yixingContent", "蚁行感", "", "请输入部位及反应详情"));
        mList.add(new BodyBean("dageContent", "打嗝", "", "请输入反应详情，例：3次"));
        mList.add(new BodyBean("paiqiContent", "排气", "", "请输入反应详情，例：3次"));
        mList.add(new BodyBean("tunjinContent", "吞津", "", "请输入反应详情，例：3次"));
        mList.add(new BodyBean("liuleiContent", "流泪", "", "请输入反应详情，例：3次"));
        mList.add(new BodyBean("haqianContent", "哈欠", "", "请输入反应详情，例：3次"));
        mList.add(new BodyBean("zhitiContent", "肢体动作", "", "请输入反应详情，例：弯腰，转身"));
        etContent.setText("");
    }

    public void initRecycleView() {
        // Vertical scrolling is disabled so the enclosing NestedScrollView scrolls the whole page,
        // which is why doCommit scrolls scrollView rather than the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), 1, DensityUtil.dip2px(getActivity(), 0), R.color.white));
        initListData();
        mAdapter = new BodyAdapter(getActivity());
        mAdapter.setItemList(mList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnRecyclerViewItemClickListener<BodyBean>() {
            @Override
            public void onItemClick(View view, BodyBean data, int position) {
                // The time row is recognised by its label, not its position. Any other row opens
                // BodyEditActivity with its position, current value and label, and the position
                // comes back in the result to find the row again.
                if ("时间".equals(data.name)) {
                    doSelectTime();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("content", data.value);
                    bundle.putString("title", data.name);
                    Intent it = new Intent(getActivity(), BodyEditActivity.class);
                    it.putExtras(bundle);
                    startActivityForResult(it, REQUEST_CODE);
                }
            }
        });
    }

    private void doSelectTime() {
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picker hides seconds (the last type flag is false), so a fixed ":00" is
                // appended to the formatted date.
                String stringDate = DateUtil.getyyyyMMddHHmm(date)+":00";
                mList.get(0).value = stringDate;
                mAdapter.setItemList(mList);
                mAdapter.notifyDataSetChanged();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, a different request code or a null Intent leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (data != null) {
                    String content = data.getStringExtra("content");
                    // Position falls back to 0 when the extra is absent, which would write into
                    // the time row.
                    int position = data.getIntExtra("position", 0);
                    mList.get(position).value = content;
                    mAdapter.setItemList(mList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        doCommit();
    }

    private void doCommit() {
        String userId = softApplication.getUserInfo().id;
        ParamsMap<String, Object> paramsMap = new ParamsMap<>();
        paramsMap.put("userId", userId);
        for (BodyBean bean : mList) {
            // Empty rows are sent as an empty string rather than left out, so every paraName key
            // is present. Filled rows send the value followed by the row's unit; for example, a
            // value of 30 with unit 分钟 is sent as 30分钟.
            paramsMap.put(bean.paraName, StringUtil.isNullOrEmpty(bean.value) ? "" : (bean.value + bean.unit));
        }

        // The free-text field is trimmed and sent under firstContent even when it is empty.
        String firstContent = etContent.getText().toString().trim();
        paramsMap.put("firstContent", firstContent);
        // The dialog opened here is closed in onComplete.
        showProgressDialog();
        Observable request = RetrofitUtils.getInstance().doBodySave(paramsMap);
        getNetWork(request, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse bean) {
                showToast("提交成功");
                // The form is rebuilt in place in the same mList instance, then the adapter is
                // notified.
                initListData();
                mAdapter.notifyDataSetChanged();
                // The scroll back to the top is posted 200 ms later instead of running at once,
                // after the reset rows have been handed to the adapter.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0,0);
                    }
                }, 200);
            }

            @Override
            public void onPostFail(Throwable e) {

            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }
}
