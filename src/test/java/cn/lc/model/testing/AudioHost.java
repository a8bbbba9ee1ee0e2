package cn.lc.model.testing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.lc.model.ui.audio.AudioService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the host does for the audio service: creates it, answers the app's bind with it, and
 * decodes every source as three seconds of sound.
 */
public class AudioHost {

    public static AudioService connect() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, AudioService.class), service.onBind(new Intent()));
        }
        return service;
    }
}
