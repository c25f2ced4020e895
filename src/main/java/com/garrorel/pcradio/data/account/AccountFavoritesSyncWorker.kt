/*
 * Synchronizes account favorites in the background through WorkManager. schedule registers one
 * named periodic request every 15 minutes that runs only while a network is connected. Each run
 * asks the app's account repository to sync.
 */
package com.garrorel.pcradio.data.account

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.garrorel.pcradio.PCRadioApp
import java.util.concurrent.TimeUnit

class AccountFavoritesSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        // The cast throws ClassCastException if the application is not PCRadioApp.
        val app = applicationContext as PCRadioApp
        // A failed sync returns retry, so WorkManager runs it again with backoff rather than
        // dropping the attempt.
        return app.accountRepository.synchronizeFavorites().fold(
            onSuccess = { Result.success() },
            onFailure = { Result.retry() },
        )
    }

    companion object {
        fun schedule(context: Context) {
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val request =
                PeriodicWorkRequestBuilder<AccountFavoritesSyncWorker>(15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
            // With the fixed unique name and the UPDATE policy, repeated calls update the existing
            // work instead of adding duplicates.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "account-favorites-sync",
                ExistingPeriodicWorkPolicy.UPDATE,
                request,
            )
        }
    }
}
