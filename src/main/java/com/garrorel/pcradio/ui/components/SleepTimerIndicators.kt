/*
 * Renders a sleep-timer countdown badge and supplies the ticking number it shows. A composable
 * compares wall-clock time with a finish timestamp to derive the remaining seconds. Those seconds
 * are formatted as MM:SS, and the badge shows them with a timer icon and an optional cancel
 * button. A compact variant drops the surrounding sentence and shrinks sizes and padding, and a
 * helper computes the height that compact badge needs once its cancel target is counted.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.forWindow
import kotlinx.coroutines.delay

/**
 * Every size, padding, corner radius and text style switches on compact. A null onCancel omits the
 * cancel button and its spacer entirely. The default container is the primary color at low alpha
 * (0.12 compact, 0.14 full), so it tints rather than fills.
 */
@Composable
fun PlayerTimerBadge(
    remainingSeconds: Int,
    onCancel: (() -> Unit)?,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    containerColor: Color = MaterialTheme.colorScheme.primary.copy(alpha = if (compact) 0.12f else 0.14f),
    contentColor: Color = MaterialTheme.colorScheme.primary,
) {
    val badgeShape = RoundedCornerShape(
        if (compact) SleepTimerIndicatorTokens.compactBadgeCornerRadius
        else SleepTimerIndicatorTokens.screenBadgeCornerRadius,
    )
    val horizontalPadding = if (compact) {
        SleepTimerIndicatorTokens.compactBadgeHorizontalPadding
    } else {
        SleepTimerIndicatorTokens.screenBadgeHorizontalPadding
    }
    val verticalPadding = if (compact) {
        SleepTimerIndicatorTokens.compactBadgeVerticalPadding
    } else {
        SleepTimerIndicatorTokens.screenBadgeVerticalPadding
    }
    val iconSize = if (compact) {
        SleepTimerIndicatorTokens.compactIconSize
    } else {
        SleepTimerIndicatorTokens.fullIconSize
    }
    // Compact mode shows only the bare countdown, such as "04:05", while full mode wraps it in the
    // turns-off-in string resource.
    val text = if (compact) {
        formatSleepTimerCountdown(remainingSeconds)
    } else {
        stringResource(
            R.string.sleep_timer_turns_off_in,
            formatSleepTimerCountdown(remainingSeconds),
        )
    }

    // Clipping comes before background so the fill takes the rounded shape. The minimum height
    // sits outside the padding, so it includes the padding rather than adding to it.
    Row(
        modifier = modifier
            .clip(badgeShape)
            .background(containerColor)
            .defaultMinSize(
                minHeight = if (compact) SleepTimerIndicatorTokens.compactBadgeMinHeight
                else SleepTimerIndicatorTokens.fullBadgeMinHeight,
            )
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = AppIcons.timer,
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = contentColor,
        )
        Spacer(modifier = Modifier.width(if (compact) 6.dp else 8.dp))
        Text(
            text = text,
            color = contentColor,
            maxLines = 1,
            style = if (compact) {
                MaterialTheme.typography.labelMedium.copy(
                    fontSize = 12.sp.forWindow(),
                    fontWeight = FontWeight.SemiBold,
                )
            } else {
                MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            },
        )
        if (onCancel != null) {
            Spacer(modifier = Modifier.width(if (compact) 4.dp else 6.dp))
            // The cancel control gets its own touch-target box, clipped to a pill, so the press
            // feedback stays round while the centred icon is drawn at cancelIconSize.
            Box(
                modifier = Modifier
                    .size(SleepTimerIndicatorTokens.cancelTouchTarget)
                    .clip(RoundedCornerShape(999.dp))
                    .appSelectionListItemPress(
                        onClick = onCancel,
                        shape = AppInteractionTokens.pillShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ui_icon_close_24),
                    contentDescription = stringResource(R.string.action_cancel),
                    modifier = Modifier.size(SleepTimerIndicatorTokens.cancelIconSize),
                    tint = contentColor.copy(alpha = 0.88f),
                )
            }
        }
    }
}

/**
 * Negative input is clamped to zero and minutes are not capped. For example, 245 gives "04:05" and
 * 3725 gives "62:05".
 */
fun formatSleepTimerCountdown(remainingSeconds: Int): String {
    val safeSeconds = remainingSeconds.coerceAtLeast(0)
    val minutes = safeSeconds / 60
    val seconds = safeSeconds % 60
    return "%02d:%02d".format(minutes, seconds)
}

@Composable
fun rememberSleepTimerRemainingSeconds(
    isActive: Boolean,
    finishTimeMillis: Long,
): Int {
    // Keyed on both inputs so that a new or toggled timer starts from a fresh clock reading
    // instead of a stale one.
    val nowMillis = remember(isActive, finishTimeMillis) {
        mutableLongStateOf(System.currentTimeMillis())
    }
    // Restarts whenever the timer is toggled or its finish time changes, cancelling the previous
    // loop. When inactive, it takes one reading and stops.
    LaunchedEffect(isActive, finishTimeMillis) {
        if (!isActive || finishTimeMillis <= 0L) {
            nowMillis.longValue = System.currentTimeMillis()
            return@LaunchedEffect
        }
        while (true) {
            nowMillis.longValue = System.currentTimeMillis()
            if (nowMillis.longValue >= finishTimeMillis) break
            // Wake up near the next second boundary, but never sooner than 120 ms.
            val delayMillis = (1_000L - (nowMillis.longValue % 1_000L)).coerceIn(120L, 1_000L)
            delay(delayMillis)
        }
        // The loop only breaks once the clock has reached finishTimeMillis, so this final reading
        // also yields zero remaining seconds.
        nowMillis.longValue = System.currentTimeMillis()
    }
    // Recomputed on each clock write. Integer division truncates, so 4 999 ms left shows 4
    // seconds. An inactive timer or a non-positive finish time yields 0.
    return remember(isActive, finishTimeMillis, nowMillis.longValue) {
        if (!isActive || finishTimeMillis <= 0L) {
            0
        } else {
            ((finishTimeMillis - nowMillis.longValue) / 1_000L).toInt().coerceAtLeast(0)
        }
    }
}

/**
 * Takes the larger of the given height and the cancel touch target, then adds the compact vertical
 * padding for top and bottom, so a badge with a cancel button is never shorter than its target.
 */
fun resolveCompactPlayerTimerBadgeHeight(height: Dp): Dp {
    val cancelFootprint = maxOf(height, SleepTimerIndicatorTokens.cancelTouchTarget)
    return cancelFootprint + SleepTimerIndicatorTokens.compactBadgeVerticalPadding * 2
}
