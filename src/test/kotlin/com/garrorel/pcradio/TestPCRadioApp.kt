package com.garrorel.pcradio

import com.garrorel.pcradio.data.network.TestCatalogServer

/**
 * Robolectric creates this in place of PCRadioApp (its Test-prefixed name): the catalog server
 * stand-in starts first, so the application's network points at it.
 */
class TestPCRadioApp : PCRadioApp() {
    override fun onCreate() {
        TestCatalogServer.server
        super.onCreate()
    }
}
