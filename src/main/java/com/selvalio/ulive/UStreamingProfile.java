/*
 * Fixes the set of settings a push uses: each Builder starts with fresh default camera, video,
 * audio and filter objects and no URL, and build hands its references to the private constructor.
 * The profile's fields cannot be reassigned, but the sub-profiles stay mutable through their
 * setters and are shared rather than copied, so changing one after build changes the built profile
 * too.
 */
package com.selvalio.ulive;

/**
 * What to push and how: the stream URL and the camera, video, audio and filter settings.
 * Built with {@link Builder}; every setting has a default.
 */
public class UStreamingProfile {
    private final String streamUrl;
    private final CameraProfile cameraProfile;
    private final VideoProfile videoProfile;
    private final AudioProfile audioProfile;
    private final FilterProfile filterProfile;

    private UStreamingProfile(Builder builder) {
        streamUrl = builder.streamUrl;
        cameraProfile = builder.cameraProfile;
        videoProfile = builder.videoProfile;
        audioProfile = builder.audioProfile;
        filterProfile = builder.filterProfile;
    }

    /** rtmp://host[:port]/app[/id], or rtmp://IP[:port]/app[/id]?host=domain */
    public String getStreamUrl() {
        return streamUrl;
    }

    public CameraProfile getCameraProfile() {
        return cameraProfile;
    }

    public VideoProfile getVideoProfile() {
        return videoProfile;
    }

    public AudioProfile getAudioProfile() {
        return audioProfile;
    }

    public FilterProfile getFilterProfile() {
        return filterProfile;
    }

    public static class CameraProfile {
        /**
         * -1 selects the first back camera, as the setter states; the queue size and flip have no
         * public setter, so outside this package they stay 2 and false.
         */
        int cameraIndex = -1;
        int videoBufferQueueNum = 2;
        boolean frontCameraFlip;

        /** -1: the first back camera */
        public CameraProfile setCameraIndex(int cameraIndex) {
            this.cameraIndex = cameraIndex;
            return this;
        }

        public int getCameraIndex() {
            return cameraIndex;
        }

        public int getVideoBufferQueueNum() {
            return videoBufferQueueNum;
        }

        public boolean isFrontCameraFlip() {
            return frontCameraFlip;
        }
    }

    public static class VideoProfile {
        int fps = 20;
        int codecMode = 1;
        /**
         * 800 * 1000 = 800000; the audio default uses the same scale at 64 * 1000.
         */
        int bitrate = 800 * 1000;
        int iFrameInterval = 2;
        int captureOrientation = 1;

        /**
         * No range check: the value is stored as given, as with every setter here.
         */
        public VideoProfile setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public VideoProfile setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public int getFps() {
            return fps;
        }

        /** 0: the native encoder, 1: MediaCodec */
        public int getCodecMode() {
            return codecMode;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getIFrameInterval() {
            return iFrameInterval;
        }

        /** 0: landscape, 1: portrait */
        public int getCaptureOrientation() {
            return captureOrientation;
        }
    }

    public static class AudioProfile {
        /**
         * Defaults: 44100 Hz, one channel, 64000 bitrate, four buffers, format 2.
         */
        int samplerate = 44100;
        int channels = 1;
        int bitrate = 64 * 1000;
        int bufferQueueNums = 4;
        int format = 2;

        public AudioProfile setSamplerate(int samplerate) {
            this.samplerate = samplerate;
            return this;
        }

        /**
         * Unchecked; 1 is mono and 2 stereo.
         */
        public AudioProfile setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public int getSamplerate() {
            return samplerate;
        }

        public int getChannels() {
            return channels;
        }

        public int getBitrate() {
            return bitrate;
        }

        public int getBufferQueueNums() {
            return bufferQueueNums;
        }

        /** An AudioFormat encoding; 2 is 16-bit PCM */
        public int getFormat() {
            return format;
        }
    }

    public static class FilterProfile {
        /**
         * Both default to 0, the CPU path per the getter's note; with no setter, only code in this
         * package can change them.
         */
        int filterMode = 0;
        int renderingMode = 0;

        /** 0: CPU, else GPU */
        public int getFilterMode() {
            return filterMode;
        }

        public int getRenderingMode() {
            return renderingMode;
        }
    }

    /**
     * Each Builder owns fresh default sub-profiles, so two builders share settings only when a
     * caller passes the same object to both.
     */
    public static class Builder {
        private String streamUrl;
        private CameraProfile cameraProfile = new CameraProfile();
        private VideoProfile videoProfile = new VideoProfile();
        private AudioProfile audioProfile = new AudioProfile();
        private FilterProfile filterProfile = new FilterProfile();

        /**
         * Stored unchecked: a null or malformed URL reaches the streamer as is.
         */
        public Builder setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
            return this;
        }

        /**
         * The given object replaces the default and is stored, not copied.
         */
        public Builder setCameraProfile(CameraProfile cameraProfile) {
            this.cameraProfile = cameraProfile;
            return this;
        }

        public Builder setVideoProfile(VideoProfile videoProfile) {
            this.videoProfile = videoProfile;
            return this;
        }

        public Builder setAudioProfile(AudioProfile audioProfile) {
            this.audioProfile = audioProfile;
            return this;
        }

        /**
         * May be called more than once; every profile built this way shares this builder's
         * sub-profile objects.
         */
        public UStreamingProfile build() {
            return new UStreamingProfile(this);
        }
    }
}
