/*
 * Turns an evaluated retention decision into one system notification. publish checks that posting
 * is allowed, ensures the channel exists, builds the title, body and tap intent from the decision
 * subtype, posts under a fixed ID and only then logs the shown event. Each subtype drives three
 * parallel when expressions, for title, body and intent, so a new subtype needs a branch in each.
 * A SecurityException while posting is reported as false rather than thrown.
 */
package com.garrorel.pcradio.retention

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.garrorel.pcradio.MainActivity
import com.garrorel.pcradio.R
import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.domain.retention.RetentionNotificationDecision

/**
 * System notification builder/poster for evaluated retention decisions.
 */
class RetentionNotificationPublisher(
    private val context: Context
) {
    /**
     * Returns false when notifications are off for the app, when POST_NOTIFICATIONS is not granted
     * on API 33 and above, or when the retention channel was set to IMPORTANCE_NONE on API 26 and
     * above. A channel that does not exist yet does not block posting, because publish creates it
     * next.
     */
    fun canPostNotifications(): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!permissionGranted) return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val systemManager = context.getSystemService(NotificationManager::class.java) ?: return false
            val channel = systemManager.getNotificationChannel(RETENTION_NOTIFICATION_CHANNEL_ID)
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }

        return true
    }

    /**
     * Does nothing below API 26, where channels do not exist. Creating a channel with an existing
     * ID keeps the importance the user chose and only refreshes the name and description, so this
     * can run before every post.
     */
    fun ensureNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return
        val channel = NotificationChannel(
            RETENTION_NOTIFICATION_CHANNEL_ID,
            context.getString(R.string.retention_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = context.getString(R.string.retention_notification_channel_description)
        }
        notificationManager.createNotificationChannel(channel)
    }

    fun publish(decision: RetentionNotificationDecision): Boolean {
        // Checked before the channel is created, so nothing is created or posted while posting is
        // blocked.
        if (!canPostNotifications()) return false

        ensureNotificationChannel()

        val contentIntent = buildContentIntent(decision)
        val notificationBody = resolveBody(decision)
        // requireNotNull throws if the round launcher drawable cannot be loaded; the bitmap is
        // sized to the platform's large-icon dimensions.
        val largeIcon = requireNotNull(ContextCompat.getDrawable(context, R.mipmap.ic_launcher_round))
            .toBitmap(
                width = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                height = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
            )

        // BigTextStyle repeats the body so that longer text can be expanded; auto-cancel removes
        // the notification once it is tapped.
        val notification = NotificationCompat.Builder(context, RETENTION_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_pcradio)
            .setLargeIcon(largeIcon)
            .setContentTitle(resolveTitle(decision))
            .setContentText(notificationBody)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))
            .setContentIntent(contentIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            .setAutoCancel(true)
            .build()

        // The fixed ID means a new retention notification replaces any earlier one still shown. A
        // SecurityException, such as when permission is revoked between the check and the post,
        // returns false before analytics runs.
        try {
            NotificationManagerCompat.from(context).notify(RETENTION_NOTIFICATION_ID, notification)
        } catch (_securityException: SecurityException) {
            return false
        }
        // Logged only after notify succeeded, so suppressed notifications are never counted as
        // shown.
        AppAnalyticsTracker.logRetentionNotificationShown(
            context = context,
            triggerStorageKey = decision.trigger.storageKey,
            factKey = decision.factKey
        )
        return true
    }

    /**
     * The when has no else branch, so every decision subtype must map to a title; the formatted
     * argument is the station, filter or country name.
     */
    private fun resolveTitle(decision: RetentionNotificationDecision): String = when (decision) {
        is RetentionNotificationDecision.ResumeLastFavorite -> {
            context.getString(R.string.retention_notification_resume_last_favorite_title, decision.stationName)
        }
        is RetentionNotificationDecision.NewStationsInFavoriteFilter -> {
            context.getString(R.string.retention_notification_new_in_favorite_filter_title, decision.filterName)
        }
        is RetentionNotificationDecision.NewStationsInUserCountry -> {
            context.getString(R.string.retention_notification_new_in_country_title, decision.countryName)
        }
        is RetentionNotificationDecision.PersonalizedRecommendationFromHistory -> {
            context.getString(R.string.retention_notification_personalized_title, decision.filterName)
        }
    }

    /**
     * Bodies mirror the titles, but the two new-station subtypes also pass the delta count into
     * their string resources.
     */
    private fun resolveBody(decision: RetentionNotificationDecision): String = when (decision) {
        is RetentionNotificationDecision.ResumeLastFavorite -> {
            context.getString(R.string.retention_notification_resume_last_favorite_body, decision.stationName)
        }
        is RetentionNotificationDecision.NewStationsInFavoriteFilter -> {
            context.getString(
                R.string.retention_notification_new_in_favorite_filter_body,
                decision.delta,
                decision.filterName
            )
        }
        is RetentionNotificationDecision.NewStationsInUserCountry -> {
            context.getString(R.string.retention_notification_new_in_country_body, decision.delta)
        }
        is RetentionNotificationDecision.PersonalizedRecommendationFromHistory -> {
            context.getString(R.string.retention_notification_personalized_body, decision.filterName)
        }
    }

    /**
     * ResumeLastFavorite opens the station shortcut action with the station ID, and the other
     * three subtypes carry a route string from RetentionNotificationRouteFactory. CLEAR_TOP with
     * SINGLE_TOP delivers the intent to an existing MainActivity at the top instead of stacking a
     * new one.
     */
    private fun buildContentIntent(decision: RetentionNotificationDecision): PendingIntent {
        val intent = when (decision) {
            is RetentionNotificationDecision.ResumeLastFavorite -> {
                Intent(context, MainActivity::class.java).apply {
                    action = "com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT"
                    putExtra("EXTRA_STATION_ID", decision.stationId)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
            is RetentionNotificationDecision.NewStationsInFavoriteFilter -> {
                Intent(context, MainActivity::class.java).apply {
                    action = "com.garrorel.pcradio.ACTION_OPEN_RETENTION_ROUTE"
                    putExtra(
                        "EXTRA_RETENTION_ROUTE",
                        RetentionNotificationRouteFactory.buildFavoriteFilterRoute(
                            filterType = decision.filterType,
                            filterId = decision.filterId,
                            filterName = decision.filterName
                        )
                    )
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
            is RetentionNotificationDecision.NewStationsInUserCountry -> {
                Intent(context, MainActivity::class.java).apply {
                    action = "com.garrorel.pcradio.ACTION_OPEN_RETENTION_ROUTE"
                    putExtra(
                        "EXTRA_RETENTION_ROUTE",
                        RetentionNotificationRouteFactory.buildNewStationsInCountryRoute(
                            countryId = decision.countryId,
                            countryName = decision.countryName
                        )
                    )
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
            is RetentionNotificationDecision.PersonalizedRecommendationFromHistory -> {
                Intent(context, MainActivity::class.java).apply {
                    action = "com.garrorel.pcradio.ACTION_OPEN_RETENTION_ROUTE"
                    putExtra(
                        "EXTRA_RETENTION_ROUTE",
                        RetentionNotificationRouteFactory.buildPersonalizedRecommendationRoute(
                            filterType = decision.filterType,
                            filterId = decision.filterId,
                            filterName = decision.filterName,
                            countryId = decision.countryId,
                            countryName = decision.countryName
                        )
                    )
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
        }.apply {
            // Every intent also carries the trigger storage key and the fact key, the same values
            // that publish sends to analytics.
            putExtra("EXTRA_RETENTION_TRIGGER", decision.trigger.storageKey)
            putExtra("EXTRA_RETENTION_FACT_KEY", decision.factKey)
        }

        // The decision hashCode is the request code, so decisions with different hashes get
        // separate PendingIntents. An equal hash reuses one, and FLAG_UPDATE_CURRENT replaces its
        // extras. FLAG_IMMUTABLE stops the receiver from filling in the intent.
        return PendingIntent.getActivity(
            context,
            decision.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        /**
         * The importance check in canPostNotifications reads only this ID, so changing it creates
         * and checks a different channel on API 26 and above.
         */
        private const val RETENTION_NOTIFICATION_CHANNEL_ID = "retention_recommendations_v1"
        private const val RETENTION_NOTIFICATION_ID = 42042
    }
}
