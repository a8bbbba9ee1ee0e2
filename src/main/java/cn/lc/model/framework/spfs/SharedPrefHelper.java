/*
 * Lazily created singleton over the "audio_sp" preferences file. It holds fixed keys for phone
 * number and password, long values under names the caller chooses, and one key per lesson for the
 * last audio id. It opens the file through SoftApplication.softApplication, so its first use must
 * come after the application's onCreate.
 */
package cn.lc.model.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lc.model.framework.application.SoftApplication;

/**
 * 本地存储：登录帐号、密码、播放进度、课程最后播放的音频
 */
public class SharedPrefHelper {
    private static final String SP_NAME = "audio_sp";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String PASSWORD = "password";
    private static final String LESSON_AUDIO = "lesson_audio_";
    private static SharedPrefHelper instance;
    private SharedPreferences sp;

    private SharedPrefHelper() {
        sp = SoftApplication.softApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefHelper();
        }
        return instance;
    }

    public void setPhoneNumber(String phoneNumber) {
        sp.edit().putString(PHONE_NUMBER, phoneNumber).apply();
    }

    public String getPhoneNumber() {
        // Returns the empty string when nothing has been stored.
        return sp.getString(PHONE_NUMBER, "");
    }

    public void setPassword(String password) {
        sp.edit().putString(PASSWORD, password).apply();
    }

    public String getPassword() {
        return sp.getString(PASSWORD, "");
    }

    public void saveLongValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLongValue(String key) {
        // Returns 0 when the key is absent, so a stored 0 cannot be told apart from a missing
        // value.
        return sp.getLong(key, 0);
    }

    public void saveAudioByLessonId(String lessonId, String audioId) {
        // The key is the prefix plus the lesson id; for example, lesson "12" uses
        // "lesson_audio_12".
        sp.edit().putString(LESSON_AUDIO + lessonId, audioId).apply();
    }

    public String getAudioByLessonId(String lessonId) {
        // Returns null, not an empty string, when the lesson has no saved audio.
        return sp.getString(LESSON_AUDIO + lessonId, null);
    }
}
