/*
 * Builds a ConnectionTestViewModel and wires its dependencies: a network reader over the system
 * ConnectivityManager, an HTTP repository aimed at three fixed endpoints, and support diagnostics.
 * The whole graph is rebuilt on each create call.
 */
package com.garrorel.pcradio.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.network.ConnectionTestNetworkReader
import com.garrorel.pcradio.data.network.HttpConnectionTestRepository
import com.garrorel.pcradio.data.support.SupportDiagnosticsReader
import com.garrorel.pcradio.domain.network.RunConnectionTestUseCase

class ConnectionTestViewModelFactory(context: Context) : ViewModelProvider.Factory {
    /**
     * The application context is kept rather than the caller's context, so the factory does not
     * hold an Activity alive.
     */
    private val appContext = context.applicationContext

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // require throws IllegalArgumentException for any unrelated class.
        require(modelClass.isAssignableFrom(ConnectionTestViewModel::class.java))
        val connectivityManager =
            appContext.getSystemService(ConnectivityManager::class.java)
        val networkReader = ConnectionTestNetworkReader(connectivityManager)
        val repository = HttpConnectionTestRepository(
            publicClient = NetworkModule.createConnectionTestClient(),
            networkReader = networkReader::read,
            websiteUrl = "https://radio.example/",
            apiUrl = "https://api.radio.example/",
            mediaUrl = "https://media.radio.example/",
        )
        // The unchecked cast holds because the require above confirmed the requested class accepts
        // ConnectionTestViewModel.
        return ConnectionTestViewModel(
            runTest = RunConnectionTestUseCase(repository),
            diagnostics = SupportDiagnosticsReader.read(appContext, false),
        ) as T
    }
}
