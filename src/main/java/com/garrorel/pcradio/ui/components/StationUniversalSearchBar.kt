/*
 * Renders a single-line search field inside a styled surface, with optional voice and clear
 * buttons and caller-supplied trailing content, and mirrors the hoisted query string into a
 * locally held TextFieldValue. A shared textInputActive flag drives the input flow: setting it to
 * true launches an effect that focuses the field and shows the keyboard. Focus loss resets the
 * flag, and so does the keyboard closing while the field is blank. When useTvRemoteFocusVisuals is
 * true, the outer surface becomes a focus target and the field is read-only until an activation
 * key is released. DirectionRight then jumps to the first action button through
 * moveToSearchAction. The top-level helpers below the composable hold the color choices and the
 * key and IME decisions as plain functions.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.insertTextAtCursor
import androidx.compose.ui.semantics.onImeAction
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.editableText
import androidx.compose.ui.semantics.inputText
import androidx.compose.ui.semantics.setText
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * focusRequest acts as a trigger counter: each new positive value asks for keyboard input, and 0
 * does nothing. resetList runs only after the clear button empties the text. keepPlaceholder keeps
 * the placeholder visible while the field is focused and empty.
 */
@Composable
fun StationUniversalSearchBar(
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onClearFocus: () -> Unit,
    enabled: Boolean,
    resetList: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    cursorBrush: Brush = SolidColor(MaterialTheme.colorScheme.primary),
    textFieldModifier: Modifier = Modifier,
    focusRequest: Int = 0,
    onVoiceSearch: (() -> Unit)? = null,
    keepPlaceholder: Boolean = false,
    trailingContent: (@Composable RowScope.() -> Unit)? = null
) {
    val resolvedPlaceholder = placeholder ?: stringResource(R.string.search_placeholder)
    val colorScheme = MaterialTheme.colorScheme
    val placeholderColor = colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
    val interactionSource = remember { MutableInteractionSource() }
    // The same interaction source is given to the TV container's focusable and to BasicTextField,
    // so isFocused is true when either of them holds focus.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val textFieldFocusRequester = remember { FocusRequester() }
    val searchRouteFocusRequester = remember { FocusRequester() }
    val clearFocusRequester = remember { FocusRequester() }
    val voiceFocusRequester = remember { FocusRequester() }
    // Tracks only the outer container's own focus, so its key handler can ignore events that
    // merely pass through it while the text field or an action button inside is focused.
    var searchRouteFocused by remember { mutableStateOf(false) }
    // Records that the IME was shown during the current focus session, so a field that never
    // opened the keyboard is not cleared just because the IME is hidden.
    val keyboardWasVisibleWhileFocused = remember { mutableStateOf(false) }
    // Held as a MutableState rather than a delegated var so handleSearchActivationKey and
    // moveToSearchAction can flip it directly.
    val textInputActive = remember { mutableStateOf(false) }
    // Keeps a full TextFieldValue rather than the query string so cursor and selection survive
    // recompositions. It is seeded from the query on first composition.
    var internalTextFieldValue by remember {
        mutableStateOf(
            resolveSearchTextFieldValue(
                current = TextFieldValue(""),
                query = query,
            )
        )
    }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val focusStyle = rememberSearchBarFocusStyle(isFocused)

    val containerColor = resolveSearchBarContainerColor(
        colorScheme = colorScheme,
        isFocused = isFocused,
    )

    val borderColor = resolveSearchBarBorderColor(
        colorScheme = colorScheme,
        isFocused = isFocused,
    )

    val isKeyboardVisible = rememberSearchKeyboardVisible()

    // Relaunches on every change of the hoisted query, including echoes of the field's own edits
    // sent out through onQueryChanged. The current value is passed so resolveSearchTextFieldValue
    // can take the existing state into account.
    LaunchedEffect(query) {
        internalTextFieldValue = resolveSearchTextFieldValue(
            current = internalTextFieldValue,
            query = query,
        )
    }

    // Resetting the flag first matters because the effect on textInputActive is keyed on its
    // value. A later requestKeyboardInput then is a real false-to-true change that relaunches the
    // focus-and-show effect.
    fun clearSearchFocus() {
        textInputActive.value = false
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
        onClearFocus()
    }

    // Only sets the flag. If it is already true, the keyed effect does not relaunch, so focus and
    // keyboard are not requested again.
    fun requestKeyboardInput() {
        textInputActive.value = true
    }

    // Rebuilt on every recomposition in the same left-to-right order the buttons are drawn, voice
    // before clear. With no voice callback and empty text the list is empty, and
    // moveToSearchAction then ignores DirectionRight.
    val actionFocusRequesters = buildList {
        if (onVoiceSearch != null) add(voiceFocusRequester)
        if (internalTextFieldValue.text.isNotEmpty()) add(clearFocusRequester)
    }

    // Waits one frame before asking for input, presumably so the field's focus requester is
    // attached. Only a new positive value relaunches this; repeating the same number does nothing.
    LaunchedEffect(focusRequest) {
        if (focusRequest > 0) {
            withFrameNanos { }
            requestKeyboardInput()
        }
    }

    // The single place that actually focuses the text field and shows the keyboard. Every input
    // request goes through the flag, so this effect turns it into focus.
    LaunchedEffect(textInputActive.value) {
        if (textInputActive.value) {
            textFieldFocusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // On focus loss both flags are reset and nothing else happens. While focused, a visible IME
    // marks the session. Example: focused with empty text, the keyboard opens and is then
    // dismissed, so all four conditions hold and focus is cleared. With text "jazz" the field
    // stays focused.
    LaunchedEffect(isFocused, isKeyboardVisible, internalTextFieldValue.text) {
        if (!isFocused) {
            keyboardWasVisibleWhileFocused.value = false
            textInputActive.value = false
            return@LaunchedEffect
        }
        if (isKeyboardVisible) {
            keyboardWasVisibleWhileFocused.value = true
        } else if (
            shouldClearSearchBarFocusOnImeHidden(
                isFocused = isFocused,
                isBlank = internalTextFieldValue.text.isBlank(),
                wasImeVisibleWhileFocused = keyboardWasVisibleWhileFocused.value,
                isImeVisible = isKeyboardVisible,
            )
        ) {
            // Reset before clearing so the next focus session starts without a stale record of the
            // keyboard having been shown.
            keyboardWasVisibleWhileFocused.value = false
            clearSearchFocus()
        }
    }


        // On TV the whole container is focusable and routes D-pad keys to text input or the action buttons.
        val outerSearchFocusModifier = if (useTvRemoteFocusVisuals) {
            // The container consumes a key when moveToSearchAction handles it; otherwise it falls
            // back to the activation-key check. Both run only while the container itself has
            // focus.
            Modifier
                .focusRequester(searchRouteFocusRequester)
                .onFocusChanged { searchRouteFocused = it.isFocused }
                .onPreviewKeyEvent { keyEvent ->
                    if (!searchRouteFocused) return@onPreviewKeyEvent false
                    moveToSearchAction(
                        useTvRemoteFocusVisuals = useTvRemoteFocusVisuals,
                        isKeyboardVisible = isKeyboardVisible,
                        actionFocusRequesters = actionFocusRequesters,
                        textInputActive = textInputActive,
                        keyEvent = keyEvent,
                    ) || handleSearchActivationKey(
                        textInputActive = textInputActive,
                        keyEvent = keyEvent,
                    )
                }
                .focusable(interactionSource = interactionSource)
        } else {
            Modifier
        }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The TV focus modifier is chained after fillMaxWidth and before the glow, so the whole
        // surface area acts as the focus and key target.
        Surface(
            shape = SearchBarTokens.shape,
            color = containerColor,
            tonalElevation = SearchBarTokens.containerElevation,
            shadowElevation = SearchBarTokens.containerShadowElevation,
            border = BorderStroke(SearchBarTokens.borderWidth, borderColor),
            modifier = Modifier
                .fillMaxWidth()
                .then(outerSearchFocusModifier)
                .applySearchBarGlow(style = focusStyle)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = SearchBarTokens.minHeight)
                    .padding(
                        start = SearchBarTokens.containerHorizontalPadding,
                        end = SearchBarTokens.containerActionsEndPadding
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = AppIcons.search,
                    contentDescription = stringResource(R.string.search_cd),
                    tint = colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(SearchBarTokens.iconSize)
                )
                Spacer(modifier = Modifier.width(SearchBarTokens.iconSpacing))

                    // On TV these semantics actions write straight into internalTextFieldValue and
                    // report through onQueryChanged, without going through the read-only text
                    // field. TextFieldValue(text) leaves the selection at the start of the text.
                    val textSemanticsModifier = if (useTvRemoteFocusVisuals) {
                        Modifier.semantics(mergeDescendants = false) {
                            editableText = AnnotatedString(internalTextFieldValue.text)
                            inputText = AnnotatedString(internalTextFieldValue.text)
                            setText { text ->
                                val nextValue = TextFieldValue(text.text)
                                internalTextFieldValue = nextValue
                                onQueryChanged(nextValue.text)
                                true
                            }
                            // Appends to the end of the current text whatever the cursor position;
                            // for example, "ro" plus "ck" gives "rock".
                            insertTextAtCursor { text ->
                                val currentValue = internalTextFieldValue.text
                                val nextValue = TextFieldValue(currentValue + text.text)
                                internalTextFieldValue = nextValue
                                onQueryChanged(nextValue.text)
                                true
                            }
                            // Mirrors the keyboard's Search action below: run the search, then
                            // drop focus and hide the keyboard.
                            onImeAction(ImeAction.Search) {
                                onSearch()
                                clearSearchFocus()
                                true
                            }
                        }
                    } else {
                        Modifier
                    }
                    // weight must come from the Row scope, and the caller's textFieldModifier is
                    // applied last, after the internal padding.
                    val textFieldModifierWithActivationKeys = Modifier
                        .weight(1f)
                        .focusRequester(textFieldFocusRequester)
                        .onFocusChanged { state ->
                            if (state.isFocused && !useTvRemoteFocusVisuals && !textInputActive.value) {
                                requestKeyboardInput()
                            }
                        }
                        .pointerInput(textInputActive.value) {
                            awaitEachGesture {
                                awaitFirstDown(pass = PointerEventPass.Initial)
                                if (!textInputActive.value) {
                                    requestKeyboardInput()
                                }
                            }
                        }
                        .onPreviewKeyEvent { keyEvent ->
                            moveToSearchAction(
                                useTvRemoteFocusVisuals = useTvRemoteFocusVisuals,
                                isKeyboardVisible = isKeyboardVisible,
                                actionFocusRequesters = actionFocusRequesters,
                                textInputActive = textInputActive,
                                keyEvent = keyEvent,
                            ) || handleSearchActivationKey(
                                textInputActive = textInputActive,
                                keyEvent = keyEvent,
                            )
                        }
                        .then(textSemanticsModifier)
                        .padding(vertical = SearchBarTokens.textFieldVerticalPadding)
                        .then(textFieldModifier)
                    val searchKeyboardOptions = KeyboardOptions.Default.copy(
                        imeAction = ImeAction.Search
                    )
                    BasicTextField(
                        value = internalTextFieldValue,
                        onValueChange = { nextValue ->
                            internalTextFieldValue = nextValue
                            onQueryChanged(nextValue.text)
                        },
                        modifier = textFieldModifierWithActivationKeys,
                        readOnly = useTvRemoteFocusVisuals && !textInputActive.value,
                        singleLine = true,
                        textStyle = MaterialTheme.typography.bodyLarge.copy(
                            color = colorScheme.onSurface,
                            letterSpacing = SearchBarTokens.textLetterSpacing,
                        ),
                        keyboardOptions = searchKeyboardOptions,
                        keyboardActions = KeyboardActions(
                            onSearch = {
                                onSearch()
                                clearSearchFocus()
                            }
                        ),
                        cursorBrush = cursorBrush,
                        interactionSource = interactionSource,
                        decorationBox = { innerTextField ->
                            Box(
                                contentAlignment = Alignment.TopStart,
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // The placeholder appears only for empty text, and then either
                                // always (keepPlaceholder) or only while unfocused. innerTextField
                                // is drawn after it so the cursor sits on top.
                                if (internalTextFieldValue.text.isEmpty() && (keepPlaceholder || !isFocused)) {
                                    Text(
                                        text = resolvedPlaceholder,
                                        style = MaterialTheme.typography.bodyLarge.copy(
                                            color = placeholderColor,
                                            letterSpacing = SearchBarTokens.textLetterSpacing,
                                        ),
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                // Its focus is wired through searchBarActionFocus with the ordered action list and
                // the container's requester, alongside the clear button.
                if (onVoiceSearch != null) {
                    AppIconActionButton(
                        onClick = onVoiceSearch,
                        modifier = Modifier.searchBarActionFocus(
                            orderedActions = actionFocusRequesters,
                            requester = voiceFocusRequester,
                            isBarFocused = useTvRemoteFocusVisuals,
                            fieldRequester = searchRouteFocusRequester,
                        ),
                        size = SearchBarTokens.sortActionBoxSize,
                        shape = AppInteractionTokens.compactActionShape
                    ) {
                        Icon(
                            imageVector = AppIcons.microphone,
                            contentDescription = stringResource(R.string.voice_search_cd),
                            tint = colorScheme.onSurfaceVariant,
                            modifier = Modifier
                                .size(SearchBarTokens.iconSize)
                                .testTag("search_voice_icon")
                        )
                    }
                }
                // Shown only while there is text. Clearing empties the local value, notifies the
                // caller, drops focus and resets the list. On TV focus is then put back on the
                // container so the remote keeps a focused target.
                if (internalTextFieldValue.text.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(6.dp))
                    AppIconActionButton(
                        onClick = {
                            internalTextFieldValue = TextFieldValue("")
                            onQueryChanged("")
                            clearSearchFocus()
                            resetList()
                            if (useTvRemoteFocusVisuals) {
                                keyboardController?.hide()
                                searchRouteFocusRequester.requestFocus()
                            }
                        },
                        modifier = Modifier
                            .searchBarActionFocus(
                                orderedActions = actionFocusRequesters,
                                requester = clearFocusRequester,
                                isBarFocused = useTvRemoteFocusVisuals,
                                fieldRequester = searchRouteFocusRequester,
                            )
                            .testTag("search_clear_button"),
                        size = SearchBarTokens.sortActionBoxSize,
                        shape = AppInteractionTokens.compactActionShape
                    ) {
                        Icon(
                            imageVector = AppIcons.close,
                            contentDescription = stringResource(R.string.clear_cd),
                            tint = colorScheme.onSurfaceVariant,
                            modifier = Modifier.size(SearchBarTokens.iconSize)
                        )
                    }
                }
                // Caller content is placed after the built-in actions, separated by the same 6.dp
                // gap the clear button uses.
                if (trailingContent != null) {
                    Spacer(modifier = Modifier.width(6.dp))
                    trailingContent()
                }
            }
        }
    }
}

/**
 * Treats a background with relative luminance below 0.5 as dark; for example, near-black gives
 * about 0 and near-white about 1.
 */
private fun isSearchBarDarkTheme(colorScheme: ColorScheme): Boolean =
    colorScheme.background.luminance() < 0.5f

/**
 * Focused in a dark theme gives primary at 0.86 alpha, focused in a light theme gives 0.56, and
 * unfocused gives transparent. The border stroke keeps its width either way, so focus changes only
 * its color.
 */
fun resolveSearchBarBorderColor(
    colorScheme: ColorScheme,
    isFocused: Boolean,
): Color {
    val isDarkTheme = isSearchBarDarkTheme(colorScheme)
    return when {
        isFocused && isDarkTheme -> colorScheme.primary.copy(alpha = 0.86f)
        isFocused -> colorScheme.primary.copy(alpha = 0.56f)
        else -> Color.Transparent
    }
}

/**
 * The focus flag is ignored, so the container is always the surface color.
 */
fun resolveSearchBarContainerColor(
    colorScheme: ColorScheme,
    @Suppress("UNUSED_PARAMETER") isFocused: Boolean,
): Color {
    return colorScheme.surface
}

/**
 * True only when all four hold: still focused, blank text, the IME was shown during this focus,
 * and it is now hidden. Whitespace-only text such as "  " counts as blank.
 */
fun shouldClearSearchBarFocusOnImeHidden(
    isFocused: Boolean,
    isBlank: Boolean,
    wasImeVisibleWhileFocused: Boolean,
    isImeVisible: Boolean,
): Boolean = isFocused && isBlank && wasImeVisibleWhileFocused && !isImeVisible

/**
 * Does nothing once input is active, so those keys reach the field normally. For an activation
 * key, KeyDown is consumed without effect and KeyUp turns input on. Activation therefore happens
 * on release, and neither half of the key press reaches the field.
 */
internal fun handleSearchActivationKey(
    textInputActive: MutableState<Boolean>,
    keyEvent: KeyEvent,
): Boolean {
    if (textInputActive.value) return false
    val key = keyEvent.key
    if (key !in searchBarActivationKeys) return false
    return when (keyEvent.type) {
        KeyEventType.KeyDown -> true
        KeyEventType.KeyUp -> {
            textInputActive.value = true
            true
        }
        else -> false
    }
}

/**
 * Acts only on TV with the keyboard hidden and at least one action button. DirectionRight is
 * consumed for both down and up, but only KeyDown leaves input mode and focuses the first action.
 * For example, with voice search present and text "pop", the list is voice then clear, so focus
 * goes to voice.
 */
internal fun moveToSearchAction(
    useTvRemoteFocusVisuals: Boolean,
    isKeyboardVisible: Boolean,
    actionFocusRequesters: List<FocusRequester>,
    textInputActive: MutableState<Boolean>,
    keyEvent: KeyEvent,
): Boolean {
    if (!useTvRemoteFocusVisuals || isKeyboardVisible || actionFocusRequesters.isEmpty()) return false
    return when (keyEvent.key) {
        Key.DirectionRight -> {
            if (keyEvent.type == KeyEventType.KeyDown) {
                textInputActive.value = false
                actionFocusRequesters.first().requestFocus()
            }
            true
        }
        else -> false
    }
}
