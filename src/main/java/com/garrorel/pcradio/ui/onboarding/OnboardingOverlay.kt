package com.garrorel.pcradio.ui.onboarding

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.components.rememberAppTvRemoteFocusColors
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

import kotlinx.coroutines.delay

/**
 * Pill-shaped action with a label and an optional trailing icon. The whole surface is the tap and
 * focus target. The caller's modifier comes first in the chain, so its constraints apply before
 * the minimum height.
 */
@Composable
fun OnboardingLinkButton(
    text: String,
    icon: ImageVector?,
    contentColor: Color,
    containerColor: Color,
    borderColor: Color = containerColor,
    modifier: Modifier,
    minHeight: Dp = OnboardingOverlayTokens.linkMinHeight,
    onClick: () -> Unit
) {
    // One interaction source is shared by clickable and focusable, so the collected focus state
    // tracks the element that actually takes focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val showTvRemoteFocus = rememberShouldUseTvRemoteFocusVisuals()
    val tvRemoteFocusColors = rememberAppTvRemoteFocusColors()
    val buttonModifier = modifier
        .heightIn(min = minHeight)
        .appTvRemoteActivation(
            onActivate = onClick
        )
        .clickable(
            interactionSource = interactionSource
        ) { onClick() }
        .focusable(interactionSource = interactionSource)
    Surface(
        modifier = buttonModifier,
        shape = MaterialTheme.shapes.large,
        color = containerColor,
        border = if (isFocused && showTvRemoteFocus) {
            BorderStroke(2.dp, tvRemoteFocusColors.border)
        } else {
            BorderStroke(1.dp, borderColor)
        }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = OnboardingOverlayTokens.linksHorizontalPadding,
                    vertical = OnboardingOverlayTokens.linksVerticalPadding
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = contentColor,
                style = MaterialTheme.typography.labelLarge
            )
            // The spacer sits inside the null check, so a text-only button stays centred with no
            // trailing gap.
            if (icon != null) {
                Spacer(modifier = Modifier.width(6.dp))
                // Decorative only; the adjacent text already carries the label.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = contentColor
                )
            }
        }
    }
}

/**
 * Full-screen onboarding layer with an optional scrim cut open over anchorBounds, a sticker placed
 * relative to the anchor, and an arrow from the highlight to the sticker. anchorBounds must be in
 * this box's coordinate space.
 */
@Composable
fun OnboardingOverlay(
    sticker: OnboardingStickerSpec,
    anchorBounds: Rect,
    onStickerClick: () -> Unit,
    onSkipClick: () -> Unit,
    animateEntrance: Boolean,
    modifier: Modifier = Modifier
) {
    val colorScheme = MaterialTheme.colorScheme
    val scrimColor = colorScheme.scrim.copy(alpha = 0.30f)
    val highlightColor = colorScheme.primary.copy(alpha = 0.82f)
    val mainContentColor = colorScheme.surface
    val buttonContentColor = colorScheme.onPrimary
    val buttonContainerColor = colorScheme.primary
    val textColor = colorScheme.onSurface
    val stickerContainerColor = colorScheme.surfaceContainerHigh
    val stickerBorderColor = lerp(
        colorScheme.surfaceContainerHigh,
        colorScheme.primary,
        0.14f
    )
    val outlinedStickerBorderStrokeWidth = OnboardingOverlayTokens.highlightStrokeWidth
    val currentAnchorBounds = anchorBounds
    val highlightPadding = OnboardingOverlayTokens.highlightPadding
    val stickerMargin = OnboardingOverlayTokens.stickerMargin
    val enableFullDimming = sticker.overlayMode == OnboardingOverlayMode.FULL
    // Keyed on sticker.key so each step gets fresh focus, interaction and size state. The measured
    // size drops back to zero, which keeps the new sticker hidden until it is measured.
    val skipFocusRequester = remember(sticker.key) { FocusRequester() }
    val skipInteractionSource = remember(sticker.key) { MutableInteractionSource() }
    val skipIsFocused by skipInteractionSource.collectIsFocusedAsState()
    val stickerSizePx = remember(sticker.key) { mutableStateOf(IntSize.Zero) }
    // Keyed on animateEntrance. When it is false both flags start true, and the overlay appears
    // without the reveal or the fade.
    val revealStarted = remember(animateEntrance) { mutableStateOf(!animateEntrance) }
    val contentVisible = remember(animateEntrance) { mutableStateOf(!animateEntrance) }
    val showTvRemoteFocus = rememberShouldUseTvRemoteFocusVisuals()
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
    ) {
        val density = LocalDensity.current
        val boxSizePx = IntSize(constraints.maxWidth, constraints.maxHeight)
        val stickerMarginPx = with(density) { stickerMargin.toPx() }
        val arrowMinLengthPx = with(density) { OnboardingOverlayTokens.arrowMinLength.toPx() }
        val arrowOverlapPx = with(density) { OnboardingOverlayTokens.arrowOverlap.toPx() }
        // The reveal circle grows up to the box diagonal so it covers every corner.
        val revealDiameterPx = hypot(boxSizePx.width.toDouble(), boxSizePx.height.toDouble()).toFloat()
        val revealProgress by animateFloatAsState(
            targetValue = if (revealStarted.value) 1f else 0f,
            animationSpec = tween(durationMillis = 700, easing = FastOutSlowInEasing),
            label = "onboarding_reveal_progress"
        )
        val contentAlpha by animateFloatAsState(
            targetValue = if (contentVisible.value) 1f else 0f,
            animationSpec = tween(durationMillis = 240, easing = LinearEasing),
            label = "onboarding_content_alpha"
        )
        // The reveal runs from 0 to 700 ms. The content fade starts at 580 ms and ends at 820 ms,
        // so the text fades in over the tail of the reveal.
        LaunchedEffect(animateEntrance) {
            if (animateEntrance) {
                revealStarted.value = true
                delay(580)
                contentVisible.value = true
            }
        }

        // Re-runs for each sticker so skip regains focus on every step, but only in TV remote
        // mode. Touch users never get forced focus.
        LaunchedEffect(sticker.key, showTvRemoteFocus) {
            if (!showTvRemoteFocus) return@LaunchedEffect
            // Wait one frame so the skip link is attached before requesting focus.
            withFrameNanos { }
            skipFocusRequester.requestFocus()
        }

        // On the first pass stickerSizePx is zero, so this placement is provisional. onSizeChanged
        // then stores the real size and recomposes with a correct placement.
        val placement = resolveOnboardingStickerPlacement(
            anchorBounds = currentAnchorBounds,
            stickerSizePx = stickerSizePx.value,
            boxSizePx = boxSizePx,
            marginPx = stickerMarginPx,
            arrowMinLengthPx = arrowMinLengthPx,
            verticalPlacement = sticker.verticalPlacement
        )
        // Keeps the sticker and arrow invisible until measured, so the provisional placement is
        // never seen.
        val stickerContentAlpha = resolveMeasuredStickerContentAlpha(
            stickerSizePx = stickerSizePx.value,
            contentAlpha = contentAlpha
        )
        val highlightPaddingPx = with(density) { highlightPadding.toPx() }
        // The anchor grows by the padding on every side; bounds 100..200 with 8 px padding give
        // 92..208.
        val highlightRect = Rect(
            left = currentAnchorBounds.left - highlightPaddingPx,
            top = currentAnchorBounds.top - highlightPaddingPx,
            right = currentAnchorBounds.right + highlightPaddingPx,
            bottom = currentAnchorBounds.bottom + highlightPaddingPx
        )
        // Each corner is half a diagonal from the centre, so every corner is inside the circle
        // once progress reaches 0.5.
        val revealRadiusPx = revealDiameterPx * revealProgress
        val revealCenter = Offset(
            x = boxSizePx.width / 2f,
            y = boxSizePx.height / 2f
        )
        val revealPath = Path().apply {
            addOval(
                Rect(
                    left = revealCenter.x - revealRadiusPx,
                    top = revealCenter.y - revealRadiusPx,
                    right = revealCenter.x + revealRadiusPx,
                    bottom = revealCenter.y + revealRadiusPx
                )
            )
        }

        // Only FULL mode dims. Other modes show just the sticker and arrow over live content.
        if (enableFullDimming) {
            // The offscreen layer confines BlendMode.Clear to the scrim's own pixels. Drawn
            // directly, the clear would also wipe content beneath the overlay instead of leaving a
            // transparent hole.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            ) {
                clipPath(revealPath) {
                    // Scrim alpha also follows revealProgress, so the dimming deepens while the
                    // circle grows.
                    drawRect(color = scrimColor.copy(alpha = scrimColor.alpha * revealProgress))
                    // Punch a hole in the scrim over the highlighted anchor.
                    drawRoundRect(
                        color = mainContentColor,
                        topLeft = highlightRect.topLeft,
                        size = highlightRect.size,
                        cornerRadius = CornerRadius(
                            OnboardingOverlayTokens.highlightCornerRadius.toPx(),
                            OnboardingOverlayTokens.highlightCornerRadius.toPx()
                        ),
                        blendMode = BlendMode.Clear
                    )
                    // Drawn after the clear so the outline is not erased. The stroke is centred on
                    // the hole's edge, half inside it and half over the scrim.
                    drawRoundRect(
                        color = highlightColor,
                        topLeft = highlightRect.topLeft,
                        size = highlightRect.size,
                        cornerRadius = CornerRadius(
                            OnboardingOverlayTokens.highlightCornerRadius.toPx(),
                            OnboardingOverlayTokens.highlightCornerRadius.toPx()
                        ),
                        style = Stroke(width = outlinedStickerBorderStrokeWidth.toPx())
                    )
                }
            }
        }

        // Later children of the box draw on top, so the sticker sits above the scrim and below the
        // arrow canvas. onSizeChanged precedes widthIn, so the reported size is already capped by
        // stickerMaxWidth.
        Surface(
            modifier = Modifier
                .offset { placement.stickerOffset }
                .onSizeChanged { stickerSizePx.value = it }
                .graphicsLayer { alpha = stickerContentAlpha }
                .widthIn(max = OnboardingOverlayTokens.stickerMaxWidth),
            shape = MaterialTheme.shapes.large,
            color = stickerContainerColor,
            tonalElevation = OnboardingOverlayTokens.stickerElevation,
            border = BorderStroke(
                width = 1.dp,
                color = stickerBorderColor
            )
        ) {
            val stickerText = stringResource(sticker.textResId)
            val formattedStickerText = remember(stickerText) { formatStickerText(stickerText) }
            Column(
                modifier = Modifier.padding(
                    horizontal = OnboardingOverlayTokens.stickerHorizontalPadding,
                    vertical = OnboardingOverlayTokens.stickerVerticalPadding
                ),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = formattedStickerText,
                    color = textColor,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.height(OnboardingOverlayTokens.stickerActionSpacing + OnboardingOverlayTokens.stickerActionTopPadding))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val stickerNextLabel = stringResource(R.string.onboarding_next)
                    val stickerSkipLabel = stringResource(R.string.onboarding_skip)
                    Text(
                        text = stickerSkipLabel,
                        modifier = Modifier
                            .focusRequester(skipFocusRequester)
                            .appTvRemoteFocusHighlight(
                                focused = skipIsFocused,
                                shape = MaterialTheme.shapes.small
                            )
                            .appTvRemoteActivation(
                                onActivate = onSkipClick
                            )
                            .clickable(
                                interactionSource = skipInteractionSource
                            ) { onSkipClick() }
                            .focusable(interactionSource = skipInteractionSource)
                            .padding(
                                horizontal = OnboardingOverlayTokens.skipLinkHorizontalPadding,
                                vertical = OnboardingOverlayTokens.skipLinkVerticalPadding
                            ),
                        color = textColor,
                        style = MaterialTheme.typography.labelLarge
                    )
                    OnboardingLinkButton(
                        text = stickerNextLabel,
                        icon = AppIcons.arrowRight,
                        contentColor = buttonContentColor,
                        containerColor = buttonContainerColor,
                        borderColor = buttonContainerColor,
                        modifier = Modifier.wrapContentWidth(),
                        onClick = onStickerClick
                    )
                }
            }
        }

        // The arrow end comes from a placement that needs a real sticker size. Skipping this
        // canvas before measurement avoids an arrow pointing at the provisional position.
        if (stickerSizePx.value.width > 0 && stickerSizePx.value.height > 0) {
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = stickerContentAlpha }
            ) {
                // The arrow starts on the highlight border rather than the anchor centre, so it
                // leaves from the cut-out edge.
                val arrowStart = resolveArrowStartFromRect(
                    rect = highlightRect,
                    target = placement.arrowEnd
                )
                val arrowEnd = resolveArrowEndWithOverlap(
                    start = arrowStart,
                    end = placement.arrowEnd,
                    overlap = arrowOverlapPx
                )
                drawHandDrawnArrow(
                    start = arrowStart,
                    end = arrowEnd,
                    color = highlightColor,
                    strokeWidth = OnboardingOverlayTokens.arrowStrokeWidth.toPx()
                )
            }
        }
    }
}

/**
 * Draws a cubic curve from start to end whose control points are pushed along the normal (the
 * direction rotated 90°), plus a two-stroke head. A zero-length arrow draws nothing.
 */
fun DrawScope.drawHandDrawnArrow(
    start: Offset,
    end: Offset,
    color: Color,
    strokeWidth: Float
) {
    val dx = end.x - start.x
    val dy = end.y - start.y
    val length = hypot(dx.toDouble(), dy.toDouble()).toFloat()
    if (length <= 0f) return

    val ux = dx / length
    val uy = dy / length
    val normalX = -uy
    val normalY = ux
    // For length 100, control point 1 is 35 along and 22 sideways. Control point 2 is 75 along and
    // 22×0.35±6 sideways, that is 13.7 or 1.7.
    val waveAmplitude = length * 0.22f
    // Bend direction depends on the coordinates so arrows don't all curve the same way.
    val waveShift = length * 0.06f * if (((start.x + end.y).toInt() and 1) == 0) 1f else -1f

    val controlPoint1 = Offset(
        x = start.x + dx * 0.35f + normalX * waveAmplitude,
        y = start.y + dy * 0.35f + normalY * waveAmplitude
    )
    val controlPoint2 = Offset(
        x = start.x + dx * 0.75f + normalX * (waveAmplitude * 0.35f + waveShift),
        y = start.y + dy * 0.75f + normalY * (waveAmplitude * 0.35f + waveShift)
    )

    val path = Path().apply {
        moveTo(start.x, start.y)
        cubicTo(
            controlPoint1.x,
            controlPoint1.y,
            controlPoint2.x,
            controlPoint2.y,
            end.x,
            end.y
        )
    }
    drawPath(
        path = path,
        color = color,
        style = Stroke(
            width = strokeWidth,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round
        )
    )

    // A cubic's tangent at its end points from the second control point to the end, so the head
    // follows the curve rather than the straight chord.
    val headAngle = atan2((end.y - controlPoint2.y).toDouble(), (end.x - controlPoint2.x).toDouble()).toFloat()
    val headLength = OnboardingOverlayTokens.arrowHeadLength.toPx()
    // Each head stroke runs back from the tip at 24° either side of that tangent.
    val headSpread = Math.toRadians(24.0).toFloat()
    val leftAngle = (headAngle - headSpread).toDouble()
    val rightAngle = (headAngle + headSpread).toDouble()
    val leftHead = Offset(
        x = end.x - cos(leftAngle).toFloat() * headLength,
        y = end.y - sin(leftAngle).toFloat() * headLength
    )
    val rightHead = Offset(
        x = end.x - cos(rightAngle).toFloat() * headLength,
        y = end.y - sin(rightAngle).toFloat() * headLength
    )

    drawLine(
        color = color,
        start = end,
        end = leftHead,
        strokeWidth = strokeWidth,
        cap = StrokeCap.Round
    )
    drawLine(
        color = color,
        start = end,
        end = rightHead,
        strokeWidth = strokeWidth,
        cap = StrokeCap.Round
    )
}

/**
 * Trims the text and collapses every whitespace run, newlines included, into one space, so
 * resource text wraps by width alone. "  Tap\n  here " becomes "Tap here", and blank input gives
 * an empty string.
 */
fun formatStickerText(text: String): String {
    return text
        .trim()
        .replace(Regex("\\s+"), " ")
}

/**
 * Moves end further along the start→end direction by overlap. Start (0,0), end (30,40) and overlap
 * 10 give (36,48), and a negative overlap shortens instead. When the two points coincide, end is
 * returned unchanged.
 */
fun resolveArrowEndWithOverlap(
    start: Offset,
    end: Offset,
    overlap: Float
): Offset {
    val dx = end.x - start.x
    val dy = end.y - start.y
    val length = hypot(dx.toDouble(), dy.toDouble()).toFloat()
    if (length <= 0f) return end

    return Offset(
        x = end.x + dx / length * overlap,
        y = end.y + dy / length * overlap
    )
}

// Finds where the ray from the rect center towards the target leaves the rect.
fun resolveArrowStartFromRect(
    rect: Rect,
    target: Offset
): Offset {
    // Uses the ray center + t·(dx,dy). An edge's t counts only if it is positive and the hit lies
    // within that edge's span, and the smallest t wins. For rect 0..100 × 0..50 and target
    // (250,25), tRight = 50/200 = 0.25, giving (100,25). A target inside the rect still yields a
    // border point, since t may exceed 1.
    val center = rect.center
    val dx = target.x - center.x
    val dy = target.y - center.y

    if (dx == 0f && dy == 0f) return center

    var bestT: Float? = null
    var bestPoint: Offset? = null

    // Vertical rays skip the left/right test to avoid dividing by zero, and horizontal rays
    // likewise skip top/bottom.
    if (dx != 0f) {
        val tLeft = (rect.left - center.x) / dx
        val leftY = center.y + tLeft * dy
        if (tLeft > 0f && leftY in rect.top..rect.bottom) {
            bestT = tLeft
            bestPoint = Offset(rect.left, leftY)
        }

        val tRight = (rect.right - center.x) / dx
        val rightY = center.y + tRight * dy
        if (tRight > 0f && rightY in rect.top..rect.bottom && (bestT == null || tRight < bestT)) {
            bestT = tRight
            bestPoint = Offset(rect.right, rightY)
        }
    }

    if (dy != 0f) {
        val tTop = (rect.top - center.y) / dy
        val topX = center.x + tTop * dx
        if (tTop > 0f && topX in rect.left..rect.right && (bestT == null || tTop < bestT)) {
            bestT = tTop
            bestPoint = Offset(topX, rect.top)
        }

        val tBottom = (rect.bottom - center.y) / dy
        val bottomX = center.x + tBottom * dx
        if (tBottom > 0f && bottomX in rect.left..rect.right && (bestT == null || tBottom < bestT)) {
            bestPoint = Offset(bottomX, rect.bottom)
        }
    }

    // Falls back to the centre when no edge qualifies, e.g. a zero-size rect, where every edge
    // gives t = 0.
    return bestPoint ?: center
}

/**
 * Zero in either dimension means the sticker is not yet measured. Returning 0 then hides anything
 * drawn at the provisional position.
 */
fun resolveMeasuredStickerContentAlpha(
    stickerSizePx: IntSize,
    contentAlpha: Float
): Float {
    return if (stickerSizePx.width > 0 && stickerSizePx.height > 0) {
        contentAlpha
    } else {
        0f
    }
}
