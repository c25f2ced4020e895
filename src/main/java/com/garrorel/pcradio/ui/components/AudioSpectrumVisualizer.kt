/*
 * Draws a row of rounded bars from a flow of spectrum frames, and can also drive that renderer
 * with generated frames. AudioSpectrumVisualizer collects frames and groups each frame's bins into
 * bars. It then reshapes each bar's level, eases it against the level it drew last time, and
 * scales it by a reveal animation before drawing. The resolve functions hold that math as plain
 * functions with no Compose state. SimulatedPlaybackVisualizer feeds the renderer a 50 ms ticking
 * flow built from simulatedPlaybackLevels, which blends hashed per-bar targets.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.util.AppLog

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

@Composable
fun AudioSpectrumVisualizer(
    frames: Flow<PlaybackSpectrumFrame>,
    isPlaying: Boolean,
    color: Color,
    compact: Boolean = false,
    startPadding: Dp = 0.dp,
    endPadding: Dp = 0.dp,
    modifier: Modifier = Modifier,
    sequentialReveal: Boolean = false,
) {
    val frame by frames.collectAsStateWithLifecycle(PlaybackSpectrumFrame.Empty)
    // The fallback of 64 only affects the count before the early return below, which skips drawing
    // for empty frames. Outside compact mode the count is capped, so 64 bins become 48 bars.
    val sourceBarCount = frame.amplitudes.size.takeIf { it > 0 } ?: 64
    val targetBarCount = if (compact) {
        sourceBarCount
    } else {
        sourceBarCount.coerceAtMost(48)
    }
    // Because this return comes before the remember calls, their state is not kept while nothing
    // is drawn. The reveal therefore starts from zero again when drawing resumes.
    if (!isPlaying || !frame.isActive || frame.amplitudes.isEmpty()) return
    // Stores the last drawn level for each bar across draws. It is rebuilt as all zeros whenever
    // the bar count changes.
    val state = remember(targetBarCount) { FloatArray(targetBarCount) }
    val path = remember { Path() }
    val reveal = remember { Animatable(0f) }
    // Keyed on Unit, so the reveal runs once per entry into composition. It lasts 650 ms with
    // linear easing when sequential, otherwise 360 ms with eased timing.
    LaunchedEffect(Unit) {
        if (sequentialReveal) AppLog.d("SpectrumTransition", "reveal started")
        reveal.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = if (sequentialReveal) {
                    650
                } else {
                    360
                },
                easing = if (sequentialReveal) LinearEasing else FastOutSlowInEasing
            )
        )
    }
    Canvas(modifier) {
        val amplitudes = frame.amplitudes
        if (size.width <= 0f || size.height <= 0f) return@Canvas

        val resolvedStartPadding = startPadding.toPx().coerceAtLeast(0f)
        val resolvedEndPadding = endPadding.toPx().coerceAtLeast(0f)
        val availableWidth = (size.width - resolvedStartPadding - resolvedEndPadding).coerceAtLeast(0f)
        val barMetrics = resolveAudioSpectrumBarMetrics(
            availableWidthPx = availableWidth,
            barCount = targetBarCount,
            compact = compact
        )

        repeat(targetBarCount) { index ->
            val previous = state.getOrElse(index) { 0f }
            val rawTarget = resolveAudioSpectrumBandAmplitude(
                amplitudes,
                index,
                targetBarCount
            )
            val target = resolveAudioSpectrumDisplayLevel(rawTarget, compact)
            // A rising bar covers 82% of the gap per draw (86% compact), while a falling bar
            // covers 38% (44%), so bars jump up and decay slowly. For example, previous 0.2 and
            // target 0.7 give 0.2 + 0.5 × 0.82 = 0.61.
            val smoothingFactor = if (target >= previous) {
                if (compact) 0.86f else 0.82f
            } else if (compact) {
                0.44f
            } else {
                0.38f
            }
            val next = previous + (target - previous) * smoothingFactor
            if (index < state.size) state[index] = next
            val revealStart = resolveAudioSpectrumBandReveal(
                progress = reveal.value,
                barIndex = index,
                barCount = targetBarCount,
                sequential = sequentialReveal
            )
            // The height is the eased level scaled by this bar's reveal fraction, so bars that are
            // not yet revealed have zero height and are skipped.
            val barHeight = size.height * next * revealStart
            if (barHeight <= 0f) return@repeat
            val left = resolvedStartPadding +
                barMetrics.startOffsetPx +
                index * barMetrics.cellWidthPx
            val top = size.height - barHeight
            // Capping the radius at half the smaller of bar width and height keeps short bars
            // rounded without overlapping corners.
            val radius = minOf(barMetrics.barWidthPx, barHeight) / 2f
            val barCornerRadius = CornerRadius(radius)
            // Compact bars sit flat on the bottom edge, and only their top corners are rounded.
            val bottomCornerRadius = if (compact) CornerRadius.Zero else barCornerRadius
            path.reset()
            path.addRoundRect(
                RoundRect(
                    left = left,
                    top = top,
                    right = left + barMetrics.barWidthPx,
                    bottom = size.height,
                    topLeftCornerRadius = barCornerRadius,
                    topRightCornerRadius = barCornerRadius,
                    bottomRightCornerRadius = bottomCornerRadius,
                    bottomLeftCornerRadius = bottomCornerRadius
                )
            )
            // Alpha follows the reveal only in the non-sequential mode. A sequential reveal draws
            // bars at full alpha and only grows their height.
            drawPath(
                path = path,
                color = color.copy(
                    alpha = (if (compact) 0.78f else 0.84f) *
                        if (sequentialReveal) 1f else revealStart
                )
            )
        }
    }
}

@Composable
fun SimulatedPlaybackVisualizer(
    isPlaying: Boolean,
    color: Color,
    modifier: Modifier = Modifier
) {
    // Lets the long-running flow below read the latest isPlaying without being recreated.
    val currentPlaying by rememberUpdatedState(isPlaying)
    LaunchedEffect(isPlaying) {
        AppLog.d("SpectrumTransition", "simulated playing=$isPlaying")
    }
    AnimatedVisibility(
        visible = isPlaying,
        enter = EnterTransition.None,
        exit = fadeOut(animationSpec = tween(300)) +
            shrinkVertically(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                shrinkTowards = Alignment.Bottom
            ),
        modifier = modifier
    ) {
        // While paused, the loop keeps waiting but emits nothing, and tick advances only after an
        // emitted frame, so the pattern resumes where it stopped.
        val frames = remember {
            flow {
                var tick = 0L
                while (true) {
                    if (currentPlaying) {
                        emit(
                            PlaybackSpectrumFrame(
                                amplitudes = simulatedPlaybackLevels(tick),
                                isActive = true,
                                sequence = tick
                            )
                        )
                        tick += 1L
                    }
                    delay(50L)
                }
            }
        }
        // isPlaying is passed as true because AnimatedVisibility already gates on it. This keeps
        // the bars drawn during the 300 ms fade-and-shrink exit.
        AudioSpectrumVisualizer(
            frames = frames,
            isPlaying = true,
            color = color,
            modifier = Modifier.fillMaxSize(),
            sequentialReveal = true
        )
    }
}

fun resolveAudioSpectrumBandAmplitude(amplitudes: FloatArray, barIndex: Int, barCount: Int): Float {
    if (amplitudes.isEmpty() || barCount <= 0 || barIndex < 0 || barIndex >= barCount) return 0f
    // Splits the bins evenly across bars. With 64 bins and 48 bars, bar 2 spans 128/48 = 2 up to
    // 192/48 = 4, i.e. bins 2 and 3. When there are fewer bins than bars, start + 1 makes every
    // bar take at least one bin, so bins repeat.
    val start = amplitudes.size * barIndex / barCount
    val end = max(start + 1, (barIndex + 1) * amplitudes.size / barCount).coerceAtMost(amplitudes.size)
    // Peak of the source bins that fall into this band; non-finite values count as silence.
    var peak = 0f
    for (sourceIndex in start until end) {
        peak = max(peak, amplitudes[sourceIndex].takeIf { it.isFinite() } ?: 0f)
    }
    return peak.coerceIn(0f, 1f)
}

fun resolveAudioSpectrumBandReveal(progress: Float, barIndex: Int, barCount: Int, sequential: Boolean): Float {
    if (progress.isFinite() && barCount > 0 && barIndex >= 0 && barIndex < barCount) {
        // Non-sequential reveals sweep a window of up to 8 bars, so neighbouring bars rise
        // together. With 48 bars at progress 0.5, bar 20 gets (0.5 × 55 − 20) / 8 ≈ 0.94. A window
        // of 1 shows one bar after another, and bar i is full once progress × barCount ≥ i + 1.
        val revealWindow = if (sequential) 1f else min(8, barCount).toFloat()
        return ((progress.coerceIn(0f, 1f) * (barCount - 1 + revealWindow) - barIndex) / revealWindow)
            .coerceIn(0f, 1f)
    }
    return 0f
}

fun resolveAudioSpectrumBarMetrics(availableWidthPx: Float, barCount: Int, compact: Boolean): AudioSpectrumBarMetrics {
    if (availableWidthPx <= 0f || barCount <= 0) return AudioSpectrumBarMetrics(0f, 0f, 0f)
    // Each bar gets an equal cell, with the gap split evenly on both sides. For example, 480 px
    // and 48 bars give a 10 px cell, a 3 px gap, a 7 px bar and a 1.5 px offset. Bar width never
    // drops below 1 px.
    val cellWidth = availableWidthPx / barCount
    val gap = (if (compact) 0.38f else 0.3f) * cellWidth
    return AudioSpectrumBarMetrics(cellWidth, (cellWidth - gap).coerceAtLeast(1f), gap / 2f)
}

fun resolveAudioSpectrumDisplayLevel(level: Float, compact: Boolean): Float {
    if (!level.isFinite()) return 0f
    val clamped = level.coerceIn(0f, 1f)
    val floor = if (compact) 0.012f else 0.01f
    // Levels at or below the floor map to 0 and the rest are stretched back to 0..1. An exponent
    // below 1 then lifts quiet levels before the gain and clamp, so in non-compact mode 0.25
    // becomes about 0.42.
    val normalized = ((clamped - floor) / (1f - floor)).coerceIn(0f, 1f)
    val gain = if (compact) 1.18f else 1.1f
    return (normalized.pow(if (compact) 0.62f else 0.68f) * gain).coerceIn(0f, 1f)
}

fun simulatedPlaybackLevels(tick: Long): FloatArray {
    val levels = FloatArray(7)
    for (index in 0 until 7) {
        // Gives bars 0 to 6 periods of 3, 6, 4, 7, 5, 3 and 6 ticks, so each bar changes target at
        // its own pace.
        val period = index * 3 % 5 + 3L
        val safeTick = tick.coerceAtLeast(0L)
        val shifted = safeTick % period + index
        // step and phase equal the whole and fractional parts of (tick + index) / period. Adding
        // index staggers the bars so they do not change target on the same tick.
        val step = safeTick / period + shifted / period
        val phase = (shifted % period).toFloat() / period
        val from = simulatedPlaybackTarget(index, step)
        // Smoothstep between consecutive pseudo-random targets.
        levels[index] = from + (simulatedPlaybackTarget(index, step + 1L) - from) * (phase * phase * (3f - phase * 2f))
    }
    return levels
}

fun simulatedPlaybackTarget(index: Int, step: Long): Float {
    // Integer hash of (index, step) mapped to the 0.12..0.94 range.
    var hash = (index + 1) * -1640531527 xor (step xor (step ushr 32)).toInt()
    hash = (hash xor (hash ushr 16)) * 2146121005
    hash = (hash xor (hash ushr 15)) * -2073254261
    hash = hash xor (hash ushr 16)
    // hash ushr 8 is at most 16777215, so the quotient stays within 0..1 before it is scaled and
    // offset.
    return (hash ushr 8) * 0.82f / 16777215 + 0.12f
}
