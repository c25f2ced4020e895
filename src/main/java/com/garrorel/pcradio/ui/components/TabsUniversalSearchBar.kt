/*
 * Renders a search bar whose text mirrors the caller's query, and supports both touch input and a
 * TV-remote mode chosen by rememberShouldUseTvRemoteFocusVisuals. In TV mode the surface itself
 * takes focus, and the text field stays read-only until an activation key is released on it. D-pad
 * right then jumps to the trailing buttons, in the order kept in actionFocusRequesters. Three
 * LaunchedEffects link focus, keyboard visibility and the text: losing focus ends text input, and
 * a hidden keyboard may clear focus. The voice, history, clear and sort buttons appear only when
 * their callback or condition is present, and sort choices open in a bottom sheet.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.editableText
import androidx.compose.ui.semantics.inputText
import androidx.compose.ui.semantics.insertTextAtCursor
import androidx.compose.ui.semantics.onImeAction
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setText
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor

/**
 * Keeps its own TextFieldValue, so the cursor and selection survive recomposition, but reports
 * every edit back through onQueryChanged. Any new query from the caller is merged in again by the
 * LaunchedEffect keyed on query.
 */
@Composable
fun TabsUniversalSearchBar(
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onClearFocus: () -> Unit,
    canActivateSearch: Boolean,
    resetList: () -> Unit,
    showSortButton: Boolean = true,
    isSortMenuExpanded: Boolean,
    onSortMenuClick: () -> Unit,
    onSortMenuDismiss: () -> Unit,
    sortOptions: List<String>,
    selectedSortOption: String,
    onSortOptionSelected: (String) -> Unit,
    onVoiceSearch: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    autoFocus: Boolean = false,
    keepPlaceholderWhenFocused: Boolean = false,
    cursorBrush: Brush = SolidColor(MaterialTheme.colorScheme.primary),
    textFieldModifier: Modifier = Modifier,
    sortButtonModifier: Modifier = Modifier,
    onFocusChange: (Boolean) -> Unit = {},
    onHistoryToggle: (() -> Unit)? = null,
    isHistoryVisible: Boolean = false
) {
    // A null placeholder falls back to the string resource. An empty string is used as given.
    val placeholderText = placeholder ?: stringResource(R.string.search_placeholder)
    // The placeholder uses onSurfaceVariant at 72 percent alpha, so it reads dimmer than the
    // action icons, which use the same color at full strength.
    val placeholderColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f)
    val actionIconTint = MaterialTheme.colorScheme.onSurfaceVariant
    // One interaction source is shared by the focusable surface (TV mode) and the BasicTextField,
    // so isFocused is true while either of them holds focus. The colors, glow and effects below
    // all key off this.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // There is one requester per focus target. Only requesters whose node is composed in this pass
    // may be asked for focus.
    val textInputFocusRequester = remember { FocusRequester() }
    val surfaceFocusRequester = remember { FocusRequester() }
    val clearButtonFocusRequester = remember { FocusRequester() }
    val voiceButtonFocusRequester = remember { FocusRequester() }
    val historyButtonFocusRequester = remember { FocusRequester() }
    val sortButtonFocusRequester = remember { FocusRequester() }
    // Tracked apart from isFocused because the surface's onPreviewKeyEvent also sees key events
    // aimed at its descendants. This flag limits the surface handlers to the times when the
    // surface node itself holds focus.
    var isSurfaceFocused by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val useTvRemoteFocusVisuals = rememberShouldUseTvRemoteFocusVisuals()
    val focusStyle = rememberSearchBarFocusStyle(isFocused)
    val searchContainerColor = resolveSearchBarContainerColor(
        colorScheme = MaterialTheme.colorScheme,
        isFocused = isFocused
    )
    val searchBorderColor = resolveSearchBarBorderColor(
        colorScheme = MaterialTheme.colorScheme,
        isFocused = isFocused
    )
    // Together with wasImeVisibleWhileFocused, this lets the focus effect tell a keyboard that was
    // dismissed apart from one that never opened during this focus session.
    val isImeVisible = rememberSearchKeyboardVisible()
    var wasImeVisibleWhileFocused by remember { mutableStateOf(false) }
    // Gates editing in TV mode through readOnly. Turning it true makes the effect below focus the
    // field and show the keyboard.
    var isTextInputActive by remember { mutableStateOf(false) }
    // Remembered without a key, so it is built once from the first query. Later query changes are
    // applied by LaunchedEffect(query), not here.
    var textFieldValue by remember {
        mutableStateOf(
            resolveSearchTextFieldValue(TextFieldValue(""), query)
        )
    }

    // The flag is dropped before clearing focus, so the input-active effect does not ask for focus
    // again. The caller's onClearFocus runs last, after focus has been released.
    fun clearSearchFocus() {
        isTextInputActive = false
        focusManager.clearFocus()
        onClearFocus()
    }

    fun activateTextInput() {
        isTextInputActive = true
    }

    // Focus order of the trailing action buttons for remote/D-pad navigation
    val actionFocusRequesters = buildList {
        // Each condition here matches the condition that composes the matching button below. This
        // keeps the list free of requesters whose button is absent. For example, with only a voice
        // callback and an empty query and sort shown, the order is voice then sort.
        if (onVoiceSearch != null) {
            add(voiceButtonFocusRequester)
        }
        if (onHistoryToggle != null) {
            add(historyButtonFocusRequester)
        }
        if (textFieldValue.text.isNotEmpty()) {
            add(clearButtonFocusRequester)
        }
        if (showSortButton) {
            add(sortButtonFocusRequester)
        }
    }

    // Each action button gets the full ordered list and the surface requester, so
    // searchBarActionFocus can place it among its neighbors.
    fun actionFocusModifier(focusRequester: FocusRequester): Modifier =
        Modifier.searchBarActionFocus(
            focusRequester,
            actionFocusRequesters,
            surfaceFocusRequester,
            useTvRemoteFocusVisuals
        )

    // Consumes the activation key press and switches to text input on key release
    fun handleSearchActivationKey(event: KeyEvent): Boolean {
        // Once input is active, this returns false so keys reach the text field normally. Other
        // event types fall through to false as well.
        if (!isTextInputActive && event.key in searchBarActivationKeys) {
            when {
                // The press is swallowed without acting, so only the release starts text input.
                // For example, Enter held on the focused surface does nothing until KeyUp, which
                // then sets isTextInputActive and brings up the keyboard.
                event.type.equals(KeyEventType.KeyDown) -> return true
                event.type.equals(KeyEventType.KeyUp) -> {
                    activateTextInput()
                    return true
                }
            }
        }
        return false
    }

    // Moves focus from the search field to the first action button on D-pad right
    fun moveToSearchAction(event: KeyEvent): Boolean {
        // Applies only in TV mode, with the keyboard hidden and at least one action button
        // present. Otherwise D-pad right is left to default handling, such as moving the cursor
        // while typing.
        if (useTvRemoteFocusVisuals && !isImeVisible && actionFocusRequesters.isNotEmpty() &&
            event.key == Key.DirectionRight
        ) {
            // Both KeyDown and KeyUp are consumed, but only KeyDown moves focus, so the release
            // cannot trigger a second move. Input is turned off so the field goes back to
            // read-only.
            if (event.type.equals(KeyEventType.KeyDown)) {
                isTextInputActive = false
                actionFocusRequesters.first().requestFocus()
            }
            return true
        }
        return false
    }

    // Also runs on first composition. The current value is passed in, so
    // resolveSearchTextFieldValue can work from the existing cursor and selection.
    LaunchedEffect(query) {
        textFieldValue = resolveSearchTextFieldValue(textFieldValue, query)
    }

    LaunchedEffect(autoFocus) {
        // This only ever turns input on. A false value, or a change back to false, leaves the
        // current state alone.
        if (autoFocus) {
            isTextInputActive = true
        }
    }

    // Runs when the flag changes, and acts only on the transition to true. The keyboard controller
    // may be null, in which case only focus is requested.
    LaunchedEffect(isTextInputActive) {
        if (isTextInputActive) {
            textInputFocusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // Re-evaluated whenever focus, keyboard visibility or text changes. Losing focus resets both
    // flags, so a later refocus starts a fresh session.
    LaunchedEffect(isFocused, isImeVisible, textFieldValue.text) {
        if (!isFocused) {
            wasImeVisibleWhileFocused = false
            isTextInputActive = false
            return@LaunchedEffect
        }

        // Records that the keyboard was up during this focus session, which the hidden-keyboard
        // check below relies on.
        if (isImeVisible) {
            wasImeVisibleWhileFocused = true
            return@LaunchedEffect
        }
        // At this point the bar is focused and the keyboard is hidden. The helper decides from
        // blankness and from whether the keyboard had been shown whether that hide should end the
        // session.
        if (
            shouldClearSearchBarFocusOnImeHidden(
                isFocused = isFocused,
                isBlank = textFieldValue.text.isBlank(),
                wasImeVisibleWhileFocused = wasImeVisibleWhileFocused,
                isImeVisible = isImeVisible
            )
        ) {
            // The memory flag is reset first, so a later keyboard hide in the same session is
            // judged afresh.
            wasImeVisibleWhileFocused = false
            clearSearchFocus()
        }
    }

    Column(modifier = modifier) {
        Surface(
            modifier = Modifier
                .testTag("search_bar_surface")
                .fillMaxWidth()
                .let { baseModifier ->
                    if (useTvRemoteFocusVisuals) {
                        // In TV mode, action navigation is tried before activation, so D-pad right
                        // is never taken as an activation key. The surface reports focus through
                        // the shared interaction source.
                        baseModifier.then(
                            Modifier
                                .focusRequester(surfaceFocusRequester)
                                .onFocusChanged { focusState ->
                                    isSurfaceFocused = focusState.isFocused
                                }
                                .onPreviewKeyEvent { event ->
                                    isSurfaceFocused &&
                                        (moveToSearchAction(event) || handleSearchActivationKey(event))
                                }
                                .focusable(interactionSource = interactionSource)
                        )
                    } else {
                        // In touch mode the surface is not focusable, and focus goes straight to
                        // the text field.
                        baseModifier
                    }
                }
                .applySearchBarGlow(focusStyle),
            shape = SearchBarTokens.shape,
            color = searchContainerColor,
            border = BorderStroke(SearchBarTokens.borderWidth, searchBorderColor),
            tonalElevation = SearchBarTokens.containerElevation,
            shadowElevation = SearchBarTokens.containerShadowElevation
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = SearchBarTokens.minHeight)
                    .padding(
                        start = SearchBarTokens.containerHorizontalPadding,
                        end = SearchBarTokens.containerActionsEndPadding
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = AppIcons.search,
                    contentDescription = stringResource(R.string.search_cd),
                    modifier = Modifier.size(SearchBarTokens.iconSize),
                    tint = actionIconTint
                )

                Spacer(Modifier.width(SearchBarTokens.iconSpacing))

                // Local state is updated before the callback, so the field shows the edit even if
                // the caller's query arrives later.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = {
                        textFieldValue = it
                        onQueryChanged(it.text)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(textInputFocusRequester)
                        .onFocusChanged { focusState ->
                            onFocusChange(focusState.isFocused)
                            // In touch mode, gaining focus is enough to start input. In TV mode
                            // focus alone is not: the user must press an activation key or tap.
                            if (focusState.isFocused && !useTvRemoteFocusVisuals && !isTextInputActive) {
                                activateTextInput()
                            }
                        }
                        .pointerInput(isTextInputActive) {
                            detectTapGestures { activateTextInput() }
                        }
                        .onPreviewKeyEvent { event -> moveToSearchAction(event) }
                        .then(
                            if (useTvRemoteFocusVisuals) {
                                // The field is read-only until activated, so text input is exposed through semantics
                                Modifier.semantics {
                                    // Semantics are rebuilt from the current text on every
                                    // recomposition, so editableText and inputText match what is
                                    // shown.
                                    val currentText = AnnotatedString(textFieldValue.text)
                                    editableText = currentText
                                    inputText = currentText
                                    // Replacing the text builds a new TextFieldValue from the
                                    // string alone, so any previous selection is not carried over.
                                    setText { updatedText ->
                                        val updatedValue = TextFieldValue(updatedText.text)
                                        textFieldValue = updatedValue
                                        onQueryChanged(updatedValue.text)
                                        true
                                    }
                                    // The inserted text is always appended at the end, whatever
                                    // the cursor position: "jazz" plus " fm" gives "jazz fm".
                                    insertTextAtCursor { insertedText ->
                                        val updatedValue = TextFieldValue(textFieldValue.text + insertedText.text)
                                        textFieldValue = updatedValue
                                        onQueryChanged(updatedValue.text)
                                        true
                                    }
                                    // Mirrors the keyboard's Search action: the search runs first,
                                    // and then focus is cleared.
                                    onImeAction(ImeAction.Search) {
                                        onSearch()
                                        clearSearchFocus()
                                        true
                                    }
                                }
                            } else {
                                Modifier
                            }
                        )
                        .padding(vertical = SearchBarTokens.textFieldVerticalPadding)
                        .then(textFieldModifier),
                    readOnly = useTvRemoteFocusVisuals && !isTextInputActive,
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        letterSpacing = SearchBarTokens.textLetterSpacing
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        onSearch()
                        clearSearchFocus()
                    }),
                    singleLine = true,
                    interactionSource = interactionSource,
                    cursorBrush = cursorBrush,
                    decorationBox = { inner ->
                        Box(modifier = Modifier.fillMaxWidth()) {
                            // The placeholder hides when focused unless keepPlaceholderWhenFocused
                            // is set. It also hides for any non-empty text, even whitespace. The
                            // inner field is drawn after it, so the cursor stays on top.
                            if (textFieldValue.text.isEmpty() && (!isFocused || keepPlaceholderWhenFocused)) {
                                Text(
                                    text = placeholderText,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = MaterialTheme.typography.bodyLarge.copy(
                                        color = placeholderColor,
                                        letterSpacing = SearchBarTokens.textLetterSpacing
                                    )
                                )
                            }
                            inner()
                        }
                    }
                )

                // Shown only when a voice callback is supplied. It comes first in both layout and
                // D-pad order.
                if (onVoiceSearch != null) {
                    AppIconActionButton(
                        onClick = onVoiceSearch,
                        modifier = actionFocusModifier(voiceButtonFocusRequester)
                            .onOnboardingAnchor(OnboardingAnchorKey.SEARCH_VOICE),
                        size = SearchBarTokens.sortActionBoxSize,
                        shape = AppInteractionTokens.compactActionShape
                    ) {
                        Icon(
                            imageVector = AppIcons.microphone,
                            contentDescription = stringResource(R.string.voice_search_cd),
                            modifier = Modifier
                                .size(SearchBarTokens.iconSize)
                                .testTag("search_voice_icon"),
                            tint = actionIconTint
                        )
                    }
                }

                // Exposes isHistoryVisible as the selected state in semantics, so accessibility
                // services and tests can read the toggle's state.
                if (onHistoryToggle != null) {
                    AppIconActionButton(
                        onClick = onHistoryToggle,
                        modifier = actionFocusModifier(historyButtonFocusRequester)
                            .testTag("search_history_toggle")
                            .semantics { selected = isHistoryVisible },
                        false,
                        isHistoryVisible,
                        size = SearchBarTokens.sortActionBoxSize,
                        shape = AppInteractionTokens.compactActionShape
                    ) {
                        Icon(
                            imageVector = AppIcons.history,
                            contentDescription = stringResource(R.string.search_history_title),
                            modifier = Modifier
                                .size(SearchBarTokens.iconSize)
                                .testTag("search_history_icon"),
                            tint = actionIconTint
                        )
                    }
                }

                // Shown only while there is text. After clearing, the button leaves the
                // composition along with its requester entry.
                if (textFieldValue.text.isNotEmpty()) {
                    AppIconActionButton(
                        onClick = {
                            textFieldValue = TextFieldValue("")
                            onQueryChanged("")
                            clearSearchFocus()
                            resetList()
                            if (useTvRemoteFocusVisuals) {
                                // Because the clear button disappears, focus is moved back to the
                                // surface, so a remote user stays on the bar instead of losing
                                // focus.
                                keyboardController?.hide()
                                surfaceFocusRequester.requestFocus()
                            }
                        },
                        modifier = actionFocusModifier(clearButtonFocusRequester)
                            .testTag("search_clear_button"),
                        size = SearchBarTokens.sortActionBoxSize,
                        shape = AppInteractionTokens.compactActionShape
                    ) {
                        Icon(
                            imageVector = AppIcons.close,
                            contentDescription = stringResource(R.string.clear_cd),
                            modifier = Modifier.size(SearchBarTokens.iconSize),
                            tint = actionIconTint
                        )
                    }
                }

                // The Box keeps the same size as the other action buttons.
                if (showSortButton) {
                    Box(
                        modifier = Modifier.size(SearchBarTokens.sortActionBoxSize),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AppIconActionButton(
                            onClick = onSortMenuClick,
                            modifier = sortButtonModifier.then(
                                actionFocusModifier(sortButtonFocusRequester)
                            ),
                            true,
                            size = SearchBarTokens.sortActionBoxSize,
                            shape = AppInteractionTokens.compactActionShape
                        ) {
                            Icon(
                                imageVector = AppIcons.sort,
                                contentDescription = stringResource(R.string.sort_cd),
                                modifier = Modifier.size(SearchBarTokens.iconSize),
                                tint = actionIconTint
                            )
                        }

                        // The sheet is composed only while the caller reports it as expanded.
                        // Dismissal is left to the caller through onSortMenuDismiss.
                        if (isSortMenuExpanded) {
                            AppActionBottomSheet(
                                title = stringResource(R.string.sort_cd),
                                onDismiss = onSortMenuDismiss
                            ) {
                                // An option counts as selected by string equality with
                                // selectedSortOption. Picking one reports it and then dismisses
                                // the sheet.
                                sortOptions.forEach { option ->
                                    AppActionBottomSheetItem(
                                        text = option,
                                        selected = option == selectedSortOption,
                                        onClick = {
                                            onSortOptionSelected(option)
                                            onSortMenuDismiss()
                                        },
                                        role = androidx.compose.ui.semantics.Role.RadioButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
