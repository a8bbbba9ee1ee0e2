/*
 * Plays a list of audio tracks in a background service through a PLMediaPlayer, mirrors the play
 * state in an ongoing custom notification, and reports state and progress to a single
 * PlayListener. A bound client gets the service through MyAudioBinder, hands it a list with
 * setAudioList, then picks a track with setPlayAudioId, which prepares the player asynchronously;
 * onPrepared seeks to a position saved in AudioPlayerManager. Notification buttons send broadcasts
 * carrying a "type" extra, and AudioReceiver routes each one to play/pause, previous, next or
 * close. While playing, a one-second timer posts updateProgress to the main thread, which saves
 * the position and notifies the listener. When a track completes, playback moves to the next one
 * and wraps at the end, with mPlayPosition as the shared index into mAudioList.
 */
package cn.lc.model.ui.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.lc.model.R;
import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.base.BaseResponse;
import cn.lc.model.framework.glide.GlideLoading;
import cn.lc.model.framework.network.callback.RetrofitCallBack;
import cn.lc.model.framework.network.retrofit.RetrofitUtils;
import cn.lc.model.ui.home.activity.AudioDetailActivity;
import cn.lc.model.ui.main.bean.AudioBean;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.easemob.livedemo.event.PlayerPauseEvent;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mvp.cn.rx.scheduler.AndroidSchedulerTransformer;
import mvp.cn.util.ImageUtils;
import mvp.cn.util.LogUtil;
import mvp.cn.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class AudioService extends Service {

    /**
     * Created lazily in prepare and set back to null by release, so methods check for null before
     * use; restartPlay relies on this to get a fresh player.
     */
    private PLMediaPlayer mMediaPlayer;
    /**
     * Built once in initAudio and passed to every PLMediaPlayer that prepare constructs.
     */
    private AVOptions mAVOptions;

    private NotificationManager notificationManager;
    /**
     * notifyView and closeRemoteView both use this id, so each refresh replaces the one
     * notification instead of adding another.
     */
    private static final int AUDIO_NOTIFICATION_ID = 999;
    private AudioReceiver mReceiver;
    /**
     * Shared by the broadcast intents built in remoteViewUI and the filter in registReceiver; the
     * two must match for button taps to reach AudioReceiver.
     */
    private static final String CLICK_BRODCAST = "com.bro.click";
    /**
     * These values are both the "type" extra and the PendingIntent request codes. PendingIntents
     * that differ only in extras count as equal, so the distinct request codes keep the four
     * buttons from overwriting each other.
     */
    private static final int INTENT_PLAY = 1;
    private static final int INTENT_PRE = 2;
    private static final int INTENT_NEXT = 3;
    private static final int INTENT_CLOSE = 4;


    /**
     * Public and replaced wholesale by setAudioList, so the service may share this list with its
     * caller.
     */
    public ArrayList<AudioBean> mAudioList=new ArrayList<>();
    /**
     * -1 means no track is selected, and getCurrentAudioBean returns null. notifyView, onChange
     * and restartPlay index the list directly, so they need a selected track.
     */
    private int mPlayPosition = -1;
    private String mAuthor;
    private String mLessonId;


    private Toast mToast = null;
    private PlayListener mPlayListener;

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private long mSeeLength = 0;
    /**
     * The timer and its task are discarded together and rebuilt on each start, because a cancelled
     * Timer or TimerTask cannot be scheduled again.
     */
    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;


    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.log("[service]onBind");
        // Every bind gets a new binder, but each one hands back this same service instance.
        return new MyAudioBinder();
    }


    @Override
    public void onCreate() {
        LogUtil.log("[service]onCreate");
        super.onCreate();
        // Must run before the first prepare, since the player constructor takes mAVOptions.
        initAudio();
        registReceiver();
        // Registration lets Event below receive PlayerPauseEvent posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread. It pauses only an active player, so the event does not touch
     * the notification or the listener while paused or idle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PlayerPauseEvent messageEvent) {
        if (isPlaying()) {
            pause();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("[service]onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.log("[service]onStart");
        super.onStart(intent, startId);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.log("[service]unBind");
        // Unbinding cancels the notification and stops playback through closeRemoteView.
        closeRemoteView();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {

        LogUtil.log("[service]onDestroy");
        super.onDestroy();
        // Tears down the telephony listener, progress timer, audio focus and player before the
        // receiver is unregistered.
        onPlayerDestroy();
        unregistReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void registReceiver() {
        // setPlayAudioId calls this on every track change, so any earlier receiver is unregistered
        // before a new one is registered for the same action.
        unregistReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLICK_BRODCAST);
        mReceiver = new AudioReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void unregistReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    /**
     * Clients in the same process cast the IBinder from onBind to this type and call getService to
     * reach the service directly.
     */
    public class MyAudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }


    /**
     * A new listener at once receives the current play or pause state and progress through
     * onInitStatus, so a reattached screen is brought up to date.
     */
    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
        onInitStatus();
    }

    /**
     * Does nothing without a listener. Otherwise it reports play or pause by isPlaying and then
     * pushes one progress update.
     */
    public void onInitStatus() {
        if (mPlayListener != null) {
            if (isPlaying()) {
                mPlayListener.onPlay();
            } else {
                mPlayListener.onPause();
            }
            updateProgress();
        }
    }

    public boolean isPlaying() {
        // A null player counts as not playing.
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    /**
     * The notification is refreshed so its button shows the play icon again. The progress timer
     * keeps running, so ticks continue while paused.
     */
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            notifyView();
            if (mPlayListener != null) {
                mPlayListener.onPause();
            }
        }
    }

    /**
     * Acts only on an existing, non-playing player. notifyView reads isPlaying, so it runs after
     * mMediaPlayer.start() to show the pause icon. Each start also sends a listening log through
     * saveSeeLog.
     */
    public void start() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            requestAudioFocus();
            mMediaPlayer.start();
            notifyView();
            startUpdateProgressTimer();
            if (mPlayListener != null) {
                mPlayListener.onPlay();
            }
            saveSeeLog();
        }
    }

    /**
     * Unlike pause, this neither refreshes the notification nor cancels the progress timer.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            if (mPlayListener != null) {
                mPlayListener.onStop();
            }
        }
    }

    /**
     * Nulling the field makes the next prepare build a new player and attach all listeners again.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public String getCurrentAudioId() {
        return getCurrentAudioBean() != null ? getCurrentAudioBean().id : null;
    }

    public AudioBean getCurrentAudioBean() {
        // Returns null only for -1; any other index goes straight to the list, which throws if the
        // index is out of range.
        return mPlayPosition == -1 ? null : mAudioList.get(mPlayPosition);
    }


    /**
     * mPlayPosition is left untouched, so the old index points into the new list until
     * setPlayAudioId picks a track.
     */
    public void setAudioList(ArrayList<AudioBean> mAudioList) {
        this.mAudioList = mAudioList;
    }

    /**
     * Searches linearly for the first bean whose id equals audioId; with ids [a, b, c] and "b",
     * the position becomes 1. If nothing matches, the previous position stays. The player is only
     * prepared here, not started, because onPrepared never calls start.
     */
    public void setPlayAudioId(String audioId) {
        LogUtil.log("[service]setPlayAudioId");
        for (int i = 0; i < mAudioList.size(); i++) {
            if (mAudioList.get(i).id.equals(audioId)) {
                mPlayPosition = i;
                break;
            }
        }
        registReceiver();
        stop();
        cancelUpdateProgressTimer();
        // Reuses the current player if one exists; otherwise prepare builds one.
        prepare(mAudioList.get(mPlayPosition).absFilePath);
        // Restarted on each track change; startTelephonyListener first removes the previous
        // listener.
        startTelephonyListener();
    }


    public void setAuthor(String author) {
        this.mAuthor = author;
        // notifyView reads mAuthor, so the notification text updates immediately; this needs a
        // track to be selected.
        notifyView();
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    /**
     * Discards the player, prepares a new one for the current index, and calls start as soon as
     * prepareAsync returns.
     */
    public void restartPlay() {
        release();
        prepare(mAudioList.get(mPlayPosition).absFilePath);
        start();
    }

    /**
     * Both the expanded and the collapsed layouts are rebuilt on every call and filled identically
     * by remoteViewUI.
     */
    private void notifyView() {
        final AudioBean bean = mAudioList.get(mPlayPosition);
        if (notificationManager==null){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.audio_notification);
        RemoteViews remoteViewsSmall = new RemoteViews(getPackageName(), R.layout.audio_notification_small);

        remoteViewUI(bean, remoteViews);
        remoteViewUI(bean, remoteViewsSmall);

        // Android 8.0 and later need a channel before posting. Creating it again with the same id
        // on each refresh keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel_qijian_audio";
            String description = "齐剑健康";
            // Low importance keeps the frequent refreshes from making sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, description, importance);
            notificationManager.createNotificationChannel(channel);
            // setOngoing keeps the user from swiping the notification away, which leaves the close
            // button as the way to dismiss it.
            Notification notification = new NotificationCompat.Builder(this,id)
                    .setSmallIcon(R.mipmap.ic_logo).setTicker("开始播放啦~~").setOngoing(true)
                    .setContent(remoteViewsSmall)
                    .setCustomBigContentView(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            notificationManager.notify(AUDIO_NOTIFICATION_ID, notification);
        } else {
            Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_logo).setTicker("开始播放啦~~").setOngoing(true)
                    .setContent(remoteViewsSmall)
                    .setCustomBigContentView(remoteViews)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .build();
            notificationManager.notify(AUDIO_NOTIFICATION_ID, notification);
        }


    }

    /**
     * The play button icon reflects isPlaying at the moment of the call, so callers refresh after
     * changing the player state.
     */
    private void remoteViewUI(final AudioBean bean, RemoteViews remoteViews) {
        if (isPlaying()) {
            remoteViews.setImageViewResource(R.id.play, R.drawable.pause);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.play);
        }
        remoteViews.setTextViewText(R.id.tv_name, bean.name);
        remoteViews.setTextViewText(R.id.tv_des,mAuthor==null?"":mAuthor);
        // The bitmap is cached on the bean. On the first pass Glide loads it asynchronously, and
        // the callback stores it and calls notifyView, whose second pass takes this cached branch
        // instead of loading again.
        if (bean.imgBitmap != null) {
            remoteViews.setImageViewBitmap(R.id.iv_icon, bean.imgBitmap);
        } else {
            GlideLoading.getInstance().loadImgCorner(this, bean.absImgPath, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    bean.imgBitmap = ImageUtils.drawableToBitmap(resource);
                    // notifyView rebuilds for whatever mPlayPosition points at when the image
                    // arrives, which may no longer be this bean.
                    notifyView();
                }
            });
        }

        // 跳转页面
        Intent intent = new Intent(this, AudioDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", bean.id);
        // The whole playlist travels with the tap intent, so the detail screen receives it
        // together with the current id.
        bundle.putSerializable("bean",mAudioList);
        intent.putExtras(bundle);
        // A new request code on each refresh gives the tap a separate PendingIntent instead of
        // updating one shared entry.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_root, pendingIntent);

        // 按钮
        Intent intentPlay = new Intent(CLICK_BRODCAST);
        intentPlay.putExtra("type", INTENT_PLAY);
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, INTENT_PLAY, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play, pendingIntentPlay);
        Intent intentPre = new Intent(CLICK_BRODCAST);
        intentPre.putExtra("type", INTENT_PRE);
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(this, INTENT_PRE, intentPre, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play_left, pendingIntentPre);
        Intent intentNext = new Intent(CLICK_BRODCAST);
        intentNext.putExtra("type", INTENT_NEXT);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(this, INTENT_NEXT, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play_right, pendingIntentNext);
        Intent intentClose = new Intent(CLICK_BRODCAST);
        intentClose.putExtra("type", INTENT_CLOSE);
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, INTENT_CLOSE, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.close, pendingIntentClose);
    }


    /**
     * Removes the notification and stops the player, but keeps the player, timer and listeners in
     * place.
     */
    public void closeRemoteView() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        notificationManager.cancel(AUDIO_NOTIFICATION_ID);
        stop();
    }

    /**
     * Steps back with wraparound: in a list of 3, position 0 becomes -1 and then 2. Saving point 0
     * first makes onPrepared skip the seek, so the new track starts from the beginning.
     */
    public void doPlayPre() {
        if (mAudioList == null || mAudioList.size() == 0) {
            ToastUtil.showToast(this, "没有更多播放列表");
            return;
        }
        mPlayPosition--;
        if (mPlayPosition < 0)  mPlayPosition = mAudioList.size() - 1;
        AudioPlayerManager.savePoint(getCurrentAudioId(), 0); // 切换后的音频从头开始播放
        restartPlay();
        onChange();
    }


    /**
     * Steps forward with wraparound: in a list of 3, position 2 becomes 3 and then 0. Completion
     * also calls this, so the list loops endlessly.
     */
    public void doPlayNext() {
        if (mAudioList == null || mAudioList.size() == 0) {
            ToastUtil.showToast(this, "没有更多播放列表");
            return;
        }
        mPlayPosition++;
        if (mPlayPosition > (mAudioList.size() - 1)) mPlayPosition = 0;

        AudioPlayerManager.savePoint(getCurrentAudioId(), 0); // 切换后的音频从头开始播放
        restartPlay();
        onChange();
    }

    /**
     * Tells the listener the id at the new position after a previous or next change.
     */
    public void onChange(){
        if (mPlayListener!=null){
            mPlayListener.onChange(mAudioList.get(mPlayPosition).id);
        }
    }


    private void initAudio() {
        mAVOptions = new AVOptions();
        // Per the comment below, codec 0 selects software decoding, and the start position is
        // fixed at 0; saved positions are applied later by seekTo in onPrepared.
        mAVOptions.setInteger("timeout", 10 * 1000);
        // 1 -> hw codec enable, 0 -> disable
        int codec = 0;
        mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        mAVOptions.setInteger("start-position", 0);
    }


    /**
     * Called on every start. The same listener object is passed to abandonAudioFocus, which is how
     * the system matches the release to this request.
     */
    public void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    
    public void releaseAudioFocus(){
        AudioManager audioManager = (AudioManager)this.getSystemService(this.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Only a permanent focus loss pauses playback; gains and transient losses are ignored, so
     * playback continues through them.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://焦点失去
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去焦点
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    /**
     * Called from onDestroy. The telephony listener, timer, audio focus and EventBus registration
     * are released before the player, which is released last.
     */
    public void onPlayerDestroy() {
        super.onDestroy();
        stopTelephonyListener();
        cancelUpdateProgressTimer();
        releaseAudioFocus();
        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * If the player was released, it re-prepares the current track first. Right after prepareAsync
     * isPlaying is false, so the toggle goes to start.
     */
    public void onClickPlay() {
        LogUtil.log("[service]onClickPlay");
        if (mMediaPlayer == null){
            LogUtil.log("[service]初始化失败");
            if (getCurrentAudioBean()!=null){
                prepare(getCurrentAudioBean().absFilePath);
            }
        }

        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * The player is configured once with every listener and a partial wake lock, which keeps the
     * CPU running with the screen off. An IOException from setDataSource is only printed, and the
     * player is left unprepared.
     */
    private void prepare(String absFilePath) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new PLMediaPlayer(getApplicationContext(), mAVOptions);
            mMediaPlayer.setLooping(false);

            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        try {
            mMediaPlayer.setDataSource(absFilePath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards seek completion so the listener learns when a seek has finished.
     */
    PLOnSeekCompleteListener mOnSeekCompleteListener = new PLOnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            LogUtil.log("onSeekConplete !");
            if (mPlayListener != null) {
                mPlayListener.onSeekConplete();
            }
        }
    };

    /**
     * A nonzero saved point triggers a seek. Otherwise the listener gets onSeekConplete at once,
     * so both paths end the same way for it. Progress comes from the saved point: 30000 of 120000
     * gives 25.
     */
    private PLOnPreparedListener mOnPreparedListener = new PLOnPreparedListener() {
        @Override
        public void onPrepared(int preparedTime) {
            LogUtil.log("On Prepared !");
            if (AudioPlayerManager.getPoint(getCurrentAudioId()) != 0) {
                mMediaPlayer.seekTo(AudioPlayerManager.getPoint(getCurrentAudioId()));
            } else if (mPlayListener != null) {
                mPlayListener.onSeekConplete();
            }
            onInitStatus();
            long currPosition = AudioPlayerManager.getPoint(getCurrentAudioId());
            long duration = mMediaPlayer.getDuration();
            int progress = (int) (currPosition * 100.0f / duration);

            if (mPlayListener != null) {
                mPlayListener.onProgress(progress, currPosition, duration);
            }
        }
    };

    /**
     * Only what 10002 refreshes the notification so the button icon catches up with playback;
     * every other code is only logged.
     */
    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 200:
                    LogUtil.log("MEDIA_INFO_BUFFERING_START");
                    break;
                case 701:
                    LogUtil.log("MEDIA_INFO_BUFFERING_START");
                    break;
                case 702:
                    LogUtil.log("MEDIA_INFO_BUFFERING_END");
                    break;
                case 10002:
                    notifyView();
                    LogUtil.log("MEDIA_INFO_AUDIO_RENDERING_START");
                    break;
            }
        }
    };

    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    /**
     * Refreshes the notification, then moves on through doPlayNext, which resets the next track's
     * saved point and restarts the player.
     */
    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            LogUtil.log("Play Completed !");
            notifyView();

             doPlayNext();

        }
    };

    /**
     * Every code is logged. -3 returns false; every other code returns true.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            LogUtil.log("Error happened, errorCode = " + errorCode);
            switch (errorCode){
                case -4:
                    LogUtil.log("failed to seek !");
                    break;
                case -3:
                    LogUtil.log("IO Error !");
                    return false;
                case -2:
                    LogUtil.log("failed to open player !");
                    break;
                default:
                    LogUtil.log("unknown error !");
                    break;
            }
            return true;
        }
    };
    /**
     * Created when the service is constructed on the main thread, so it posts onto the main
     * looper; the timer thread uses it to run updateProgress there.
     */
    Handler handler = new Handler();

    /**
     * Pauses when a call goes off-hook. It calls mMediaPlayer.pause directly, so the notification
     * and listener are not updated, and nothing resumes playback when the call returns to idle.
     */
    private void startTelephonyListener() {
        // the listener of the previous track is taken off first
        stopTelephonyListener();
        //电话监听
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mTelephonyManager == null) {
            LogUtil.log("Failed to initialize TelephonyManager!!!");
        } else {
            mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE://电话空闲状态
                            LogUtil.log("PhoneStateListener: CALL_STATE_IDLE");
                            break;
                        case TelephonyManager.CALL_STATE_RINGING://电话呼叫状态
                            LogUtil.log("PhoneStateListener: CALL_STATE_RINGING: " + incomingNumber);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK://电话摘机状态
                            LogUtil.log("PhoneStateListener: CALL_STATE_OFFHOOK");
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                            }
                            break;
                    }
                }
            };
            // Any exception from listen is caught and printed, so playback setup goes on without
            // call handling.
            try {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears both fields after unregistering, so a second call does nothing.
     */
    private void stopTelephonyListener() {
        //电话监听
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mPhoneStateListener = null;
        }
    }


    /**
     * Acts only when a drag ends, treating the bar's progress as a percentage of duration: 25 of
     * 200000 seeks to 50000.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mMediaPlayer != null) {
                long newPosition = (long) (((mMediaPlayer.getDuration() * seekBar.getProgress()) / 100f));
                com.xiao.nicevideoplayer.LogUtil.d("onStopTrackingTouch时长==" + mMediaPlayer.getDuration() + ";;进度条==" + seekBar.getProgress() + ";;播放位置==" + newPosition);
                mMediaPlayer.seekTo(newPosition);
                com.xiao.nicevideoplayer.LogUtil.d("seek--onStopTrackingTouch==" + newPosition);
            }
        }
    };

    /**
     * 开启更新进度的计时器。
     */
    protected void startUpdateProgressTimer() {
        // Cancelling first stops repeated starts from stacking timers. It also nulls both fields,
        // so the null checks below always build fresh objects.
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // Runs immediately, then once per second, until cancelUpdateProgressTimer.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, 1000);
    }

    /**
     * 取消更新进度的计时器。
     */
    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    /**
     * Progress is position over duration as a percentage: 45000 of 180000 gives 25. A zero
     * duration with a zero position gives NaN, which the int cast turns into 0.
     */
    protected void updateProgress() {
        if (mMediaPlayer != null) {
            long currPosition = mMediaPlayer.getCurrentPosition();
            long duration = mMediaPlayer.getDuration();
            int progress = (int) (currPosition * 100.0f / duration);
            LogUtil.log("updateProgress====时长==" + duration + ";;进度条==" + progress + ";;播放位置==" + currPosition);

            // Position 0 is not saved, so a tick before playback has moved leaves the stored
            // resume point intact.
            if (currPosition != 0) {
                AudioPlayerManager.savePoint(getCurrentAudioId(), currPosition);
            }

            if (mPlayListener != null) {
                mPlayListener.onProgress(progress, currPosition, duration);
            }
        }
    }


    /**
     * Takes a fraction from 0 to 1, not a percentage: 0.5 of 180000 seeks to 90000. The player
     * must already exist.
     */
    public void seekTo(float process) {
        long newPosition = (long) ((mMediaPlayer.getDuration() * process));
        mMediaPlayer.seekTo(newPosition);
    }

    /**
     * Records this track as the lesson's last one, then sends a log with the user id, audio id,
     * the bean's audioLogId and the position in whole seconds (65432 ms becomes "65"). A track
     * must be selected, because the bean is read without a null check. The outcome is only logged.
     */
    public void saveSeeLog() {
        AudioPlayerManager.saveAudioByLessonId(mLessonId,getCurrentAudioId());

        String userId = SoftApplication.softApplication.getUserInfo().id;
        long seeLengthTemp = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        String audioid = getCurrentAudioId();
        String bg = getCurrentAudioBean().audioLogId;
        String seeLength = "" + (seeLengthTemp / 1000);

        Observable observable = RetrofitUtils.getInstance().doSaveLog(userId, audioid, bg, seeLength);
        observable.compose(new AndroidSchedulerTransformer<>()).subscribe(new RetrofitCallBack() {
            @Override
            public void onNext(Object value) {

            }

            @Override
            public void onSuccess(BaseResponse base) {
                LogUtil.log("mLessonId=="+mLessonId);
            }

            @Override
            public void onPostFail(Throwable e) {
                LogUtil.log("onPostFail==");
            }

            @Override
            public void onComplete() {

            }
        });
    }




    /**
     * The default type 0 matches no case, so broadcasts without the extra are ignored. Close also
     * calls quitAct on the application after cancelling the notification.
     */
    public class AudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context content, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case INTENT_PLAY:
                    onClickPlay();
                    break;
                case INTENT_PRE:
                    doPlayPre();
                    break;
                case INTENT_NEXT:
                    doPlayNext();
                    break;
                case INTENT_CLOSE:
                    closeRemoteView();
                    SoftApplication.softApplication.quitAct();
                    break;
            }
        }
    }

}
