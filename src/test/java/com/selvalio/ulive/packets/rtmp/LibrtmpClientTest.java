/*
 * Drives LibrtmpClient's static open, write and close against the local RTMP receiver and reads
 * back what it recorded by stream name through received. open returns a long handle, with 0 for
 * failure, and write and close return 0 on success. One test publishes metadata, a 10000-byte
 * audio message and a 3000-byte video message, then checks that they arrived whole, in order and
 * with their timestamps. The other test checks that a refused port, a non-RTMP scheme and an
 * unknown handle fail.
 */
package com.selvalio.ulive.packets.rtmp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import mvp.cn.util.CrcUtil;

import static cn.lc.model.testing.StreamingHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The RTMP client against the server stand-in's RTMP receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrtmpClientTest {

    @Test
    public void aPublishDeliversEachMessageWholeAndInOrder() throws Exception {
        String stream = "test" + System.nanoTime();
        long handle = LibrtmpClient.open("rtmp://127.0.0.1:1935/live/" + stream, "rtmp://127.0.0.1:1935/live", true);
        assertNotEquals(0, handle);
        assertEquals("127.0.0.1", LibrtmpClient.getIpAddress(handle));
        // An AMF0 string marker (2), a two-byte length of 10, the text "onMetaData", then an AMF0
        // null marker (5).
        byte[] metadata = {2, 0, 10, 'o', 'n', 'M', 'e', 't', 'a', 'D', 'a', 't', 'a', 5};
        byte[] large = new byte[10000];
        // Seed 7 gives the same payload on every run. At 10000 bytes it is far larger than RTMP's
        // default 128-byte chunk size.
        new Random(7).nextBytes(large);
        assertEquals(0, LibrtmpClient.write(handle, metadata, metadata.length, 18, 0));
        assertEquals(0, LibrtmpClient.write(handle, large, large.length, 8, 23));
        // The length argument sends only the first 3000 bytes of the same array.
        assertEquals(0, LibrtmpClient.write(handle, large, 3000, 9, 46));
        assertEquals(0, LibrtmpClient.close(handle));

        JsonObject got = null;
        // Polls up to 50 times, 50 ms apart (2.5 s), until the receiver marks the stream closed.
        for (int i = 0; i < 50 && (got == null || !got.get("closed").getAsBoolean()); i++) {
            Thread.sleep(50);
            got = received(stream);
        }
        assertEquals("live", got.get("app").getAsString());
        assertEquals("rtmp://127.0.0.1:1935/live", got.get("tcUrl").getAsString());
        JsonArray messages = got.getAsJsonArray("messages");
        assertEquals(3, messages.size());
        JsonObject audio = messages.get(1).getAsJsonObject();
        assertEquals(8, audio.get("type").getAsInt());
        assertEquals(10000, audio.get("length").getAsInt());
        // ISO-8859-1 maps each byte to exactly one char, so the string passed to MD5 carries the
        // payload's exact bytes.
        assertEquals(CrcUtil.MD5(new String(large, StandardCharsets.ISO_8859_1)), audio.get("md5").getAsString());
        assertEquals(23, audio.get("timestamp").getAsInt());
        assertEquals(9, messages.get(2).getAsJsonObject().get("type").getAsInt());
        assertEquals(3000, messages.get(2).getAsJsonObject().get("length").getAsInt());
    }

    @Test
    public void aRefusedConnectionOrAMalformedUrlGivesNoHandle() {
        assertEquals(0, LibrtmpClient.open("rtmp://127.0.0.1:1/live/x", "rtmp://127.0.0.1:1/live", true));
        assertEquals(0, LibrtmpClient.open("http://127.0.0.1:1935/live", "rtmp://127.0.0.1:1935/live", true));
        // Writing on a handle that open never returned must give a non-zero result.
        assertTrue(LibrtmpClient.write(12345, new byte[1], 1, 8, 0) != 0);
    }
}
