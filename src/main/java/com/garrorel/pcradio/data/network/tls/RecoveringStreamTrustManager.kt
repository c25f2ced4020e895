/*
 * Wraps a platform X509TrustManager so that a server chain that fails verification can be extended
 * with issuers before the failure is reported. Both checkServerTrusted variants go through
 * validate. It first runs the given verify step on the chain as sent. If that throws, it grows the
 * chain one issuer at a time from the sent certificates, recovery.cached() and
 * recovery.fetchIssuers. Each chain that verify accepts goes to recovery.remember. Client checks
 * and accepted issuers go straight to the delegate.
 */
package com.garrorel.pcradio.data.network.tls

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/** Делегирует платформенную проверку и дополняет целевой набор проверенными AIA-сертификатами. */
internal class RecoveringStreamTrustManager(
    private val delegate: X509TrustManager,
    private val recovery: StreamCertificateRecovery,
    // Необязательная проверка цепочки с учётом хоста; если её нет или она вернула null,
    // цепочку проверяет delegate.
    private val hostValidator: (
        (Array<X509Certificate>, String?, String?) -> List<X509Certificate>?
    )?
) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        delegate.checkClientTrusted(chain, authType)
    }

    /**
     * Without a host, only the delegate verifies, and the resulting list is dropped.
     */
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        validate(chain) { certificates ->
            delegate.checkServerTrusted(certificates, authType)
            certificates.toList()
        }
    }

    /**
     * Returns whatever list the host validator accepted, falling back to the sent chain. That same
     * list is what gets remembered.
     */
    fun checkServerTrusted(
        chain: Array<X509Certificate>,
        authType: String,
        host: String
    ): List<X509Certificate> = validate(chain) { certificates ->
        hostValidator?.invoke(certificates, authType, host)
            ?: run {
                delegate.checkServerTrusted(certificates, authType)
                certificates.toList()
            }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers

    private fun validate(
        chain: Array<X509Certificate>,
        verify: (Array<X509Certificate>) -> List<X509Certificate>
    ): List<X509Certificate> {
        return try {
            verify(chain).also(recovery::remember)
        } catch (verificationFailure: CertificateException) {
            // При неудаче пытаемся достроить цепочку не длиннее 8 сертификатов
            // из переданных, кэшированных и загруженных по AIA издателей.
            if (chain.isEmpty() || chain.size > MAX_MIDDLEBOX_CHAIN) throw verificationFailure
            // An expired or not-yet-valid certificate in the sent chain escapes here with its own
            // exception instead of the original failure.
            chain.forEach(X509Certificate::checkValidity)
            val ordered = chain.toMutableList()
            val cached = recovery.cached()
            // The number of extension rounds fills the chain up to 8: a chain of 3 gets at most 5
            // rounds.
            repeat(MAX_MIDDLEBOX_CHAIN - chain.size) {
                val tail = ordered.last()
                // Самоподписанный конец цепочки дальше не достраивается.
                if (tail.subjectX500Principal == tail.issuerX500Principal) {
                    throw verificationFailure
                }
                // Certificates already in the sent chain are candidates as well, so an issuer that
                // was sent but is out of position can be picked up. Skipping ones already in
                // ordered prevents loops.
                val trustedCandidates = (chain.toList() + cached).filter {
                    candidate -> isIssuer(tail, candidate) && candidate !in ordered
                }.ifEmpty {
                    // Среди переданных и кэшированных издателя нет — загружаем его по AIA.
                    recovery.fetchIssuers(tail).filter { candidate ->
                        isIssuer(tail, candidate) && candidate !in ordered
                    }
                }
                if (trustedCandidates.isEmpty()) throw verificationFailure
                // В recovery запоминается только цепочка, прошедшая проверку.
                trustedCandidates.forEach { candidate ->
                    try {
                        // This return leaves validate with the first extended chain that verifies.
                        return verify((ordered + candidate).toTypedArray())
                            .also(recovery::remember)
                    } catch (ignored: CertificateException) {
                        // Пробуем следующего кандидата.
                    }
                }
                // Продолжаем строить цепочку от первого найденного издателя.
                ordered += trustedCandidates.first()
            }
            throw verificationFailure
        }
    }

    /**
     * Accepts a candidate only when its subject matches the issuer name, it is a CA
     * (basicConstraints is -1 otherwise), it is currently valid, and its public key verifies the
     * certificate's signature. Any exception counts as false.
     */
    private fun isIssuer(
        certificate: X509Certificate,
        candidate: X509Certificate
    ): Boolean = runCatching {
        certificate.issuerX500Principal == candidate.subjectX500Principal &&
            candidate.basicConstraints >= 0 &&
            candidate.also(X509Certificate::checkValidity).run {
                certificate.verify(publicKey)
                true
            }
    }.getOrDefault(false)

    private companion object {
        const val MAX_MIDDLEBOX_CHAIN = 8
    }
}
