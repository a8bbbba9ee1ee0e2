/*
 * Message detail screen that shows the title, time and content of a MsgBean passed in the starting
 * intent's extras under the key "bean".
 */
package cn.lc.model.ui.msg.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.mine.bean.MsgBean;

public class MessageDetailActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.tv_msg_title)
    TextView tvMsgTitle;
    @BindView(R.id.tv_msg_time)
    TextView tvMsgTime;
    @BindView(R.id.tv_msg_content)
    TextView tvMsgContent;

    private MsgBean mBean;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.msg_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("消息详情");
        titleBar.setBack(true);

        Bundle bundle = getIntent().getExtras();

        // Without extras the text views keep their layout defaults. updateUI reads mBean with no
        // null check, so it runs only on this path.
        if (bundle != null) {
            mBean = (MsgBean) bundle.getSerializable("bean");
            updateUI();
        }
    }

    private void updateUI() {
        tvMsgTitle.setText(mBean.messageTitle);
        tvMsgTime.setText(mBean.createTime);
        tvMsgContent.setText(mBean.messageContent);
    }
}
