/*
 * Add-friend screen. It titles the page, shows a back button and puts the label "查找" on the right
 * of the title bar. It also holds a search request that sends the entered contact to
 * RetrofitUtils.searchUser and keeps a progress dialog up while the request runs.
 */
package cn.lc.model.ui.msg.activity;

import butterknife.BindView;

import cn.lc.model.R;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.main.bean.UserServer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AddFriendActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.msg_addfriend);
    }

    @Override
    public void initView() {
        titleBar.setTitle("添加好友");
        titleBar.setBack(true);
        titleBar.setTitleRight("查找");
    }

    /**
     * 搜索好友
     *
     * @param searchContact
     */
    private void doSearch(String searchContact) {

        // The dialog shown here is closed only in onComplete, so any change to the callback must
        // keep that call or the dialog stays on screen.
        showProgressDialog();
        Observable<UserServer> observable = RetrofitUtils.getInstance().searchUser(searchContact);
        this.<UserServer>getNetWork(observable, new RetrofitCallBack<UserServer>() {
            @Override
            public void onSuccess(UserServer bean) {
                List<UserServer> userList = new ArrayList<>();

                if (bean.data != null) {
                }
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
