/*
 * Stateless Compose pieces of the mini player bar: the caller passes the playback flags, sizes,
 * accent color and click callbacks, and each piece only turns them into layout. Nullable callbacks
 * decide what appears or works. The menu icon exists only with onRequestMore, and the side station
 * buttons ignore taps without their callbacks. Spacing and text sizes come from
 * BottomPlayerBarTokens and BottomPlayerReactionChipTokens. The play/pause glyph and its
 * horizontal offset come from resolvePlayPauseIconRes and resolveBottomPlayerPlayPauseIconOffsetX,
 * and the text column reuses the LIVE badge.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R

/**
 * Text of the mini player: the station name, then the track line with the LIVE badge, bitrate and
 * listener count; the menu button follows when onRequestMore is given.
 */
@Composable
fun MiniPlayerTextColumn(
    modifier: Modifier,
    trackLabel: String,
    stationName: String,
    isLive: Boolean,
    isPlaying: Boolean,
    bitrateLabel: String?,
    listenerCount: Int,
    onRequestMore: (() -> Unit)?
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f, fill = false) lets the column shrink to its text but take no more than the
        // menu icon leaves, so a long station name ellipsizes instead of pushing the icon out of
        // the row.
        Column(modifier = Modifier.weight(1f, fill = false)) {
            Text(
                text = stationName,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(BottomPlayerBarTokens.titleBitrateSpacing)
            ) {
                if (isLive) {
                    LiveBadge(isPlaying = isPlaying, isFocused = false)
                }
                // A Row measures weighted children after unweighted ones, so the badge, bitrate
                // and listener texts keep their full width and the track title is the part that
                // ellipsizes when space runs short.
                Text(
                    text = trackLabel,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.74f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // A null label drops the slot and its spacing gap; a non-null label, even an empty
                // one, still adds a Text and a gap.
                bitrateLabel?.let { label ->
                    Text(
                        text = label,
                        fontSize = BottomPlayerBarTokens.titleBitrateTextSize,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF94A3B8),
                        maxLines = 1
                    )
                }
                // A count of zero or less hides the listener text; a positive count is formatted
                // into the mini_player_listeners string.
                if (listenerCount > 0) {
                    Text(
                        text = stringResource(R.string.mini_player_listeners, listenerCount),
                        fontSize = BottomPlayerBarTokens.titleBitrateTextSize,
                        color = Color(0xFF94A3B8),
                        maxLines = 1
                    )
                }
            }
        }
        // Clipping before clickable keeps the ripple round, and padding after clickable keeps the
        // whole 32dp circle as the touch target around a 24dp glyph (32 minus 4 on each side).
        onRequestMore?.let { onMore ->
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = stringResource(R.string.player_menu_more_cd),
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable(role = Role.Button, onClick = onMore)
                    .padding(4.dp)
            )
        }
    }
}

/** Round icon button of the mini player for an action done elsewhere (the volume chip). */
@Composable
fun MiniPlayerRemoteActionChip(
    modifier: Modifier,
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    size: Dp,
    iconSize: Dp,
    isHighlighted: Boolean
) {
    // Clip comes before background and clickable, so both the highlight fill (primary at 20%
    // alpha, or transparent) and the press ripple are circular.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(if (isHighlighted) MaterialTheme.colorScheme.primary.copy(alpha = 0.2f) else Color.Transparent)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon is centered, so the margin around it is (size - iconSize) / 2; a 40dp chip with
        // a 24dp icon leaves 8dp on each side.
        Icon(imageVector = icon, contentDescription = contentDescription, modifier = Modifier.size(iconSize))
    }
}

/**
 * Play/pause button of the mini player, between the previous and next buttons when those are shown
 * (swiping the bar switches stations too).
 */
@Composable
fun PlayerControls(
    modifier: Modifier,
    isPlaying: Boolean,
    isFocused: Boolean,
    showPrevious: Boolean,
    showNext: Boolean,
    onTogglePlayPause: () -> Unit,
    onPlayPrevious: (() -> Unit)?,
    onPlayNext: (() -> Unit)?,
    interactionSource: MutableInteractionSource,
    scale: Float,
    size: Dp,
    iconSize: Dp,
    gap: Dp
) {
    // spacedBy puts gap only between children that are present, so with both side buttons hidden
    // the row holds just the circle.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showPrevious) {
            // Dimmed to 60%, with its click enabled only when onPlayPrevious is non-null, so
            // showPrevious with a null callback draws an icon that ignores taps; its touch area is
            // just iconSize.
            Icon(
                painterResource(R.drawable.player_notification_prev),
                stringResource(R.string.previous_station_cd),
                Modifier.size(iconSize).alpha(0.6f).clickable(onPlayPrevious != null, role = Role.Button) { onPlayPrevious?.invoke() }
            )
        }
        // scale comes after size, so it changes how the circle is drawn but not the space it takes
        // in the row; the focus highlight comes before clip, so the circular clip does not cut it;
        // presses go to the caller's interactionSource.
        Box(
            modifier = Modifier
                .size(size)
                .scale(scale)
                .appTvRemoteFocusHighlight(isFocused, CircleShape)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
                .clickable(interactionSource, LocalIndication.current, role = Role.Button, onClick = onTogglePlayPause),
            contentAlignment = Alignment.Center
        ) {
            // The glyph is pause while playing and play otherwise, and the content description
            // names the action a tap will perform; the state-dependent x offset is applied before
            // the size.
            Icon(
                painter = painterResource(resolvePlayPauseIconRes(isPlaying)),
                contentDescription = if (isPlaying) {
                    stringResource(R.string.player_pause_cd)
                } else {
                    stringResource(R.string.player_play_cd)
                },
                tint = Color.White,
                modifier = Modifier
                    .offset(resolveBottomPlayerPlayPauseIconOffsetX(isPlaying))
                    .size(iconSize)
            )
        }
        if (showNext) {
            Icon(
                painterResource(R.drawable.player_notification_next),
                stringResource(R.string.next_station_cd),
                Modifier.size(iconSize).alpha(0.6f).clickable(onPlayNext != null, role = Role.Button) { onPlayNext?.invoke() }
            )
        }
    }
}

/** The LIVE mark of a station broadcasting without track titles; red while it plays. */
@Composable
fun LiveBadge(isPlaying: Boolean, isFocused: Boolean) {
    val shape = RoundedCornerShape(BottomPlayerReactionChipTokens.cornerRadius)
    // The fill is opaque red while playing and onSurface at 30% alpha otherwise; the 1dp border is
    // added only when focused, and padding comes last so it sits inside the fill.
    Box(
        modifier = Modifier
            .clip(shape)
            .background(if (isPlaying) Color(0xFFE53935) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f))
            .then(if (isFocused) Modifier.border(1.dp, MaterialTheme.colorScheme.onSurface, shape) else Modifier)
            .padding(horizontal = 6.dp, vertical = 1.dp)
    ) {
        Text(
            text = stringResource(R.string.mini_player_live),
            fontSize = 10.sp,
            lineHeight = 12.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White,
            maxLines = 1
        )
    }
}

/** Three bars that rise and fall while the station plays and rest low while it is paused. */
@Composable
fun AnimatedAudioWaves(isPlaying: Boolean, accentColor: Color, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "audio_waves")
    Row(
        modifier = modifier.height(BottomPlayerBarTokens.microVisualizerHeight),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The three periods differ, so the bars drift out of step; each tween runs 0.3 to 1 and
        // back in Reverse mode, so the 420 ms bar rises and falls every 840 ms.
        listOf(420, 300, 520).forEach { durationMillis ->
            val level = if (isPlaying) {
                // animateFloat is called only in the playing branch, so switching isPlaying adds
                // or removes these child animations from the shared transition.
                transition.animateFloat(
                    initialValue = 0.3f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(tween(durationMillis), RepeatMode.Reverse),
                    label = "audio_wave"
                ).value
            } else {
                // A paused bar rests at 0.3, the level the animation starts from.
                0.3f
            }
            // Bar height is the token height times level: with a 10dp token, 0.3 gives 3dp. Bottom
            // alignment of the row makes the bars grow upward from a shared base.
            Box(
                Modifier
                    .width(3.dp)
                    .height(BottomPlayerBarTokens.microVisualizerHeight * level)
                    .background(accentColor, RoundedCornerShape(1.dp))
            )
        }
    }
}
