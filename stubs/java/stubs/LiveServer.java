/*
 * Runs one HTTP server on a loopback port the system picks. It builds the manifest and playlist
 * afresh from the time of each request, so every fetch shows the window moved on. Segment and init
 * files come from the test resources under /stubs/bucket/media/, so stream segment live-0-5.m4s is
 * served from dash/chunk-0-2.m4s (5 % 2 + 1 = 2). Any other path gets an empty 404. A daemon
 * thread answers NTP packets on its UDP port until the socket fails.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a live stream's origin and a time server (not real ones). It makes a live stream
 * from the test clip's two-second segments, repeated, with a sliding window computed from this
 * machine's clock (System.currentTimeMillis). The player reads the DASH manifest's UTCTiming once
 * and from then on counts on its own clock (Robolectric's SystemClock, which the tests advance);
 * it reads the HLS playlist's program date times against System.currentTimeMillis. Segments are
 * served whatever their number, so a player clock that lags this one still finds them:
 * <ul>
 * <li>/live.mpd: a dynamic DASH manifest (SegmentTemplate with $Number$, a 60-second time-shift
 * buffer, UTCTiming with the time of the request) with an event stream of SCTE-35 scheme, an
 * event at each segment's start;</li>
 * <li>/live.m3u8: an HLS media playlist of the last 30 segments, its media sequence moving with
 * the clock, a discontinuity where the clip starts again, and an SCTE-35 cue (EXT-X-CUE-OUT)
 * there. The clip's first segment carries a timed ID3 frame.</li>
 * </ul>
 * Its NTP side answers each request on a UDP port with this machine's clock; {@link #start()}
 * points the player's NTP client at that port through the system property player.ntpPort.
 */
public class LiveServer {
    private static final long SEGMENT_MS = 2000;
    private static final int WINDOW = 30;
    private static final Pattern SEGMENT = Pattern.compile("/live-(\\d)-(\\d+)\\.m4s");
    private static LiveServer instance;

    /** When the stream started: segment 0 begins here. */
    private final long availabilityStart = System.currentTimeMillis() / 1000 * 1000 - 120_000;
    private final HttpServer server;
    private final DatagramSocket ntp;
    private final AtomicInteger timeRequests = new AtomicInteger();

    private LiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::media);
        // each request on its own thread: a player that stops reading holds up no other
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ntp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread ntpThread = new Thread(this::answerTimeRequests, "ntp stand-in");
        ntpThread.setDaemon(true);
        ntpThread.start();
    }

    /** Starts the server once for the JVM and points the player's NTP client at it. */
    public static synchronized LiveServer start() throws IOException {
        if (instance == null) {
            instance = new LiveServer();
        }
        System.setProperty("player.ntpPort", String.valueOf(instance.ntp.getLocalPort()));
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The host that answers NTP requests, as a live configuration names its time server. */
    public String ntpHost() {
        return "127.0.0.1";
    }

    /** How many NTP requests it has answered. */
    public int timeRequests() {
        return timeRequests.get();
    }

    private void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        long now = System.currentTimeMillis();
        Matcher segment = SEGMENT.matcher(path);
        if (path.equals("/live.mpd")) {
            send(exchange, 200, dashManifest(now).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/live.m3u8")) {
            send(exchange, 200, hlsPlaylist(now).getBytes(StandardCharsets.UTF_8));
        } else if (segment.matches()) {
            // segment n of the stream is the clip's segment n modulo its two
            send(exchange, 200, clip("dash/chunk-" + segment.group(1) + "-" + (Long.parseLong(segment.group(2)) % 2 + 1) + ".m4s"));
        } else if (path.matches("/init-\\d\\.m4s|/clip[01]\\.ts|/id3\\.ts")) {
            send(exchange, 200, clip((path.endsWith(".ts") ? "hls" : "dash") + path));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private String dashManifest(long now) {
        long current = (now - availabilityStart) / SEGMENT_MS;
        StringBuilder events = new StringBuilder();
        for (long n = Math.max(0, current - WINDOW); n <= current; n++) {
            events.append("<Event presentationTime=\"").append(n * SEGMENT_MS).append("\" duration=\"1000\" id=\"").append(n)
                    .append("\" messageData=\"splice ").append(n).append("\"/>");
        }
        String template = "<SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"0\""
                + " initialization=\"init-$RepresentationID$.m4s\" media=\"live-$RepresentationID$-$Number$.m4s\"/>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\" type=\"dynamic\""
                + " availabilityStartTime=\"" + Instant.ofEpochMilli(availabilityStart) + "\" publishTime=\"" + Instant.ofEpochMilli(now) + "\""
                + " minimumUpdatePeriod=\"PT0.5S\" timeShiftBufferDepth=\"PT60S\" suggestedPresentationDelay=\"PT6S\" maxSegmentDuration=\"PT2S\" minBufferTime=\"PT2S\">"
                + "<Period id=\"0\" start=\"PT0S\">"
                + "<EventStream schemeIdUri=\"urn:scte:scte35:2013:xml\" value=\"1\" timescale=\"1000\">" + events + "</EventStream>"
                + "<AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" startWithSAP=\"1\" segmentAlignment=\"true\">"
                + "<Representation id=\"0\" codecs=\"avc1.42c00c\" bandwidth=\"86062\" width=\"320\" height=\"180\">" + template
                + "</Representation></AdaptationSet>"
                + "<AdaptationSet id=\"1\" contentType=\"audio\" mimeType=\"audio/mp4\" startWithSAP=\"1\" segmentAlignment=\"true\">"
                + "<Representation id=\"1\" codecs=\"mp4a.40.2\" bandwidth=\"48430\" audioSamplingRate=\"44100\">" + template
                + "</Representation></AdaptationSet></Period>"
                + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"" + Instant.ofEpochMilli(now) + "\"/></MPD>";
    }

    private String hlsPlaylist(long now) {
        long last = (now - availabilityStart) / SEGMENT_MS - 1;
        long first = last - WINDOW + 1;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n')
                // a discontinuity before each even segment: the clip starts again there
                .append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(first / 2).append('\n');
        for (long n = first; n <= last; n++) {
            if (n % 2 == 0) {
                playlist.append(n > first ? "#EXT-X-DISCONTINUITY\n" : "")
                        .append("#EXT-X-CUE-OUT:DURATION=2,ID=\"").append(n).append("\"\n");
            }
            playlist.append("#EXT-X-PROGRAM-DATE-TIME:").append(Instant.ofEpochMilli(availabilityStart + n * SEGMENT_MS)).append('\n')
                    .append("#EXTINF:2.0,\n").append(n % 2 == 0 ? "id3.ts" : "clip1.ts").append('\n');
        }
        return playlist.toString();
    }

    private static byte[] clip(String path) throws IOException {
        try (InputStream in = LiveServer.class.getResourceAsStream("/stubs/bucket/media/" + path)) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** NTP (RFC 5905) server mode: the request's transmit time is echoed, both times are now. */
    private void answerTimeRequests() {
        byte[] buffer = new byte[48];
        while (true) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                ntp.receive(request);
                long originate = ByteBuffer.wrap(buffer).getLong(40);
                long now = ntpTime(System.currentTimeMillis());
                ByteBuffer reply = ByteBuffer.allocate(48);
                // Unlike an RFC 5905 server, the reply leaves the reference ID, reference
                // timestamp, root delay and root dispersion at zero. A real server also stamps
                // receive on arrival and transmit on sending. Here both are one clock reading
                // taken after the request is read, so the client sees no server processing time.
                reply.put(0, (byte) 0x24).put(1, (byte) 1);
                reply.putLong(24, originate).putLong(32, now).putLong(40, now);
                ntp.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
                timeRequests.incrementAndGet();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static long ntpTime(long unixMillis) {
        long seconds = unixMillis / 1000 + 2_208_988_800L;
        long fraction = (unixMillis % 1000) * 0x100000000L / 1000;
        return seconds << 32 | fraction;
    }
}
