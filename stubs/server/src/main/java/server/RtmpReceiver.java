// Part of the backend stand-in: the RTMP receiver a live room's push URL names. It accepts a
// publish (handshake, connect, createStream, publish) and keeps every audio, video and data
// message it gets, per stream, so that a run can check what arrived (GET /liveapi/rtmp/<stream>).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RtmpReceiver {
    /** What arrived for each published stream name. */
    final Map<String, JsonObject> streams = new LinkedHashMap<>();

    void start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rtmp-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("RTMP receiver listening on rtmp://127.0.0.1:" + port);
    }

    synchronized JsonObject stream(String name) {
        return streams.get(name);
    }

    void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (in.readUnsignedByte() != 3) {
                return;
            }
            byte[] c1 = new byte[1536];
            in.readFully(c1);
            byte[] s1 = new byte[1536];
            out.write(3);
            out.write(s1);
            out.write(c1);
            out.flush();
            in.readFully(new byte[1536]);
            new Session(in, out).run();
        } catch (IOException e) {
            // the publisher went away
        }
    }

    private class Session {
        final DataInputStream in;
        final OutputStream out;
        final Map<Integer, int[]> headers = new HashMap<>();
        final Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();
        int chunkSize = 128;
        String app;
        String tcUrl;
        JsonObject published;

        Session(DataInputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void run() throws IOException {
            while (true) {
                int first = in.readUnsignedByte();
                int fmt = first >>> 6;
                int csid = first & 0x3F;
                if (csid == 0) {
                    csid = 64 + in.readUnsignedByte();
                } else if (csid == 1) {
                    csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
                }
                int[] h = headers.computeIfAbsent(csid, k -> new int[4]); // timestamp, length, type, stream
                if (fmt <= 2) {
                    int t = readInt(3);
                    if (fmt <= 1) {
                        h[1] = readInt(3);
                        h[2] = in.readUnsignedByte();
                        if (fmt == 0) {
                            h[3] = Integer.reverseBytes(in.readInt());
                        }
                    }
                    t = t == 0xFFFFFF ? in.readInt() : t;
                    h[0] = fmt == 0 ? t : h[0] + t;
                } else if (h[0] >= 0xFFFFFF) {
                    in.readInt();
                }
                ByteArrayOutputStream part = parts.computeIfAbsent(csid, k -> new ByteArrayOutputStream());
                byte[] chunk = new byte[Math.min(chunkSize, h[1] - part.size())];
                in.readFully(chunk);
                part.write(chunk);
                if (part.size() == h[1]) {
                    parts.remove(csid);
                    message(h[2], h[0], h[3], part.toByteArray());
                }
            }
        }

        int readInt(int bytes) throws IOException {
            int value = 0;
            for (int i = 0; i < bytes; i++) {
                value = (value << 8) | in.readUnsignedByte();
            }
            return value;
        }

        void message(int type, int timestamp, int streamId, byte[] body) throws IOException {
            if (type == 1) {
                chunkSize = ((body[0] & 0x7F) << 24) | ((body[1] & 0xFF) << 16) | ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
            } else if (type == 20) {
                command(Amf0.readAll(body));
            } else if (type == 8 || type == 9 || type == 18) {
                synchronized (RtmpReceiver.this) {
                    if (published == null) {
                        return;
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("type", type);
                    m.addProperty("timestamp", timestamp);
                    m.addProperty("length", body.length);
                    m.addProperty("md5", Server.md5(new String(body, java.nio.charset.StandardCharsets.ISO_8859_1)));
                    StringBuilder head = new StringBuilder();
                    for (int i = 0; i < Math.min(4, body.length); i++) {
                        head.append(String.format("%02x", body[i] & 0xff));
                    }
                    m.addProperty("head", head.toString());
                    published.getAsJsonArray("messages").add(m);
                }
            }
        }

        void command(List<Object> command) throws IOException {
            String name = (String) command.get(0);
            double transaction = command.size() > 1 && command.get(1) instanceof Double ? (Double) command.get(1) : 0;
            switch (name) {
                case "connect": {
                    Map<?, ?> properties = (Map<?, ?>) command.get(2);
                    app = (String) properties.get("app");
                    tcUrl = (String) properties.get("tcUrl");
                    // The receiver advertises an acknowledgement window but never sends
                    // Acknowledgement messages, and incoming control messages other than Set Chunk
                    // Size are ignored, unlike an RTMP server that acknowledges after each window
                    // of bytes.
                    control(5, 2500000);
                    byte[] bandwidth = {0, 0x26, 0x25, (byte) 0xA0, 2};
                    send(2, 6, 0, bandwidth);
                    Map<String, Object> server = new LinkedHashMap<>();
                    server.put("fmsVer", "FMS/3,0,1,123");
                    server.put("capabilities", 31.0);
                    send(3, 20, 0, Amf0.encode("_result", transaction, server, status("NetConnection.Connect.Success")));
                    break;
                }
                case "createStream":
                    // Every createStream gets stream id 1 whatever was asked, and publish replies
                    // on stream 1, so this stub keeps at most one live stream per connection.
                    send(3, 20, 0, Amf0.encode("_result", transaction, null, 1.0));
                    break;
                case "publish": {
                    String stream = (String) command.get(3);
                    synchronized (RtmpReceiver.this) {
                        published = new JsonObject();
                        published.addProperty("app", app);
                        published.addProperty("tcUrl", tcUrl);
                        published.addProperty("stream", stream);
                        published.addProperty("closed", false);
                        published.add("messages", new JsonArray());
                        streams.put(stream, published);
                    }
                    send(5, 20, 1, Amf0.encode("onStatus", 0.0, null, status("NetStream.Publish.Start")));
                    break;
                }
                case "deleteStream":
                    synchronized (RtmpReceiver.this) {
                        if (published != null) {
                            published.addProperty("closed", true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        Map<String, Object> status(String code) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("level", "status");
            status.put("code", code);
            status.put("description", code);
            return status;
        }

        void control(int type, int value) throws IOException {
            send(2, type, 0, new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
        }

        /** A message in 128-byte chunks, the size the receiver never changes. */
        void send(int csid, int type, int streamId, byte[] body) throws IOException {
            ByteArrayOutputStream chunks = new ByteArrayOutputStream();
            chunks.write(csid);
            chunks.write(new byte[]{0, 0, 0, (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length, (byte) type,
                    (byte) streamId, (byte) (streamId >>> 8), (byte) (streamId >>> 16), (byte) (streamId >>> 24)});
            for (int sent = 0; sent < body.length; sent += 128) {
                if (sent > 0) {
                    chunks.write(0xC0 | csid);
                }
                chunks.write(body, sent, Math.min(128, body.length - sent));
            }
            chunks.writeTo(out);
            out.flush();
        }
    }

    /** The AMF0 values RTMP commands use. */
    static final class Amf0 {

        static byte[] encode(Object... values) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Object value : values) {
                write(out, value);
            }
            return out.toByteArray();
        }

        static void write(ByteArrayOutputStream out, Object value) throws IOException {
            if (value == null) {
                out.write(5);
            } else if (value instanceof Number) {
                out.write(0);
                long bits = Double.doubleToLongBits(((Number) value).doubleValue());
                for (int i = 7; i >= 0; i--) {
                    out.write((int) (bits >>> (8 * i)));
                }
            } else if (value instanceof Boolean) {
                out.write(1);
                out.write((Boolean) value ? 1 : 0);
            } else if (value instanceof String) {
                out.write(2);
                writeName(out, (String) value);
            } else {
                out.write(3);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    writeName(out, (String) e.getKey());
                    write(out, e.getValue());
                }
                out.write(new byte[]{0, 0, 9});
            }
        }

        static void writeName(ByteArrayOutputStream out, String name) throws IOException {
            byte[] bytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(bytes.length >>> 8);
            out.write(bytes.length);
            out.write(bytes);
        }

        static List<Object> readAll(byte[] body) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            List<Object> values = new ArrayList<>();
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
                    // readUTF decodes Java's modified UTF-8, so a 4-byte UTF-8 sequence in an AMF0
                    // string makes it throw, unlike AMF0, which uses standard UTF-8.
                    return in.readUTF();
                case 3:
                case 8: {
                    if (marker == 8) {
                        in.readInt();
                    }
                    Map<String, Object> object = new LinkedHashMap<>();
                    for (String name = in.readUTF(); !name.isEmpty(); name = in.readUTF()) {
                        object.put(name, read(in));
                    }
                    in.readUnsignedByte();
                    return object;
                }
                case 5:
                case 6:
                    return null;
                // AMF0 markers this stub does not handle, such as strict array, date and long
                // string, end the session with an exception, although AMF0 defines them.
                default:
                    throw new IOException("unsupported amf0 marker " + marker);
            }
        }
    }
}
