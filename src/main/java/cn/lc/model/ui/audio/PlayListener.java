package cn.lc.model.ui.audio;

/**
 *
 * 控制接口
 */
public interface PlayListener {
    /**进度监听*/
    public abstract void onProgress(int phase, long duration, long id);


    /**播放完毕监听*/
    public abstract void onStop();

    /**快进播放完毕监听*/
    public abstract void onSeekConplete();



    /**切换音频监听*/
    public abstract void onChange(String url);

    /**播放监听*/
    public abstract void onPlay();

    /**暂停监听*/
    public abstract void onPause();
}
