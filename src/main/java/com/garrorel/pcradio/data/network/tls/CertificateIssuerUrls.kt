/*
 * Pulls up to three caIssuers URLs out of a certificate's Authority Information Access extension
 * by peeling DER layers with a small tag-length-value reader. read first unwraps the extension's
 * outer wrapper and the sequence of access descriptions. It then looks at each description in
 * turn. Any malformed data, unsupported length form or oversized extension gives an empty list
 * rather than an exception.
 */
package com.garrorel.pcradio.data.network.tls

import java.security.cert.X509Certificate

/** Безопасно читает RFC 5280 Authority Information Access из уже распарсенного сертификата. */
internal object CertificateIssuerUrls {
    // OID расширения Authority Information Access; платформа возвращает его значение
    // в DER-обёртке OCTET STRING.
    private const val AuthorityInfoAccessExtension = "1.3.6.1.5.5.7.1.1"
    // Тело OID 1.3.6.1.5.5.7.48.2 (caIssuers) без заголовка тега и длины.
    private val CaIssuersOid = byteArrayOf(
        0x2B, 0x06, 0x01, 0x05, 0x05, 0x07, 0x30, 0x02
    )

    /**
     * A URL is kept only when the method OID equals CaIssuersOid and the location is a URI
     * GeneralName. Descriptions with any other location form are skipped.
     */
    fun read(certificate: X509Certificate): List<String> {
        val extension = certificate.getExtensionValue(AuthorityInfoAccessExtension)
            ?: return emptyList()
        // Ограничиваем размер разбираемого расширения.
        if (extension.size > 16_384) return emptyList()
        // runCatching turns require failures and out-of-range indexes from truncated data into an
        // empty result. URLs already collected before the error are discarded too.
        return runCatching {
            val extnValue = DerReader(extension).read(0x04)
            val descriptions = DerReader(DerReader(extnValue).read(0x30))
            val urls = mutableListOf<String>()
            while (descriptions.hasRemaining() && urls.size < 3) {
                // Each description gets its own reader, so whatever it holds beyond the method and
                // a matching URI is simply dropped with it.
                val description = DerReader(descriptions.read(0x30))
                val method = description.read(0x06)
                // 0x86 — GeneralName uniformResourceIdentifier.
                if (method.contentEquals(CaIssuersOid) && description.nextTag() == 0x86) {
                    urls += description.read(0x86).toString(Charsets.US_ASCII)
                }
            }
            urls
        }.getOrDefault(emptyList())
    }

    /**
     * Reads consecutive elements from one byte array, moving position past each one. Each element
     * must have a single-byte tag, and read returns a copy of its value bytes.
     */
    private class DerReader(private val encoded: ByteArray) {
        private var position = 0

        fun hasRemaining(): Boolean = position < encoded.size

        /**
         * Throws an index error when nothing remains, which read's caller turns into an empty
         * result.
         */
        fun nextTag(): Int = encoded[position].toInt() and 0xFF

        fun read(expectedTag: Int): ByteArray {
            require(nextTag() == expectedTag)
            position += 1
            val firstLength = encoded[position++].toInt() and 0xFF
            // Short form uses the byte itself, so 0x1F gives 31. Long form uses 0x82 followed by
            // 0x01 0x2C, which gives 2 length bytes and the value 0x012C, or 300.
            val length = if (firstLength < 0x80) {
                firstLength
            } else {
                val lengthBytes = firstLength and 0x7F
                // Поддерживаются только длины из одного или двух байт.
                require(lengthBytes in 1..2)
                var result = 0
                repeat(lengthBytes) {
                    result = (result shl 8) or (encoded[position++].toInt() and 0xFF)
                }
                result
            }
            // The declared length may not run past the end of the buffer.
            require(length <= encoded.size - position)
            return encoded.copyOfRange(position, position + length).also {
                position += length
            }
        }
    }
}
