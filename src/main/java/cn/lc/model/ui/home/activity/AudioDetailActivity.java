/*
 * Shows one audio's detail screen: it loads the audio, its lesson and its comments from the
 * server, drives playback through the application's shared audio service, toggles the lesson
 * subscription and posts comments or replies. getLessonDetail is the central load; its success
 * path runs updateUI, which hands the playlist to the service through initAudio, and
 * updateCommentUI, which refills the comment list. initAudio also installs a PlayListener that
 * updates the play icon, seek bar and times, and reloads the detail when the service switches
 * track. Login and logout events trigger the same reload, and onDestroy detaches the listener from
 * the service.
 */
package cn.lc.model.ui.home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseActivity;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.manager.UIManager;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.framework.recycleview.BaseRecycleDivider;
import cn.lc.model.framework.widget.TitleBar;
import cn.lc.model.ui.audio.PlayListener;
import cn.lc.model.ui.event.LessonSubEvent;
import cn.lc.model.ui.event.LoginEvent;
import cn.lc.model.ui.event.LoginOutEvent;
import cn.lc.model.ui.home.adapter.CommentAdapter;
import cn.lc.model.ui.login.activity.LoginActivity;
import cn.lc.model.ui.main.bean.AudioBean;
import cn.lc.model.ui.main.bean.AudioDetailResponse;
import cn.lc.model.ui.main.bean.CommentBean;
import cn.lc.model.ui.mine.activity.PersonInfoActivity;
import cn.lc.model.ui.mywidget.MyAlertDialog;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiao.nicevideoplayer.NiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mvp.cn.util.CommonUtil;
import mvp.cn.util.DensityUtil;
import mvp.cn.util.ScreenUtils;
import mvp.cn.util.SoftKeyBoardListener;
import mvp.cn.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class AudioDetailActivity extends BaseActivity {

    private static final String TAG = AudioDetailActivity.class.getSimpleName();
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_commentary)
    RelativeLayout rlCommentary;
    @BindView(R.id.seek)
    SeekBar seek;
    @BindView(R.id.play_left)
    ImageView playLeft;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.play_right)
    ImageView playRight;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_length)
    TextView tvLength;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_commentCount)
    TextView tvCommentCount;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.et_input)
    EditText etInput;
    private String mAudioId;
    private String mLessonId;
    /**
     * Subscription state as read from the server: 1 means subscribed. After a successful request,
     * doOrder flips it between 1 and 2, and any value other than 1 shows "+订阅".
     */
    private int mIsSubscribe;
    private int screenHeight;
    private int keyHeight;
    private Toast mToast = null;
    private int mLevel = 1;                 //评论类型  1 直接评论  2 回复评论
    /**
     * Comment being replied to; null means a new top-level comment. postComment derives the reply
     * ids and the text prefix from it.
     */
    private CommentBean mReplyBean;         //回复评论
    /**
     * The single list handed to the adapter; updateCommentUI clears and refills this same instance
     * rather than replacing it.
     */
    private List<CommentBean> mCommentList = new ArrayList<>();
    private CommentAdapter mAdapter;
    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;
    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    /**
     * Playlist taken from the intent extra "bean"; when it is missing or empty, updateUI
     * substitutes a one-item list holding the loaded audio.
     */
    private ArrayList<AudioBean> mAudioList;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.audio_detail);
    }

    @Override
    public void initView() {
        titleBar.setTitle("课程详情");
        titleBar.setBack(true);
        seek.setProgress(0);
        seek.setSecondaryProgress(0);
        seek.setOnSeekBarChangeListener(seekListener);
        initCoverSize();
        initHeadSize();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlContent.getLayoutParams();
        // A negative top margin equal to the status bar height pulls the content up underneath the
        // status bar.
        params.topMargin = -ScreenUtils.getStatusHeight(getActivity());
        rlContent.setLayoutParams(params);

        // Without extras, mAudioId stays null and nothing is loaded here; a later pull-to-refresh
        // or login event still calls getLessonDetail with that null id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAudioId = bundle.getString("id");
            mAudioList = (ArrayList<AudioBean>) bundle.getSerializable("bean");
            showPro();
            getLessonDetail();
        }

        // The keyboard's send action posts the comment just like the send button; returning true
        // marks the action as consumed.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    doSendComment();
                    flag = true;
                }
                return flag;
            }
        });
        initRefreshLayout();
        initCommentList();
        // Registration is what lets the two Event methods below receive login and logout events.
        EventBus.getDefault().register(this);
    }

    private void initCoverSize() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
        coverParams.width = width;
        // The cover is kept at a 1080:640 aspect ratio; for example, a 1080 px screen gives a 640
        // px height, and a 720 px screen gives 720 × 0.5926 = 426.67, truncated to 426.
        float ratio = 640f / 1080f;
        coverParams.height = (int) (width * ratio);
        ivCover.setLayoutParams(coverParams);
    }

    private void initHeadSize() {
        int width = DensityUtil.dip2px(getActivity(), 80);
        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) ivHead.getLayoutParams();
        headParams.width = width;
        // On a screen where 80dp is 160 px, the height is 160 × 210 / 276 ≈ 121.7, truncated to
        // 121.
        float ratio = 210f / 276f;
        headParams.height = (int) (width * ratio);
        ivHead.setLayoutParams(headParams);
    }

    /**
     * Reloads after login so that the subscription state and comments are fetched again under the
     * new user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginEvent event) {
        getLessonDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LoginOutEvent event) {
        getLessonDetail();
    }

    /**
     * 初始化refreshlayout
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The indicator is closed after 2000 ms at the latest; getLessonDetail's
                // onComplete closes it sooner once the request ends.
                refreshlayout.finishRefresh(2000);
                getLessonDetail();
            }
        });
    }

    /**
     * Overwrites mAudioId and mLessonId with the server's ids, which doOrder, postComment and the
     * lesson link all depend on.
     */
    private void updateUI(AudioDetailResponse bean) {
        titleBar.setTitle(bean.data.audio.name);
        mAudioId = bean.data.audio.id;
        mLessonId = bean.data.lesson.id;
        GlideLoading.getInstance().loadImgUrl(getActivity(), bean.data.audio.absImgPath, R.drawable.icon_big, ivCover);
        GlideLoading.getInstance().loadImgCorner(getActivity(), bean.data.lesson.absImgPath, R.drawable.icon_small, ivHead, 10);
        tvName.setText(bean.data.lesson.name);
        tvDes.setText(bean.data.lesson.simpleDetail);
        if (bean.data.lesson.isFree == 1) {
            //免费
            tvPrice.setText("免费");
            // Free lessons clear the title bar's right-hand item.
            titleBar.setTitleRight(null);
        } else {
            tvPrice.setText("¥" + bean.data.lesson.price);
        }
        mIsSubscribe = bean.data.isSubscribe;
        // Passes false so that loading the page updates the label without showing a subscribe
        // toast.
        updateSubStatus(false);

        if (mAudioList == null || mAudioList.size() <= 0) {
            mAudioList = new ArrayList<>();
            mAudioList.add(bean.data.audio);
        }
        // mAudioList is non-null by this point, so whether the service is updated depends only on
        // mAudioId from the response.
        if (mAudioList != null && mAudioId != null) {
            //如果当前不是正在播放的音频,加载播放列表
            initAudio();
            softApplication.getAudioService().setAuthor(bean.data.lesson.author);
        }
    }

    private void updateSubStatus(boolean showtoast) {
        if (mIsSubscribe == 1) {
            tvOrder.setText("已订阅");
            if (showtoast) showToast("订阅成功");
        } else {
            tvOrder.setText("+订阅");
            if (showtoast) showToast("取消订阅");
        }
    }

    public void showPro() {
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void dismissPro() {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the progress dialog and the full-screen spinner stays up until onComplete calls
     * dismissPro. The user id comes from the application's user info and is sent with the audio
     * id.
     */
    private void getLessonDetail() {
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        Observable observable = RetrofitUtils.getInstance().getAudioDetail(userId, mAudioId);
        getNetWork(observable, new RetrofitCallBack<AudioDetailResponse>() {
            @Override
            public void onPostFail(Throwable throwable) {
            }

            @Override
            public void onSuccess(AudioDetailResponse bean) {
                // A response whose data is null leaves the screen as it was.
                if (bean.data != null) {
                    updateUI(bean);
                    updateCommentUI(bean.data.commentlist);
                }
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                dismissPro();
            }
        });
    }

    /**
     * 订阅或取消订阅
     */
    private void doOrder() {
        // The dialog is shown before the id check, so the empty-id branch must dismiss it itself.
        showProgressDialog();
        String userId = softApplication.getUserInfo().id;
        if (StringUtil.isNullOrEmpty(mLessonId)) {
            dismissProgressDialog();
            showToast("课程信息获取失败,无法订阅");
        } else {
            Observable observable;
            // The current state picks the request: when subscribed (1) it cancels, otherwise it
            // subscribes.
            if (mIsSubscribe == 1) {
                observable = RetrofitUtils.getInstance().doCancelSubscribe(userId, mLessonId);
            } else {
                observable = RetrofitUtils.getInstance().doSubscribe(userId, mLessonId);
            }

            getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
                @Override
                public void onPostFail(Throwable throwable) {
                }

                @Override
                public void onSuccess(BaseResponse bean) {
                    // The state changes only after the server accepts the request: 1 becomes 2 and
                    // any other value becomes 1. The label and toast then follow, and
                    // LessonSubEvent lets other subscribers refresh.
                    if (mIsSubscribe == 1) {
                        mIsSubscribe = 2;
                    } else {
                        mIsSubscribe = 1;
                    }
                    updateSubStatus(true);
                    EventBus.getDefault().post(new LessonSubEvent());
                }

                @Override
                public void onCodeError(BaseResponse bean) {
                    super.onCodeError(bean);
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 初始化评论列表
     */
    private void initCommentList() {
        // Disabling vertical scrolling makes the list lay out at full height inside the
        // NestedScrollView, so it scrolls with the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new
                BaseRecycleDivider(getActivity(), LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(getActivity(), 2), R.color.bg_color));                           //添加分割线
        mAdapter = new CommentAdapter(getActivity());
        mAdapter.setItemList(mCommentList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnReplyListener(new CommentAdapter.OnReplyListener() {
            @Override
            public void onReplyLevel2(CommentBean bean) {
                // Replying to a second-level comment sets level 2 and stores the prefix
                // "回复<name>:", which postComment puts in front of the typed text.
                if (isUserData()) {
                    etInput.setHint("回复" + bean.createUserName);
                    mLevel = 2;
                    mReplyBean = bean;
                    mReplyBean.prefix = "回复" + bean.createUserName + ":";
                    setCommentUIShow(true);
                }
            }

            @Override
            public void onReplyLevel1(CommentBean bean) {
                // Replying to a top-level comment also uses level 2, but with an empty prefix.
                if (isUserData()) {
                    etInput.setHint("添加回复");
                    mLevel = 2;
                    mReplyBean = bean;
                    mReplyBean.prefix = "";
                    setCommentUIShow(true);
                }
            }
        });
        setEditLayoutListener();
    }

    /**
     * 校验基本资料
     */
    private boolean isUserData() {
        String nickname = softApplication.getUserInfo().nickName;
        boolean flag = true;
        if (TextUtils.isEmpty(nickname)) {
            flag = false;
            new MyAlertDialog(getActivity()).builder()
                    .setMsg("请您先完善昵称等资料，才能评论哦！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
        }
        return flag;
    }

    @OnClick(R.id.tv_order)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_order:
                // A user who is not logged in is sent to the login screen instead of subscribing.
                if (!SoftApplication.softApplication.isLogin()) {
                    showToast("请先登录");
                    UIManager.turnToAct(getActivity(), LoginActivity.class);
                } else {
                    doOrder();
                }
                break;
        }
    }

    @OnClick(R.id.rl_lesson)
    public void onClickLesson(View view) {
        //跳转到课程详情
        Bundle bundle = new Bundle();
        bundle.putString("id", mLessonId);
        UIManager.turnToAct(getActivity(), LessonDetailActivity.class, bundle);
    }

    @OnClick({R.id.play_left, R.id.play, R.id.play_right, R.id.tv_comment, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play_left:
                //上一首
                doPre();
                break;
            case R.id.play:
                //播放/暂停
                onClickPlay();
                break;
            case R.id.play_right:
                //下一首
                doNext();
                break;
            case R.id.tv_comment:
                //评论
                if (isUserData()) {
                    etInput.setHint("新建评论");
                    mReplyBean = null;
                    mLevel = 1;
                    setCommentUIShow(true);
                }
                break;
            case R.id.tv_send:
                //发送评论
                doSendComment();
                break;
        }
    }

    /**
     * 评论切换显示
     */
    private void setCommentUIShow(boolean isShow) {
        // Focusing the field and showing the keyboard pairs with the keyboard-hide listener, which
        // hides this panel again.
        if (isShow) {
            rlCommentary.setVisibility(View.VISIBLE);
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            etInput.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding clears the text, so any draft is lost whenever the keyboard closes.
            rlCommentary.setVisibility(View.GONE);
            etInput.setText("");
        }
    }

    /**
     * 监听输入编辑的变化
     */
    private void setEditLayoutListener() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard for any reason hides the comment panel.
                setCommentUIShow(false);
            }
        });
    }

    /**
     * 发布评论内容
     */
    private void doSendComment() {
        // The text is trimmed, so input that is only whitespace counts as empty.
        String comment = etInput.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(comment)) {
            showToast("请输入评论的内容");
        } else {
            // postComment has already captured the string before the field is cleared; the panel
            // is then hidden directly and the keyboard closed.
            postComment(comment);
            etInput.setText("");
            rlCommentary.setVisibility(View.GONE);
            CommonUtil.closeSoftKeyboard(getActivity(), etInput);
        }
    }

    /**
     * 评论列表刷新
     */
    private void updateCommentUI(List<CommentBean> commentList) {
        // Expects a non-null list. Refilling the same instance keeps the adapter's reference valid
        // before it is notified.
        mCommentList.clear();
        mCommentList.addAll(commentList);
        mAdapter.setItemList(mCommentList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 提交评论
     */
    private void postComment(String content) {
        String userId = softApplication.getUserInfo().id;
        String replyId = null;       //评论回复id(一级评论为自己)
        // For a reply to a top-level comment "c1" (whose replyId is null), the reply id is "c1".
        // For a reply to a reply whose replyId is "c1", it is again "c1", so every reply threads
        // under the top-level comment.
        if (mReplyBean == null) {
            replyId = null;
        } else if (mReplyBean.replyId == null) {
            replyId = mReplyBean.id;
        } else {
            replyId = mReplyBean.replyId;
        }
        String replyUserId = null;   //评论回复用户id(一级评论为自己)
        // The target's creator is used when its replyUserId is null; otherwise its existing
        // replyUserId is carried over.
        if (mReplyBean == null) {
            replyUserId = null;
        } else if (mReplyBean.replyUserId == null) {
            replyUserId = mReplyBean.createUser;
        } else {
            replyUserId = mReplyBean.replyUserId;
        }
        String commentContent = null;  //评论内容
        // Replies get the stored prefix, so a reply to user A's second-level comment is sent as
        // "回复A:" followed by the text.
        if (mReplyBean == null) {
            commentContent = content;
        } else {
            commentContent = mReplyBean.prefix + content;
        }

        // The level goes out as the string "1" or "2".
        Observable observable = RetrofitUtils.getInstance().doComment(userId, mAudioId,
                "" + mLevel, replyId, replyUserId, commentContent);
        getNetWork(observable, new RetrofitCallBack<BaseResponse>() {
            @Override
            public void onPostFail(Throwable throwable) {
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                // On success it fetches the whole detail again, but only the comment list is
                // applied.
                getCommentList();
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                dismissPro();
            }
        });
    }

    /**
     * 得到评论的列表
     */
    private void getCommentList() {
        // Uses the same endpoint as getLessonDetail but shows no progress dialog and updates only
        // the comments.
        String userId = softApplication.getUserInfo().id;
        Observable observable = RetrofitUtils.getInstance().getAudioDetail(userId, mAudioId);
        getNetWork(observable, new RetrofitCallBack<AudioDetailResponse>() {
            @Override
            public void onPostFail(Throwable throwable) {
            }

            @Override
            public void onSuccess(AudioDetailResponse bean) {
                if (bean.data != null) {
                    updateCommentUI(bean.data.commentlist);
                }
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                dismissPro();
            }
        });
    }

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Treats the bar's progress as a percentage, so progress 37 becomes 0.37. Playback is
            // started after the seek even if it was paused.
            float seek = seekBar.getProgress() / 100f;
            softApplication.getAudioService().seekTo(seek);                    //seek
            softApplication.getAudioService().start();                        //开始
        }
    };

    /**
     * 初始化音频
     */
    private void initAudio() {
        // When the service is already playing this audio, it is left alone so playback does not
        // restart. Otherwise it receives the list, the audio id to play and the lesson id.
        if (mAudioId != null) {
            if (mAudioId.equals(softApplication.getAudioService().getCurrentAudioId())) {
                //如果当前是正在播放的音频
                dismissProgressDialog();
            } else {
                softApplication.getAudioService().setAudioList(mAudioList);
                softApplication.getAudioService().setPlayAudioId(mAudioId);
                softApplication.getAudioService().setLessonId(mLessonId);
            }
        }
        // Installed on every call, so the service always reports back to this screen's widgets.
        softApplication.getAudioService().setPlayListener(new PlayListener() {
            @Override
            public void onPlay() {
                play.setImageResource(R.drawable.pause);
            }

            @Override
            public void onPause() {
                play.setImageResource(R.drawable.play);
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onProgress(int progress, long currPosition, long duration) {
                //音频播放进度
                seek.setProgress(progress);
                tvPosition.setText(NiceUtil.formatTime(currPosition));
                tvLength.setText(NiceUtil.formatTime(duration));
            }

            @Override
            public void onChange(String audioId) {
                // When the service moves to another track, the screen adopts its id and reloads.
                // Because updateUI then calls initAudio with an id that matches the current audio,
                // the service is not reset.
                mAudioId = audioId;
                getLessonDetail();
            }

            @Override
            public void onSeekConplete() {
                // Hides the dialog that getLessonDetail showed once the service reports a finished
                // seek.
                dismissProgressDialog();
            }
        });
    }

    /**
     * The play/pause toggle is left to the service; the icon changes come back through onPlay and
     * onPause.
     */
    public void onClickPlay() {
        softApplication.getAudioService().onClickPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the service outlives this screen, so it stops calling back into it
        if (softApplication.getAudioService() != null) {
            // The service outlives this screen, so its listener is cleared here to stop callbacks
            // into destroyed views.
            softApplication.getAudioService().setPlayListener(null);
        }
    }

    /**
     * Track changes triggered here come back through the listener's onChange, which reloads the
     * detail.
     */
    private void doNext() {
        softApplication.getAudioService().doPlayNext();
    }

    private void doPre() {
        softApplication.getAudioService().doPlayPre();
    }
}
