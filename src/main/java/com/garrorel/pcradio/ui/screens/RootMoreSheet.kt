package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.promo.PromotedApp
import com.garrorel.pcradio.ui.components.AppModalBottomSheet
import com.garrorel.pcradio.ui.components.BottomSheetActionItem
import com.garrorel.pcradio.ui.promo.PromotedAppsMenuRow

/**
 * The More sheet of the bottom bar: a grid of quick actions to the secondary destinations, then
 * the exit action.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RootMoreSheet(
    currentRoute: String?,
    user: com.garrorel.pcradio.domain.account.AccountUser?,
    promotedApps: List<PromotedApp>,
    onAccountClick: () -> Unit,
    onExternalPlaybackClick: () -> Unit,
    onWhatsNewClick: () -> Unit,
    onNavigate: (String) -> Unit,
    onExit: () -> Unit,
    onDismiss: () -> Unit,
) {
    fun action(tag: String, labelResId: Int, iconResId: Int, route: String) = RootMoreQuickActionSpec(
        testTag = tag,
        labelResId = labelResId,
        iconResId = iconResId,
        isActive = currentRoute == route,
        onClick = { onNavigate(route) },
    )
    val actions = listOf(
        action("root_more_history", R.string.root_more_history, R.drawable.ui_icon_broadcast_history_24, "history"),
        action("root_more_alarms", R.string.alarm_title, R.drawable.ui_icon_alarm_24, "alarms"),
        action("root_more_sleep_timer", R.string.sleep_timer_title, R.drawable.ui_icon_timer_24, "sleep_timer"),
        action("root_more_equalizer", R.string.equalizer_title, R.drawable.ui_icon_equalizer_24, "equalizer"),
        action("root_more_car_mode", R.string.car_mode_title, R.drawable.ui_icon_signal_stream_24, "car_mode"),
        action("root_more_settings", R.string.settings_title, R.drawable.ui_icon_permissions_24, "settings"),
        action("root_more_premium", R.string.premium_promo_title, R.drawable.ui_icon_premium_24, "premium"),
    )
    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        modifier = Modifier.testTag("root_more_sheet"),
    ) {
        RootMoreAccountRow(user = user, onAccountClick = onAccountClick)
        Column(
            modifier = Modifier.padding(horizontal = RootMoreSheetTokens.indicatorPadding),
            verticalArrangement = Arrangement.spacedBy(RootMoreSheetTokens.quickActionGridSpacing),
        ) {
            actions.chunked(3).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(RootMoreSheetTokens.quickActionGridSpacing)) {
                    row.forEach { spec -> RootMoreQuickAction(spec, Modifier.weight(1f)) }
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        Spacer(Modifier.height(RootMoreSheetTokens.secondaryActionsTopSpacing))
        BottomSheetActionItem(
            title = stringResource(R.string.external_playback_dialog_title),
            onClick = onExternalPlaybackClick,
            modifier = Modifier.testTag("root_more_external_playback"),
            icon = { Icon(Icons.Filled.Cast, contentDescription = null) },
        )
        PromotedAppsMenuRow(apps = promotedApps, onClick = { onNavigate("promoted_apps") })
        BottomSheetActionItem(
            title = stringResource(R.string.whats_new_title),
            onClick = onWhatsNewClick,
            modifier = Modifier.testTag("root_more_whats_new"),
            icon = { Icon(Icons.Filled.NewReleases, contentDescription = null) },
        )
        BottomSheetActionItem(
            title = stringResource(R.string.topbar_exit),
            onClick = onExit,
            modifier = Modifier.testTag("root_more_exit"),
            icon = { Icon(painterResource(R.drawable.ui_icon_exit_24), contentDescription = null) },
        )
    }
}

@Composable
private fun RootMoreQuickAction(spec: RootMoreQuickActionSpec, modifier: Modifier) {
    val colors = MaterialTheme.colorScheme
    Column(
        modifier = modifier
            .height(RootMoreSheetTokens.quickActionHeight)
            .clip(RootMoreSheetTokens.quickActionShape)
            .background(if (spec.isActive) colors.secondaryContainer else colors.surfaceVariant)
            .clickable(onClick = spec.onClick)
            .testTag(spec.testTag)
            .padding(RootMoreSheetTokens.quickActionContentPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Box {
            spec.iconResId?.let {
                Icon(painterResource(it), contentDescription = null, Modifier.size(RootMoreSheetTokens.quickActionIconSize))
            }
        }
        Spacer(Modifier.height(RootMoreSheetTokens.quickActionIconLabelSpacing))
        Text(
            text = stringResource(spec.labelResId),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
