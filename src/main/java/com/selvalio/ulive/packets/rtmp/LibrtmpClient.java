/*
 * Publishes to an RTMP server over a blocking socket and tracks each open session under a numeric
 * handle. open runs the whole setup in sequence (TCP connect, handshake, chunk size, connect,
 * releaseStream, FCPublish, createStream, publish) and registers the Connection only once all of
 * it has succeeded. write and close look the Connection up by handle and lock on it, so messages
 * from different threads never interleave on one socket. Connection does the chunk framing both
 * ways and keeps the per-chunk-stream state, while Amf0 encodes and decodes the command bodies.
 */
package com.selvalio.ulive.packets.rtmp;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * RTMP publishing over a plain socket: handshake, connect, createStream, publish, then one RTMP
 * message for each write, chunked. A handle names an open connection; 0 means none.
 */
public final class LibrtmpClient {
    private static final String TAG = "LibrtmpClient";
    private static final int DEFAULT_PORT = 1935;
    private static final int OUT_CHUNK_SIZE = 4096;
    private static final int TIMEOUT_MS = 5000;
    private static final Map<Long, Connection> connections = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and only counts up, so a handle of 0 is never issued and can safely mean
     * failure.
     */
    private static final AtomicLong nextHandle = new AtomicLong(1);

    /**
     * @param streamUrl rtmp://host[:port]/app/stream
     * @param tcUrl     rtmp://domain[:port]/app, sent as the connect's tcUrl
     * @return the handle, 0 on failure
     */
    public static long open(String streamUrl, String tcUrl, boolean publish) {
        Connection connection = new Connection();
        try {
            Uri uri = Uri.parse(streamUrl);
            List<String> path = uri.getPathSegments();
            if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null || path.size() < 2) {
                throw new IOException("not an rtmp stream url: " + streamUrl);
            }
            String app = path.get(0);
            String stream = path.get(path.size() - 1);
            connection.socket = new Socket();
            // Uri.getPort() returns -1 when the URL has no port, which selects 1935; the same
            // timeout limits both the connect and every later blocking read.
            connection.socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : DEFAULT_PORT), TIMEOUT_MS);
            connection.socket.setSoTimeout(TIMEOUT_MS);
            connection.in = new DataInputStream(connection.socket.getInputStream());
            connection.out = connection.socket.getOutputStream();
            connection.handshake();
            // Message type 1 is Set Chunk Size. outChunkSize is raised only after this is sent,
            // since the server reads our chunks at 128 bytes until it receives it.
            connection.sendControl(1, OUT_CHUNK_SIZE);
            connection.outChunkSize = OUT_CHUNK_SIZE;
            Map<String, Object> properties = new HashMap<>();
            properties.put("app", app);
            properties.put("type", "nonprivate");
            properties.put("flashVer", "FMLE/3.0 (compatible; ulive)");
            properties.put("tcUrl", tcUrl);
            connection.command(3, 0, "connect", 1, properties);
            // Only connect and createStream are awaited. Any replies to releaseStream and
            // FCPublish are read and skipped inside awaitResult(4), because their transaction
            // numbers do not match.
            connection.awaitResult(1);
            connection.command(3, 0, "releaseStream", 2, null, stream);
            connection.command(3, 0, "FCPublish", 3, null, stream);
            connection.command(3, 0, "createStream", 4, (Object) null);
            List<Object> created = connection.awaitResult(4);
            // The createStream reply is ["_result", 4.0, properties, streamId], and AMF0 numbers
            // decode as Double; if the stream id is missing, 1 is used.
            connection.streamId = created.size() > 3 ? ((Double) created.get(3)).intValue() : 1;
            if (publish) {
                connection.command(4, connection.streamId, "publish", 5, null, stream, "live");
                connection.awaitStatus("NetStream.Publish.Start");
            }
            long handle = nextHandle.getAndIncrement();
            connections.put(handle, connection);
            return handle;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "open " + streamUrl + " failed: " + e);
            connection.closeQuietly();
            return 0;
        }
    }

    public static String getIpAddress(long handle) {
        Connection connection = connections.get(handle);
        // Gives the remote address of the socket, or "" for an unknown or closed handle.
        return connection == null ? "" : connection.socket.getInetAddress().getHostAddress();
    }

    /**
     * Sends body[0, len) as one message of msgType (8 audio, 9 video, 18 data) at tsMs.
     *
     * @return 0 when sent, -1 otherwise
     */
    public static int write(long handle, byte[] body, int len, int msgType, int tsMs) {
        Connection connection = connections.get(handle);
        if (connection == null) {
            return -1;
        }
        try {
            synchronized (connection) {
                // Picks the chunk stream id by message type: audio (8) on 4, video (9) on 6, and
                // anything else, including data (18), on 5.
                connection.writeMessage(msgType == 8 ? 4 : msgType == 9 ? 6 : 5, msgType, connection.streamId, tsMs, body, len);
            }
            return 0;
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e);
            return -1;
        }
    }

    public static int close(long handle) {
        // The handle is removed before anything else, so a write racing with close either finishes
        // under the lock first or finds no connection and gets -1.
        Connection connection = connections.remove(handle);
        if (connection == null) {
            return -1;
        }
        try {
            synchronized (connection) {
                // deleteStream is sent as transaction 6 and its reply is never read. Close returns
                // 0 even if this send fails.
                connection.command(3, 0, "deleteStream", 6, null, (double) connection.streamId);
            }
        } catch (IOException e) {
            // the peer is gone already
        }
        connection.closeQuietly();
        return 0;
    }

    private static final class Connection {
        Socket socket;
        DataInputStream in;
        OutputStream out;
        int streamId;
        int outChunkSize = 128;
        int inChunkSize = 128;
        final Map<Integer, int[]> inHeaders = new HashMap<>();          // csid -> {timestamp, length, type, streamId}
        final Map<Integer, ByteArrayOutputStream> inParts = new HashMap<>();

        void handshake() throws IOException {
            byte[] c1 = new byte[1536];
            // C1 is 1536 bytes: a 4-byte time and 4 zero bytes, both zeroed here, then random
            // filler.
            new Random().nextBytes(c1);
            for (int i = 0; i < 8; i++) {
                c1[i] = 0;
            }
            out.write(3);
            out.write(c1);
            out.flush();
            // S0 must repeat version 3. S2 is read and thrown away, and S1 is echoed back
            // unchanged as C2.
            if (in.readUnsignedByte() != 3) {
                throw new IOException("unsupported rtmp version");
            }
            byte[] s1 = new byte[1536];
            in.readFully(s1);
            in.readFully(new byte[1536]);
            out.write(s1);
            out.flush();
        }

        void sendControl(int type, int value) throws IOException {
            // The value goes out as a 4-byte big-endian body on chunk stream 2 with message stream
            // 0, as protocol control messages require.
            byte[] body = {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
            writeMessage(2, type, 0, 0, body, 4);
        }

        void command(int csid, int msgStreamId, String name, double transaction, Object... args) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Amf0.write(body, name);
            // Every argument in args is written in order after the name and transaction number. A
            // single (Object) null argument therefore writes one AMF0 null.
            Amf0.write(body, transaction);
            for (Object arg : args) {
                Amf0.write(body, arg);
            }
            writeMessage(csid, 20, msgStreamId, 0, body.toByteArray(), body.size());
        }

        /** One message: a type 0 chunk header, then type 3 headers between chunks. */
        void writeMessage(int csid, int type, int msgStreamId, int timestamp, byte[] body, int len) throws IOException {
            // The capacity allows 16 bytes for the first header (11 bytes plus the csid byte plus
            // an extended timestamp) and up to 5 bytes for each later chunk header.
            ByteArrayOutputStream chunks = new ByteArrayOutputStream(len + len / outChunkSize * 5 + 16);
            // Timestamps of 0xFFFFFF and above do not fit in 3 bytes. The field is filled with
            // 0xFFFFFF and the real value follows in 4 bytes, after each chunk header.
            boolean extended = timestamp >= 0xFFFFFF;
            // A single basic-header byte with fmt 0 holds only csids 2 to 63; the callers here use
            // 2 to 6.
            chunks.write(csid);
            writeInt(chunks, extended ? 0xFFFFFF : timestamp, 3);
            writeInt(chunks, len, 3);
            chunks.write(type);
            // The message stream id is the one little-endian field in the header, so it is written
            // low byte first.
            chunks.write(msgStreamId);
            chunks.write(msgStreamId >>> 8);
            chunks.write(msgStreamId >>> 16);
            chunks.write(msgStreamId >>> 24);
            if (extended) {
                writeInt(chunks, timestamp, 4);
            }
            for (int sent = 0; sent < len; ) {
                if (sent > 0) {
                    // 0xC0 | csid is a fmt 3 header that reuses everything from the first chunk.
                    // For example, 10000 bytes at 4096 go out as 4096, 4096 and 1808, with two
                    // such one-byte headers.
                    chunks.write(0xC0 | csid);
                    if (extended) {
                        writeInt(chunks, timestamp, 4);
                    }
                }
                int n = Math.min(outChunkSize, len - sent);
                chunks.write(body, sent, n);
                sent += n;
            }
            // The whole message is buffered and written to the socket in a single call, then
            // flushed.
            chunks.writeTo(out);
            out.flush();
        }

        static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(value >>> (8 * i));
            }
        }

        /** Reads messages until the answer to the transaction; answers what the server asks. */
        List<Object> awaitResult(double transaction) throws IOException {
            while (true) {
                List<Object> command = readCommand();
                // Reply transaction numbers decode as Double, so the match is made on a boxed
                // Double. Each waiting loop is limited only by the socket read timeout.
                if (command != null && command.size() > 1 && Double.valueOf(transaction).equals(command.get(1))) {
                    // A matching reply that is not "_result" (for example "_error") stops open
                    // with an IOException.
                    if (!"_result".equals(command.get(0))) {
                        throw new IOException("refused: " + command);
                    }
                    return command;
                }
            }
        }

        void awaitStatus(String code) throws IOException {
            while (true) {
                List<Object> command = readCommand();
                // The first onStatus that carries an info object settles it: the wanted code
                // returns, and any other code, such as a bad-name status, throws.
                if (command != null && "onStatus".equals(command.get(0)) && command.size() > 3 && command.get(3) instanceof Map) {
                    Object got = ((Map<?, ?>) command.get(3)).get("code");
                    if (code.equals(got)) {
                        return;
                    }
                    throw new IOException("publish refused: " + got);
                }
            }
        }

        /** The next whole message, decoded when it is an AMF0 command, else null. */
        List<Object> readCommand() throws IOException {
            while (true) {
                int first = in.readUnsignedByte();
                // The top two bits give the header format: 0 is full, 1 has no stream id, 2 has
                // only a timestamp, 3 has nothing.
                int fmt = first >>> 6;
                int csid = first & 0x3F;
                if (csid == 0) {
                    csid = 64 + in.readUnsignedByte();
                } else if (csid == 1) {
                    // The two-byte form stores the csid low byte first. For example, the bytes
                    // 0x01, 0x02, 0x01 give 64 + 2 + 256 = 322.
                    csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
                }
                // Headers of format 1 to 3 leave out fields, so the missing ones come from the
                // last header seen on the same chunk stream.
                int[] header = inHeaders.get(csid);
                if (header == null) {
                    header = new int[4];
                    inHeaders.put(csid, header);
                }
                if (fmt <= 2) {
                    int timestamp = readInt(3);
                    if (fmt <= 1) {
                        header[1] = readInt(3);
                        header[2] = in.readUnsignedByte();
                        if (fmt == 0) {
                            // The stream id arrives little-endian; reverseBytes turns
                            // DataInputStream's big-endian int around.
                            header[3] = Integer.reverseBytes(in.readInt());
                        }
                    }
                    header[0] = timestamp == 0xFFFFFF ? in.readInt() : timestamp;
                }
                ByteArrayOutputStream part = inParts.get(csid);
                if (part == null) {
                    part = new ByteArrayOutputStream();
                    inParts.put(csid, part);
                }
                // Each chunk carries at most inChunkSize bytes of what remains of the message.
                // Parts are kept per csid, so messages interleaved across chunk streams are
                // reassembled separately.
                byte[] chunk = new byte[Math.min(inChunkSize, header[1] - part.size())];
                in.readFully(chunk);
                part.write(chunk);
                if (part.size() < header[1]) {
                    continue;
                }
                inParts.remove(csid);
                byte[] body = part.toByteArray();
                if (header[2] == 1) {
                    // A Set Chunk Size from the server changes how later chunks are read. The top
                    // bit is masked off.
                    inChunkSize = ((body[0] & 0x7F) << 24) | ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
                } else if (header[2] == 20) {
                    // Only type 20 (AMF0 command) is decoded. Other complete messages, such as
                    // acknowledgements or user control, are consumed and yield null.
                    return Amf0.readAll(body);
                }
                return null;
            }
        }

        int readInt(int bytes) throws IOException {
            int value = 0;
            for (int i = 0; i < bytes; i++) {
                value = (value << 8) | in.readUnsignedByte();
            }
            return value;
        }

        void closeQuietly() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /** The AMF0 values RTMP commands use: numbers, booleans, strings, null, objects. */
    static final class Amf0 {

        static void write(ByteArrayOutputStream out, Object value) {
            if (value == null) {
                out.write(5);
            } else if (value instanceof Number) {
                out.write(0);
                // An AMF0 number is the 8-byte IEEE double, big-endian, written as the high 32
                // bits and then the low 32 bits; 1 becomes 00 3F F0 00 00 00 00 00 00.
                Connection.writeInt(out, (int) (Double.doubleToLongBits(((Number) value).doubleValue()) >>> 32), 4);
                Connection.writeInt(out, (int) Double.doubleToLongBits(((Number) value).doubleValue()), 4);
            } else if (value instanceof Boolean) {
                out.write(1);
                out.write((Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                out.write(2);
                writeName(out, (String) value);
            } else {
                // Any value that is not null, a Number, a Boolean or a String is treated as a Map
                // and written as an object. The bytes 00 00 09 close it with an empty name and the
                // end marker.
                out.write(3);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    writeName(out, (String) entry.getKey());
                    write(out, entry.getValue());
                }
                out.write(0);
                out.write(0);
                out.write(9);
            }
        }

        static void writeName(ByteArrayOutputStream out, String name) {
            // The 2-byte length counts encoded bytes, not chars, using the platform's default
            // charset.
            byte[] bytes = name.getBytes();
            Connection.writeInt(out, bytes.length, 2);
            out.write(bytes, 0, bytes.length);
        }

        static List<Object> readAll(byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
            List<Object> values = new ArrayList<>();
            // For a byte-array stream, available() is the number of bytes still unread, so every
            // value in the body is decoded.
            while (in.available() > 0) {
                values.add(read(in));
            }
            return values;
        }

        static Object read(DataInputStream in) throws IOException {
            int marker = in.readUnsignedByte();
            switch (marker) {
                case 0:
                    return in.readDouble();
                case 1:
                    return in.readUnsignedByte() != 0;
                case 2:
                    return readName(in);
                case 3:
                case 8:
                    if (marker == 8) {
                        // An ECMA array starts with a 4-byte count, which is skipped; its entries
                        // are then read like an object's.
                        in.readInt();
                    }
                    Map<String, Object> object = new HashMap<>();
                    for (String name = readName(in); !name.isEmpty(); name = readName(in)) {
                        object.put(name, read(in));
                    }
                    // This consumes the end marker (9) that follows the empty name closing an
                    // object.
                    in.readUnsignedByte();
                    return object;
                case 5:
                case 6:
                    return null;
                default:
                    // Any other marker, such as a strict array, aborts the whole read; during
                    // open, that makes the open fail.
                    throw new IOException("unsupported amf0 marker " + marker);
            }
        }

        static String readName(InputStream in) throws IOException {
            int length = (in.read() << 8) | in.read();
            byte[] bytes = new byte[length];
            new DataInputStream(in).readFully(bytes);
            return new String(bytes);
        }
    }
}
