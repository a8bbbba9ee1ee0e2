/*
 * Runs EasyStreamingImpl as a caller would and pushes to the local RTMP receiver that
 * StreamingHost.install sets up, with HostMediaCodec registered as a Robolectric shadow. Each test
 * gets a fresh streamer from setUp. Its state listener appends every State and Error to the shared
 * events list in the order reported. Tests wait on that list, or on the receiver's record read
 * through count and received by stream name, and check RTMP message types, FLV header bytes and
 * timestamps. Pushing needs prepare, then startPreview, then startRecording, in that order. Camera
 * and audio internals are reached by reflection through the fields streamer, videoStreamer and
 * audioStreamer.
 */
package com.selvalio.ulive.av;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvalio.ulive.UCameraSessionListener;
import com.selvalio.ulive.UStreamStateListener;
import com.selvalio.ulive.UStreamingContext;
import com.selvalio.ulive.UStreamingProfile;
import com.selvalio.ulive.USize;
import com.selvalio.ulive.access.MobileConfigManager;
import com.selvalio.ulive.filter.UAudioCPUFilter;
import com.selvalio.ulive.widget.UAspectFrameLayout;

import cn.lc.model.testing.HostMediaCodec;
import cn.lc.model.testing.StreamingHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static cn.lc.model.testing.Screens.waitUntil;
import static cn.lc.model.testing.StreamingHost.count;
import static cn.lc.model.testing.StreamingHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as a caller drives it, pushing to the server stand-in's RTMP receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaCodec.class)
public class EasyStreamingTest {
    /**
     * Order matters because tests compare indexOf positions. The reconnect test clears the list
     * partway through so that its second check sees only the restart.
     */
    private final List<Object> events = new ArrayList<>();
    private EasyStreamingImpl streaming;

    @Before
    public void setUp() {
        // Called before the SDK is initialised and before any test pushes.
        StreamingHost.install();
        UStreamingContext.init(RuntimeEnvironment.getApplication(), "key");
        streaming = new EasyStreamingImpl();
        // Registered before any prepare, so the first state, which the sound test expects to be
        // PREPARING, is not missed.
        streaming.setOnStreamStateListener(new UStreamStateListener() {
            @Override
            public void onStateChanged(State state, Object extra) {
                events.add(state);
            }

            @Override
            public void onStreamError(Error error, Object extra) {
                events.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no streamer outlives its test.
        streaming.onDestroy();
    }

    private void push(String url) {
        // prepare must return true before the preview starts. The 320x240 SurfaceTexture only
        // gives the preview a target.
        assertTrue(streaming.prepare(new UStreamingProfile.Builder().setStreamUrl(url).build()));
        streaming.startPreview(new SurfaceTexture(0), 320, 240);
        record();
    }

    /** startRecording acts 300 ms later. */
    private void record() {
        streaming.startRecording();
        // Robolectric's main looper runs delayed tasks only when its clock is advanced. Idling 400
        // ms, more than the 300 ms delay, makes the posted start actually run.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void startRecordingPushesMetadataAndSoundUntilStopped() throws Exception {
        // The nanoTime suffix gives each run its own stream name, so the receiver's record holds
        // only this test's messages.
        String stream = "sound" + System.nanoTime();
        push("rtmp://localhost:1935/live/" + stream);
        // RTMP message type 8 is audio. The test waits until at least four audio messages have
        // arrived.
        waitUntil("the sound", () -> count(stream, 8) >= 4);
        assertTrue(streaming.isRecording());
        streaming.stopRecording();
        waitUntil("STOP", () -> events.contains(UStreamStateListener.State.STOP));

        assertEquals(UStreamStateListener.State.PREPARING, events.get(0));
        // Passing events.toString() as the message shows the whole sequence of events when an
        // ordering check fails.
        assertTrue(events.toString(), events.indexOf(UStreamStateListener.State.CONNECTING) < events.indexOf(UStreamStateListener.State.START));
        assertTrue(events.toString(), events.indexOf(UStreamStateListener.State.START) < events.indexOf(UStreamStateListener.State.STOP));
        assertFalse(streaming.isRecording());
        JsonObject got = received(stream);
        assertEquals("rtmp://localhost:1935/live", got.get("tcUrl").getAsString());
        JsonArray messages = got.getAsJsonArray("messages");
        // Type 18 is an RTMP data message. The metadata must come before everything else.
        assertEquals(18, messages.get(0).getAsJsonObject().get("type").getAsInt());
        int lastTimestamp = -1;
        boolean header = false;
        // Starts at 1 to skip the metadata and passes over anything that is not audio.
        for (int i = 1; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (m.get("type").getAsInt() != 8) {
                continue;
            }
            String head = m.get("head").getAsString();
            if (!header) {
                // In FLV audio data, a second byte of 00 marks the AAC sequence header and 01 a
                // raw AAC frame. So exactly the first audio message is the header.
                assertEquals("af001208", head);
                header = true;
            } else {
                assertEquals("af012110", head);
                // Only frames after the header are compared: each must have a strictly larger
                // timestamp than the one before it.
                assertTrue(m.get("timestamp").getAsInt() > lastTimestamp);
                lastTimestamp = m.get("timestamp").getAsInt();
            }
        }
        // Shows that at least one audio frame after the header arrived with a time above zero.
        assertTrue(lastTimestamp > 0);
    }

    private CameraController camera() {
        // Two reflective reads, streaming.streamer.videoStreamer. Renaming either field breaks
        // these tests at run time, not at compile time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(streaming, "streamer"), "videoStreamer");
    }

    @Test
    public void cameraFramesArePushedAsH264KeyAndInterFramesAfterTheirSequenceHeader() throws Exception {
        String stream = "video" + System.nanoTime();
        push("rtmp://localhost:1935/live/" + stream);
        // Frames are fed only after START, so that they reach a connected push.
        waitUntil("START", () -> events.contains(UStreamStateListener.State.START));
        CameraController camera = camera();
        for (int i = 0; i < 4; i++) {
            // Hands a zero-filled buffer of previewBufferSize to the preview callback the SDK
            // registered on the shadow camera. The 120 ms sleeps space the frames' timestamps
            // apart.
            shadowOf(camera.camera).invokePreviewCallback(new byte[camera.options.previewBufferSize]);
            Thread.sleep(120);
        }
        // Type 9 is RTMP video. Five messages means one sequence header plus the four frames fed
        // above.
        waitUntil("the video", () -> count(stream, 9) >= 5);

        JsonArray messages = received(stream).getAsJsonArray("messages");
        List<String> heads = new ArrayList<>();
        int lastTimestamp = -1;
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (m.get("type").getAsInt() == 9) {
                heads.add(m.get("head").getAsString());
                // Timestamps are compared only from the third video message on, so the sequence
                // header and the first frame may share a time.
                if (heads.size() > 2) {
                    assertTrue(m.get("timestamp").getAsInt() > lastTimestamp);
                }
                lastTimestamp = m.get("timestamp").getAsInt();
            }
        }
        // In FLV video data, 0x17 is an AVC key frame and 0x27 an AVC inter frame. A second byte
        // of 00 marks the sequence header and 01 a NAL unit. The expected order is header, key
        // frame, two inter frames, key frame.
        assertEquals("17000000", heads.get(0));
        assertEquals("17010000", heads.get(1));
        assertEquals("27010000", heads.get(2));
        assertEquals("27010000", heads.get(3));
        assertEquals("17010000", heads.get(4));
    }

    @Test
    public void cameraControlsActOnTheCameraAndReportThroughTheSessionListener() throws Exception {
        List<String> session = new ArrayList<>();
        streaming.setOnCameraSessionListener(new UCameraSessionListener() {
            @Override
            public USize[] onPreviewSizeChoose(int cameraId, List<USize> supportedPreviewSizes) {
                return null;
            }

            @Override
            public void onCameraOpenSucceed(int cameraId, List<Integer> supportCameraIndexes, int width, int height) {
                session.add("open " + cameraId);
            }

            @Override
            public void onCameraError(Error error, Object extra) {
                session.add("error " + error);
            }

            @Override
            public void onCameraFlashSwitched(int cameraId, boolean currentState) {
                session.add("flash " + currentState);
            }

            @Override
            public void onPreviewFrame(int cameraId, byte[] data, int width, int height) {
            }
        });
        assertTrue(streaming.prepare(new UStreamingProfile.Builder().setStreamUrl("rtmp://localhost:1935/live/c").build()));
        streaming.startPreview(new SurfaceTexture(0), 320, 240);
        CameraController camera = camera();
        // Gives the shadow camera "torch" and "off" as its supported flash modes before the
        // toggle, which must return true.
        shadowOf(camera.camera.getParameters()).setSupportedFlashModes("torch", "off");
        assertTrue(streaming.toggleFlashMode());
        assertTrue(streaming.isFlashModeOn());
        assertTrue(streaming.switchCamera());
        // The switch moves the controller from camera 0 to camera 1, which the session list
        // reports as "open 1".
        assertEquals(1, camera.cameraIndex);

        // A one-element array lets the lambda store the bitmap, since a captured local must be
        // effectively final.
        Bitmap[] shot = new Bitmap[1];
        streaming.takeScreenShot(bitmap -> shot[0] = bitmap);
        // Feeds at most 20 frames 100 ms apart, about two seconds in all, and stops as soon as the
        // screenshot arrives.
        for (int i = 0; i < 20 && shot[0] == null; i++) {
            // the first frame after a switch is dropped
            shadowOf(camera.camera).invokePreviewCallback(new byte[camera.options.previewBufferSize]);
            Thread.sleep(100);
        }
        // The screenshot has the video output size from the options, not the 320x240 preview size.
        assertEquals(camera.options.videoOutputWidth, shot[0].getWidth());
        assertEquals(camera.options.videoOutputHeight, shot[0].getHeight());
        waitUntil("the camera reports", () -> session.size() >= 3);
        // The exact order is checked: the first camera opened, then the flash turned on, then the
        // switched camera opened.
        assertEquals("[open 0, flash true, open 1]", session.toString());
    }

    @Test
    public void aPushStoppedByANetworkDropRestartsWhenTheNetworkIsBack() throws Exception {
        String stream = "again" + System.nanoTime();
        push("rtmp://localhost:1935/live/" + stream);
        waitUntil("START", () -> events.contains(UStreamStateListener.State.START));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the CONNECTIVITY_ACTION broadcast must make the SDK stop the
        // push and report STOP.
        shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("STOP", () -> events.contains(UStreamStateListener.State.STOP));
        assertFalse(streaming.isRecording());

        events.clear();
        // Restores the original network info and broadcasts again. Five idle seconds on the main
        // looper let any restart posted there run.
        shadowOf(manager).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        waitUntil("START", () -> events.contains(UStreamStateListener.State.START));
        assertTrue(events.toString(), events.contains(UStreamStateListener.State.START));
    }

    @Test
    public void aMalformedUrlOrARefusedConnectionIsReported() throws Exception {
        // push asserts that prepare returns true even for an http URL, so the bad scheme is
        // reported only once recording starts.
        push("http://localhost/live/x");
        waitUntil("INVALID_STREAMING_URL", () -> events.contains(UStreamStateListener.Error.INVALID_STREAMING_URL));
        assertTrue(events.toString(), events.contains(UStreamStateListener.Error.INVALID_STREAMING_URL));

        UStreamingProfile refused = new UStreamingProfile.Builder().setStreamUrl("rtmp://localhost:1/live/x").build();
        // Swaps the profile by reflection instead of preparing again. The next record then
        // connects to port 1, where the connection is refused and IOERROR is expected.
        ReflectionHelpers.setField(streaming, "streamingProfile", refused);
        record();
        waitUntil("IOERROR", () -> events.contains(UStreamStateListener.Error.IOERROR));
        assertTrue(events.toString(), events.contains(UStreamStateListener.Error.IOERROR));
    }

    @Test
    public void cloudConfigScalesTheBitratesByItsPercentage() {
        // Seeds the preferences MobileConfigManager reads with a cloud answer whose mediacodec
        // entry holds video_bitrate 80 and audio_bitrate 50, timed now.
        RuntimeEnvironment.getApplication().getSharedPreferences("ucloud_device_adapter", Context.MODE_PRIVATE).edit()
                .putString("content", "{\"retcode\":0,\"config_from_cloud\":1,\"codectype_from_cloud\":1,"
                        + "\"mediacodec\":{\"video_bitrate\":80,\"audio_bitrate\":50}}")
                .putLong("expires", 3600000).putLong("time", System.currentTimeMillis()).commit();
        AVOptions options = new AVOptions();
        options.mediacodecAVCBitRate = 1000;
        options.mediacodecAACBitRate = 64000;
        MobileConfigManager.applyCloudConfig(options);
        // Each value is taken as a percentage: 1000 × 80% = 800 and 64000 × 50% = 32000.
        assertEquals(800, options.mediacodecAVCBitRate);
        assertEquals(32000, options.mediacodecAACBitRate);
    }

    @Test
    public void aCameraThatFailsToPrepareIsGivenBackAndSwitchingBeforePreviewWaitsForIt() throws Exception {
        Camera[] opened = new Camera[1];
        // Two 1x1 sizes serve as the size choice the listener returns. The outer array lets the
        // test switch that answer to null later.
        USize[][] choice = {{new USize(1, 1), new USize(1, 1)}};
        streaming.setOnCameraSessionListener(new UCameraSessionListener() {
            @Override
            public USize[] onPreviewSizeChoose(int cameraId, List<USize> supportedPreviewSizes) {
                // Captures the camera open at the moment sizes are asked for, so the test can
                // check afterwards whether that camera was released.
                opened[0] = camera().camera;
                return choice[0];
            }

            @Override
            public void onCameraOpenSucceed(int cameraId, List<Integer> supportCameraIndexes, int width, int height) {
            }

            @Override
            public void onCameraError(Error error, Object extra) {
            }

            @Override
            public void onCameraFlashSwitched(int cameraId, boolean currentState) {
            }

            @Override
            public void onPreviewFrame(int cameraId, byte[] data, int width, int height) {
            }
        });
        UStreamingProfile profile = new UStreamingProfile.Builder().setStreamUrl("rtmp://localhost:1935/live/c").build();
        // a capture size the camera lacks
        assertFalse(streaming.prepare(profile));
        // When prepare fails on the size choice, the camera it opened must already be released.
        assertTrue(shadowOf(opened[0]).isReleased());

        // the GPU filter mode fails to prepare after the camera opened; a second try lets it go
        ReflectionHelpers.setField(profile.getFilterProfile(), "filterMode", 1);
        choice[0] = null;
        assertFalse(streaming.prepare(profile));
        Camera failed = opened[0];
        // The camera left by the failed GPU-mode prepare is still held. The next successful
        // prepare, with filterMode back at 0, must release it.
        assertFalse(shadowOf(failed).isReleased());
        ReflectionHelpers.setField(profile.getFilterProfile(), "filterMode", 0);
        assertTrue(streaming.prepare(profile));
        assertTrue(shadowOf(failed).isReleased());

        // Switching happens before any preview. startPreview must then preview on the switched
        // camera, index 1.
        assertTrue(camera().switchCamera());
        assertEquals(1, camera().cameraIndex);
        streaming.startPreview(new SurfaceTexture(0), 320, 240);
        assertTrue(shadowOf(camera().camera).isPreviewing());
    }

    @Test
    public void aSoundFilterThatFailsToStartLeavesTheFilterLockFree() {
        // prepare creates the audio streamer that the lock check reads later.
        assertTrue(streaming.prepare(new UStreamingProfile.Builder().setStreamUrl("rtmp://localhost:1935/live/f").build()));
        // setAudioCPUFilter must not pass on the IllegalStateException from onInit, or the test
        // would end before the lock check.
        streaming.setAudioCPUFilter(new UAudioCPUFilter() {
            @Override
            public void onInit(int bufferSize) {
                throw new IllegalStateException("no filter here");
            }

            @Override
            public void onProcess(byte[] data, int size) {
            }
        });
        AudioCapture audio = ReflectionHelpers.getField(ReflectionHelpers.getField(streaming, "streamer"), "audioStreamer");
        // After the failed start, the audio core's filterLock must not be held.
        assertFalse(audio.audioCore.filterLock.isLocked());
    }

    @Test
    @Config(qualifiers = "land")
    public void aRatioOfZeroInLandscapeLeavesTheLayoutToItsParent() {
        UAspectFrameLayout layout = new UAspectFrameLayout(RuntimeEnvironment.getApplication());
        layout.setAspectRatio(0);
        // In landscape with a ratio of 0, exact specs of 800x480 must come out unchanged as the
        // measured size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        assertEquals(800, layout.getMeasuredWidth());
        assertEquals(480, layout.getMeasuredHeight());
    }
}
