/*
 * Drives one live stream's lifecycle. prepare builds AVOptions from a UStreamingProfile, creates
 * the camera and audio capture and an RTMP publisher running on its own HandlerThread, and moves
 * the numeric state from idle (101) to prepared (106). stop tears these down and returns the state
 * to idle. The controller is the publisher's listener: it turns the publisher's connect, send,
 * stop and frame-drop callbacks into state and error events posted through MainThreadExecutor. One
 * lock guards the state and the publisher, camera and audio references, while the publisher has
 * its own lock for its thread and handler.
 */
package com.selvalio.ulive.av;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.selvalio.ucommon.Utils;
import com.selvalio.ucommon.xlog.L;
import com.selvalio.ulive.UCameraSessionListener;
import com.selvalio.ulive.UStreamStateListener;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.access.MobileConfigManager;
import com.selvalio.ulive.helper.CameraParamHelper;
import com.selvalio.ulive.packets.rtmp.AmfMetadataBuilder;
import com.selvalio.ulive.packets.rtmp.RtmpCallback;
import com.selvalio.ulive.packets.rtmp.RtmpPublisher;

public final class StreamingController implements RtmpPublisher.PublisherListener {
    static String TAG;
    private boolean streamingFlag = false;
    /**
     * While this flag is false, STOP state events are not delivered. Delivering a STOP clears it,
     * so only one STOP passes each time the flag is set.
     */
    boolean stopPending = false;
    /**
     * This flag gates IOERROR events in the same way: one IOERROR passes each time it is set.
     */
    boolean ioErrorPending = false;
    CameraController videoStreamer;
    AudioCapture audioStreamer;
    final Object lock = new Object();
    AVOptions options = new AVOptions();
    /**
     * The codes 101 to 106 are the ones named in getStateName, and the controller starts at 101,
     * idle.
     */
    int state = 101;
    RtmpPublisher rtmpPublisher;
    RtmpCallback rtmpCallback;
    UCameraSessionListener cameraListener;
    UStreamStateListener streamStateListener;
    UStreamingProfile profile;

    public StreamingController() {
        TAG = "UEasyStreaming";
        MainThreadExecutor.getInstance();
    }

    /**
     * prepare only acts from idle and returns true only when video, audio and the publisher are
     * all set up. The lock is held for the whole build, so a concurrent stop() or getter waits
     * until it finishes.
     */
    public final boolean prepare(UStreamingProfile profile) {
        boolean prepared = false;
        synchronized (this.lock) {
            if (state != 101) {
                L.w(TAG, "stream prepare not in idle state, ignore, current state = " + getStateName());
            } else {
                // PREPARING is sent before any option is read, so listeners hear it even if a
                // later step fails.
                notifyStreamState(UStreamStateListener.State.PREPARING.details("start init audio and video streaming env."), null);
                this.profile = profile;
                this.options.filterMode = profile.getFilterProfile().getFilterMode();
                this.options.codecMode = profile.getVideoProfile().getCodecMode();
                // Codec mode 1 is logged as HARD below. It falls back to 0 (SOFT) below API level
                // 18, because MediaCodec's input-surface API first appears at that level.
                if (this.options.codecMode == 1 && Build.VERSION.SDK_INT < 18) {
                    this.options.codecMode = 0;
                }
                this.options.videoFPS = profile.getVideoProfile().getFps();
                // The value 2 matches MediaCodecInfo.CodecProfileLevel.AACObjectLC.
                this.options.mediacodecAACProfile = 2;
                this.options.mediacodecAACSampleRate = profile.getAudioProfile().getSamplerate();
                this.options.mediacodecAACChannelCount = profile.getAudioProfile().getChannels();
                this.options.mediacodecAACBitRate = profile.getAudioProfile().getBitrate();
                // Queue counts below 2 are raised to 2: a profile value of 1 becomes 2, while 4
                // stays 4.
                if (profile.getAudioProfile().getBufferQueueNums() >= 2) {
                    this.options.audioBufferQueueNum = profile.getAudioProfile().getBufferQueueNums();
                } else {
                    this.options.audioBufferQueueNum = 2;
                }
                this.options.audioRecoderFormat = profile.getAudioProfile().getFormat();
                // 16 and 12 are the values of AudioFormat.CHANNEL_IN_MONO and CHANNEL_IN_STEREO,
                // so any channel count other than 1 gets stereo.
                if (profile.getAudioProfile().getChannels() == 1) {
                    this.options.audioRecoderChannelConfig = 16;
                } else {
                    this.options.audioRecoderChannelConfig = 12;
                }
                // Example: at 44100 Hz the slice size is 4410, and the recorder buffer and the AAC
                // maximum input size are both 8820.
                this.options.audioRecoderSliceSize = this.options.mediacodecAACSampleRate / 10;
                this.options.audioRecoderBufferSize = this.options.audioRecoderSliceSize * 2;
                this.options.mediacodecAACMaxInputSize = this.options.audioRecoderBufferSize;
                this.options.audioRecoderSource = 0;
                this.options.audioRecoderSampleRate = this.options.mediacodecAACSampleRate;
                this.options.renderingMode = profile.getFilterProfile().getRenderingMode();
                this.options.mediacodecAVCBitRate = profile.getVideoProfile().getBitrate();
                if (profile.getCameraProfile().getVideoBufferQueueNum() >= 2) {
                    this.options.videoBufferQueueNum = profile.getCameraProfile().getVideoBufferQueueNum();
                } else {
                    this.options.videoBufferQueueNum = 2;
                }
                this.options.mediacodecAVCIFrameInterval = profile.getVideoProfile().getIFrameInterval();
                this.options.senderQueueLength = 150;
                this.options.videoCaptureOrientation = profile.getVideoProfile().getCaptureOrientation();
                this.options.isFrontCameraNeedFlip = profile.getCameraProfile().isFrontCameraFlip();
                this.options.printDetailMsg = false;
                // applyCloudConfig returns the object used from here on, so the helpers and the
                // steps after them must read this.options and not an earlier reference.
                // applyProfile runs last among these calls.
                this.options = MobileConfigManager.applyCloudConfig(this.options);
                CameraParamHelper.adjustOptions(this.options);
                CameraParamHelper.adjustEncoderOptions(this.options);
                CameraParamHelper.applyProfile(this.options, profile);
                L.d(TAG, "mobile config\nvideo resloution w & h: " + this.options.videoOutputWidth + "x" + this.options.videoOutputHeight + "\nvideo codec mode: " + (this.options.codecMode == 0 ? "SOFT" : "HARD") + "\nvideo filter mode: " + (this.options.filterMode == 0 ? "CPU" : "GPU") + "\nvideo orientatoin: " + (this.options.videoCaptureOrientation == 0 ? "landscape" : "portrait") + "\nvideo fps: " + this.options.videoFPS + "\nvideo bitrate: " + this.options.mediacodecAVCBitRate + "\naudio bitrate: " + this.options.mediacodecAACBitRate + "\naudio channels: " + (this.options.audioRecoderChannelConfig == 12 ? "stereo" : "mono") + "\naudio samplerate: " + this.options.mediacodecAACSampleRate + "\nbrand: " + Utils.getDeviceBrand() + "_" + Utils.getDeviceModel() + "\nandroid sdk: " + Utils.getAndroidSDKVersionInt() + "\nsdk: 1.5.1" + "}\n");
                // a prepare that failed before left its camera and recorder here: they are let go first
                if (this.videoStreamer != null) {
                    this.videoStreamer.release();
                }
                if (this.audioStreamer != null) {
                    this.audioStreamer.release();
                }
                this.videoStreamer = new CameraController(this.options, new Handler(Looper.getMainLooper()));
                // The camera listener is copied into the new camera only at this point, so a
                // listener assigned later does not reach this camera until the next prepare.
                if (this.cameraListener != null) {
                    this.videoStreamer.sessionListener = this.cameraListener;
                }
                this.audioStreamer = new AudioCapture(this.options);
                // On a failed video or audio prepare the state stays idle, and the objects already
                // built stay referenced until stop() or the next prepare.
                if (!this.videoStreamer.prepare(profile)) {
                    notifyStreamError(UStreamStateListener.Error.VIDEO_PREPARE_FAILED.details("sorry, video streaming env prepare failed."), null);
                    L.d(TAG, this.options.toString());
                } else if (!this.audioStreamer.prepare()) {
                    notifyStreamError(UStreamStateListener.Error.AUDIO_PREPARE_FAILED.details("sorry, audio streaming env prepare failed."), null);
                    L.d(TAG, this.options.toString());
                } else {
                    // The publisher and its thread are created only once both capture paths have
                    // succeeded.
                    this.rtmpPublisher = new RtmpPublisher();
                    RtmpPublisher publisher = this.rtmpPublisher;
                    // The handler is built under the publisher's lock, so RtmpCallbackForwarder,
                    // which checks the handler under the same lock, sees it either absent or
                    // complete.
                    synchronized (publisher.lock) {
                        publisher.thread = new HandlerThread("RtmpPublisher-WorkHandlerThread");
                        publisher.thread.start();
                        publisher.handler = new RtmpPublisher.PublisherHandler(this.options.senderQueueLength,
                                new AmfMetadataBuilder(this.options), publisher.thread.getLooper());
                        publisher.handler.setListener(this);
                    }
                    this.rtmpCallback = new RtmpCallbackForwarder(this);
                    notifyStreamState(UStreamStateListener.State.PREPARED.details("audio and video streaming env prepare succeed."), null);
                    // setState takes this.lock again, which works because Java monitors are
                    // reentrant.
                    setState(106);
                    this.options.done = true;
                    prepared = true;
                }
            }
        }
        return prepared;
    }

    public final boolean isStreaming() {
        // Only 104 and 105 count as streaming, so a stream that is prepared (106) but not yet
        // started reports false. onStarted sets 105 on success.
        return this.state == 105 || this.state == 104;
    }

    /**
     * Removes pending opens and packets, lets a pending close run before the publisher's thread
     * quits, then releases video and audio. It always returns the state to idle, even when nothing was prepared.
     */
    public final void stop() {
        synchronized (this.lock) {
            if (this.rtmpPublisher != null) {
                RtmpPublisher publisher = this.rtmpPublisher;
                synchronized (publisher.lock) {
                    publisher.handler.removeMessages(1);
                    publisher.handler.removeMessages(2);
                    // quitSafely lets the messages already due run before the thread quits, which
                    // is what allows the pending close to run.
                    publisher.thread.quitSafely();
                }
                // Once the reference is cleared, the getters return their defaults and
                // RtmpCallbackForwarder drops packets.
                this.rtmpPublisher = null;
            }
            if (this.videoStreamer != null) {
                this.videoStreamer.release();
                this.videoStreamer = null;
            }
            if (this.audioStreamer != null) {
                this.audioStreamer.release();
                this.audioStreamer = null;
            }
            setState(101);
        }
    }

    /**
     * This getter and the ones below read under the controller's lock so they never see a
     * publisher that stop() is tearing down. They return null or 0 when nothing is prepared.
     */
    public final String getServerIPAddress() {
        String ipAddress;
        synchronized (this.lock) {
            ipAddress = this.rtmpPublisher == null ? null : this.rtmpPublisher.getIpAddress();
        }
        return ipAddress;
    }

    public final float getVideoFps() {
        float fps = 0.0f;
        synchronized (this.lock) {
            if (this.videoStreamer != null) {
                fps = this.videoStreamer.getEncodeRate();
            }
        }
        return fps;
    }

    public final float getSendFps() {
        float fps = 0.0f;
        synchronized (this.lock) {
            if (this.rtmpPublisher != null) {
                fps = this.rtmpPublisher.getSendRate();
            }
        }
        return fps;
    }

    /**
     * The ratio is sent as the payload of NETWORK_BLOCK events.
     */
    private float getFreeCacheRatio() {
        float ratio = 0.0f;
        synchronized (this.lock) {
            if (this.rtmpPublisher != null) {
                ratio = this.rtmpPublisher.getFreeCacheRatio();
            }
        }
        return ratio;
    }

    public final int getByteRate() {
        int byteRate = 0;
        synchronized (this.lock) {
            if (this.rtmpPublisher != null) {
                byteRate = this.rtmpPublisher.getByteRate();
            }
        }
        return byteRate;
    }

    /**
     * An errorCode of 0 sends CONNECTED and then START and sets the state to 105. Any other code
     * sends IOERROR with -1001 and then STOP, and leaves the state unchanged.
     */
    @Override
    public final void onStarted(int errorCode) {
        if (errorCode == 0) {
            notifyStreamState(UStreamStateListener.State.CONNECTED.details("connect server succeed."), null);
            notifyStreamState(UStreamStateListener.State.START.details("streaming start."), null);
            setState(105);
            return;
        }
        // Both events pass through the pending-flag gates, so each is delivered only while its
        // flag is set.
        notifyStreamError(UStreamStateListener.Error.IOERROR.details("connect server failed."), -1001);
        notifyStreamState(UStreamStateListener.State.STOP.details("streaming stop."), null);
    }

    @Override
    public final void onSendFailed() {
        notifyStreamError(UStreamStateListener.Error.IOERROR.details("send data to server failed, tcp disconnected or other network error."), -1002);
        notifyStreamState(UStreamStateListener.State.STOP.details("streaming stop."), null);
    }

    @Override
    public final void onStopped(int errorCode) {
        if (errorCode == 0) {
            notifyStreamState(UStreamStateListener.State.STOP.details("streaming stop successed."), null);
        } else {
            notifyStreamError(UStreamStateListener.Error.IOERROR.details("streaming stop failed."), -1003);
        }
    }

    @Override
    public final void onFrameDropped() {
        // getFreeCacheRatio takes this.lock, so this callback waits while prepare or stop holds
        // it.
        notifyStreamState(UStreamStateListener.State.NETWORK_BLOCK.details("network block."), getFreeCacheRatio());
    }

    void setState(int stateCode) {
        synchronized (this.lock) {
            this.state = stateCode;
        }
    }

    /**
     * The state is read without the lock here; prepare calls this while it already holds the lock.
     */
    String getStateName() {
        String stateName = "unknown";
        switch (this.state) {
            case 101:
                stateName = "STATE_IDLE";
                break;
            case 102:
                stateName = "STATE_PREVIEWING";
                break;
            case 103:
                stateName = "STATE_PREVIEWED";
                break;
            case 104:
                stateName = "STATE_RECORDING";
                break;
            case 105:
                stateName = "STATE_RECORDED";
                break;
            case 106:
                stateName = "STATE_PREPARED";
                break;
            default:
                break;
        }
        return stateName;
    }

    /**
     * Nothing is sent when no listener is set. Because the listener is checked first, a STOP that
     * is skipped for lack of a listener leaves stopPending set. Events are posted to the main
     * thread, so the listener runs after this method returns.
     */
    void notifyStreamState(UStreamStateListener.State state, Object obj) {
        if (this.streamStateListener != null) {
            if (state != UStreamStateListener.State.STOP || this.stopPending) {
                if (state == UStreamStateListener.State.STOP) {
                    this.stopPending = false;
                }
                MainThreadExecutor.getInstance().execute(new StreamStateEvent(this.streamStateListener, state, obj));
            }
        }
    }

    void notifyStreamError(UStreamStateListener.Error error, Object obj) {
        // The IOERROR gate is checked before the listener. Example: with ioErrorPending true and
        // no listener, the flag is cleared and nothing is posted.
        if (error != UStreamStateListener.Error.IOERROR || this.ioErrorPending) {
            if (error == UStreamStateListener.Error.IOERROR) {
                this.ioErrorPending = false;
            }
            if (this.streamStateListener != null) {
                MainThreadExecutor.getInstance().execute(new StreamErrorEvent(this.streamStateListener, error, obj));
            }
        }
    }
}
