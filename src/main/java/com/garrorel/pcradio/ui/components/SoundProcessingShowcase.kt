/*
 * Draws an animated waveform that begins as a jagged mix of triangle harmonics and smoothly
 * becomes a plain sine as it crosses a glowing vertical pillar in the middle. One infinite
 * transition drives a single phase value. Each frame the draw block rebuilds one reused Path from
 * 241 samples, then paints the background, baseline, wave, glow, pillar and centre dot in that
 * order, so later shapes cover earlier ones.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun SoundProcessingShowcase(modifier: Modifier = Modifier) {
  // Theme colours are read here during composition because MaterialTheme.colorScheme is a
  // composable getter and cannot be called inside the draw block.
  val colorScheme = MaterialTheme.colorScheme
  val infiniteTransition = rememberInfiniteTransition(label = "soundProcessing")
  // Phase runs linearly from 0 to 2π in 4.8 seconds and then jumps back to 0; because sin and cos
  // repeat every 2π, the restart shows no seam.
  val signalPhase by infiniteTransition.animateFloat(
    initialValue = 0f,
    targetValue = (2f * PI).toFloat(),
    animationSpec = infiniteRepeatable(
      animation = tween(durationMillis = 4_800, easing = LinearEasing),
      repeatMode = RepeatMode.Restart
    ),
    label = "signalPhase"
  )
  // The same Path is kept across frames and cleared with rewind before each rebuild.
  val wavePath = remember { Path() }

  Canvas(
    modifier = modifier
      .fillMaxWidth()
      .height(SoundProcessingShowcaseTokens.height)
  ) {
    val accent = colorScheme.primary
    val centerX = size.width / 2f
    val centerY = size.height / 2f
    val surfaceTint = accent.copy(alpha = 0.055f)
    val cornerRadius = SoundProcessingShowcaseTokens.cornerRadius.toPx()

    drawRoundRect(
      color = surfaceTint,
      cornerRadius = CornerRadius(cornerRadius)
    )
    drawLine(
      color = colorScheme.onSurfaceVariant.copy(alpha = 0.12f),
      start = Offset(size.width * 0.04f, centerY),
      end = Offset(size.width * 0.96f, centerY),
      strokeWidth = 1.dp.toPx()
    )

    // Reading the animated value inside the draw block redraws each frame without recomposing.
    val phase = signalPhase
    wavePath.rewind()
    val samples = 240
    for (i in 0..samples) {
      val t = i / samples.toFloat()
      val x = size.width * (0.04f + 0.92f * t)
      // Three full cycles span the width, and subtracting the growing phase moves each crest
      // toward larger t, so the wave scrolls right.
      val carrierPhase = t * (2f * PI).toFloat() * 3f - phase
      val carrier = sin(carrierPhase)
      // Sum of triangle-shaped harmonics: the "unprocessed" signal
      val shaped = sin(carrierPhase).asin() * 0.55f +
        sin(carrierPhase * 3f + 0.7f).asin() * 0.30f +
        sin(carrierPhase * 7f).asin() * 0.18f
      // The gate ramps from 0 at t = 0.43 to 1 at t = 0.57, and the smoothstep eases both ends; at
      // t = 0.5 the gate is 0.5 and squared is 0.5, an even mix at x = 0.5 of the width, under the
      // pillar.
      val gate = ((t - 0.43f) / 0.14f).coerceIn(0f, 1f)
      val squared = gate * gate * (3f - 2f * gate)
      // Smoothly blends from the shaped signal to the clean sine across the gate
      val cleaned = shaped * (1f - squared) + carrier * squared
      // The edge factor fades the amplitude within 8% of each end: t = 0.04 gives 0.5, and t = 0
      // or t = 1 gives 0, so the path starts and ends on the baseline.
      val edge = (t / 0.08f).coerceIn(0f, 1f) * ((1f - t) / 0.08f).coerceIn(0f, 1f)
      val y = centerY - cleaned * size.height * 0.24f * edge
      if (i == 0) wavePath.moveTo(x, y) else wavePath.lineTo(x, y)
    }

    drawPath(
      path = wavePath,
      brush = Brush.horizontalGradient(
        0.00f to colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
        0.42f to colorScheme.onSurfaceVariant.copy(alpha = 0.70f),
        0.55f to accent,
        1.00f to accent.copy(alpha = 0.75f)
      ),
      style = Stroke(
        width = SoundProcessingShowcaseTokens.waveStroke.toPx(),
        cap = StrokeCap.Round
      )
    )

    val glowWidth = SoundProcessingShowcaseTokens.gateGlowWidth.toPx()
    drawRoundRect(
      brush = Brush.horizontalGradient(
        listOf(
          accent.copy(alpha = 0f),
          accent.copy(alpha = 0.18f),
          accent.copy(alpha = 0f)
        ),
        startX = centerX - glowWidth / 2f,
        endX = centerX + glowWidth / 2f
      ),
      topLeft = Offset(centerX - glowWidth / 2f, size.height * 0.12f),
      size = Size(glowWidth, size.height * 0.76f),
      cornerRadius = CornerRadius(glowWidth / 2f)
    )

    val pillarWidth = SoundProcessingShowcaseTokens.gateWidth.toPx()
    drawRoundRect(
      color = accent.copy(alpha = 0.80f),
      topLeft = Offset(centerX - pillarWidth / 2f, size.height * 0.16f),
      size = Size(pillarWidth, size.height * 0.68f),
      cornerRadius = CornerRadius(pillarWidth / 2f)
    )

    // A surface-coloured disc with a radius of one pillar width hides the wave and baseline at the
    // centre, so the dot sits in a clear ring.
    drawCircle(
      color = colorScheme.surface,
      radius = pillarWidth,
      center = Offset(centerX, centerY)
    )
    // The dot radius swings between 0.45 and 0.55 of pillarWidth once per cycle and is smallest
    // when the phase is 0.
    drawCircle(
      color = accent,
      radius = pillarWidth * (0.5f - cos(phase) * 0.05f),
      center = Offset(centerX, centerY)
    )
  }
}

/**
 * asin(sin(x)) folds any angle into a triangle wave between −π/2 and π/2, which gives the
 * harmonics above their shape.
 */
private fun Float.asin(): Float = kotlin.math.asin(this.toDouble()).toFloat()
