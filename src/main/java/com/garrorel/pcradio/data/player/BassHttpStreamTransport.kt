package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.util.AppLog
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class BassHttpStreamTransport(private val client: OkHttpClient) : Closeable {

    /**
     * Keyed by the random session id; Session.close removes its own entry, so stale capability
     * URLs resolve to nothing and get a 502.
     */
    private val sessions = ConcurrentHashMap<String, Session>()
    private val closed = AtomicBoolean()
    /**
     * Created lazily inside the synchronized open, so only one server socket and one accept thread
     * ever exist.
     */
    private var server: ServerSocket? = null
    /**
     * Tracked so close can abort relays that are blocked reading from or writing to the player.
     */
    private val connections = ConcurrentHashMap.newKeySet<Socket>()
    /**
     * With 8 threads busy and 8 tasks queued, execute throws RejectedExecutionException, which
     * acceptConnections catches by closing the new socket.
     */
    private val workers = ThreadPoolExecutor(
        4, 8, 30L, TimeUnit.SECONDS, ArrayBlockingQueue(8)
    ) { task -> Thread(task, "BassVerifiedHttp").apply { isDaemon = true } }

    /**
     * Fails after close. The first URL registered in a new session becomes its root resource, and
     * the returned session's url is that root's local address.
     */
    @Synchronized fun open(url: String): Session {
        check(!closed.get())
        val socket = server ?: ServerSocket(0, 8, InetAddress.getByName(""))
            .also { server = it; Thread({ acceptConnections(it) }, "BassHttpAccept").apply { isDaemon = true }.start() }
        val id = UUID.randomUUID().toString()
        return Session(id, socket.localPort).also {
            sessions[id] = it; it.url = it.register(url.toHttpUrl())
        }
    }
    /**
     * The loop ends when accept throws, which is what closing the server socket in close causes.
     */
    private fun acceptConnections(socket: ServerSocket) {
        while (!closed.get()) {
            val client = try { socket.accept() } catch (e: IOException) { return }
            // The 10-second read timeout bounds how long a worker waits for a slow or silent
            // player to send its request.
            connections += client; client.soTimeout = 10_000
            try { workers.execute { try { client.use(::relay) } finally { connections -= client } } }
            catch (e: RuntimeException) { connections -= client; client.close() }
        }
    }
    /**
     * Runs once. Sessions are closed first to cancel remote calls, then player sockets, then the
     * server socket so the accept loop exits, and finally workers are interrupted.
     */
    @Synchronized override fun close() {
        if (!closed.compareAndSet(false, true)) return
        sessions.values.toList().forEach(Session::close)
        connections.forEach { runCatching { it.close() } }; connections.clear()
        server?.close(); workers.shutdownNow()
    }
    /**
     * ISO-8859-1 maps each byte to one char. It returns null if the stream ends before a newline,
     * discarding the partial line, and throws once more than 8192 bytes arrive without a newline.
     */
    private fun readLine(input: InputStream): String? {
        val output = ByteArrayOutputStream()
        while (output.size() <= 8192) {
            val value = input.read(); if (value < 0) return null
            if (value == '\n'.code) return output.toString(StandardCharsets.ISO_8859_1.name()).trimEnd('\r')
            output.write(value)
        }; throw IOException("HTTP line too long")
    }
    // Serves "GET /<session id>/<resource key>" by proxying the registered remote resource.
    private fun relay(socket: Socket) {
        // Once the status line is out, an error response can no longer be sent.
        var responseStarted = false
        try {
            val input = socket.getInputStream().buffered(8192)
            // A connection that closes before sending anything gets no response at all.
            val requestLine = readLine(input) ?: return
            val parts = requestLine.split(*charArrayOf())
            if (parts.size != 3 || parts[0] != "GET") throw IOException("Unsupported request")
            val route = parts[1].split(*charArrayOf())
            // Index 1 is used as the session id and index 2 as the resource key.
            if (route.size != 3) throw IOException("Invalid capability")
            val session = sessions[route[1]] ?: throw IOException("Expired session")
            // resolve also marks the key as recently used, protecting it from eviction.
            val remote = session.resolve(route[2]) ?: throw IOException("Unknown resource")
            // Identity encoding keeps the relayed bytes and the remote Content-Length consistent
            // with each other.
            val requestBuilder = Request.Builder().url(remote).header("Accept-Encoding", "identity")
            var headerBytes = 0
            while (true) {
                val header = readLine(input) ?: throw IOException("Incomplete headers")
                // Line endings are not counted; the total across all header lines is capped at 16
                // KiB.
                headerBytes += header.length
                if (headerBytes > 16 * 1024) throw IOException("Headers too large")
                if (header.isEmpty()) break
                val name = header.substringBefore(':').lowercase(Locale.ROOT)
                // Only allowlisted headers are forwarded. header() replaces earlier values, so a
                // repeated header keeps its last value.
                if (name in ForwardedRequestHeaders) requestBuilder.header(name, header.substringAfter(':').trim())
            }
            val call = client.newCall(requestBuilder.build())
            // Attaching before execute lets Session.close cancel the call and close the socket; if
            // the session is already stopped, attach cancels at once and execute fails.
            session.attach(socket, call)
            try { call.execute().use { response ->
                val body = response.body ?: throw IOException("Empty stream response")
                val mediaType = response.header("Content-Type").orEmpty().substringBefore(';').lowercase(Locale.ROOT)
                val bufferedBody = body.source()
                // peek reads ahead without consuming the body. Fewer than 16 bytes are available
                // when the stream ends early, hence the minOf.
                val preview = bufferedBody.peek().also { it.request(16L) }
                val marker = preview.readByteArray(minOf(16L, preview.buffer.size)).toString(StandardCharsets.UTF_8).trimStart('\uFEFF')
                val playlist = mediaType in PlaylistTypes || marker.startsWith("") ||
                    marker.startsWith("[playlist]", ignoreCase = true) ||
                    response.request.url.encodedPath.endsWith("", true) ||
                    response.request.url.encodedPath.endsWith("", true) ||
                    response.request.url.encodedPath.endsWith("", true)
                // Only successful responses are rewritten; error bodies pass through unchanged.
                val replacement = if (playlist && response.isSuccessful) {
                    // Requesting one byte past 1 MiB separates a body of exactly 1,048,576 bytes,
                    // which is accepted, from one of 1,048,577 or more, which is rejected.
                    bufferedBody.request(1_048_577L)
                    if (bufferedBody.buffer.size > 1_048_576L) throw IOException("Playlist too large")
                    // The final URL after redirects serves as the base for relative entries.
                    rewritePlaylist(bufferedBody.readUtf8(), response.request.url) { remoteUrl -> session.register(remoteUrl) }
                        .toByteArray(StandardCharsets.UTF_8)
                } else null
                val output = socket.getOutputStream()
                output.write(buildString {
                    // HTTP/1.0 with Connection: close means one request per socket, which use
                    // closes after relay returns.
                    append("HTTP/1.0 ").append(response.code).append(' ').append(response.message).append("\r\n")
                    append("Connection: close\r\n")
                    response.headers.forEach { (name, value) ->
                        if (name.lowercase(Locale.ROOT) in ForwardedResponseHeaders || name.startsWith("", true)) {
                            append(name).append(": ").append(value).append("\r\n")
                        }
                    }
                    // A rewritten playlist gets its own length. When the remote length is unknown
                    // (-1), no Content-Length is sent and closing the socket marks the end.
                    replacement?.let { append("Content-Length: ").append(it.size).append("\r\n") }
                        ?: if (body.contentLength() >= 0) append("Content-Length: ").append(body.contentLength()).append("\r\n") else Unit
                    append("\r\n")
                }.toByteArray(StandardCharsets.ISO_8859_1))
                // From here on, a failure can only cut the stream short.
                responseStarted = true
                if (replacement != null) output.write(replacement) else bufferedBody.inputStream().copyTo(output, 16 * 1024)
                output.flush()
            }
            } finally { call.cancel(); session.detach(socket, call) }
        } catch (cause: Exception) {
            // Failures caused by shutdown or an already-closed socket are expected and not logged.
            if (!closed.get() && !socket.isClosed) AppLog.w("BassHttpTransport", "Verified stream request failed", cause)
            if (!responseStarted) runCatching {
                socket.getOutputStream().write(
                    "HTTP/1.0 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".toByteArray(StandardCharsets.UTF_8)
                )
            }
        }
    }

    /**
     * Being an inner class lets close remove itself from the transport's sessions map. resources
     * is insertion-ordered and kept in least-recently-used order.
     */
    inner class Session(val id: String, private val port: Int) : Closeable {
        private val resources = linkedMapOf<String, HttpUrl>(); private var rootKey: String? = null
        private val stopped = AtomicBoolean(); private val calls = ConcurrentHashMap.newKeySet<Call>()
        private val sockets = ConcurrentHashMap.newKeySet<Socket>()
        var url: String = ""
            internal set
        /**
         * Registering the same remote URL again returns its existing key. A new key is a random
         * UUID plus an extension chosen from the path.
         */
        @Synchronized fun register(remote: HttpUrl): String {
            if (stopped.get()) throw IOException("BASS session cancelled")
            val key = resources.entries.firstOrNull { it.value == remote }?.key ?: run {
                val extension = when {
                    remote.encodedPath.endsWith("", true) -> ""
                    remote.encodedPath.endsWith("", true) -> ""
                    remote.encodedPath.endsWith("", true) -> ""
                    else -> ".stream"
                }
                UUID.randomUUID().toString() + extension
            }
            if (key !in resources) {
                // Evict the least recently used resource, never the root one.
                if (resources.size >= 2048) resources.remove(resources.keys.first { it != rootKey })
                resources[key] = remote
                // The root is never moved by resolve and never evicted.
                if (rootKey == null) rootKey = key
            }
            return "http://127.0.0.1:$port/$id/$key"
        }
        /**
         * Removing and reinserting moves the key to the end of the insertion order.
         */
        @Synchronized internal fun resolve(key: String): HttpUrl? = resources[key]?.also {
            if (key != rootKey) { resources.remove(key); resources[key] = it }
        }
        /**
         * Adding before checking stopped means a concurrent close either finds this call and
         * socket in the sets or is seen here and cancelled.
         */
        internal fun attach(socket: Socket, call: Call) {
            sockets += socket
            calls += call
            if (stopped.get()) {
                call.cancel()
                socket.close()
            }
        }
        internal fun detach(socket: Socket, call: Call) {
            calls -= call
            sockets -= socket
        }
        /**
         * Only the first call has any effect; later register calls throw.
         */
        override fun close() {
            if (!stopped.compareAndSet(false, true)) return
            sessions.remove(id)
            calls.forEach(Call::cancel); calls.clear()
            sockets.forEach { runCatching { it.close() } }; sockets.clear()
        }
    }

    companion object {
    /**
     * Lowercase entries, because incoming names are lowercased before the lookup.
     */
    private val ForwardedRequestHeaders = setOf("range", "icy-metadata", "user-agent", "accept")
    private val ForwardedResponseHeaders = setOf(
        "content-type", "content-range", "accept-ranges", "content-encoding"
    )
    private val PlaylistTypes = setOf(
        "audio/x-mpegurl", "audio/mpegurl", "application/vnd.apple.mpegurl", "application/x-mpegurl", ""
    ); private val AttributeUri = Regex("""URI="([^"]+)"""")
    /**
     * Group 1 keeps the FileN= prefix and group 2 is the URL that gets rewritten.
     */
    private val PlsFile = Regex("""(?i)^(File\d+=)(.*)$""")
    /**
     * Works line by line and rejoins with LF. Blank lines stay as they are. Lines starting with #
     * only have their URI="..." attributes rewritten. In PLS text, only FileN= lines change.
     * Otherwise every other line is treated as a URL. Each URL is resolved against base and
     * replaced by the local URL returned by register.
     */
    internal fun rewritePlaylist(text: String, base: HttpUrl, register: (HttpUrl) -> String): String {
        val pls = text.trimStart().startsWith("[playlist]", true)
        fun resolve(value: String): String {
            val resolved = base.resolve(value) ?: throw IOException("Invalid playlist URL")
            // An HTTPS playlist that lists a plain HTTP entry throws, and relay turns that into a
            // 502.
            if (base.isHttps && !resolved.isHttps) throw IOException("HTTPS playlist cannot downgrade its resources")
            return register(resolved)
        }
        return text.lineSequence().joinToString("\n") { line ->
            val value = line.trim(); if (value.isEmpty()) line else when {
                value.startsWith('#') -> AttributeUri.replace(line) { """URI="${resolve(it.groupValues[1])}"""" }
                pls -> PlsFile.matchEntire(value)?.let { "${it.groupValues[1]}${resolve(it.groupValues[2])}" } ?: line
                else -> resolve(value)
            }
        }
    }
    }
}
