/*
 * Starts the catalog server lazily on port 0 so the system picks a free port, points both base-URL
 * system properties at it, and only then calls NetworkModule.initialize, so those properties are
 * always set before initialization.
 */
package com.garrorel.pcradio.data.network

import android.content.Context
import com.garrorel.pcradio.data.NetworkModule
import stubs.catalog.CatalogServer

/**
 * One catalog server stand-in per test sandbox, on a free port. NetworkModule keeps its first
 * initialization, so every test that uses the network starts it through here.
 */
object TestCatalogServer {
    val server: CatalogServer by lazy {
        CatalogServer.start(0).also {
            System.setProperty("catalog_server_base_url", it.baseUrl())
            System.setProperty("itunes_search_base_url", it.baseUrl())
        }
    }

    fun initializeNetwork(context: Context): CatalogServer =
        server.also { NetworkModule.initialize(context) }
}
