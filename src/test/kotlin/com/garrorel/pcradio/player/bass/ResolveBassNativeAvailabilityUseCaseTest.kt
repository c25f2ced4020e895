/*
 * Checks how ResolveBassNativeAvailabilityUseCase classifies the BASS native library. With no
 * argument it uses the real library, which is missing in a plain JVM test. Given a factory lambda,
 * it uses whatever BassNativeApi that lambda returns or throws. Each result carries an
 * availability flag, a reason enum and details text.
 */
package com.garrorel.pcradio.player.bass

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ResolveBassNativeAvailabilityUseCaseTest {

    /**
     * Reports a fixed version and version text with error code 0, so only the version decides the
     * outcome.
     */
    private class FakeApi(private val version: Int, private val text: String) : BassNativeApi {
        override fun getErrorCode(): Int = 0
        override fun getVersion(): Int = version
        override fun getVersionText(): String = text
    }

    @Test
    fun withoutTheNativeLibraryBassIsReportedUnavailable() {
        // The default constructor reaches the real native API. On the JVM, BASS_GetVersion returns
        // 0, which is reported as VERSION_UNAVAILABLE together with the error code.
        val availability = ResolveBassNativeAvailabilityUseCase().invoke()

        assertFalse(availability.isAvailable)
        assertEquals(BassNativeUnavailableReason.VERSION_UNAVAILABLE, availability.unavailableReason)
        assertEquals(0, availability.rawVersion)
        assertTrue(availability.details!!.startsWith("BASS_GetVersion returned 0; error="))
    }

    @Test
    fun versionMismatchAndLoadFailureAreUnavailableAndA24VersionIsAvailable() {
        // A version value whose text reads 2.3 is rejected as a mismatch.
        val mismatch = ResolveBassNativeAvailabilityUseCase { FakeApi(0x2030000, "2.3") }()
        assertFalse(mismatch.isAvailable)
        assertEquals(BassNativeUnavailableReason.VERSION_MISMATCH, mismatch.unavailableReason)

        // A factory that throws a link error gives LOAD_FAILED, with details made of the error's
        // class name and its message.
        val loadFailed = ResolveBassNativeAvailabilityUseCase { throw UnsatisfiedLinkError("no libbass") }()
        assertFalse(loadFailed.isAvailable)
        assertEquals(BassNativeUnavailableReason.LOAD_FAILED, loadFailed.unavailableReason)
        assertEquals("UnsatisfiedLinkError: no libbass", loadFailed.details)

        // A version value whose text reads 2.4 is accepted, and then no reason is set.
        val available = ResolveBassNativeAvailabilityUseCase { FakeApi(0x2041100, "2.4") }()
        assertTrue(available.isAvailable)
        assertEquals(null, available.unavailableReason)
    }
}
