/*
 * Keeps a bounded cache of CA certificates and, during an audio request, downloads missing issuer
 * certificates from the URLs a certificate names. The interceptor opens a RecoveryScope for each
 * call and stores it both thread-locally and by call. fetchIssuers therefore only works on the
 * thread running that call, and all its downloads share one four-second budget. The event listener
 * cancels the scope when the parent call is canceled. cached() loads .cer files from disk once,
 * and remember() adds certificates, evicts the oldest and mirrors the cache to disk.
 */
package com.garrorel.pcradio.data.network.tls

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import okhttp3.Callback
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Кэширует в памяти и на диске до 128 промежуточных сертификатов и при
 * необходимости загружает сертификаты издателей по адресам из сертификата.
 */
internal class StreamCertificateRecovery(
    private val cacheDirectory: File? = null,
    private val issuerClient: OkHttpClient = createIssuerClient(),
) {
    /**
     * Keyed by SHA-256 hex fingerprint; insertion order is the eviction order, and access is
     * guarded by this object's lock.
     */
    private val certificates = LinkedHashMap<String, X509Certificate>()
    /**
     * Maps an issuer URL text to the System.nanoTime value until which it is skipped; holds at
     * most 128 entries.
     */
    private val failures = LinkedHashMap<String, Long>()
    /**
     * Lets the event listener, which receives only the Call, find that call's scope.
     */
    private val scopes = ConcurrentHashMap<okhttp3.Call, RecoveryScope>()
    /**
     * Set only while the interceptor's proceed runs on this thread; fetchIssuers returns nothing
     * when it is absent.
     */
    private val currentScope = ThreadLocal<RecoveryScope?>()
    /**
     * Set before loading, so a failing disk read is never retried.
     */
    private var diskLoaded = false

    val interceptor: Interceptor = Interceptor { chain ->
        val scope = RecoveryScope(chain.call())
        scopes[chain.call()] = scope
        currentScope.set(scope)
        try {
            chain.proceed(chain.request())
        } finally {
            // Cleared in finally so a reused thread never carries a finished call's scope.
            currentScope.remove()
            scopes.remove(chain.call())
        }
    }

    val eventListener: EventListener = object : EventListener() {
        override fun canceled(call: okhttp3.Call) {
            // Cancels the issuer request in flight and releases its latch so the blocked thread
            // wakes at once.
            scopes[call]?.cancel()
        }
    }

    @Synchronized
    fun cached(): List<X509Certificate> {
        if (!diskLoaded) {
            diskLoaded = true
            // Only the first 128 files as listed are read, and listFiles gives no guaranteed
            // order.
            cacheDirectory?.listFiles { file -> file.extension == "cer" }
                ?.take(128)
                ?.forEach { file ->
                    runCatching {
                        // Files that are empty or larger than 64 KiB are skipped;
                        // return@runCatching leaves only this file.
                        if (file.length() !in 1..65_536) return@runCatching
                        file.inputStream().use { input ->
                            val certificate = CertificateFactory.getInstance("X.509")
                                .generateCertificate(input) as X509Certificate
                            // Expired or not-yet-valid certificates throw, and runCatching drops
                            // them.
                            certificate.checkValidity()
                            if (certificate.basicConstraints >= 0) {
                                // The key is recomputed from the content, not taken from the file
                                // name.
                                certificates[certificate.fingerprint()] = certificate
                            }
                        }
                    }
                }
        }
        // Returns a copy so callers iterate outside the lock.
        return certificates.values.toList()
    }

    fun fetchIssuers(certificate: X509Certificate): List<X509Certificate> {
        val scope = currentScope.get() ?: return emptyList()
        return CertificateIssuerUrls.read(certificate).flatMap { urlText ->
            val url = urlText.toHttpUrlOrNull() ?: return@flatMap emptyList()
            if (url.username.isNotEmpty() || url.password.isNotEmpty() || url.port !in setOf(80, 443)) {
                return@flatMap emptyList()
            }
            // Recently failed issuer URLs are skipped until their back-off expires.
            if (synchronized(this) { (failures[urlText] ?: 0L) > System.nanoTime() }) {
                return@flatMap emptyList()
            }
            try {
                // Throws if the parent was canceled or the budget is spent; the catch below turns
                // that into an empty result.
                val remaining = scope.remainingMillis()
                val request = Request.Builder().url(url).build()
                val requestCall = issuerClient.newCall(request)
                // Caps this request at what is left of the shared budget, so several issuer URLs
                // together never exceed four seconds.
                requestCall.timeout().timeout(remaining, TimeUnit.MILLISECONDS)
                requestCall.withIssuerResponse(scope, remaining) { response ->
                    if (!response.isSuccessful) throw IOException("Issuer HTTP ${response.code}")
                    val body = response.body ?: throw IOException("Empty issuer response")
                    // An unknown length reports -1 and passes here, so the buffered check below
                    // still applies.
                    if (body.contentLength() > 65_536) throw IOException("Issuer response too large")
                    val source = body.source()
                    // Buffers at most one byte past the limit; a 70000-byte body leaves more than
                    // 65536 bytes buffered and is rejected.
                    source.request(65_537L)
                    if (source.buffer.size > 65_536) throw IOException("Issuer response too large")
                    CertificateFactory.getInstance("X.509")
                        .generateCertificates(source.inputStream())
                        .filterIsInstance<X509Certificate>()
                        .take(8)
                        .also { if (it.isEmpty()) throw IOException("No issuer certificates") }
                }
            } catch (e: Exception) {
                // A failure caused by the parent being canceled does not put the URL into
                // back-off; other failures block it for 30 seconds.
                if (!scope.isCancelled) synchronized(this) {
                    // The oldest inserted entry is dropped first; expired entries stay until
                    // evicted.
                    if (failures.size >= 128) failures.remove(failures.keys.first())
                    failures[urlText] = System.nanoTime() + TimeUnit.SECONDS.toNanos(30)
                }
                emptyList()
            }
        }
    }

    @Synchronized
    @Throws(CertificateEncodingException::class)
    fun remember(chain: List<X509Certificate>) {
        // Keeps only CA certificates whose subject differs from their issuer.
        chain.filter { it.basicConstraints >= 0 && it.subjectX500Principal != it.issuerX500Principal }
            .forEach { certificate ->
                val key = certificate.fingerprint()
                // A duplicate keeps its original position in the eviction order.
                if (key in certificates) return@forEach
                while (certificates.size >= 128) {
                    val oldest = certificates.keys.first()
                    certificates.remove(oldest)
                    // Removes the evicted certificate's file together with its memory entry.
                    cacheDirectory?.let { File(it, "$oldest.cer").delete() }
                }
                certificates[key] = certificate
                // Disk errors are ignored, and the certificate stays cached in memory.
                runCatching {
                    val directory = cacheDirectory ?: return@runCatching
                    directory.mkdirs()
                    File(directory, "$key.cer").writeBytes(certificate.encoded)
                }
            }
    }

    /**
     * Turns an asynchronous enqueue into a blocking wait, so RecoveryScope.cancel can wake the
     * waiter through the latch.
     */
    fun okhttp3.Call.withIssuerResponse(
        scope: RecoveryScope,
        timeoutMillis: Long,
        parse: (Response) -> List<X509Certificate>,
    ): List<X509Certificate> {
        val completion = CountDownLatch(1)
        // Once the wait is over, a late onResponse closes its own response.
        val waiting = AtomicBoolean(true)
        val result = AtomicReference<Response?>()
        val error = AtomicReference<IOException?>()
        // Attached before enqueue, so a cancellation in between still cancels this call and
        // releases the latch.
        scope.attach(this, completion)
        return try {
            enqueue(object : Callback {
                override fun onFailure(call: okhttp3.Call, exception: IOException) {
                    error.set(exception)
                    completion.countDown()
                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    result.set(response)
                    if (!waiting.get()) response.close()
                    completion.countDown()
                }
            })
            if (!completion.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                throw IOException("Certificate recovery timed out")
            }
            // Checked before the result, because cancel counts down the latch without any
            // response.
            if (scope.isCancelled) throw IOException("Audio request cancelled")
            error.get()?.let { throw it }
            parse(result.get() ?: throw IOException("Missing issuer response"))
        } finally {
            waiting.set(false)
            // Stops the request if it is still running after a timeout or exception.
            cancel()
            result.get()?.close()
            scope.detach(this)
        }
    }

    /**
     * Tracks one audio call's current issuer request and its time budget.
     */
    class RecoveryScope(private val parent: okhttp3.Call) {
        private var active: okhttp3.Call? = null
        private var completion: CountDownLatch? = null
        /**
         * Zero means the budget has not started yet.
         */
        private var deadlineNanos = 0L

        @Synchronized
        fun attach(call: okhttp3.Call, signal: CountDownLatch) {
            active = call
            completion = signal
            // A parent canceled before attach cancels the new request immediately.
            if (parent.isCanceled()) cancel()
        }

        @Synchronized
        fun detach(call: okhttp3.Call) {
            // Clears the fields only if this call is still the active one.
            if (active === call) {
                active = null
                completion = null
            }
        }

        val isCancelled: Boolean get() = parent.isCanceled()

        @Synchronized
        fun cancel() {
            active?.cancel()
            completion?.countDown()
        }

        @Synchronized
        @Throws(IOException::class)
        fun remainingMillis(): Long {
            if (parent.isCanceled()) throw IOException("Audio request cancelled")
            val now = System.nanoTime()
            // The first call starts a four-second budget; a second call 1.5 s later returns 2500.
            if (deadlineNanos == 0L) {
                deadlineNanos = now + TimeUnit.SECONDS.toNanos(4)
            }
            val remaining = TimeUnit.NANOSECONDS.toMillis(deadlineNanos - now)
            if (remaining <= 0L) {
                throw IOException("Certificate recovery timed out")
            }
            return remaining
        }
    }

    companion object {
        fun createIssuerClient(): OkHttpClient {
            // Fails the lookup if any resolved address is not public.
            val dns = object : Dns {
                override fun lookup(hostname: String): List<InetAddress> =
                    Dns.SYSTEM.lookup(hostname)
                        .takeIf { it.isNotEmpty() && it.all { address -> isPublicAddress(address) } }
                        ?: throw UnknownHostException("Certificate issuer must use a public address")
            }
            // No redirects or retries, so a request cannot be sent on to another host.
            return OkHttpClient.Builder()
                .dns(dns)
                .followRedirects(false)
                .followSslRedirects(false)
                .retryOnConnectionFailure(false)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .callTimeout(4, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Produces 64 lowercase hex characters, used as cache key and file name.
         */
        @Throws(CertificateEncodingException::class)
        fun X509Certificate.fingerprint(): String =
            MessageDigest.getInstance("SHA-256").digest(encoded).joinToString("") { "%02x".format(it) }

        fun isPublicAddress(address: InetAddress): Boolean {
            if (
                address.isAnyLocalAddress || address.isLoopbackAddress || address.isLinkLocalAddress ||
                address.isSiteLocalAddress || address.isMulticastAddress
            ) return false
            val bytes = address.address
            // fc00::/7 unique local IPv6 addresses
            if (bytes.size == 16 && (bytes[0].toInt() and 0xfe) == 0xfc) return false
            if (bytes.size == 4) {
                // Masked to unsigned, so the byte for 192 is not read as -64.
                val first = bytes[0].toInt() and 0xff
                val second = bytes[1].toInt() and 0xff
                // 0/8, 224/3 and above, 100.64/10 shared space, 198.18/15 benchmarking
                if (first == 0 || first >= 224 || (first == 100 && second in 64..127) ||
                    (first == 198 && second in 18..19)
                ) return false
            }
            return true
        }
    }
}
