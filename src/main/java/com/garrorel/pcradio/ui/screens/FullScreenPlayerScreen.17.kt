package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.icons.AppIcons

// Primary transport row of the full-screen player: all stations, volume, play,
// a caller-supplied slot and the more menu; compact sizes below the width threshold.
@Composable
private fun BoxWithConstraintsScope.primaryTransportControlsContent(
    iconTint: Color,
    onAllStationsClick: () -> Unit,
    allStationsModifier: Modifier,
    onVolumeClick: () -> Unit,
    volumeModifier: Modifier,
    enabled: Boolean,
    muted: Boolean,
    playing: Boolean,
    playButtonSurfaceColor: Color,
    onPlayClick: () -> Unit,
    playModifier: Modifier,
    centerContent: @Composable () -> Unit,
    onMoreClick: () -> Unit,
    moreModifier: Modifier
) {
    // Strict less-than, so a width exactly at the threshold still gets the full-size play button.
    val compactControls = maxWidth < FullScreenPlayerTokens.primaryControlsCompactWidthThreshold
    val buttonSize = if (compactControls) FullScreenPlayerTokens.compactTransportButtonSize else FullScreenPlayerTokens.transportButtonSize
    val iconSize = if (compactControls) FullScreenPlayerTokens.compactTransportIconSize else FullScreenPlayerTokens.transportIconSize
    // Only the play button follows the compact flag; the volume and tool buttons keep fixed token
    // sizes at every width.
    val playButtonSize = if (compactControls) FullScreenPlayerTokens.compactPrimaryPlayButtonSize else FullScreenPlayerTokens.primaryPlayButtonSize
    val playIconSize = if (compactControls) FullScreenPlayerTokens.compactPrimaryPlayIconSize else FullScreenPlayerTokens.primaryPlayIconSize

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each of the five slots has weight 1f, so each takes an equal fifth of the row with its
        // control centred. The play button therefore stays in the middle slot whatever the other
        // controls measure.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // Passes true for enabled, so all stations stays clickable even when the enabled
            // parameter is false. Only volume and play follow that flag.
            FullScreenPlayerToolButton(
                R.drawable.ui_icon_grid_24,
                stringResource(R.string.tab_all_stations),
                iconTint,
                true,
                onAllStationsClick,
                FullScreenPlayerTokens.gridIconSize,
                allStationsModifier
            )
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            AppIconActionButton(
                onClick = onVolumeClick,
                modifier = volumeModifier,
                enabled = enabled,
                buttonSize = FullScreenPlayerTokens.actionButtonSize,
                shape = CircleShape,
                iconTint = iconTint
            ) {
                // Muted and unmuted icons use separate size tokens, so the glyph size changes when
                // the mute state toggles.
                Icon(
                    imageVector = if (muted) AppIcons.volumeOff else AppIcons.volume,
                    contentDescription = stringResource(R.string.equalizer_tab_volume),
                    modifier = Modifier.size(
                        if (muted) FullScreenPlayerTokens.mutedVolumeIconSize
                        else FullScreenPlayerTokens.volumeIconSize
                    ),
                    tint = iconTint
                )
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            PlayerPrimaryPlayButton(
                playing,
                playButtonSurfaceColor,
                enabled,
                playButtonSize,
                playIconSize,
                onPlayClick,
                playModifier
            )
        }
        // This slot keeps its fifth of the width even if centerContent draws nothing, so the other
        // controls do not shift.
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            centerContent()
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
            FullScreenPlayerToolButton(
                R.drawable.ui_icon_circle_ellipsis_24,
                stringResource(R.string.player_menu_more_cd),
                iconTint,
                true,
                onMoreClick,
                FullScreenPlayerTokens.actionIconVisualExtent,
                moreModifier
            )
        }
    }
}
