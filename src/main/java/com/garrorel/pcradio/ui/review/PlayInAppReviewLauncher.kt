/*
 * Requests review info from the Play review manager, then launches the review flow on the given
 * activity, turning any exception into a failed Result.
 */
package com.garrorel.pcradio.ui.review

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.tasks.await

class PlayInAppReviewLauncher(private val appContext: Context) {
    suspend fun launch(activity: Activity): Result<Unit> =
        runCatching {
            val manager = ReviewManagerFactory.create(appContext.applicationContext)
            val reviewInfo = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, reviewInfo).await()
        }
}
