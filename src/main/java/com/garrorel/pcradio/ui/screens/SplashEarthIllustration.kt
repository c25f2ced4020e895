/*
 * Draws a splash picture on a Compose Canvas: the top of a globe with a latitude and longitude
 * grid, its outline, and five line-drawn antenna icons standing on its rim.
 * SplashEarthIllustration works out the globe size and position from the canvas size and draws
 * each grid line from a path built by projectGlobeCurve, clipped to the globe circle. For each
 * icon it moves, turns and scales the canvas, so every icon function draws in unit coordinates
 * with its base at the origin and up as negative y. drawAntennaSignal draws the concentric signal
 * arcs that most icons share.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Splash illustration: the top cap of a gridded globe with five antenna icons
 * standing on its rim.
 *
 * The icon geometry is drawn in normalized coordinates around the antenna
 * base. Each icon is rotated to stand perpendicular to the rim and uniformly
 * scaled to its on-screen size.
 */
@Composable
fun SplashEarthIllustration(
    color: Color,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        // A zero height would make frontBulge zero, and the globeRadius division would then give
        // an infinite or NaN radius.
        if (size.width <= 0f || size.height <= 0f) return@Canvas

        // r is a reference length, with the canvas 1.3 r tall; frontBulge is how far the globe top
        // sits above the canvas bottom.
        val r = size.height / 1.3f
        val frontBulge = r * 0.48f
        // Radius of the circle whose cap of height frontBulge spans the canvas width.
        val globeRadius = size.width * size.width / (8f * frontBulge) + frontBulge / 2f
        // Top of globe is center.y - globeRadius = height - 0.48r, and the rim crosses the bottom
        // corners. Example: width 400, height 130 gives r 100, frontBulge 48, globeRadius about
        // 440.7 and a top at y 82.
        val center = Offset(size.width / 2f, (size.height - r) + r * 0.52f + globeRadius)

        // The same circle serves as the grid clip and as the drawn outline.
        val globePath = Path().apply {
            addOval(
                Rect(
                    center.x - globeRadius,
                    center.y - globeRadius,
                    center.x + globeRadius,
                    center.y + globeRadius,
                ),
            )
        }
        // Shared line width: the outline uses it, and the icons rescale it.
        val divider = Stroke(
            width = 1.15f.dp.toPx(),
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )
        clipRect(0f, 0f, size.width, size.height) {
            // Grid lines are projected independently of the globe circle, so they are clipped to
            // it here.
            clipPath(globePath) {
                val grid = Stroke(width = 0.8f.dp.toPx(), cap = StrokeCap.Round)
                // Each parallel sweeps longitude from -180 to 180 as t goes from 0 to 1.
                for (latitude in listOf(-60.0, -30.0, 0.0, 30.0, 60.0)) {
                    drawPath(
                        projectGlobeCurve(
                            center = center,
                            radius = globeRadius,
                            width = size.width,
                            frontBulge = frontBulge,
                        ) { t -> latitude to (-180.0 + 360.0 * t) },
                        color = color,
                        style = grid,
                    )
                }
                // Twelve meridians, -180 to 150 in steps of 30, each sweeping latitude from pole
                // to pole.
                for (longitude in -180 until 180 step 30) {
                    drawPath(
                        projectGlobeCurve(
                            center = center,
                            radius = globeRadius,
                            width = size.width,
                            frontBulge = frontBulge,
                        ) { t -> (-90.0 + 180.0 * t) to longitude.toDouble() },
                        color = color,
                        style = grid,
                    )
                }
            }
            // Drawn outside clipPath so the outline's outer half is not cut away by the circle.
            drawPath(globePath, color = color, style = divider)

            // Pixels per icon unit, taking the smallest of three limits; width 400 and r 100 give
            // min(42, 34, 64dp) = 34.
            val iconScale = minOf(
                size.width * 0.105f,
                r * 0.34f,
                64.dp.toPx(),
            )
            // Base positions as fractions of the width, left to right; the index also picks which
            // icon is drawn.
            val bases = listOf(0.21f, 0.36f, 0.50f, 0.65f, 0.79f)
            bases.forEachIndexed { index, baseX ->
                val baseWidth = size.width * baseX
                val dx = baseWidth - center.x
                // Vertical distance from the globe centre up to the rim at this x; the clamp keeps
                // sqrt from getting a negative argument.
                val depthBelowCenter = sqrt((globeRadius * globeRadius - dx * dx).coerceAtLeast(0f))
                val base = Offset(baseWidth, center.y - depthBelowCenter)

                // Stand the icon perpendicular to the rim at its base.
                val tiltRadians = asin(dx / globeRadius)
                // Positive right of centre, turning the icon clockwise in y-down space. Example:
                // base 0.79 of a 400 width gives dx 116, asin(116 / 440.7) ≈ 15.3°.
                val tiltAngle = Math.toDegrees(tiltRadians.toDouble()).toFloat()

                // Together these put the icon origin on the base point with its axes turned by
                // tiltAngle, so negative y points outward along the radius.
                withTransform({
                    rotate(degrees = tiltAngle, pivot = base)
                    translate(left = base.x, top = base.y)
                }) {
                    // Scaling about the origin keeps the base fixed while unit coordinates grow to
                    // iconScale pixels.
                    withTransform({
                        scale(
                            scaleX = iconScale,
                            scaleY = iconScale,
                            pivot = Offset.Zero,
                        )
                    }) {
                        // Keep the on-screen line width equal to the globe outline.
                        val iconStroke = Stroke(
                            width = divider.width / iconScale,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                        )
                        // Left to right: dish, broadcast tower, TV tower, panel mast, directional
                        // antenna.
                        when (index) {
                            0 -> drawSatelliteDish(color, iconStroke)
                            1 -> drawBroadcastTower(color, iconStroke)
                            2 -> drawTelevisionTower(color, iconStroke)
                            3 -> drawPanelMast(color, iconStroke)
                            else -> drawDirectionalAntenna(color, iconStroke)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws two concentric arcs, radius 0.14 and 0.24, each spanning spread degrees centred on
 * centerAngle. Angles run clockwise from +x in y-down space, so -90 points up; centerAngle -72
 * with spread 64 sweeps from -104 to -40.
 */
private fun DrawScope.drawAntennaSignal(
    color: Color,
    stroke: Stroke,
    center: Offset,
    centerAngle: Float,
    spread: Float,
) {
    for (radius in listOf(0.14f, 0.24f)) {
        // drawArc takes the arc's bounding square, so its corner is offset by the radius on both
        // axes.
        val topLeft = center - Offset(radius, radius)
        val diameter = radius * 2f
        drawArc(
            color,
            startAngle = centerAngle - spread / 2f,
            sweepAngle = spread,
            useCenter = false,
            topLeft = topLeft,
            size = Size(diameter, diameter),
            style = stroke,
        )
    }
}

private fun DrawScope.drawSatelliteDish(color: Color, stroke: Stroke) {
    // Middle of the dish rim chord, 0.72 above the base.
    val heroUp = Offset(0f, -0.72f)
    // Dish axis tilted by 18°: (cos 18°, sin 18°).
    val heroAxis = Offset(0.951057f, 0.309017f)
    val heroDown = Offset(-heroAxis.y, heroAxis.x) // 90° clockwise in Y-down space
    val heroSemiLength = 0.44f
    val heroRimCurve = 0.28f
    // Depth is heroRimCurve at along 0 and falls to zero at ±heroSemiLength; along 0.08 gives 0.28
    // × (1 - 0.0064 / 0.1936) ≈ 0.271.
    fun bowlPoint(along: Float): Offset {
        val curve = heroRimCurve * (1f - along * along / (heroSemiLength * heroSemiLength))
        return heroUp + heroAxis * along + heroDown * curve
    }

    val start = heroUp - heroAxis * heroSemiLength
    val end = heroUp + heroAxis * heroSemiLength
    // A quadratic Bézier with its control at 0.56 is exactly the parabola bowlPoint describes,
    // peaking at 0.28 in the middle, so the leg points lie on the drawn bowl.
    val control = heroUp + heroDown * 0.56f
    // The feed sits on the opposite side of the chord from the bowl.
    val feed = heroUp - heroDown * 0.32f
    // Points on the bowl where the two support legs attach.
    val bowlStart = bowlPoint(-0.08f)
    val bowlEnd = bowlPoint(0.08f)
    val path = Path().apply {
        moveTo(start.x, start.y)
        quadraticBezierTo(control.x, control.y, end.x, end.y)
        // Closing adds the straight chord across the dish mouth.
        close()
        // Two arms from the rim ends meet at the feed.
        moveTo(start.x, start.y)
        lineTo(feed.x, feed.y)
        lineTo(end.x, end.y)
        // Legs run from the bowl down to the ground line at y 0.
        moveTo(bowlStart.x, bowlStart.y)
        lineTo(-0.19f, 0f)
        moveTo(bowlEnd.x, bowlEnd.y)
        lineTo(0.13f, 0f)
        moveTo(-0.25f, 0f)
        lineTo(0.19f, 0f)
    }
    drawPath(path, color, style = stroke)
    drawCircle(color, radius = 0.035f, center = feed, style = stroke)
    // Arcs leave the feed pointing up and tilted toward +x.
    drawAntennaSignal(
        color = color,
        stroke = stroke,
        center = feed,
        centerAngle = -72f,
        spread = 64f,
    )
}

private fun DrawScope.drawTelevisionTower(color: Color, stroke: Stroke) {
    // The body reaches y -1.27, where the shifted head begins.
    val path = Path().apply {
        // Tapered body from a broad base to a narrow top.
        moveTo(-0.14f, 0f); lineTo(-0.04f, -1.27f)
        moveTo(0.14f, 0f); lineTo(0.04f, -1.27f)
        // Base line.
        moveTo(-0.20f, 0f); lineTo(0.20f, 0f)
    }
    drawPath(path, color, style = stroke)
    // Head, shifted up above the body, with signal arcs on both sides.
    withTransform({ translate(top = -0.48f) }) {
        val head = Path().apply {
            moveTo(-0.12f, -0.79f)
            lineTo(-0.23f, -0.88f)
            lineTo(-0.18f, -0.97f)
            lineTo(0.18f, -0.97f)
            lineTo(0.23f, -0.88f)
            lineTo(0.12f, -0.79f)
            close()
            // Spreader across the head.
            moveTo(-0.23f, -0.88f); lineTo(0.23f, -0.88f)
            // Vertical antenna with two crossbars.
            moveTo(0f, -0.97f); lineTo(0f, -1.28f)
            moveTo(-0.04f, -1.06f); lineTo(0.04f, -1.06f)
            moveTo(-0.03f, -1.15f); lineTo(0.03f, -1.15f)
        }
        drawPath(head, color, style = stroke)
        // Given in the head's shifted coordinates.
        val top = Offset(0f, -1.28f)
        drawCircle(color, radius = 0.025f, center = top, style = stroke)
        // One pair of arcs points right (0°), the other left (180°).
        drawAntennaSignal(color, stroke, top, centerAngle = 0f, spread = 64f)
        drawAntennaSignal(color, stroke, top, centerAngle = 180f, spread = 64f)
    }
}

private fun DrawScope.drawBroadcastTower(color: Color, stroke: Stroke) {
    val path = Path().apply {
        // Legs taper from ±0.21 at the ground to ±0.04 at the top, -0.87.
        moveTo(-0.21f, 0f); lineTo(-0.04f, -0.87f)
        lineTo(0.04f, -0.87f); lineTo(0.21f, 0f)
        moveTo(-0.26f, 0f); lineTo(0.26f, 0f)
        // Three bays, each 0.27 tall, with X-bracing and a crossbar on top.
        for (level in 0..2) {
            val y = -0.27f * level
            val nextY = -0.27f * (level + 1)
            // Half width follows the leg taper: 0.21 - 0.195 × 0.87 ≈ 0.04 at the top. The level 1
            // bay spans half widths 0.157 to 0.105.
            val halfTop = 0.21f + y * 0.195f
            val halfBottom = 0.21f + nextY * 0.195f
            moveTo(-halfTop, y); lineTo(halfBottom, nextY)
            moveTo(halfTop, y); lineTo(-halfBottom, nextY)
            moveTo(-halfBottom, nextY); lineTo(halfBottom, nextY)
        }
        // Mast carrying the beacon lamp.
        moveTo(0f, -0.87f); lineTo(0f, -1.13f)
    }
    drawPath(path, color, style = stroke)
    drawCircle(color, radius = 0.035f, center = Offset(0f, -1.13f), style = stroke)
    // Two 80°-wide, mirror-symmetric arc pairs.
    val signalCenter = Offset(0f, -1.13f)
    // Arcs spanning -40° to 40° point right, and 140° to 220° point left.
    for (radius in listOf(0.16f, 0.27f)) {
        val topLeft = Offset(signalCenter.x - radius, signalCenter.y - radius)
        val diameter = radius * 2f
        drawArc(
            color,
            startAngle = -40f,
            sweepAngle = 80f,
            useCenter = false,
            topLeft = topLeft,
            size = androidx.compose.ui.geometry.Size(diameter, diameter),
            style = stroke,
        )
        drawArc(
            color,
            startAngle = 140f,
            sweepAngle = 80f,
            useCenter = false,
            topLeft = topLeft,
            size = androidx.compose.ui.geometry.Size(diameter, diameter),
            style = stroke,
        )
    }
}

private fun DrawScope.drawDirectionalAntenna(color: Color, stroke: Stroke) {
    // Base, mast and a boom carrying five elements, with the driven end on the right.
    val boomY = 0f
    val drivenX = 0.40f
    val reflectorX = -0.37f
    val path = Path().apply {
        moveTo(-0.16f, boomY); lineTo(0.16f, boomY)
        // The mast rises to the boom at y -0.78.
        moveTo(0f, boomY); lineTo(0f, -0.78f)
        moveTo(reflectorX, -0.78f); lineTo(drivenX, -0.78f)
        // Five elements sit at x -0.30 to 0.30, 0.15 apart, with half heights shrinking from 0.20
        // to 0.128. The boom runs past both end elements.
        for (element in 0 until 5) {
            val x = -0.30f + 0.15f * element
            val height = 0.20f - element * 0.018f
            moveTo(x, -0.78f - height)
            lineTo(x, -0.78f + height)
        }
    }
    drawPath(path, color, style = stroke)
    // Signal arcs around the driven end.
    drawAntennaSignal(
        color = color,
        stroke = stroke,
        center = Offset(drivenX, -0.78f),
        centerAngle = 0f,
        spread = 70f,
    )
}

private fun DrawScope.drawPanelMast(color: Color, stroke: Stroke) {
    val mast = Path().apply {
        moveTo(0f, 0f); lineTo(0f, -1.04f)
        // A-frame legs meet the mast at -0.68; two crossbars sit at -0.72 and -0.91.
        moveTo(-0.26f, 0f); lineTo(0f, -0.68f); lineTo(0.26f, 0f)
        moveTo(-0.13f, 0f); lineTo(0.13f, 0f)
        moveTo(-0.16f, -0.72f); lineTo(0.16f, -0.72f)
        moveTo(-0.16f, -0.91f); lineTo(0.16f, -0.91f)
    }
    drawPath(mast, color, style = stroke)

    // Panels 0.12 wide, y -0.98 to -0.62, at x -0.22 to -0.10 and 0.10 to 0.22, mirror images
    // about the mast.
    listOf(-0.22f, 0.10f).forEach { panelX ->
        drawRoundRect(
            color,
            topLeft = Offset(panelX, -0.98f),
            size = androidx.compose.ui.geometry.Size(0.12f, 0.36f),
            cornerRadius = CornerRadius(0.035f, 0.035f),
            style = stroke,
        )
    }
    // Signal arcs above the mast top.
    drawAntennaSignal(
        color = color,
        stroke = stroke,
        center = Offset(0f, -1.04f),
        centerAngle = -90f,
        spread = 100f,
    )
}

/**
 * Samples point(t) at 181 evenly spaced t values and turns each latitude and longitude into a
 * unit-sphere point. Each point is tilted 52° about x, dropped if it faces away, turned -18° in
 * the screen plane and scaled to sphereRadius. Its drop below the virtual sphere's outline is then
 * compressed and hung from the globe rim at the same x.
 */
private fun projectGlobeCurve(
    center: Offset,
    radius: Float,
    width: Float,
    frontBulge: Float,
    point: (Double) -> Pair<Double, Double>,
): Path {
    // Curves are projected onto a shallower virtual sphere spanning the width,
    // then bent onto the globe's rim.
    val capHeight = 0.22f * width
    // Same chord-and-height formula as globeRadius; width 400 gives capHeight 88 and sphereRadius
    // about 271.3.
    val sphereRadius = width * width / (8f * capHeight) + capHeight / 2f
    val tilt = 52.0 * PI / 180.0
    val spin = -18.0 * PI / 180.0

    val path = Path()
    // Tracks whether a subpath is open; a hidden point resets it, so the next visible point starts
    // with moveTo instead of a line across the back.
    var open = false
    val samples = 180
    for (index in 0..samples) {
        val t = index.toDouble() / samples.toDouble()
        val (latitudeDegrees, longitudeDegrees) = point(t)
        val lat = latitudeDegrees * PI / 180.0
        val lon = longitudeDegrees * PI / 180.0
        val x = cos(lat) * sin(lon)
        val y = sin(lat)
        val z = cos(lat) * cos(lon)
        // Rotation about the x axis, tipping the north pole toward the viewer.
        val yt = y * cos(tilt) - z * sin(tilt)
        val zt = y * sin(tilt) + z * cos(tilt)
        // Points on the far side of the sphere break the curve.
        if (zt < 0.0) {
            open = false
            continue
        }
        val rx = (x * cos(spin) - yt * sin(spin)).toFloat() * sphereRadius
        // Negated so sphere-up becomes screen-up in y-down space.
        val ry = -sphereRadius * (x * sin(spin) + yt * cos(spin)).toFloat()
        val rxSquared = rx * rx
        // Top of the virtual sphere's outline at this column; a projected point is never above it,
        // so ry - sphereTop stays at or above zero up to rounding.
        val sphereTop = -sqrt((sphereRadius * sphereRadius - rxSquared).coerceAtLeast(0f))
        val rimY = center.y - sqrt((radius * radius - rxSquared).coerceAtLeast(0f))
        val screenX = center.x + rx
        // The depth is scaled by frontBulge / capHeight, about 0.545 when frontBulge is 48 and
        // capHeight is 88, so points on the outline land on the rim.
        val screenY = rimY + (ry - sphereTop) * frontBulge / capHeight
        if (open) path.lineTo(screenX, screenY) else path.moveTo(screenX, screenY)
        open = true
    }
    return path
}
