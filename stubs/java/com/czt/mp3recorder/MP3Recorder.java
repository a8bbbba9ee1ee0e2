// Stand-in for the MP3 recorder (a microphone library that can't be had here): records the
// microphone through android.media.MediaRecorder into the given file (AAC rather than MP3) and
// adds the sound level to the caller's wave list while recording.
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Every 100 ms on the main thread, while recording and not paused, MediaRecorder.getMaxAmplitude
 * is added to the caller's wave list, which is trimmed from the front to maxSize. Pausing calls
 * MediaRecorder.pause and resume, which the platform offers only from API 24.
 */
public class MP3Recorder {
    public static final int ERROR_TYPE = 22;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private ArrayList<Short> dataList;
    private int maxSize;
    private Handler errorHandler;
    private boolean recording;
    private boolean pause;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (recording && !pause && dataList != null) {
                synchronized (dataList) {
                    dataList.add((short) recorder.getMaxAmplitude());
                    while (dataList.size() > maxSize) {
                        dataList.remove(0);
                    }
                }
            }
            if (recording) {
                main.postDelayed(this, 100);
            }
        }
    };

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e) {
            if (errorHandler != null) {
                errorHandler.sendEmptyMessage(ERROR_TYPE);
            }
            return;
        }
        recording = true;
        main.post(sample);
    }

    public void setPause(boolean pause) {
        if (!recording || this.pause == pause) {
            return;
        }
        this.pause = pause;
        if (pause) {
            recorder.pause();
        } else {
            recorder.resume();
        }
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stop() {
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
        }
    }
}
