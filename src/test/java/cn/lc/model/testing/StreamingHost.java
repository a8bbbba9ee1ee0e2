package cn.lc.model.testing;

import android.hardware.Camera;
import android.media.MediaFormat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Does what a phone does for a live push: a back camera, a microphone that gives a tenth of a
 * second of sound per read, and AAC and H.264 encoders. The encoders are fakes that keep the
 * codecs' shapes (codec config in csd-0/1, AVC output behind a start code).
 */
public class StreamingHost {

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 16384,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(new byte[]{0x21, 0x10, 0x04, 0x60});
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface s, android.media.MediaCrypto c, int flags) {
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, 0x08}));
                    }
                }));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 64,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    int frames;

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // a key frame (NAL 5) every third frame, inter frames (NAL 1) between
                        out.put(new byte[]{0, 0, 0, 1, (byte) (frames++ % 3 == 0 ? 0x65 : 0x41), (byte) 0x88, (byte) (in.remaining() >> 16)});
                    }

                    @Override
                    public void onConfigured(MediaFormat format, android.view.Surface s, android.media.MediaCrypto c, int flags) {
                        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f}));
                        format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80}));
                    }
                }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) (i % 64);
                }
                return size;
            }
        });
    }

    /** What the server stand-in's RTMP receiver holds of a stream, or null before its publish. */
    public static JsonObject received(String stream) {
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:8080/liveapi/rtmp/" + stream).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (FileNotFoundException notYet) {
            return null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** How many messages of an RTMP type the receiver holds of a stream. */
    public static int count(String stream, int type) {
        JsonObject got = received(stream);
        int n = 0;
        for (int i = 0; got != null && i < got.getAsJsonArray("messages").size(); i++) {
            n += got.getAsJsonArray("messages").get(i).getAsJsonObject().get("type").getAsInt() == type ? 1 : 0;
        }
        return n;
    }
}
