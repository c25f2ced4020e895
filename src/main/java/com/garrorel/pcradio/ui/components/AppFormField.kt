/*
 * Builds the app's form controls in Compose: a text field and a select-style row. Both draw inside
 * AppFormFieldContainer, which picks the card border, fill and optional supporting text from the
 * enabled, error and focus flags. The text field tracks focus through its own interaction source
 * and highlights only while it is focused and the IME has a nonzero bottom inset. When
 * rememberShouldUseTvRemoteFocusVisuals reports true, the field stays read-only until a center or
 * Enter key-up sets tvEditingRequested; a LaunchedEffect then waits one frame and shows the
 * keyboard, and up/down key-downs clear the flag, hide the keyboard and move focus. The color
 * helpers at the end choose dark or light values by testing whether the background luminance is
 * below 0.5.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appBottomSheetSurface
import com.garrorel.pcradio.ui.theme.appFormActionContent
import com.garrorel.pcradio.ui.theme.appFormPlaceholderContent

/**
 * Renders the placeholder label. The explicit placeholder color passed to Text takes precedence
 * over the onSurface color that appFormFieldTextStyle puts into the style, so the style supplies
 * everything except the color.
 */
@Composable
fun AppFormFieldLabel(
    text: String,
    enabled: Boolean,
    style: TextStyle
) {
    Text(
        text = text,
        style = appFormFieldTextStyle(
            enabled = enabled,
            style = style
        ),
        color = MaterialTheme.colorScheme.appFormPlaceholderContent(enabled),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

/**
 * Returns true only when both flags hold. For example, a field focused by a hardware key while the
 * IME inset is zero returns false, so the container keeps its normal border.
 */
fun shouldHighlightFormFieldFocus(
    focused: Boolean,
    imeVisible: Boolean
): Boolean = focused && imeVisible

/**
 * The minHeight and maxLines defaults follow singleLine: singleLine = false gives
 * multiLineMinHeight and 4 lines. In TV mode, a non-null onTvNavigateDown replaces the default
 * downward focus move.
 */
@Composable
fun AppFormTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = true,
    minHeight: Dp = if (singleLine) AppFormFieldTokens.singleLineMinHeight else AppFormFieldTokens.multiLineMinHeight,
    maxLines: Int = if (singleLine) 1 else 4,
    isError: Boolean = false,
    supportingText: String? = null,
    supportingTextStyle: TextStyle? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textStyle: TextStyle? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    onTvNavigateDown: (() -> Unit)? = null
) {
    // Passed to BasicTextField, so that field's focus interactions drive isFocused below.
    val interactionSource = remember { MutableInteractionSource() }
    val resolvedTextStyle = textStyle ?: MaterialTheme.typography.bodyLarge
    val isFocused by interactionSource.collectIsFocusedAsState()
    val density = androidx.compose.ui.platform.LocalDensity.current
    // The IME counts as visible whenever its bottom inset, converted at the current density, is
    // greater than zero.
    val isImeVisible = androidx.compose.foundation.layout.WindowInsets.ime.getBottom(density) > 0
    val shouldUseTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val focusManager = androidx.compose.ui.platform.LocalFocusManager.current
    val keyboardController = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current
    // Remembered per field. True means the user confirmed editing with the remote, which lifts the
    // TV read-only mode on BasicTextField and leads to the keyboard being shown.
    val tvEditingRequested = remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect restarts on every change and returns at once when the flag
    // is false.
    androidx.compose.runtime.LaunchedEffect(tvEditingRequested.value) {
        if (!tvEditingRequested.value) return@LaunchedEffect
        // Waiting one frame lets the recomposition that clears readOnly take effect before show()
        // is requested.
        withFrameNanos { }
        keyboardController?.show()
    }

    val highlightFocus = shouldHighlightFormFieldFocus(
        focused = isFocused,
        imeVisible = isImeVisible
    )

    // Attached to the outer container, whose preview handler runs before the inner text field's.
    // In TV mode with onTvNavigateDown set, Down is consumed here and never reaches
    // textFieldKeyEvents.
    val tvNavigationModifier = modifier.onPreviewKeyEvent { keyEvent ->
        if (shouldUseTvRemoteFocusVisuals && keyEvent.key == Key.DirectionDown && onTvNavigateDown != null) {
            // Both KeyDown and KeyUp are consumed, but the action runs once per press, on KeyDown.
            if (keyEvent.type == KeyEventType.KeyDown) {
                tvEditingRequested.value = false
                keyboardController?.hide()
                onTvNavigateDown()
            }
            true
        } else {
            false
        }
    }

    val applyTvFocusVisuals = isFocused && rememberShouldUseTvRemoteFocusVisuals()

    AppFormFieldContainer(
        modifier = tvNavigationModifier,
        enabled = enabled,
        isError = isError,
        highlight = highlightFocus,
        tvFocus = applyTvFocusVisuals,
        minHeight = minHeight,
        supportingText = supportingText,
        supportingTextStyle = supportingTextStyle,
        alignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart
    ) {
        // Rebuilt only when one of these keys changes. tvEditingRequested is read through its
        // remembered state holder, so the lambda sees the current value without needing it as a
        // key.
        val textFieldKeyEvents = remember(
            shouldUseTvRemoteFocusVisuals,
            readOnly,
            keyboardController,
            onTvNavigateDown,
            focusManager
        ) {
            { keyEvent: KeyEvent ->
                when {
                    // Only editable fields react here; for a readOnly field these keys fall
                    // through to default handling.
                    shouldUseTvRemoteFocusVisuals && !readOnly && keyEvent.key in listOf(
                        Key.DirectionCenter,
                        Key.Enter,
                        Key.NumPadEnter
                    ) -> {
                        // KeyDown is consumed too, so the text field never receives Enter, and the
                        // action waits for KeyUp. On the first press the flag goes from false to
                        // true and the LaunchedEffect shows the keyboard. On a later press with
                        // the flag still true, the effect would not rerun, so show() is called
                        // directly.
                        if (keyEvent.type == KeyEventType.KeyUp) {
                            if (tvEditingRequested.value) {
                                keyboardController?.show()
                            } else {
                                tvEditingRequested.value = true
                            }
                        }
                        true
                    }
                    else -> {
                        // Only Up and Down are mapped. Every other key, including Left and Right,
                        // yields null and passes through to the text field.
                        val navigationDirection = when (keyEvent.key) {
                            Key.DirectionUp -> FocusDirection.Up
                            Key.DirectionDown -> FocusDirection.Down
                            else -> null
                        }
                        when {
                            // Outside TV mode, every key that reaches this branch passes through
                            // to BasicTextField untouched.
                            !shouldUseTvRemoteFocusVisuals || navigationDirection == null -> false
                            else -> {
                                if (keyEvent.type == KeyEventType.KeyDown) {
                                    tvEditingRequested.value = false
                                    keyboardController?.hide()
                                    when (navigationDirection) {
                                        FocusDirection.Down -> {
                                            // When onTvNavigateDown is null, the safe call yields
                                            // null and the elvis falls back to moving focus down.
                                            onTvNavigateDown?.invoke()
                                                ?: focusManager.moveFocus(navigationDirection)
                                        }
                                        else -> focusManager.moveFocus(navigationDirection)
                                    }
                                }
                                true
                            }
                        }
                    }
                }
            }
        }
        // In TV mode, gaining focus must not open the keyboard; it opens only through the
        // center-key path above.
        val resolvedKeyboardOptions = if (shouldUseTvRemoteFocusVisuals) {
            keyboardOptions.copy(showKeyboardOnFocus = false)
        } else {
            keyboardOptions
        }

        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { focusState ->
                    if (!focusState.isFocused) {
                        // Losing focus resets the flag, so the field is read-only again the next
                        // time it gains focus.
                        tvEditingRequested.value = false
                    }
                }
                .onPreviewKeyEvent(textFieldKeyEvents),
            enabled = enabled,
            // With a TV remote the field stays read-only until editing is confirmed with the center key.
            readOnly = readOnly || (shouldUseTvRemoteFocusVisuals && !tvEditingRequested.value),
            textStyle = appFormFieldTextStyle(
                enabled = enabled,
                style = resolvedTextStyle
            ),
            keyboardOptions = resolvedKeyboardOptions,
            singleLine = singleLine,
            maxLines = maxLines,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = if (singleLine) Alignment.CenterVertically else Alignment.Top
                ) {
                    if (leadingIcon != null) {
                        leadingIcon()
                        Spacer(modifier = Modifier.width(AppFormFieldTokens.selectLeadingSpacing))
                    }
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = if (singleLine) Alignment.CenterStart else Alignment.TopStart
                    ) {
                        // isBlank means a whitespace-only value still shows the label.
                        // innerTextField is drawn after it in the Box, so the text and cursor sit
                        // on top of the placeholder.
                        if (value.isBlank()) {
                            AppFormFieldLabel(
                                text = label,
                                enabled = enabled,
                                style = resolvedTextStyle
                            )
                        }
                        innerTextField()
                    }
                }
            }
        )
    }
}

/**
 * A tappable row that looks like a form field and shows the current value, or the label when there
 * is none, followed by a trailing chevron. Selection itself is left to onClick.
 */
@Composable
fun AppFormSelectField(
    label: String,
    value: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: String? = null,
    supportingTextStyle: TextStyle? = null,
    textStyle: TextStyle? = null,
    leadingIcon: @Composable (() -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val applyTvFocusVisuals = isFocused && rememberShouldUseTvRemoteFocusVisuals()

    // clickable and focusable share one interaction source, so focus gained through either one
    // reaches isFocused. With indication set to null there is no ripple, and focus shows only
    // through the container border.
    val resolvedModifier = modifier
        .appTvRemoteActivation(
            onClick = onClick,
            enabled = enabled
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            role = Role.Button,
            onClick = onClick
        )
        .focusable(
            enabled = enabled,
            interactionSource = interactionSource
        )

    // highlight is always false here because no IME is involved, so only TV focus changes the
    // border.
    AppFormFieldContainer(
        modifier = resolvedModifier,
        enabled = enabled,
        isError = isError,
        highlight = false,
        tvFocus = applyTvFocusVisuals,
        minHeight = AppFormFieldTokens.singleLineMinHeight,
        supportingText = supportingText,
        supportingTextStyle = supportingTextStyle,
        alignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            if (leadingIcon != null) {
                leadingIcon()
                Spacer(modifier = Modifier.width(AppFormFieldTokens.selectLeadingSpacing))
            }
            val resolvedTextStyle = textStyle ?: MaterialTheme.typography.bodyLarge
            // A null or blank value falls back to the label and uses the placeholder color, e.g.
            // value = "  " displays label.
            Text(
                text = value?.takeIf { it.isNotBlank() } ?: label,
                modifier = Modifier.weight(1f),
                style = appFormFieldTextStyle(
                    enabled = enabled,
                    style = resolvedTextStyle
                ),
                color = if (value.isNullOrBlank()) {
                    MaterialTheme.colorScheme.appFormPlaceholderContent(enabled)
                } else {
                    // The explicit color overrides the style's color. Disabled text uses the same
                    // 0.38 alpha as appFormFieldTextStyle.
                    MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 1f else 0.38f)
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Decorative only, so it has no content description; the row's Button role and text
            // carry the meaning.
            Icon(
                imageVector = AppIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.size(AppFormFieldTokens.selectChevronSize),
                tint = MaterialTheme.colorScheme.appFormActionContent(enabled)
            )
        }
    }
}

/**
 * Shared card frame for both field types. It draws the border and fill, places the content at
 * minHeight or taller, and adds optional supporting text beneath.
 */
@Composable
fun AppFormFieldContainer(
    modifier: Modifier,
    enabled: Boolean,
    isError: Boolean,
    highlight: Boolean,
    tvFocus: Boolean = false,
    minHeight: Dp,
    supportingText: String?,
    supportingTextStyle: TextStyle?,
    alignment: Alignment,
    content: @Composable () -> Unit
) {
    // Error and disabled states override focus. For example, enabled = true, isError = true and
    // highlight = true gives false, so the error border stays.
    val isFocused = enabled && !isError && (highlight || tvFocus)
    Column(modifier = modifier.fillMaxWidth()) {
        // The focused state uses the search bar's border width and color, so a focused form field
        // matches a focused search bar.
        val containerBorderWidth = if (isFocused) SearchBarTokens.borderWidth else AppFormFieldTokens.borderWidth
        val containerBorderColor = if (isFocused) {
            resolveSearchBarBorderColor(
                colorScheme = MaterialTheme.colorScheme,
                isFocused = true
            )
        } else {
            appFormFieldBorderColor(
                enabled = enabled,
                isError = isError
            )
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = appFormFieldContainerColor(enabled),
                contentColor = MaterialTheme.colorScheme.onSurface
            ),
            shape = MaterialTheme.shapes.large,
            border = BorderStroke(
                width = containerBorderWidth,
                color = containerBorderColor
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // heightIn comes before padding, so minHeight bounds the whole box including
            // contentPadding, not just the content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = minHeight)
                    .padding(AppFormFieldTokens.contentPadding),
                contentAlignment = alignment
            ) {
                content()
            }
        }

        // Null, empty or whitespace-only supporting text adds no row at all.
        if (!supportingText.isNullOrBlank()) {
            Text(
                text = supportingText,
                style = supportingTextStyle ?: MaterialTheme.typography.bodySmall,
                color = if (isError) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
                modifier = Modifier.padding(
                    start = AppFormFieldTokens.supportingTextHorizontalPadding,
                    end = AppFormFieldTokens.supportingTextHorizontalPadding,
                    top = 4.dp
                )
            )
        }
    }
}

@Composable
fun appFormFieldBorderAlpha(enabled: Boolean): Float {
    // A background luminance below 0.5 counts as a dark theme; for example, a pure black
    // background has luminance 0.
    val isDarkThemeSurface = MaterialTheme.colorScheme.background.luminance() < 0.5f

    // Enabled fields get 0.34 on dark and 0.26 on light backgrounds. Disabled fields get 0.18 on
    // either.
    return when {
        enabled && isDarkThemeSurface -> 0.34f
        enabled -> 0.26f
        isDarkThemeSurface -> 0.18f
        else -> 0.18f
    }
}

@Composable
fun appFormFieldBorderColor(enabled: Boolean, isError: Boolean): Color {
    return when {
        // Error takes precedence over the enabled state, using 0.78 alpha when enabled and 0.38
        // when disabled.
        isError -> MaterialTheme.colorScheme.error.copy(alpha = if (enabled) 0.78f else 0.38f)
        enabled -> MaterialTheme.colorScheme.outlineVariant.copy(alpha = appFormFieldBorderAlpha(enabled = true))
        else -> MaterialTheme.colorScheme.outlineVariant.copy(alpha = appFormFieldBorderAlpha(enabled = false))
    }
}

@Composable
fun appFormFieldContainerColor(enabled: Boolean): Color {
    val colorScheme = MaterialTheme.colorScheme
    val isDarkThemeSurface = colorScheme.background.luminance() < 0.5f
    // Dark themes fill the field with the bottom-sheet surface color; light themes use the plain
    // surface color.
    val surfaceColor = if (isDarkThemeSurface) {
        colorScheme.appBottomSheetSurface
    } else {
        colorScheme.surface
    }

    // A disabled field uses 0.56 alpha, so the background partly shows through the card.
    return surfaceColor.copy(alpha = if (enabled) 1f else 0.56f)
}

@Composable
fun appFormFieldTextStyle(enabled: Boolean, style: TextStyle): TextStyle {
    // Only the color changes. Callers that pass an explicit color to Text override it, as the
    // label and the select field's text do.
    return style.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 1f else 0.38f)
    )
}
