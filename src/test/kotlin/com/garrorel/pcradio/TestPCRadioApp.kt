/*
 * Prepares the test environment before the real application start-up runs, so everything built in
 * PCRadioApp.onCreate finds the catalog server and keystore already in place, and drains the main
 * looper after each test.
 */
package com.garrorel.pcradio

import android.os.Looper
import com.garrorel.pcradio.data.network.TestCatalogServer
import java.lang.reflect.Method
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication

/**
 * Robolectric creates this in place of PCRadioApp (its Test-prefixed name): the catalog server
 * stand-in starts first, so the application's network points at it, and the test keystore is
 * installed for the account session store.
 */
class TestPCRadioApp : PCRadioApp(), TestLifecycleApplication {
    override fun onCreate() {
        // Reading the property is done only for its side effect of creating the server, and it has
        // to come before super.onCreate.
        TestCatalogServer.server
        TestAndroidKeyStore.install()
        super.onCreate()
    }

    override fun beforeTest(method: Method) = Unit

    override fun prepareTest(test: Any) = Unit

    /**
     * Runs what a test left on the main looper: a Compose frame callback dropped with the looper
     * would leave Compose's one dispatcher per JVM waiting for ever in the next test.
     */
    override fun afterTest(method: Method) {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
