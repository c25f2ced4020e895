/*
 * Runs as a background WorkManager job that decides whether to post one retention notification and
 * records the outcome. It returns success early when the feature is off, notifications cannot be
 * posted or playback is active. Otherwise it merges the stored state with the live listening
 * tracker and asks ResolveRetentionNotificationCandidateUseCase for a decision over the triggers
 * enabled in settings. Before publishing it rereads the state and stops if anything changed during
 * evaluation. Catalog snapshots are saved when no candidate exists or after a successful publish,
 * but not when publishing is aborted or fails.
 */
package com.garrorel.pcradio.retention

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.language.LocaleUtils
import com.garrorel.pcradio.data.retention.RetentionNotificationSignalSourceImpl
import com.garrorel.pcradio.domain.retention.ResolveRetentionNotificationCandidateUseCase
import com.garrorel.pcradio.domain.retention.RetentionNotificationDecision
import com.garrorel.pcradio.domain.retention.RetentionNotificationEvaluation
import com.garrorel.pcradio.domain.retention.RetentionNotificationTrigger
import com.garrorel.pcradio.util.AppLog
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException

class RetentionNotificationWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Repositories come from the application object, so without it the work fails outright
        // instead of retrying.
        val app = applicationContext as? PCRadioApp ?: return Result.failure()

        return try {
            if (!app.settingsRepository.getRetentionNotificationsEnabled()) {
                return Result.success()
            }

            val publisher = RetentionNotificationPublisher(applicationContext)
            if (!publisher.canPostNotifications()) {
                AppLog.d("RS_RETENTION", "Retention notification skipped: notifications are disabled or blocked")
                return Result.success()
            }

            if (app.retentionListeningTracker.isListening()) {
                return Result.success()
            }

            val nowMs = System.currentTimeMillis()
            val storedState = app.retentionNotificationRepository.getState()
            // The later of the persisted and in-memory listening times is used, so a session the
            // tracker saw but the repository has not stored yet still counts; for example, stored
            // 1000 and tracker 5000 give 5000.
            val state = storedState.copy(
                lastListeningAtMs = maxOf(
                    storedState.lastListeningAtMs,
                    app.retentionListeningTracker.getLastListeningAtMs()
                )
            )
            val language = LocaleUtils.preferredLang(applicationContext)
            val signalSource = RetentionNotificationSignalSourceImpl(
                applicationContext,
                app.database,
                app.stationRepository,
                app.settingsRepository,
                app.playerPlaybackStateRepository
            )
            // Only triggers whose settings toggle is on are offered; with all four toggles off the
            // set passed in is empty.
            val evaluation = ResolveRetentionNotificationCandidateUseCase(signalSource)(
                nowMs,
                language,
                state,
                buildSet {
                    if (app.settingsRepository.getRetentionResumeLastFavoriteEnabled()) {
                        add(RetentionNotificationTrigger.RESUME_LAST_FAVORITE)
                    }
                    if (app.settingsRepository.getRetentionFavoriteFiltersEnabled()) {
                        add(RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS)
                    }
                    if (app.settingsRepository.getRetentionUserCountryEnabled()) {
                        add(RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY)
                    }
                    if (app.settingsRepository.getRetentionPersonalizedEnabled()) {
                        add(RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY)
                    }
                },
                // one day
                24 * 60 * 60 * 1000L,
                false
            )
            // debugFallbackDecision returns null, so a missing evaluation decision stays null and
            // leads to the skip branch.
            val decision = evaluation.decision ?: debugFallbackDecision()

            if (decision == null) {
                persistCatalogSnapshots(app, evaluation)
                AppLog.d("RS_RETENTION", "Retention notification skipped: no eligible candidate")
                return Result.success()
            }

            // Skip if the user listened, opened the app or got a notification while evaluating
            val latestState = app.retentionNotificationRepository.getState()
            // Every value is compared with the state snapshot taken before evaluation, not with
            // the current time. Aborting here also skips saving catalog snapshots, so the next run
            // evaluates against the old snapshots again.
            if (app.retentionListeningTracker.isListening() ||
                maxOf(latestState.lastListeningAtMs, app.retentionListeningTracker.getLastListeningAtMs()) != state.lastListeningAtMs ||
                latestState.lastAppOpenAtMs != state.lastAppOpenAtMs ||
                latestState.lastNotificationSentAtMs != state.lastNotificationSentAtMs ||
                !app.settingsRepository.getRetentionNotificationsEnabled()
            ) {
                return Result.success()
            }

            val published = publisher.publish(decision)
            AppLog.d(
                "RS_RETENTION",
                "Retention notification decision=${decision.trigger.storageKey} fact=${decision.factKey} published=$published"
            )
            // An unpublished decision is neither marked as sent nor followed by snapshot updates,
            // so the same candidate can be chosen again on a later run.
            if (!published) {
                return Result.success()
            }

            // The sent time is a fresh clock reading taken after publishing, not nowMs from before
            // evaluation.
            app.retentionNotificationRepository.markNotificationSent(
                decision.trigger,
                System.currentTimeMillis(),
                decision.factKey
            )
            persistCatalogSnapshots(app, evaluation)
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.w("RS_RETENTION", "Retention evaluation failed", e)
            // IOException and Retrofit's HttpException make WorkManager retry with its backoff
            // policy; any other exception ends this run as failed.
            if (e is IOException || e is HttpException) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

    /**
     * Each snapshot kind is written only when the evaluation supplied it. A null field leaves the
     * stored snapshot untouched, while non-null favorite-filter snapshots replace the whole stored
     * set.
     */
    suspend fun persistCatalogSnapshots(
        app: PCRadioApp,
        evaluation: RetentionNotificationEvaluation
    ) {
        evaluation.countrySnapshotToPersist?.let { snapshot ->
            app.retentionNotificationRepository.updateUserCountryCatalogSnapshot(
                countryId = snapshot.countryId,
                stationsCount = snapshot.stationsCount,
                recordedAtMs = snapshot.recordedAtMs
            )
        }
        evaluation.favoriteFilterSnapshotsToPersist?.let { snapshots ->
            app.retentionNotificationRepository.replaceFavoriteFilterCatalogSnapshots(snapshots)
        }
    }

    /**
     * Always returns null, so it never supplies a decision in place of the evaluation.
     */
    fun debugFallbackDecision(): RetentionNotificationDecision? {
        return null
    }

    companion object
}
