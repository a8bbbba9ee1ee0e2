// Stand-in for the waveview library's player (not served): plays a file through
// android.media.MediaPlayer and tells the handler 2 (duration), 1 (position, each half second)
// and 0 (finished), as the caller's handler expects.
package com.shuyu.waveview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

/**
 * Imitates the waveview player over android.media.MediaPlayer and ignores the Context. playUrl
 * releases any earlier player, then sends HANDLER_PREPARED with the duration and starts playback.
 * While playing, it sends the position every 500 ms and sends HANDLER_COMPLETE at the end.
 */
public class AudioPlayer {
    public static final int HANDLER_CUR_TIME = 1;
    public static final int HANDLER_COMPLETE = 0;
    public static final int HANDLER_PREPARED = 2;
    public static final int HANDLER_ERROR = -28;
    private final Handler handler;
    private MediaPlayer player;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                handler.obtainMessage(HANDLER_CUR_TIME, player.getCurrentPosition()).sendToTarget();
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
    }

    public void playUrl(String url) {
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                handler.obtainMessage(HANDLER_PREPARED, mp.getDuration()).sendToTarget();
                mp.start();
                handler.post(progress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.sendEmptyMessage(HANDLER_COMPLETE);
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            handler.sendEmptyMessage(HANDLER_ERROR);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
    }
}
