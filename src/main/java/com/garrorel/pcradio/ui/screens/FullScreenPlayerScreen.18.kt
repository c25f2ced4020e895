package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppLinearSlider
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import kotlin.math.roundToInt

// Pill-shaped volume control: mute button, slider and a percentage label.
@Composable
internal fun FullScreenVolumeScrubber(
    value: Float,
    muted: Boolean,
    activeColor: Color,
    colors: FullScreenVolumeScrubberColors,
    onValueChange: (Float) -> Unit,
    onMuteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clamps the value to 0..1 so the slider and the label never show out of range; for example,
    // 1.3 shows as 100% and -0.2 as 0%. onValueChange still gets the slider's own values
    // unchanged.
    val safeValue = value.coerceIn(0f, 1f)
    // The shadow comes before the clip and uses clip = false, so the circle clip does not cut off
    // the shadow drawn outside the pill.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(FullScreenPlayerTokens.volumeScrubberHeight)
            .shadow(
                elevation = 18.dp,
                shape = CircleShape,
                clip = false
            )
            .clip(CircleShape)
            .background(colors.containerColor)
            .padding(
                horizontal = AppSpacingTokens.content,
                vertical = AppSpacingTokens.element
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The button is sized to the minimum touch target, whatever icon size is chosen below.
            AppIconActionButton(
                onClick = onMuteClick,
                size = AppInteractionTokens.minTouchTargetSize,
                shape = CircleShape
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = if (muted) AppIcons.volumeOff else AppIcons.volume,
                        contentDescription = stringResource(R.string.mute_cd),
                        modifier = Modifier.size(
                            if (muted) {
                                FullScreenPlayerTokens.mutedVolumeIconSize
                            } else {
                                FullScreenPlayerTokens.volumeIconSize
                            }
                        ),
                        tint = colors.contentColor.copy(alpha = 0.92f)
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            // With weight(1f), the slider takes whatever width is left after the button, the two
            // spacers and the label.
            FullScreenVolumeSlider(
                value = safeValue,
                activeColor = activeColor,
                inactiveColor = colors.inactiveTrackColor,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(8.dp))
            // The label rounds the clamped value, so 0.375 becomes 37.5 and then 38%. Its fixed
            // 44dp width keeps the slider's width steady as the text changes between "5%" and
            // "100%".
            Text(
                text = "${(safeValue * 100f).roundToInt()}%",
                modifier = Modifier.width(44.dp),
                color = colors.contentColor.copy(alpha = 0.82f),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

@Composable
internal fun FullScreenVolumeSlider(
    value: Float,
    activeColor: Color,
    inactiveColor: Color,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    AppLinearSlider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        activeColor = activeColor,
        inactiveColor = inactiveColor,
        contentDescription = stringResource(R.string.car_mode_volume_gesture_cd)
    )
}

