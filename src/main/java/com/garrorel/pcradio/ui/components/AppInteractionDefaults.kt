/*
 * Builds shared Compose modifiers and an icon button that give touch and TV-remote input the same
 * press, selection and focus feedback. Each press helper owns one MutableInteractionSource, passed
 * to both the click modifier and focusable, and reads it twice: collectIsFocusedAsState drives the
 * remote focus border, and rememberAppTransientPressed drives the shrink scale and the pressed
 * state-layer color. Remote activation is a separate key listener that calls the same onClick.
 * When rememberShouldUseTvRemoteFocusVisuals is true, the ripple is dropped and the border becomes
 * the feedback.
 */
package com.garrorel.pcradio.ui.components

import android.view.KeyEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

import com.garrorel.pcradio.ui.theme.resolveAppStateLayerColor

import kotlinx.coroutines.delay

/**
 * Keys treated as "activate". They are matched against the Android int keyCode of the Compose key
 * event.
 */
val TvRemoteActivationKeyCodes = setOf(
    KeyEvent.KEYCODE_ENTER,
    KeyEvent.KEYCODE_DPAD_CENTER,
    KeyEvent.KEYCODE_NUMPAD_ENTER,
)

/**
 * When disabled, returns the modifier unchanged, so no listener is installed. Only KeyUp fires
 * onClick, so a held key activates once, on release. A matched key returns true, which consumes
 * it; any other key returns false and passes on.
 */
fun Modifier.appTvRemoteActivation(
    onClick: () -> Unit,
    enabled: Boolean = true,
): Modifier = if (!enabled) this else onKeyEvent { event ->
    val remoteActivationKey =
        event.type == KeyEventType.KeyUp &&
            TvRemoteActivationKeyCodes.contains(event.key.keyCode.toInt())
    if (remoteActivationKey) {
        onClick()
        true
    } else {
        false
    }
}

/**
 * Applies scale, clip, pressed background, TV focus border, remote activation and selectable
 * semantics. The selected state tints the background only when highlightSelected is true;
 * otherwise it lives only in the semantics.
 */
@Composable
fun Modifier.appSelectablePress(
    selected: Boolean,
    onClick: () -> Unit,
    shape: Shape,
    enabled: Boolean = true,
    role: Role = Role.Tab,
    highlightSelected: Boolean = false,
    pressedScale: Float = 0.96f,
): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    val isTvFocused by interactionSource.collectIsFocusedAsState()
    // Keying on selected and enabled means either change cancels an in-flight press. For example,
    // a tab that becomes selected mid-press stops shrinking at once.
    val isPressed = rememberAppTransientPressed(interactionSource, listOf(selected, enabled))
    // With the default 0.96, a 100 dp tab eases to 96 dp over 140 ms while pressed, then eases
    // back to 1f.
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed && enabled) pressedScale else 1f,
        animationSpec = tween(durationMillis = 140),
        label = "appSelectablePressScale",
    )
    val pressedColor = rememberAppPressedContainerColor(
        pressed = isPressed && enabled,
        selected = selected && highlightSelected,
    )
    // When TV visuals are on, the ripple indication is null and the focus border is the only
    // feedback.
    val useTvFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // Scale and clip come before background and border, so both are drawn inside the scaled,
    // clipped shape.
    return this
        .scale(pressScale)
        .clip(shape)
        .background(pressedColor)
        .appTvRemoteFocusHighlight(isTvFocused && enabled, shape)
        .appTvRemoteActivation(onClick, enabled)
        .selectable(
            selected = selected,
            enabled = enabled,
            role = role,
            interactionSource = interactionSource,
            indication = if (useTvFocusVisuals) null else ripple(bounded = true),
            onClick = onClick,
        )
        .focusable(enabled, interactionSource)
}

/**
 * The same pipeline as appSelectablePress, but using clickable with no selected state. The default
 * pressedScale of 1f means that, by default, only the background color reacts to a press.
 */
@Composable
fun Modifier.appSelectionListItemPress(
    onClick: () -> Unit,
    shape: Shape = AppInteractionTokens.selectionListItemShape,
    enabled: Boolean = true,
    role: Role = Role.Button,
    pressedScale: Float = 1f,
): Modifier {
    val interactionSource = remember { MutableInteractionSource() }
    val isTvFocused by interactionSource.collectIsFocusedAsState()
    // Only enabled is the key, so disabling the item cancels an active press.
    val isPressed = rememberAppTransientPressed(interactionSource, enabled)
    val pressScale by animateFloatAsState(
        targetValue = if (isPressed && enabled) pressedScale else 1f,
        animationSpec = tween(durationMillis = 140),
        label = "appSelectionListItemPressScale",
    )
    val pressedColor = rememberAppPressedContainerColor(
        pressed = isPressed && enabled,
    )
    val useTvFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    return this
        .scale(pressScale)
        .clip(shape)
        .background(pressedColor)
        .appTvRemoteFocusHighlight(isTvFocused && enabled, shape)
        .appTvRemoteActivation(onClick, enabled)
        .clickable(
            interactionSource = interactionSource,
            indication = if (useTvFocusVisuals) null else ripple(bounded = true),
            enabled = enabled,
            role = role,
            onClick = onClick,
        )
        .focusable(enabled, interactionSource)
}

/**
 * Tracks focus with onFocusChanged instead of an interaction source, so it works on any focusable
 * element.
 */
@Composable
fun Modifier.appTvFocusOutline(
    shape: Shape = AppInteractionTokens.rowShape,
): Modifier {
    // With TV visuals off, no focus listener is added at all.
    if (!rememberShouldUseTvRemoteFocusVisuals()) return this

    var focused by remember { mutableStateOf(false) }
    return this
        .onFocusChanged { focused = it.isFocused }
        .appTvRemoteFocusHighlight(focused, shape)
}

/**
 * Adds only a border, and does nothing unless the element is focused and TV visuals are on.
 */
@Composable
fun Modifier.appTvRemoteFocusHighlight(
    focused: Boolean,
    shape: Shape,
    borderWidth: Dp = AppInteractionTokens.tvFocusBorderWidth,
): Modifier {
    if (!focused || !rememberShouldUseTvRemoteFocusVisuals()) return this

    val focusColors = rememberAppTvRemoteFocusColors()
    return this.border(
        width = borderWidth,
        color = focusColors.border,
        shape = shape,
    )
}

/**
 * The container is primary at alpha 0, so any fill using it stays transparent. The border is
 * primary at 0.96 alpha when surface luminance is below 0.5, otherwise 0.82; a surface of
 * luminance 0.1 gets 0.96.
 */
@Composable
fun rememberAppTvRemoteFocusColors(): AppTvRemoteFocusColors {
    val colorScheme = MaterialTheme.colorScheme
    // Dark surfaces get a more opaque focus border
    val isDarkSurface = colorScheme.surface.luminance() < 0.5f
    return AppTvRemoteFocusColors(
        colorScheme.primary.copy(alpha = 0f),
        colorScheme.primary.copy(alpha = if (isDarkSurface) 0.96f else 0.82f),
    )
}

/**
 * Resolves the theme state layer for the pressed/selected pair. If containerColor is given, the
 * result keeps that hue but takes the state layer's alpha; for example, a state layer at alpha
 * 0.12 yields containerColor at alpha 0.12. Color.Unspecified means the state layer is used as is.
 * Changes animate over 160 ms.
 */
@Composable
fun rememberAppPressedContainerColor(
    pressed: Boolean,
    selected: Boolean = false,
    containerColor: Color = Color.Unspecified,
): Color {
    val stateLayerColor = resolveAppStateLayerColor(
        MaterialTheme.colorScheme,
        pressed,
        selected,
    )
    val animatedColor by animateColorAsState(
        targetValue = if (containerColor != Color.Unspecified) {
            containerColor.copy(alpha = stateLayerColor.alpha)
        } else {
            stateLayerColor
        },
        animationSpec = tween(durationMillis = 160),
        label = "appInteractionContainerColor",
    )
    return animatedColor
}

/**
 * Tracks a single press. It returns true from a Press until that press's Release or Cancel, a
 * change of key, or a 420 ms timeout, whichever comes first.
 */
@Composable
fun rememberAppTransientPressed(
    interactionSource: MutableInteractionSource,
    key: Any? = Unit,
): Boolean {
    // Both states are keyed on the source, so a new source starts unpressed.
    var activePress by remember(interactionSource) { mutableStateOf<PressInteraction.Press?>(null) }
    var pressed by remember(interactionSource) { mutableStateOf(false) }

    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    // A newer Press replaces the tracked one, so the older press's later Release
                    // no longer matches.
                    activePress = interaction
                    pressed = true
                }
                is PressInteraction.Release -> {
                    // Identity check: stale releases from an overwritten press leave pressed
                    // unchanged.
                    if (interaction.press == activePress) {
                        activePress = null
                        pressed = false
                    }
                }
                is PressInteraction.Cancel -> {
                    if (interaction.press == activePress) {
                        activePress = null
                        pressed = false
                    }
                }
            }
        }
    }

    // Drop any active press when the key changes
    LaunchedEffect(key) {
        // Emitting Cancel lets other readers of the source end the press too. On first composition
        // activePress is null, so this block only resets state.
        activePress?.let { interactionSource.emit(PressInteraction.Cancel(it)) }
        activePress = null
        pressed = false
    }

    // Cancel a press that is still held after 420 ms
    LaunchedEffect(pressed, activePress) {
        // The effect restarts whenever pressed or activePress changes, which cancels the pending
        // delay, so the 420 ms counts from the latest press.
        val currentPress = activePress ?: return@LaunchedEffect
        if (!pressed) return@LaunchedEffect
        delay(420L)
        // The press is cancelled only if it is still the same press after the wait. A finger held
        // for 500 ms sees pressed turn false at 420 ms, so the scale returns to 1f while the
        // finger is still down.
        if (activePress == currentPress) {
            interactionSource.emit(PressInteraction.Cancel(currentPress))
            activePress = null
            pressed = false
        }
    }

    return pressed
}

/**
 * A fixed-size box with its content centered. When onClick is null, no key, click or focus
 * modifiers are attached. animatePress chooses between animated scale and color and a static
 * background.
 */
@Composable
fun AppIconActionButton(
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    size: Dp = AppInteractionTokens.actionSize,
    shape: Shape = AppInteractionTokens.actionShape,
    pressedScale: Float = 0.96f,
    animatePress: Boolean = true,
    containerColor: Color = Color.Unspecified,
    onLongClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isTvFocused by interactionSource.collectIsFocusedAsState()
    val useTvFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val showTvFocus = isTvFocused && useTvFocusVisuals
    val focusColors = rememberAppTvRemoteFocusColors()
    val visualModifier = if (animatePress) {
        // onClick != null is part of the key, so toggling the handler also cancels a tracked
        // press.
        val isPressed = rememberAppTransientPressed(interactionSource, listOf(selected, enabled, onClick != null))
        val pressScale by animateFloatAsState(
            targetValue = if (isPressed && onClick != null && enabled) pressedScale else 1f,
            animationSpec = tween(durationMillis = 140),
            label = "appIconActionButtonScale",
        )
        val animatedContainerColor = rememberAppPressedContainerColor(
            pressed = isPressed && enabled,
            selected = selected,
            containerColor = containerColor,
        )
        modifier
            .size(size)
            .scale(pressScale)
            .clip(shape)
            .background(animatedContainerColor)
            .appTvRemoteFocusHighlight(
                focused = showTvFocus,
                shape = shape,
            )
    } else {
        // Static branch. Focus uses the alpha-0 focus container, leaving the border to show focus;
        // an unselected button is transparent; a selected one gets the unpressed, selected state
        // layer.
        val stateLayerColor = when {
            showTvFocus -> focusColors.container
            !selected -> Color.Transparent
            else -> resolveAppStateLayerColor(MaterialTheme.colorScheme, false, true)
        }
        modifier
            .size(size)
            .clip(shape)
            .background(stateLayerColor)
            .appTvRemoteFocusHighlight(
                focused = showTvFocus,
                shape = shape,
            )
    }

    val clickModifier = if (onClick != null) {
        Modifier
            .appTvRemoteActivation(onClick, enabled)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = if (animatePress && !useTvFocusVisuals) ripple(bounded = true, color = containerColor) else null,
                enabled = enabled,
                onLongClick = onLongClick,
                onClick = onClick,
                role = Role.Button,
            )
            .focusable(enabled, interactionSource)
    } else {
        Modifier
    }

    // Visual modifiers come first, so size, clip and background bound the click area that then()
    // appends after them.
    Box(
        modifier = visualModifier.then(clickModifier),
        contentAlignment = Alignment.Center,
        content = content,
    )
}
