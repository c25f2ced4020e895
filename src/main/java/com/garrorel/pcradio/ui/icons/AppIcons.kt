/*
 * Supplies the app's icons as ImageVector values from one shared object. Most are built from SVG
 * path strings by buildIcon, each inside its own lazy delegate, so parsing and building run on the
 * first read of that property and later reads return the same vector. buildIcon puts all the paths
 * of one icon into a single 24-unit viewport under one scale-and-translate group, which is how
 * each drawing is resized and placed inside the canvas. The remaining icons are plain getters that
 * hand back vectors from the Material outlined set and never pass through the builder.
 */
package com.garrorel.pcradio.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlarmAdd
import androidx.compose.material.icons.outlined.FolderOff
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp

/**
 * Outline-иконки в стиле Flaticon (24x24).
 * Использование: AppIcons.account.
 */
object AppIcons {

    /**
     * Scale 0.833333 with a shift of 2 on both axes maps a 0..24 drawing onto 2..22, because 24 ×
     * 0.833333 ≈ 20 and 20 + 2 = 22. That leaves a 2-unit margin on every side, and many icons
     * below reuse this exact triple.
     */
    val account: ImageVector by lazy { buildIcon("Account", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m12,0C5.383,0,0,5.383,0,12s5.383,12,12,12,12-5.383,12-12S18.617,0,12,0Zm-4,21.164v-.164c0-2.206,1.794-4,4-4s4,1.794,4,4v.164c-1.226.537-2.578.836-4,.836s-2.774-.299-4-.836Zm9.925-1.113c-.456-2.859-2.939-5.051-5.925-5.051s-5.468,2.192-5.925,5.051c-2.47-1.823-4.075-4.753-4.075-8.051C2,6.486,6.486,2,12,2s10,4.486,10,10c0,3.298-1.605,6.228-4.075,8.051Zm-5.925-15.051c-2.206,0-4,1.794-4,4s1.794,4,4,4,4-1.794,4-4-1.794-4-4-4Zm0,6c-1.103,0-2-.897-2-2s.897-2,2-2,2,.897,2,2-.897,2-2,2Z")) }
    /**
     * With scale 0.583333 the 24-unit span shrinks to about 14, and the shift of 5 places it at
     * 5..19. That centres it in the viewport but draws it smaller than the icons using 0.833333.
     */
    val add: ImageVector by lazy { buildIcon("Add", autoMirror = false, scale = 0.583333f, translationX = 5.0f, translationY = 5.0f, listOf("m12 0a12 12 0 1 0 12 12 12.013 12.013 0 0 0 -12-12zm0 22a10 10 0 1 1 10-10 10.011 10.011 0 0 1 -10 10zm5-10a1 1 0 0 1 -1 1h-3v3a1 1 0 0 1 -2 0v-3h-3a1 1 0 0 1 0-2h3v-3a1 1 0 0 1 2 0v3h3a1 1 0 0 1 1 1z")) }
    /**
     * 24 × 0.666667 ≈ 16, so with a shift of 4 the drawing fills 4..20 on both axes, centred.
     */
    val folderAdd: ImageVector by lazy { buildIcon("AddFolder", autoMirror = false, scale = 0.666667f, translationX = 4.0f, translationY = 4.0f, listOf("M19,2h-6.528c-.154,0-.31-.037-.447-.105L8.869,.316c-.415-.207-.878-.316-1.341-.316h-2.528C2.243,0,0,2.243,0,5v12c0,2.757,2.243,5,5,5h3c.552,0,1-.447,1-1s-.448-1-1-1h-3c-1.654,0-3-1.346-3-3V8H22v1c0,.552,.447,1,1,1s1-.448,1-1v-2c0-2.757-2.243-5-5-5ZM2,5c0-1.654,1.346-3,3-3h2.528c.154,0,.31,.037,.447,.105l3.156,1.578c.415,.207,.878,.316,1.341,.316h6.528c1.302,0,2.402,.839,2.816,2H2v-1Zm18.5,12c0,.553-.447,1-1,1h-1.5v1.5c0,.553-.447,1-1,1s-1-.447-1-1v-1.5h-1.5c-.553,0-1-.447-1-1s.447-1,1-1h1.5v-1.5c0-.553,.447-1,1-1s1,.447,1,1v1.5h1.5c.553,0,1,.447,1,1Zm-3.5-7c-3.859,0-7,3.141-7,7s3.141,7,7,7,7-3.141,7-7-3.141-7-7-7Zm0,12c-2.757,0-5-2.243-5-5s2.243-5,5-5,5,2.243,5,5-2.243,5-5,5Z")) }
    /**
     * Four strings become four separate paths, added in list order inside the same group, so all
     * of them share one transform and the same black fill.
     */
    val alarm: ImageVector by lazy { buildIcon("Alarm", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("M13,2.051V1a1,1,0,0,0-2,0V2.051A10.98,10.98,0,0,0,3.681,20.176,3.024,3.024,0,0,0,2,23a1,1,0,0,0,2,0,1.2,1.2,0,0,1,1.11-1.229.932.932,0,0,0,.2-.062,10.924,10.924,0,0,0,13.39,0,1.033,1.033,0,0,0,.182.064A1.2,1.2,0,0,1,20,23a1,1,0,0,0,2,0,3.024,3.024,0,0,0-1.681-2.824A10.98,10.98,0,0,0,13,2.051ZM3,13a9,9,0,1,1,9,9A9.011,9.011,0,0,1,3,13Z", "M19.215,0a1,1,0,0,0,0,2A2.59,2.59,0,0,1,22,4.5a1,1,0,0,0,2,0A4.6,4.6,0,0,0,19.215,0Z", "M2,4.5A2.59,2.59,0,0,1,4.785,2a1,1,0,0,0,0-2A4.6,4.6,0,0,0,0,4.5a1,1,0,0,0,2,0Z", "M13,11.586V7a1,1,0,0,0-2,0v5a1,1,0,0,0,.293.707l3,3a1,1,0,0,0,1.414-1.414Z")) }
    /**
     * The transform keeps the horizontal centre in place: x = 12 maps to 12 × 0.854093 + 1.75089 ≈
     * 12.000.
     */
    val arrowDown: ImageVector by lazy { buildIcon("ArrowDown", autoMirror = false, scale = 0.854093f, translationX = 1.75089f, translationY = 2.465436f, listOf("M18.71,8.21a1,1,0,0,0-1.42,0l-4.58,4.58a1,1,0,0,1-1.42,0L6.71,8.21a1,1,0,0,0-1.42,0,1,1,0,0,0,0,1.41l4.59,4.59a3,3,0,0,0,4.24,0l4.59-4.59A1,1,0,0,0,18.71,8.21Z")) }
    /**
     * autoMirror = true lets Compose flip this vector horizontally when the layout direction is
     * right-to-left. A scale above 1 with negative shifts enlarges the drawing around the middle:
     * x = 12 lands at 12 × 1.14082 − 1.575758 ≈ 12.114, while points further out spread away from
     * it.
     */
    val arrowLeft: ImageVector by lazy { buildIcon("ArrowLeft", autoMirror = true, scale = 1.14082f, translationX = -1.575758f, translationY = -1.675579f, listOf("M10.6,12.71a1,1,0,0,1,0-1.42l4.59-4.58a1,1,0,0,0,0-1.42,1,1,0,0,0-1.41,0L9.19,9.88a3,3,0,0,0,0,4.24l4.59,4.59a1,1,0,0,0,.7.29,1,1,0,0,0,.71-.29,1,1,0,0,0,0-1.42Z")) }
    /**
     * Same scale and translationY as arrowLeft; only translationX differs (−2.488414 against
     * −1.575758), so this glyph is placed about 0.91 units further left.
     */
    val arrowRight: ImageVector by lazy { buildIcon("ArrowRight", autoMirror = true, scale = 1.14082f, translationX = -2.488414f, translationY = -1.675579f, listOf("M15.4,9.88,10.81,5.29a1,1,0,0,0-1.41,0,1,1,0,0,0,0,1.42L14,11.29a1,1,0,0,1,0,1.42L9.4,17.29a1,1,0,0,0,1.41,1.42l4.59-4.59A3,3,0,0,0,15.4,9.88Z")) }
    /**
     * Same scale and x shift as arrowDown, so it is centred the same way horizontally; only
     * translationY differs (1.51677 against 2.465436), placing this drawing about 0.95 units
     * higher.
     */
    val arrowUp: ImageVector by lazy { buildIcon("ArrowUp", autoMirror = false, scale = 0.854093f, translationX = 1.75089f, translationY = 1.51677f, listOf("M18,15.5a1,1,0,0,1-.71-.29l-4.58-4.59a1,1,0,0,0-1.42,0L6.71,15.21a1,1,0,0,1-1.42-1.42L9.88,9.21a3.06,3.06,0,0,1,4.24,0l4.59,4.58a1,1,0,0,1,0,1.42A1,1,0,0,1,18,15.5Z")) }
    /**
     * translationY of 1.979167 is slightly below translationX of 2.0, so this drawing sits about
     * 0.02 units higher than the plain 2..22 layout.
     */
    val carMode: ImageVector by lazy { buildIcon("CarMode", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 1.979167f, listOf("M24,8.5A1.5,1.5,0,0,0,22.5,7s-.584,0-.625.008a29.709,29.709,0,0,0-2.562-3.959,3.884,3.884,0,0,0-1.978-1.357c-1.761-.856-8.909-.856-10.67,0A3.884,3.884,0,0,0,4.687,3.049,29.709,29.709,0,0,0,2.125,7.008C2.084,7,1.5,7,1.5,7A1.5,1.5,0,0,0,0,8.5V15a4,4,0,0,0,2,3.463V20a3,3,0,0,0,6,0V19h8v1a3,3,0,0,0,6,0V18.463A4,4,0,0,0,24,15ZM6.274,4.266a1.9,1.9,0,0,1,.967-.659c1.519-.751,8-.751,9.518,0a1.9,1.9,0,0,1,.967.659,28.618,28.618,0,0,1,3.72,6.49,65.424,65.424,0,0,0-18.892,0A28.618,28.618,0,0,1,6.274,4.266ZM6,20a1,1,0,0,1-2,0V19H6Zm14,0a1,1,0,0,1-2,0V19h2Zm0-3H4a2,2,0,0,1-2-2V12.857A75.853,75.853,0,0,1,12,12a75.853,75.853,0,0,1,10,.857V15A2,2,0,0,1,20,17ZM6,15a1,1,0,0,1-2,0A1,1,0,0,1,6,15Zm14,0a1,1,0,0,1-2,0A1,1,0,0,1,20,15Z")) }
    val checkCircle: ImageVector by lazy { buildIcon("CheckCircle", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m18.214,9.098c.387.394.381,1.027-.014,1.414l-4.426,4.345c-.783.768-1.791,1.151-2.8,1.151-.998,0-1.996-.376-2.776-1.129l-1.899-1.867c-.394-.387-.399-1.02-.012-1.414.386-.395,1.021-.4,1.414-.012l1.893,1.861c.776.75,2.001.746,2.781-.018l4.425-4.344c.393-.388,1.024-.381,1.414.013Zm5.786,2.902c0,6.617-5.383,12-12,12S0,18.617,0,12,5.383,0,12,0s12,5.383,12,12Zm-2,0c0-5.514-4.486-10-10-10S2,6.486,2,12s4.486,10,10,10,10-4.486,10-10Z")) }
    /**
     * Horizontally x = 12 maps to 12 × 0.85419 + 1.724951 ≈ 11.975, a little left of the viewport
     * centre.
     */
    val check: ImageVector by lazy { buildIcon("Check", autoMirror = false, scale = 0.85419f, translationX = 1.724951f, translationY = 1.709575f, listOf("M22.319,4.431,8.5,18.249a1,1,0,0,1-1.417,0L1.739,12.9a1,1,0,0,0-1.417,0h0a1,1,0,0,0,0,1.417l5.346,5.345a3.008,3.008,0,0,0,4.25,0L23.736,5.847a1,1,0,0,0,0-1.416h0A1,1,0,0,0,22.319,4.431Z")) }
    /**
     * Scale 0.5 halves the drawing to 12 units. The y shift of 6 centres it at 6..18, and the x
     * shift of 6.45625 puts it about 0.46 units right of centre; it is mirrored in right-to-left
     * layouts.
     */
    val chevronRight: ImageVector by lazy { buildIcon("ChevronRight", autoMirror = true, scale = 0.5f, translationX = 6.45625f, translationY = 6.0f, listOf("M7,24a1,1,0,0,1-.71-.29,1,1,0,0,1,0-1.42l8.17-8.17a3,3,0,0,0,0-4.24L6.29,1.71A1,1,0,0,1,7.71.29l8.17,8.17a5,5,0,0,1,0,7.08L7.71,23.71A1,1,0,0,1,7,24Z")) }
    /**
     * A scale above 1 with an equal negative shift enlarges around the centre: 24 × 1.111111 ≈
     * 26.667, so 0..24 maps to about −1.333..25.333, and x = 12 stays at 12.
     */
    val close: ImageVector by lazy { buildIcon("Close", autoMirror = false, scale = 1.111111f, translationX = -1.333333f, translationY = -1.333333f, listOf("M18,6h0a1,1,0,0,0-1.414,0L12,10.586,7.414,6A1,1,0,0,0,6,6H6A1,1,0,0,0,6,7.414L10.586,12,6,16.586A1,1,0,0,0,6,18H6a1,1,0,0,0,1.414,0L12,13.414,16.586,18A1,1,0,0,0,18,18h0a1,1,0,0,0,0-1.414L13.414,12,18,7.414A1,1,0,0,0,18,6Z")) }
    /**
     * translationX of 2.008333 against translationY of 2.0 moves this drawing about 0.008 units
     * right of the shared 2..22 layout.
     */
    val darkMode: ImageVector by lazy { buildIcon("DarkMode", autoMirror = false, scale = 0.833333f, translationX = 2.008333f, translationY = 2.0f, listOf("M15,24a12.021,12.021,0,0,1-8.914-3.966,11.9,11.9,0,0,1-3.02-9.309A12.122,12.122,0,0,1,13.085.152a13.061,13.061,0,0,1,5.031.205,2.5,2.5,0,0,1,1.108,4.226c-4.56,4.166-4.164,10.644.807,14.41a2.5,2.5,0,0,1-.7,4.32A13.894,13.894,0,0,1,15,24Zm.076-22a10.793,10.793,0,0,0-1.677.127,10.093,10.093,0,0,0-8.344,8.8A9.927,9.927,0,0,0,7.572,18.7,10.476,10.476,0,0,0,18.664,21.43a.5.5,0,0,0,.139-.857c-5.929-4.478-6.4-12.486-.948-17.449a.459.459,0,0,0,.128-.466.49.49,0,0,0-.356-.361A10.657,10.657,0,0,0,15.076,2Z")) }
    val description: ImageVector by lazy { buildIcon("Description", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m17 14a1 1 0 0 1 -1 1h-8a1 1 0 0 1 0-2h8a1 1 0 0 1 1 1zm-4 3h-5a1 1 0 0 0 0 2h5a1 1 0 0 0 0-2zm9-6.515v8.515a5.006 5.006 0 0 1 -5 5h-10a5.006 5.006 0 0 1 -5-5v-14a5.006 5.006 0 0 1 5-5h4.515a6.958 6.958 0 0 1 4.95 2.05l3.484 3.486a6.951 6.951 0 0 1 2.051 4.949zm-6.949-7.021a5.01 5.01 0 0 0 -1.051-.78v4.316a1 1 0 0 0 1 1h4.316a4.983 4.983 0 0 0 -.781-1.05zm4.949 7.021c0-.165-.032-.323-.047-.485h-4.953a3 3 0 0 1 -3-3v-4.953c-.162-.015-.321-.047-.485-.047h-4.515a3 3 0 0 0 -3 3v14a3 3 0 0 0 3 3h10a3 3 0 0 0 3-3z")) }
    /**
     * download and upload share scale 0.583333 with shifts of 5 and 4.5. x spans 5..19 and y spans
     * 4.5..18.5, so the drawing sits half a unit above centre.
     */
    val download: ImageVector by lazy { buildIcon("Download", autoMirror = false, scale = 0.583333f, translationX = 5.0f, translationY = 4.5f, listOf("M9.878,18.122a3,3,0,0,0,4.244,0l3.211-3.211A1,1,0,0,0,15.919,13.5l-2.926,2.927L13,1a1,1,0,0,0-1-1h0a1,1,0,0,0-1,1l-.009,15.408L8.081,13.5a1,1,0,0,0-1.414,1.415Z", "M23,16h0a1,1,0,0,0-1,1v4a1,1,0,0,1-1,1H3a1,1,0,0,1-1-1V17a1,1,0,0,0-1-1H1a1,1,0,0,0-1,1v4a3,3,0,0,0,3,3H21a3,3,0,0,0,3-3V17A1,1,0,0,0,23,16Z")) }
    val dragHandle: ImageVector by lazy { buildIcon("DragHandle", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m17.5,24c-1.93,0-3.5-1.57-3.5-3.5s1.57-3.5,3.5-3.5,3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5Zm-11,5c-1.93,0-3.5-1.57-3.5-3.5s1.57-3.5,3.5-3.5,3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5Zm11-3.5c-1.93,0-3.5-1.57-3.5-3.5s1.57-3.5,3.5-3.5,3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5Zm-11,5c-1.93,0-3.5-1.57-3.5-3.5s1.57-3.5,3.5-3.5,3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5Zm11-3.5c-1.93,0-3.5-1.57-3.5-3.5s1.57-3.5,3.5-3.5,3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5ZM6.5,7c-1.93,0-3.5-1.57-3.5-3.5S4.57,0,6.5,0s3.5,1.57,3.5,3.5-1.57,3.5-3.5,3.5Zm0-5c-.827,0-1.5.673-1.5,1.5s.673,1.5,1.5,1.5,1.5-.673,1.5-1.5-.673-1.5-1.5-1.5Z")) }
    /**
     * 24 × 0.751042 ≈ 18.025. With a shift of 3 on x it spans 3..21.025, and on y it starts at
     * 2.975.
     */
    val edit: ImageVector by lazy { buildIcon("Edit", autoMirror = false, scale = 0.751042f, translationX = 3.0f, translationY = 2.975f, listOf("M18.656.93,6.464,13.122A4.966,4.966,0,0,0,5,16.657V18a1,1,0,0,0,1,1H7.343a4.966,4.966,0,0,0,3.535-1.464L23.07,5.344a3.125,3.125,0,0,0,0-4.414A3.194,3.194,0,0,0,18.656.93Zm3,3L9.464,16.122A3.02,3.02,0,0,1,7.343,17H7v-.343a3.02,3.02,0,0,1,.878-2.121L20.07,2.344a1.148,1.148,0,0,1,1.586,0A1.123,1.123,0,0,1,21.656,3.93Z", "M23,8.979a1,1,0,0,0-1,1V15H18a3,3,0,0,0-3,3v4H5a3,3,0,0,1-3-3V5A3,3,0,0,1,5,2h9.042a1,1,0,0,0,0-2H5A5.006,5.006,0,0,0,0,5V19a5.006,5.006,0,0,0,5,5H16.343a4.968,4.968,0,0,0,3.536-1.464l2.656-2.658A4.968,4.968,0,0,0,24,16.343V9.979A1,1,0,0,0,23,8.979ZM18.465,21.122a2.975,2.975,0,0,1-1.465.8V18a1,1,0,0,1,1-1h3.925a3.016,3.016,0,0,1-.8,1.464Z")) }
    val equalizer: ImageVector by lazy { buildIcon("Equalizer", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m19,8v8c0,.553-.447,1-1,1s-1-.447-1-1v-8c0-.553.447-1,1-1s1,.447,1,1ZM14,0c-.553,0-1,.447-1,1v22c0,.553.447,1,1,1s1-.447,1-1V1c0-.553-.447-1-1-1Zm8,4c-.553,0-1,.447-1,1v14c0,.553.447,1,1,1s1-.447,1-1V5c0-.553-.447-1-1-1Zm-12,0c-.553,0-1,.447-1,1v14c0,.553.447,1,1,1s1-.447,1-1V5c0-.553-.447-1-1-1Zm-4,3c-.553,0-1,.447-1,1v8c0,.553.447,1,1,1s1-.447,1-1v-8c0-.553-.447-1-1-1Zm-4,2c-.553,0-1,.447-1,1v4c0,.553.447,1,1,1s1-.447,1-1v-4c0-.553-.447-1-1-1Z")) }
    /**
     * Three strings, three paths, all in one group and filled alike.
     */
    val error: ImageVector by lazy { buildIcon("Error", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("M12,0A12,12,0,1,0,24,12,12.013,12.013,0,0,0,12,0Zm0,22A10,10,0,1,1,22,12,10.011,10.011,0,0,1,12,22Z", "M12,5a1,1,0,0,0-1,1v8a1,1,0,0,0,2,0V6A1,1,0,0,0,12,5Z", "M11 17, H13, V19, H11, V17,z")) }
    /**
     * Mirrored in right-to-left layouts. 24 × 0.75 = 18 and the shift of 3 gives 3..21 on both
     * axes, centred.
     */
    val externalLink: ImageVector by lazy { buildIcon("ExternalLink", autoMirror = true, scale = 0.75f, translationX = 3.0f, translationY = 3.0f, listOf("M20,11v8c0,2.757-2.243,5-5,5H5c-2.757,0-5-2.243-5-5V9c0-2.757,2.243-5,5-5H13c.552,0,1,.448,1,1s-.448,1-1,1H5c-1.654,0-3,1.346-3,3v10c0,1.654,1.346,3,3,3H15c1.654,0,3-1.346,3-3V11c0-.552,.448-1,1-1s1,.448,1,1ZM21,0h-7c-.552,0-1,.448-1,1s.448,1,1,1h6.586L8.293,14.293c-.391,.391-.391,1.023,0,1.414,.195,.195,.451,.293,.707,.293s.512-.098,.707-.293L22,3.414v6.586c0,.552,.448,1,1,1s1-.448,1-1V3c0-1.654-1.346-3-3-3Z")) }
    /**
     * 24 × 0.727273 ≈ 17.455, and the shift of 3.272727 equals (24 − 17.455) / 2, so the drawing
     * is centred at about 3.273..20.727.
     */
    val folder: ImageVector by lazy { buildIcon("Folder", autoMirror = false, scale = 0.727273f, translationX = 3.272727f, translationY = 3.272727f, listOf("M19,3H12.472a1.019,1.019,0,0,1-.447-.1L8.869,1.316A3.014,3.014,0,0,0,7.528,1H5A5.006,5.006,0,0,0,0,6V18a5.006,5.006,0,0,0,5,5H19a5.006,5.006,0,0,0,5-5V8A5.006,5.006,0,0,0,19,3ZM5,3H7.528a1.019,1.019,0,0,1,.447.1l3.156,1.579A3.014,3.014,0,0,0,12.472,5H19a3,3,0,0,1,2.779,1.882L2,6.994V6A3,3,0,0,1,5,3ZM19,21H5a3,3,0,0,1-3-3V8.994l20-.113V18A3,3,0,0,1,19,21Z")) }
    val globe: ImageVector by lazy { buildIcon("Globe", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("M12,0A12,12,0,1,0,24,12,12.013,12.013,0,0,0,12,0Zm8.647,7H17.426a19.676,19.676,0,0,0-2.821-4.644A10.031,10.031,0,0,1,20.647,7ZM16.5,12a10.211,10.211,0,0,1-.476,3H7.976A10.211,10.211,0,0,1,7.5,12a10.211,10.211,0,0,1,.476-3h8.048A10.211,10.211,0,0,1,16.5,12ZM8.778,17h6.444A19.614,19.614,0,0,1,12,21.588,19.57,19.57,0,0,1,8.778,17Zm0-10A19.614,19.614,0,0,1,12,2.412,19.57,19.57,0,0,1,15.222,7ZM9.4,2.356A19.676,19.676,0,0,0,6.574,7H3.353A10.031,10.031,0,0,1,9.4,2.356ZM2.461,9H5.9a12.016,12.016,0,0,0-.4,3,12.016,12.016,0,0,0,.4,3H2.461a9.992,9.992,0,0,1,0-6Zm.892,8H6.574A19.676,19.676,0,0,0,9.4,21.644,10.031,10.031,0,0,1,3.353,17Zm11.252,4.644A19.676,19.676,0,0,0,17.426,17h3.221A10.031,10.031,0,0,1,14.605,21.644ZM21.539,15H18.1a12.016,12.016,0,0,0,.4-3,12.016,12.016,0,0,0-.4-3h3.437a9.992,9.992,0,0,1,0,6Z")) }
    /**
     * The shifts are unequal: with 24 × 0.75 = 18, x spans 2.5..20.5 and y spans 3..21, so the
     * drawing sits half a unit left of centre.
     */
    val history: ImageVector by lazy { buildIcon("History", autoMirror = false, scale = 0.75f, translationX = 2.5f, translationY = 3.0f, listOf("M12,0A11.972,11.972,0,0,0,4,3.073V1A1,1,0,0,0,2,1V4A3,3,0,0,0,5,7H8A1,1,0,0,0,8,5H5a.854.854,0,0,1-.1-.021A9.987,9.987,0,1,1,2,12a1,1,0,0,0-2,0A12,12,0,1,0,12,0Z", "M12,6a1,1,0,0,0-1,1v5a1,1,0,0,0,.293.707l3,3a1,1,0,0,0,1.414-1.414L13,11.586V7A1,1,0,0,0,12,6Z")) }
    /**
     * 24 × 0.729167 = 17.5, so x spans 3.25..20.75, centred, while y starts at 2.520829 and ends
     * near 20.02.
     */
    val microphone: ImageVector by lazy { buildIcon("Microphone", autoMirror = false, scale = 0.729167f, translationX = 3.25f, translationY = 2.520829f, listOf("M12,20a8.009,8.009,0,0,0,8-8V8A8,8,0,0,0,4,8v4A8.009,8.009,0,0,0,12,20ZM12,2a6.006,6.006,0,0,1,5.91,5H15a1,1,0,0,0,0,2h3v2H15a1,1,0,0,0,0,2h2.91A5.993,5.993,0,0,1,6.09,13H9a1,1,0,0,0,0-2H6V9H9A1,1,0,0,0,9,7H6.09A6.006,6.006,0,0,1,12,2Z", "M23,12a1,1,0,0,0-1,1,9.01,9.01,0,0,1-9,9H11a9.011,9.011,0,0,1-9-9,1,1,0,0,0-2,0A11.013,11.013,0,0,0,11,24h2A11.013,11.013,0,0,0,24,13,1,1,0,0,0,23,12Z")) }
    /**
     * Each of the three strings becomes its own path under the same transform. moreVertical below
     * uses the identical scale and shifts.
     */
    val moreHorizontal: ImageVector by lazy { buildIcon("MoreHorizontal", autoMirror = false, scale = 0.666667f, translationX = 4.0f, translationY = 4.0f, listOf("M 2 12 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0", "M 12 12 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0", "M 22 12 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0")) }
    val moreVertical: ImageVector by lazy { buildIcon("MoreVertical", autoMirror = false, scale = 0.666667f, translationX = 4.0f, translationY = 4.0f, listOf("M 12 2 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0", "M 12 12 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0", "M 12 22 m -2, 0 a 2, 2 0 1,0 4,0 a 2, 2 0 1,0 -4,0")) }
    /**
     * Two paths. Scale 0.583333 with a shift of 5 gives 5..19 on both axes, the same placement as
     * add.
     */
    val pause: ImageVector by lazy { buildIcon("Pause", autoMirror = false, scale = 0.583333f, translationX = 5.0f, translationY = 5.0f, listOf("M6.5,0A3.5,3.5,0,0,0,3,3.5v17a3.5,3.5,0,0,0,7,0V3.5A3.5,3.5,0,0,0,6.5,0ZM8,20.5a1.5,1.5,0,0,1-3,0V3.5a1.5,1.5,0,0,1,3,0Z", "M17.5,0A3.5,3.5,0,0,0,14,3.5v17a3.5,3.5,0,0,0,7,0V3.5A3.5,3.5,0,0,0,17.5,0ZM19,20.5a1.5,1.5,0,0,1-3,0V3.5a1.5,1.5,0,0,1,3,0Z")) }
    /**
     * 24 × 0.56266 ≈ 13.504, and translationY 5.248082 equals (24 − 13.504) / 2, so y is centred.
     * translationX is about 1.06 larger, which moves the drawing right of the horizontal centre.
     */
    val play: ImageVector by lazy { buildIcon("Play", autoMirror = false, scale = 0.56266f, translationX = 6.31202f, translationY = 5.248082f, listOf("M20.494,7.968l-9.54-7A5,5,0,0,0,3,5V19a5,5,0,0,0,7.957,4.031l9.54-7a5,5,0,0,0,0-8.064Zm-1.184,6.45-9.54,7A3,3,0,0,1,5,19V5A2.948,2.948,0,0,1,6.641,2.328,3.018,3.018,0,0,1,8.006,2a2.97,2.97,0,0,1,1.764.589l9.54,7a3,3,0,0,1,0,4.836Z")) }
    /**
     * 24 × 0.729167 = 17.5, and the shift of 3 places it at 3..20.5 on both axes.
     */
    val search: ImageVector by lazy { buildIcon("Search", autoMirror = false, scale = 0.729167f, translationX = 3.0f, translationY = 3.0f, listOf("M23.707,22.293l-5.969-5.969a10.016,10.016,0,1,0-1.414,1.414l5.969,5.969a1,1,0,0,0,1.414-1.414ZM10,18a8,8,0,1,1,8-8A8.009,8.009,0,0,1,10,18Z")) }
    val settings: ImageVector by lazy { buildIcon("Settings", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("M12,8a4,4,0,1,0,4,4A4,4,0,0,0,12,8Zm0,6a2,2,0,1,1,2-2A2,2,0,0,1,12,14Z", "M21.294,13.9l-.444-.256a9.1,9.1,0,0,0,0-3.29l.444-.256a3,3,0,1,0-3-5.2l-.445.257A8.977,8.977,0,0,0,15,3.513V3A3,3,0,0,0,9,3v.513A8.977,8.977,0,0,0,6.152,5.159L5.705,4.9a3,3,0,0,0-3,5.2l.444.256a9.1,9.1,0,0,0,0,3.29l-.444.256a3,3,0,1,0,3,5.2l.445-.257A8.977,8.977,0,0,0,9,20.487V21a3,3,0,0,0,6,0v-.513a8.977,8.977,0,0,0,2.848-1.646l.447.258a3,3,0,0,0,3-5.2Zm-2.548-3.776a7.048,7.048,0,0,1,0,3.75,1,1,0,0,0,.464,1.133l1.084.626a1,1,0,0,1-1,1.733l-1.086-.628a1,1,0,0,0-1.215.165,6.984,6.984,0,0,1-3.243,1.875,1,1,0,0,0-.751.969V21a1,1,0,0,1-2,0V19.748a1,1,0,0,0-.751-.969A6.984,6.984,0,0,1,7.006,16.9a1,1,0,0,0-1.215-.165l-1.084.627a1,1,0,1,1-1-1.732l1.084-.626a1,1,0,0,0,.464-1.133,7.048,7.048,0,0,1,0-3.75A1,1,0,0,0,4.79,8.992L3.706,8.366a1,1,0,0,1,1-1.733l1.086.628A1,1,0,0,0,7.006,7.1a6.984,6.984,0,0,1,3.243-1.875A1,1,0,0,0,11,4.252V3a1,1,0,0,1,2,0V4.252a1,1,0,0,0,.751.969A6.984,6.984,0,0,1,16.994,7.1a1,1,0,0,0,1.215.165l1.084-.627a1,1,0,1,1,1,1.732l-1.084.626A1,1,0,0,0,18.746,10.125Z")) }
    val share: ImageVector by lazy { buildIcon("Share", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("M19.333,14.667a4.66,4.66,0,0,0-3.839,2.024L8.985,13.752a4.574,4.574,0,0,0,.005-3.488l6.5-2.954a4.66,4.66,0,1,0-.827-2.643,4.633,4.633,0,0,0,.08.786L7.833,8.593a4.668,4.668,0,1,0-.015,6.827l6.928,3.128a4.736,4.736,0,0,0-.079.785,4.667,4.667,0,1,0,4.666-4.666ZM19.333,2a2.667,2.667,0,1,1-2.666,2.667A2.669,2.669,0,0,1,19.333,2ZM4.667,14.667A2.667,2.667,0,1,1,7.333,12,2.67,2.67,0,0,1,4.667,14.667ZM19.333,22A2.667,2.667,0,1,1,22,19.333,2.669,2.669,0,0,1,19.333,22Z")) }
    /**
     * 24 × 0.6 = 14.4, and the shift of 4.8 centres it at 4.8..19.2. It is mirrored in
     * right-to-left layouts.
     */
    val sort: ImageVector by lazy { buildIcon("Sort", autoMirror = true, scale = 0.6f, translationX = 4.8f, translationY = 4.8f, listOf("M24,3c0,.55-.45,1-1,1H1c-.55,0-1-.45-1-1s.45-1,1-1H23c.55,0,1,.45,1,1ZM7,20H1c-.55,0-1,.45-1,1s.45,1,1,1H7c.55,0,1-.45,1-1s-.45-1-1-1ZM15,11H1c-.55,0-1,.45-1,1s.45,1,1,1H15c.55,0,1-.45,1-1s-.45-1-1-1Z")) }
    val timer: ImageVector by lazy { buildIcon("Timer", autoMirror = false, scale = 0.833333f, translationX = 2.0f, translationY = 2.0f, listOf("m14 13a2 2 0 1 1 -3-1.723v-4.277a1 1 0 0 1 2 0v4.277a1.994 1.994 0 0 1 1 1.723zm6.06-7.461a11 11 0 1 1 -16.12 0l-.672-.747a3.672 3.672 0 0 1 -1.268.208 1 1 0 0 1 0-2c.785 0 1-.215 1-1a1 1 0 0 1 2 0 3.513 3.513 0 0 1 -.28 1.417l.706.784a10.923 10.923 0 0 1 5.574-2.15v-1.051a1 1 0 0 1 2 0v1.051a10.923 10.923 0 0 1 5.574 2.149l.706-.784a3.513 3.513 0 0 1 -.28-1.416 1 1 0 0 1 2 0c0 .785.215 1 1 1a1 1 0 0 1 0 2 3.672 3.672 0 0 1 -1.268-.208zm.94 7.461a9 9 0 1 0 -9 9 9.01 9.01 0 0 0 9-9z")) }
    val upload: ImageVector by lazy { buildIcon("Upload", autoMirror = false, scale = 0.583333f, translationX = 5.0f, translationY = 4.5f, listOf("M11.007,2.578,11,18.016a1,1,0,0,0,1,1h0a1,1,0,0,0,1-1l.007-15.421,2.912,2.913a1,1,0,0,0,1.414,0h0a1,1,0,0,0,0-1.414L14.122.879a3,3,0,0,0-4.244,0L6.667,4.091a1,1,0,0,0,0,1.414h0a1,1,0,0,0,1.414,0Z", "M22,17v4a1,1,0,0,1-1,1H3a1,1,0,0,1-1-1V17a1,1,0,0,0-1-1H1a1,1,0,0,0-1,1v4a3,3,0,0,0,3,3H21a3,3,0,0,0,3-3V17a1,1,0,0,0-1-1h0A1,1,0,0,0,22,17Z")) }
    /**
     * Mirrored in right-to-left layouts. 24 × 0.733615 ≈ 17.607, so y spans about 3.197..20.804,
     * centred, while x starts at 6.489, further right than the y offset.
     */
    val volumeOff: ImageVector by lazy { buildIcon("VolumeOff", autoMirror = true, scale = 0.733615f, translationX = 6.488716f, translationY = 3.196617f, listOf("m14.004,23.814c-.061,0-.121-.005-.181-.017-2.999-.551-5.752-2.299-7.554-4.794h-1.271C2.241,19.003-.002,16.76-.002,14.003v-4.005C-.002,7.241,2.241,4.998,4.998,4.998h1.271C8.068,2.505,10.821.758,13.822.204c.294-.052.594.025.821.215.229.19.36.472.36.769v21.627c0,.297-.132.579-.36.769-.181.151-.407.231-.64.231ZM4.998,6.998c-1.654,0-3,1.346-3,3v4.005c0,1.654,1.346,3,3,3h1.782c.321,0,.622.154.811.414l.3.415c1.263,1.749,3.083,3.057,5.113,3.703V2.467c-2.032.647-3.854,1.956-5.114,3.702l-.298.414c-.188.261-.49.415-.812.415h-1.782Z")) }
    /**
     * 24 × 0.742072 ≈ 17.81, and the shift of 3.095137 centres that span at about 3.095..20.905 on
     * both axes.
     */
    val volume: ImageVector by lazy { buildIcon("Volume", autoMirror = true, scale = 0.742072f, translationX = 3.095137f, translationY = 3.095137f, listOf("M20.807,4.29a1,1,0,0,0-1.415,1.415,8.913,8.913,0,0,1,0,12.59,1,1,0,0,0,1.415,1.415A10.916,10.916,0,0,0,20.807,4.29Z", "M18.1,7.291A1,1,0,0,0,16.68,8.706a4.662,4.662,0,0,1,0,6.588A1,1,0,0,0,18.1,16.709,6.666,6.666,0,0,0,18.1,7.291Z", "M13.82.2A12.054,12.054,0,0,0,6.266,5H5a5.008,5.008,0,0,0-5,5v4a5.008,5.008,0,0,0,5,5H6.266A12.059,12.059,0,0,0,13.82,23.8a.917.917,0,0,0,.181.017,1,1,0,0,0,1-1V1.186A1,1,0,0,0,13.82.2ZM13,21.535a10.083,10.083,0,0,1-5.371-4.08A1,1,0,0,0,6.792,17H5a3,3,0,0,1-3-3V10A3,3,0,0,1,5,7h1.8a1,1,0,0,0,.837-.453A10.079,10.079,0,0,1,13,2.465Z")) }

    // Icons the callers ask for that the set above lacks, taken from Material's outlined set as the
    // other copies of the station menu use them.
    val info: ImageVector get() = Icons.Outlined.Info
    /**
     * These have a getter and no backing field, so every read goes back to the Material property.
     * None of buildIcon's naming, scaling or black fill applies to these five.
     */
    val folderRemove: ImageVector get() = Icons.Outlined.FolderOff
    val alarmAdd: ImageVector get() = Icons.Outlined.AlarmAdd
    val report: ImageVector get() = Icons.Outlined.ReportProblem
    val location: ImageVector get() = Icons.Outlined.LocationOn

    // ── Построитель ──────────────────────────────────────────────────────────

    fun buildIcon(
        name: String,
        autoMirror: Boolean,
        scale: Float,
        translationX: Float,
        translationY: Float,
        pathData: List<String>,
    ): ImageVector {
        // One value sets both the default size in dp and the viewport in units. At default size
        // one viewport unit therefore draws as one dp, and the path coordinates and translation
        // values are all measured in this same 24-unit space.
        val size = 24f
        // The vector's name is the given name with a fixed prefix. autoMirror is passed straight
        // through, so only icons created with true are flipped for right-to-left layouts.
        return ImageVector.Builder(
            name = "Flaticon.$name",
            defaultWidth = Dp(size), defaultHeight = Dp(size),
            viewportWidth = size, viewportHeight = size,
            autoMirror = autoMirror,
        ).apply {
            // The pivot stays at its default 0,0, so a point (x, y) is drawn at (x × scale +
            // translationX, y × scale + translationY). For example, with scale 0.5 and shifts
            // 6.45625 and 6, the point (24, 24) lands at (18.45625, 18). The group must be opened
            // before the paths, because the builder adds each path to the group that is open at
            // that moment.
            addGroup(scaleX = scale, scaleY = scale, translationX = translationX, translationY = translationY)
            // Each string gets a fresh PathParser, is turned into path nodes, and is added as its
            // own path in list order; an empty list leaves only the empty group. If a string
            // cannot be parsed, the parser throws here, and inside the lazy delegates that
            // exception reaches the first reader of the property. Because a failed lazy
            // initialiser stores nothing, the build runs again on the next read. The black fill is
            // what shows wherever the vector is drawn without a tint color filter.
            pathData.forEach { d ->
                addPath(
                    pathData = PathParser().parsePathString(d).toNodes(),
                    fill = SolidColor(Color.Black),
                )
            }
            // Closes the group opened above, so the builder is back at the root level when build()
            // is called.
            clearGroup()
        }.build()
    }
}
