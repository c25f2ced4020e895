/*
 * Probes one configured URL per test step and reports whether it was reached, how long it took and
 * how far the connection got. `probe` builds a per-call OkHttp client from `publicClient` with a
 * fresh `ProbeEvents` listener, then enqueues the request and suspends until the callback
 * finishes. `ProbeEvents` is written by OkHttp's event callbacks and read by `finish` when the
 * call ends, which is why its fields are volatile. Transport errors are mapped to a failure kind
 * by `classifyFailure`, and network details come straight from the injected `networkReader`.
 */
package com.garrorel.pcradio.data.network

import com.garrorel.pcradio.domain.network.ConnectionTestFailure
import com.garrorel.pcradio.domain.network.ConnectionTestNetwork
import com.garrorel.pcradio.domain.network.ConnectionTestRepository
import com.garrorel.pcradio.domain.network.ConnectionTestResult
import com.garrorel.pcradio.domain.network.ConnectionTestStage
import com.garrorel.pcradio.domain.network.ConnectionTestStatus
import com.garrorel.pcradio.domain.network.ConnectionTestStep
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpConnectionTestRepository(
    private val publicClient: OkHttpClient,
    private val networkReader: () -> ConnectionTestNetwork,
    private val websiteUrl: String,
    private val apiUrl: String,
    private val mediaUrl: String,
) : ConnectionTestRepository {
    override suspend fun probe(step: ConnectionTestStep): ConnectionTestResult {
        // DEVICE is rejected here, so its branch in the `when` below exists only to keep the match
        // exhaustive.
        require(step != ConnectionTestStep.DEVICE)
        val start = System.nanoTime()
        val events = ProbeEvents()
        val url = when (step) {
            ConnectionTestStep.WEBSITE -> websiteUrl
            ConnectionTestStep.API -> apiUrl
            ConnectionTestStep.MEDIA -> mediaUrl
            ConnectionTestStep.DEVICE -> error("Device connectivity is checked locally")
        }
        // Only WEBSITE follows redirects; for API and MEDIA a 3xx response comes back as-is and
        // still counts as passed.
        val call = publicClient.newBuilder()
            .followRedirects(step == ConnectionTestStep.WEBSITE)
            .eventListener(events)
            .build()
            .newCall(
                Request.Builder()
                    .url(url)
                    .header("Cache-Control", "no-cache, no-store")
                    .build(),
            )
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(failedCall: Call, error: IOException) {
                    finish(ConnectionTestStatus.FAILED, failure = classifyFailure(error))
                }

                override fun onResponse(responseCall: Call, response: Response) {
                    // `use` closes the response without reading the body; only the status code
                    // matters.
                    response.use {
                        // Any HTTP response proves API or MEDIA is reachable, so a 404 passes
                        // there, while WEBSITE needs a 2xx (a 404 becomes FAILED with `httpCode`
                        // 404).
                        val passed = step != ConnectionTestStep.WEBSITE || response.isSuccessful
                        finish(
                            status = if (passed) ConnectionTestStatus.PASSED else ConnectionTestStatus.FAILED,
                            httpCode = response.code,
                        )
                    }
                }

                private fun finish(
                    status: ConnectionTestStatus,
                    httpCode: Int? = null,
                    failure: ConnectionTestFailure? = null,
                ) {
                    val result = ConnectionTestResult(
                        step = step,
                        status = status,
                        elapsedMillis = (System.nanoTime() - start) / 1_000_000,
                        httpCode = httpCode,
                        failure = failure,
                        stage = events.stage,
                        dnsMillis = events.dnsMillis,
                        tlsMillis = events.tlsMillis,
                    )
                    if (continuation.isActive) continuation.resume(result)
                }
            })
        }
    }

    override fun readNetwork(): ConnectionTestNetwork = networkReader()

    /**
     * Holds per-call progress; `stage` moves through DNS, CONNECT, TLS, REQUEST and RESPONSE as
     * events fire, and the timing fields stay null unless their end event arrives.
     */
    class ProbeEvents : EventListener() {
        private var dnsStarted = 0L
        private var tlsStarted = 0L
        @Volatile var stage: ConnectionTestStage = ConnectionTestStage.REQUEST
            private set
        @Volatile var dnsMillis: Long? = null
            private set
        @Volatile var tlsMillis: Long? = null
            private set

        override fun dnsStart(call: Call, domainName: String) {
            stage = ConnectionTestStage.DNS
            dnsStarted = System.nanoTime()
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            // Measured from the matching `dnsStart`; a `dnsEnd` without a preceding start would
            // measure from zero.
            dnsMillis = (System.nanoTime() - dnsStarted) / 1_000_000
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            stage = ConnectionTestStage.CONNECT
        }

        override fun secureConnectStart(call: Call) {
            stage = ConnectionTestStage.TLS
            tlsStarted = System.nanoTime()
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            tlsMillis = (System.nanoTime() - tlsStarted) / 1_000_000
        }

        override fun requestHeadersStart(call: Call) {
            stage = ConnectionTestStage.REQUEST
        }

        override fun responseHeadersStart(call: Call) {
            stage = ConnectionTestStage.RESPONSE
        }
    }

    companion object {
        /**
         * `UnknownHostException` and `SSLException` are tested before the generic fallback;
         * `InterruptedIOException` also covers socket timeouts, so those map to TIMEOUT, and
         * anything else is CONNECTION.
         */
        fun classifyFailure(error: IOException): ConnectionTestFailure =
            when (error) {
                is UnknownHostException -> ConnectionTestFailure.DNS
                is SSLException -> ConnectionTestFailure.TLS
                is InterruptedIOException -> ConnectionTestFailure.TIMEOUT
                else -> ConnectionTestFailure.CONNECTION
            }
    }
}
