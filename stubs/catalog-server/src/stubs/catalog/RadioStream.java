// Stand-in for the app's catalog server, used for runs and tests: each station's endless radio stream
// (PCM WAV, 16-bit mono 22050 Hz, a sine tone per track) with ICY metadata, and the record of what
// the streams played, which the tracks/recent/ and tracks/top/ endpoints answer from.
package stubs.catalog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.catalog.CatalogData.Station;
import stubs.catalog.CatalogData.Track;

final class RadioStream {
    static final int SAMPLE_RATE = 22050;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /** Declared size of the WAV data chunk: about 13.5 hours, so the stream is effectively endless. */
    static final long DATA_SIZE = 0x7FFF0000L;
    static final int HEADER_SIZE = 44;
    private static final Pattern STREAM_PATH = Pattern.compile("^/stream/(\\d+)(?:/.*)?$");
    private static final Pattern RANGE = Pattern.compile("^\\s*bytes\\s*=\\s*(\\d+)\\s*-\\s*(\\d*)\\s*$");

    /** Told when a stream connection opens and closes, to count listeners. */
    interface Listeners {
        void opened(int stationId);

        void closed(int stationId);
    }

    private final CatalogData data;
    private final CatalogServer.Clock clock;
    private final Listeners listeners;
    volatile int trackSeconds;
    volatile int metaint;

    private final Map<Integer, Deque<Map<String, Object>>> recent = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> plays = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Long>> recordedSlots = new ConcurrentHashMap<>();

    private ServerSocket serverSocket;
    private ExecutorService pool;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    RadioStream(CatalogData data, CatalogServer.Clock clock, Listeners listeners, int trackSeconds, int metaint) {
        this.data = data;
        this.clock = clock;
        this.listeners = listeners;
        this.trackSeconds = Math.max(1, trackSeconds);
        this.metaint = Math.max(16, metaint);
    }

    // ---- schedule and history ----

    long slotOf(long millis) {
        return Math.floorDiv(millis, trackSeconds * 1000L);
    }

    /** The track a station airs in a schedule slot: its playlist in a loop, offset by station id. */
    Track trackIn(Station s, long slot) {
        List<Track> list = data.playlist(s);
        return list.get((int) Math.floorMod(slot + s.id, (long) list.size()));
    }

    Track nowPlaying(Station s) {
        return trackIn(s, slotOf(clock.millis()));
    }

    /** Records that a stream aired the station's track of this slot (once per slot). */
    private void record(Station s, long slot) {
        Set<Long> slots = recordedSlots.computeIfAbsent(s.id, k -> ConcurrentHashMap.newKeySet());
        if (!slots.add(slot)) return;
        if (slots.size() > 500) slots.removeIf(x -> x < slot - 400);
        Track t = trackIn(s, slot);
        long startedAt = slot * trackSeconds * 1000L;
        Deque<Map<String, Object>> d = recent.computeIfAbsent(s.id, k -> new ArrayDeque<>());
        synchronized (d) {
            d.addFirst(Web.map("track_id", (long) t.id, "artist", t.artist, "title", t.title,
                "started_at", Instant.ofEpochMilli(startedAt).toString(), "slot", slot));
            while (d.size() > 50) d.removeLast();
        }
        plays.computeIfAbsent(s.id, k -> new ConcurrentHashMap<>()).merge(t.id, 1, Integer::sum);
    }

    /** Most recent first: what the station's streams aired. */
    List<Map<String, Object>> recent(int stationId, int limit) {
        Deque<Map<String, Object>> d = recent.get(stationId);
        List<Map<String, Object>> out = new ArrayList<>();
        if (d == null) return out;
        synchronized (d) {
            for (Map<String, Object> m : d) {
                if (out.size() >= limit) break;
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("slot");
                copy.put("plays", plays.getOrDefault(stationId, Map.of()).getOrDefault(((Long) m.get("track_id")).intValue(), 0));
                out.add(copy);
            }
        }
        return out;
    }

    /** The station's most aired tracks, ranked 1.. by play count. */
    List<Map<String, Object>> top(int stationId, int limit) {
        Map<Integer, Integer> counts = plays.getOrDefault(stationId, Map.of());
        Map<Integer, String> lastStart = new HashMap<>();
        Deque<Map<String, Object>> d = recent.get(stationId);
        if (d != null) {
            synchronized (d) {
                for (Map<String, Object> m : d) lastStart.putIfAbsent(((Long) m.get("track_id")).intValue(), (String) m.get("started_at"));
            }
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue().equals(a.getValue()) ? Integer.compare(a.getKey(), b.getKey())
            : Integer.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> out = new ArrayList<>();
        int rank = 0;
        for (Map.Entry<Integer, Integer> e : entries) {
            if (rank >= limit) break;
            Track t = data.trackById.get(e.getKey());
            out.add(Web.map("track_id", (long) t.id, "artist", t.artist, "title", t.title,
                "started_at", lastStart.get(t.id), "rank", ++rank, "plays", e.getValue()));
        }
        return out;
    }

    // ---- the stream ----

    static byte[] wavHeader() {
        ByteArrayOutputStream b = new ByteArrayOutputStream(HEADER_SIZE);
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le32(b, 36 + DATA_SIZE);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le32(b, 16);
        le16(b, 1); // PCM
        le16(b, 1); // mono
        le32(b, SAMPLE_RATE);
        le32(b, BYTES_PER_SECOND);
        le16(b, 2); // block align
        le16(b, 16); // bits per sample
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le32(b, DATA_SIZE);
        return b.toByteArray();
    }

    private static void le32(ByteArrayOutputStream b, long v) {
        b.write((int) (v & 0xFF));
        b.write((int) ((v >>> 8) & 0xFF));
        b.write((int) ((v >>> 16) & 0xFF));
        b.write((int) ((v >>> 24) & 0xFF));
    }

    private static void le16(ByteArrayOutputStream b, int v) {
        b.write(v & 0xFF);
        b.write((v >>> 8) & 0xFF);
    }

    static long totalLength() {
        return HEADER_SIZE + DATA_SIZE;
    }

    /** First byte asked for by a "Range: bytes=N-" header, or 0. */
    static long rangeStart(String rangeHeader) {
        if (rangeHeader == null) return 0;
        Matcher m = RANGE.matcher(rangeHeader);
        if (!m.matches()) return 0;
        try {
            long start = Long.parseLong(m.group(1));
            // A start at or past the total length falls back to 0, so the client gets a full 200
            // stream from the first byte; RFC 9110 instead calls for a 416 reply to a range that
            // cannot be satisfied.
            return start < totalLength() ? start : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Response headers of a stream, with lower-case names as shoutcast/icecast servers send them. */
    Map<String, String> headers(Station s, boolean icy, long from) {
        Map<String, String> h = new LinkedHashMap<>();
        h.put("content-type", "audio/wav");
        h.put("accept-ranges", "bytes");
        if (from > 0) h.put("content-range", "bytes " + from + "-" + (totalLength() - 1) + "/" + totalLength());
        h.put("cache-control", "no-cache, no-store");
        h.put("icy-name", asciiOr(s.name, "Station " + s.id));
        CatalogData.Genre g = s.genres.length > 0 ? data.genreById.get(s.genres[0]) : null;
        if (g != null) h.put("icy-genre", g.name);
        h.put("icy-br", String.valueOf(s.bitrates.length > 0 ? s.bitrates[0] : 128));
        h.put("icy-pub", "0");
        if (icy) h.put("icy-metaint", String.valueOf(metaint));
        return h;
    }

    private static String asciiOr(String value, String fallback) {
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) < 0x20 || value.charAt(i) > 0x7E) return fallback;
        }
        return value;
    }

    /**
     * Writes the body from byte offset {@code from} until the client goes away: the WAV header, then
     * a tone whose pitch follows the station's schedule, paced at real time after a two-second
     * burst. With {@code icy}, a metadata block follows every {@code metaint} body bytes; it holds
     * StreamTitle='Artist - Title'; when the title changed and is empty otherwise.
     */
    void write(Station s, boolean icy, long from, OutputStream out) throws IOException {
        listeners.opened(s.id);
        try {
            new Writer(s, icy, out).run(from);
        } finally {
            listeners.closed(s.id);
        }
    }

    private final class Writer {
        final Station s;
        final boolean icy;
        final OutputStream out;
        final int interval = metaint;
        int sinceMeta;
        String sentTitle;
        String currentTitle;

        Writer(Station s, boolean icy, OutputStream out) {
            this.s = s;
            this.icy = icy;
            this.out = out;
        }

        void run(long from) throws IOException {
            byte[] header = wavHeader();
            long pos = from;
            if (pos < HEADER_SIZE) {
                long slot = slotOf(clock.millis());
                currentTitle = trackIn(s, slot).streamTitle();
                body(header, (int) pos, HEADER_SIZE - (int) pos);
                pos = HEADER_SIZE;
            }
            if (((pos - HEADER_SIZE) & 1) == 1) pos++; // keep whole samples
            long startMillis = clock.millis();
            long startNanos = System.nanoTime();
            long sent = 0;
            long sample = (pos - HEADER_SIZE) / 2;
            double phase = 0;
            int block = SAMPLE_RATE / 20; // 50 ms
            byte[] buf = new byte[block * 2];
            long lastSlot = Long.MIN_VALUE;
            double freq = 440;
            while (true) {
                long audioMillis = startMillis + sent * 1000L / BYTES_PER_SECOND;
                long slot = slotOf(audioMillis);
                if (slot != lastSlot) {
                    lastSlot = slot;
                    Track t = trackIn(s, slot);
                    record(s, slot);
                    currentTitle = t.streamTitle();
                    freq = 220.0 * Math.pow(2, (t.id % 24) / 12.0);
                }
                double step = 2 * Math.PI * freq / SAMPLE_RATE;
                for (int i = 0; i < block; i++) {
                    double env = 0.6 + 0.4 * Math.sin(2 * Math.PI * ((sample + i) % SAMPLE_RATE) / SAMPLE_RATE);
                    int v = (int) (Math.sin(phase) * 8000 * env);
                    phase += step;
                    buf[2 * i] = (byte) v;
                    buf[2 * i + 1] = (byte) (v >> 8);
                }
                if (phase > 2 * Math.PI * 1000) phase %= 2 * Math.PI;
                sample += block;
                body(buf, 0, buf.length);
                sent += buf.length;
                out.flush();
                long allowed = (System.nanoTime() - startNanos) / 1000L * BYTES_PER_SECOND / 1_000_000L + 2L * BYTES_PER_SECOND;
                if (sent > allowed) {
                    try {
                        Thread.sleep((sent - allowed) * 1000L / BYTES_PER_SECOND + 1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("stream stopped");
                    }
                }
            }
        }

        /** Body bytes, with an ICY metadata block after every interval bytes. */
        void body(byte[] b, int off, int len) throws IOException {
            if (!icy) {
                out.write(b, off, len);
                return;
            }
            while (len > 0) {
                int n = Math.min(len, interval - sinceMeta);
                out.write(b, off, n);
                off += n;
                len -= n;
                sinceMeta += n;
                if (sinceMeta == interval) {
                    meta();
                    sinceMeta = 0;
                }
            }
        }

        void meta() throws IOException {
            if (currentTitle == null || currentTitle.equals(sentTitle)) {
                out.write(0);
                return;
            }
            sentTitle = currentTitle;
            byte[] text = ("StreamTitle='" + currentTitle.replace("'", "") + "';StreamUrl='';")
                .getBytes(StandardCharsets.UTF_8);
            int blocks = Math.min(255, (text.length + 15) / 16);
            byte[] padded = new byte[blocks * 16];
            System.arraycopy(text, 0, padded, 0, Math.min(text.length, padded.length));
            out.write(blocks);
            out.write(padded);
        }
    }

    // ---- the stream listener: a plain socket server, so header names go out exactly as written ----

    int listen(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "catalog-stream");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket sock = serverSocket.accept();
                    open.add(sock);
                    pool.execute(() -> serve(sock));
                } catch (IOException e) {
                    if (serverSocket.isClosed()) return;
                }
            }
        }, "catalog-stream-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    void close() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        if (pool != null) pool.shutdownNow();
    }

    private void serve(Socket sock) {
        try (Socket s = sock) {
            s.setSoTimeout(15000);
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int state = 0;
            while (state < 4 && head.size() < 16384) {
                int c = in.read();
                if (c < 0) return;
                head.write(c);
                state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
            OutputStream out = new BufferedOutputStream(s.getOutputStream(), 8192);
            String method = requestLine.length > 0 ? requestLine[0].toUpperCase(Locale.ROOT) : "";
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            Matcher m = STREAM_PATH.matcher(path);
            Station station = null;
            if (m.matches()) {
                try {
                    station = data.stationById.get(Integer.parseInt(m.group(1)));
                } catch (NumberFormatException ignored) {
                    // not a station id
                }
            }
            // A method other than GET or HEAD on a real station also gets this 404
            // station_not_found reply; RFC 9110 uses 405 for a method the resource does not allow.
            if (station == null || !(method.equals("GET") || method.equals("HEAD"))) {
                byte[] body = "{\"code\":\"station_not_found\",\"detail\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 404 Not Found\r\ncontent-type: application/json\r\ncontent-length: " + body.length
                    + "\r\nconnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                return;
            }
            boolean icy = "1".equals(headers.get("icy-metadata"));
            long from = rangeStart(headers.get("range"));
            StringBuilder sb = new StringBuilder(from > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            headers(station, icy, from).forEach((k, v) -> sb.append(k).append(": ").append(v).append("\r\n"));
            sb.append("connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            if (method.equals("HEAD")) return;
            s.setSoTimeout(0);
            write(station, icy, from, out);
        } catch (SocketException | InterruptedIOException e) {
            // client went away or the server stopped
        } catch (IOException e) {
            // client went away
        } finally {
            open.remove(sock);
        }
    }
}
