/*
 * Shows one body record, fetched by the id passed in the launching intent, and lets the user
 * submit extra text for it. initView sets up the title bar and, when extras exist, reads the id
 * into mId and calls getData. On success getData passes the record to updateUI, which builds the
 * summary line and decides whether the input field and save action are shown. The title bar's
 * right action calls doSave, which posts the trimmed text for the same user and mId and closes the
 * screen on success. Both requests use mId, so they depend on initView having read it first.
 */
package cn.lc.model.ui.body.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.body.bean.BodyDetailResponse;
import cn.lc.model.ui.body.bean.BodyRecordeBean;

import mvp.cn.util.StringUtil;

import rx.Observable;

public class BodyDetailActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * Record id taken from the "id" extra; it is sent with both the detail request and the update
     * request.
     */
    private String mId;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.body_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("身体记录");
        titleBar.setBack(true);
        titleBar.setTitleRight("保存");
        titleBar.setOnRightclickListener(onTitleRightClickListener);

        // With no extras, neither mId nor the request is set, so the screen keeps its layout
        // defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mId = extras.getString("id");
            getData();
        }
    }

    View.OnClickListener onTitleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doSave();
        }
    };

    /**
     * Joins the record's twenty fields with commas, splits the result again and keeps only the
     * non-empty pieces. Example: if thisDayFormat is "A", thisLength is "B" and every other field
     * is empty, the joined text is "A,B,,,…" and the rebuilt content is "A,B,". The trailing comma
     * is cut before display, giving "A,B".
     */
    private void updateUI(BodyRecordeBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(bean.thisDayFormat+",");
        builder.append(bean.thisLength+",");
        builder.append(bean.suanContent+",");
        builder.append(bean.maContent+",");
        builder.append(bean.zhangContent+",");
        builder.append(bean.tongContent+",");
        builder.append(bean.yangContent+",");
        builder.append(bean.reContent+",");
        builder.append(bean.liangContent+",");
        builder.append(bean.hanContent+",");
        builder.append(bean.dianjiContent+",");
        builder.append(bean.yixingContent+",");
        builder.append(bean.dageContent+",");
        builder.append(bean.paiqiContent+",");
        builder.append(bean.tunjinContent+",");
        builder.append(bean.liuleiContent+",");
        builder.append(bean.haqianContent+",");
        builder.append(bean.zhitiContent+",");
        builder.append(bean.firstContent+",");
        builder.append(bean.secondContent);
        String content = "";
        if (builder.toString() != null) {
            String[] contents = builder.toString().split(",");
            if(contents!=null) {
                for (String item : contents) {
                    if (!StringUtil.isNullOrEmpty(item))
                        content = content + item + ",";
                }
            }
        }
        // Trims the separator that the loop always adds after the last kept item. The length check
        // avoids substring(0, -1) when nothing was kept.
        if (content.length() > 0)
            tvDetail.setText(content.substring(0,content.length()-1));
        else
            tvDetail.setText(content);

        // A record that already has secondContent hides the input field and blanks the right title
        // text. A record without it shows the field and the save label.
        if (!StringUtil.isNullOrEmpty(bean.secondContent)) {
            etContent.setVisibility(View.GONE);
            titleBar.setTitleRight("");
        }else {
            etContent.setVisibility(View.VISIBLE);
            titleBar.setTitleRight("保存");
        }
    }

    private void getData() {
        String userId = softApplication.getUserInfo().id;
        Observable observable = RetrofitUtils.getInstance().getBodyDetail(userId,mId);
        getNetWork(observable, new RetrofitCallBack<BodyDetailResponse>() {
            public void onSuccess(BodyDetailResponse detailBean) {
                // A response without data leaves the screen as it is. onPostFail and onComplete do
                // nothing here, so a failed load shows no message from this class.
                if (detailBean.data != null) {
                    updateUI(detailBean.data.obj);
                }
            }

            public void onPostFail(Throwable throwable) {
            }

            public void onCodeError(BodyDetailResponse detailBean) {
                super.onCodeError(detailBean);
            }


            public void onComplete() {

            }
        });
    }

    /**
     * Sends the extra text for the current record and closes the screen once the server accepts
     * it.
     */
    private void doSave() {
        String userId = softApplication.getUserInfo().id;
        String content = etContent.getText().toString().trim();
        // Empty or whitespace-only input stops here with a prompt, before the progress dialog is
        // shown or a request is made.
        if(StringUtil.isNullOrEmpty(content)){
            showToast("请填写补充信息");
            return;
        }
        showProgressDialog();
        Observable observable = RetrofitUtils.getInstance().doBodyUpdate(userId,mId,content);
        getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
            public void onSuccess(BaseResponse bean) {
                showToast("更新成功");
                finish();
            }

            public void onPostFail(Throwable throwable) {
            }

            // onComplete dismisses the dialog opened above. The empty onPostFail adds no handling
            // of its own.
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }
}
