/*
 * Helpers that store playback positions and lesson-to-audio mappings through the shared preference
 * helper, and pass pause and notification-close requests to the application's audio service. Each
 * call to the service first checks that the service is non-null.
 */
package cn.lc.model.ui.audio;

import cn.lc.model.framework.application.SoftApplication;
import cn.lc.model.framework.spfs.SharedPrefHelper;

import mvp.cn.util.LogUtil;

public class AudioPlayerManager {


    /**
     * 播放保存
     */
    public static void savePoint(String _url, long _point) {
        // The URL itself is the preference key, so each URL keeps one position and a later save
        // overwrites it.
        LogUtil.log("url保存"+ _url + "=="+_point);
        SharedPrefHelper.getInstance().saveLongValue(_url, _point);
    }

    /**
     * 获取播放位置
     */
    public static long getPoint(String _url) {
        // The stored value is read twice: once for the log line and once for the return value.
        LogUtil.log("url获取"+ _url + "=="+ SharedPrefHelper.getInstance().getLongValue(_url));
        return SharedPrefHelper.getInstance().getLongValue(_url);
    }

    public static void saveAudioByLessonId(String _id, String _audioId) {
        SharedPrefHelper.getInstance().saveAudioByLessonId(_id,_audioId);
    }
    public static String getAudioByLessonId(String _id) {
        return SharedPrefHelper.getInstance().getAudioByLessonId(_id);
    }


    public void pauseAudio() {
        try {
            // Pausing happens only when the service exists and reports that it is playing. Any
            // exception from these calls is caught and dropped, so a pause request never throws to
            // the caller.
            if (null != SoftApplication.softApplication.getAudioService() && SoftApplication.softApplication.getAudioService().isPlaying()) {
                SoftApplication.softApplication.getAudioService().pause();
            }
        } catch (Exception e) {
        }
    }

    public static void closeNotify(){
        if (null != SoftApplication.softApplication.getAudioService()) {
            SoftApplication.softApplication.getAudioService().closeRemoteView();
        }
    }
}
