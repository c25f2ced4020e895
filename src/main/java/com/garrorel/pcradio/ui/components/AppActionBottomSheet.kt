/*
 * Shows a modal bottom sheet of actions: a header row (optional back button, title, optional
 * header action), a content column and an optional footer. The second function turns simple role,
 * selection and color arguments into a styled BottomSheetActionItem. On TV visuals with a footer,
 * content and footer sit side by side, and two FocusRequesters pass remote focus between them.
 * Otherwise they are stacked. When a focus key is given, initial focus moves into the content only
 * after the sheet is visible and one frame has passed.
 */
package com.garrorel.pcradio.ui.components

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.forWindow
import kotlinx.coroutines.flow.first

/**
 * fullHeight fixes the sheet's height, and maxHeight only matters in that mode. contentFocusKey
 * turns on automatic initial focus, and a new key requests it again. useTvRemoteFocus only decides
 * whether the content column scrolls.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppActionBottomSheet(
    title: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    useTvRemoteFocus: Boolean = true,
    fullHeight: Boolean = false,
    maxHeight: Dp? = null,
    headerAction: (@Composable RowScope.() -> Unit)? = null,
    footer: (@Composable ColumnScope.() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    actionModifier: Modifier = Modifier,
    contentFocusKey: Any? = null,
    contentSpacing: Dp = 12.dp,
    footerTopPadding: Dp = 0.dp,
    bottomPadding: Dp = BottomSheetSpacingTokens.outerVerticalPadding,
    content: @Composable () -> Unit,
) {
    val colors = rememberDefaultBottomPlayerOverflowSheetColors()
    // Skipping the partially expanded state makes the sheet open straight to full expansion, so
    // the visibility check below waits for a single transition.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val configuration = LocalConfiguration.current
    val useTvVisuals = rememberShouldUseTvRemoteFocusVisuals()
    // A TV device without a footer still uses the stacked layout below, because the side-by-side
    // layout exists only to hold footer actions.
    val tvActionsEnabled = useTvVisuals && footer != null
    val contentFocusRequester = remember { FocusRequester() }
    val actionsFocusRequester = remember { FocusRequester() }
    // Caps the sheet at 86% of the screen height. For example, an 800dp screen gives 688dp.
    val maxAllowedHeight = (configuration.screenHeightDp * 0.86f).dp
    val sheetHeightModifier = if (fullHeight) {
        // In full-height mode the height is fixed. On an 800dp screen, a maxHeight of 900dp is cut
        // to 688dp, and a null maxHeight also gives 688dp. Otherwise the sheet wraps its content
        // up to the cap.
        Modifier.height(maxHeight?.coerceAtMost(maxAllowedHeight) ?: maxAllowedHeight)
    } else {
        Modifier.heightIn(max = maxAllowedHeight)
    }

    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = colors.containerColor,
        contentColor = colors.contentColor,
        tonalElevation = 0.dp,
        dragHandle = if (useTvVisuals) {
            // TV layouts get no drag handle, since a remote cannot drag.
            null
        } else {
            {
                BottomSheetDefaults.DragHandle(
                    color = colors.mutedContentColor.copy(alpha = 0.86f),
                )
            }
        },
    ) {
        // Once the sheet is visible, move TV remote focus into the content.
        LaunchedEffect(contentFocusKey, useTvVisuals) {
            // Does nothing without TV visuals or a focus key. Because both are effect keys,
            // changing either restarts this block.
            if (!useTvVisuals || contentFocusKey == null) return@LaunchedEffect
            // Suspends until the sheet state first reports visible.
            snapshotFlow { sheetState.isVisible }
                .first { isVisible -> isVisible }
            // Waits for one more frame, so focus is requested after the visible sheet's content
            // has had a frame to compose and lay out.
            withFrameNanos { }
            contentFocusRequester.requestFocus()
        }
        // Looks up the back dispatcher owner from the view that hosts the sheet content. It is
        // provided to BackHandler, so the handler registers with that dispatcher.
        val hostView = LocalView.current
        val backDispatcherOwner = hostView.findViewTreeOnBackPressedDispatcherOwner()
        if (backDispatcherOwner != null) {
            CompositionLocalProvider(
                LocalOnBackPressedDispatcherOwner provides backDispatcherOwner,
            ) {
                // Back is intercepted only when onBack is given. When no owner is found, no
                // handler is installed at all.
                BackHandler(enabled = onBack != null) { onBack?.invoke() }
            }
        }

        // The caller's modifier comes first, and the height limit is applied before the paddings,
        // so the padding lies inside the capped height.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .testTag("app_action_bottom_sheet")
                .then(sheetHeightModifier)
                .padding(horizontal = BottomSheetSpacingTokens.outerHorizontalPadding)
                .padding(bottom = bottomPadding),
            verticalArrangement = Arrangement.spacedBy(contentSpacing),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (onBack != null) {
                    // The button uses the same onBack as the BackHandler above, so the on-screen
                    // button and system back behave alike.
                    AppIconActionButton(
                        onClick = onBack,
                        modifier = actionModifier,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_back_24),
                            contentDescription = null,
                            modifier = Modifier.size(AppIconActionButtonTokens.iconSize),
                        )
                    }
                }
                // The title takes all remaining width, which pushes any header action to the right
                // edge. With softWrap off, it only breaks at explicit newlines, and a long line is
                // ellipsized.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = AppHeaderTextTokens.textSize.forWindow(),
                        fontWeight = AppHeaderTextTokens.weight,
                        lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                )
                if (headerAction != null) {
                    // The gap is added only when a header action exists, so a lone title has no
                    // trailing space.
                    Spacer(Modifier.width(BottomSheetSpacingTokens.headerActionSpacing))
                    headerAction()
                }
            }

            if (tvActionsEnabled) {
                // This row's weight lets it fill all remaining height in full-height mode.
                // Otherwise it only takes what it needs, up to the remaining space.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = fullHeight),
                    horizontalArrangement = Arrangement.spacedBy(BottomSheetSpacingTokens.outerHorizontalPadding),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The content column is the target of initial focus. focusRestorer brings
                    // focus back to the last focused child when focus returns here from the
                    // actions. Scrolling is added only when useTvRemoteFocus is set.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(contentFocusRequester)
                            .focusRestorer()
                            .focusGroup()
                            .then(
                                if (useTvRemoteFocus) Modifier.verticalScroll(rememberScrollState())
                                else Modifier,
                            ),
                        verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
                    ) {
                        content()
                    }
                    // The footer actions have a fixed width and are centered vertically beside the
                    // content. When focus enters this group, onEnter sends it to the inner
                    // column's requester.
                    Column(
                        modifier = Modifier
                            .width(AppActionBottomSheetTokens.tvActionsWidth)
                            .align(Alignment.CenterVertically)
                            // Pressing left in the actions column returns focus to the content.
                            .onPreviewKeyEvent { event ->
                                if (event.key == Key.DirectionLeft) {
                                    // Both key-down and key-up of Left are consumed, so default
                                    // focus search never acts on them. Only key-down moves focus
                                    // back to the content.
                                    if (event.type == KeyEventType.KeyDown) {
                                        contentFocusRequester.requestFocus()
                                    }
                                    true
                                } else {
                                    // All other keys, including Up and Down between actions, pass
                                    // on to normal focus handling.
                                    false
                                }
                            }
                            .focusProperties { onEnter = { actionsFocusRequester.requestFocus() } }
                            .focusGroup(),
                        verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This inner column is the onEnter target, so entering the actions lands
                        // inside the footer's own items.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(actionsFocusRequester),
                            verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The footer is always non-null on this path, because tvActionsEnabled
                            // requires it. It receives this inner ColumnScope.
                            footer?.invoke(this)
                        }
                    }
                }
            } else {
                // This is the stacked layout, used on touch devices and on TV when there is no
                // footer.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(contentFocusRequester)
                        .focusGroup()
                        .then(
                            if (useTvRemoteFocus) Modifier.verticalScroll(rememberScrollState())
                            else Modifier,
                        )
                        .then(
                            when {
                                // Full height makes the content fill whatever the header and
                                // footer leave free.
                                fullHeight -> Modifier.weight(1f, fill = true)
                                // With a footer, the content is measured after it and limited to
                                // the space left, so the footer keeps its room below. Without a
                                // footer, the content keeps its natural height.
                                footer != null -> Modifier.weight(1f, fill = false)
                                else -> Modifier
                            },
                        ),
                    verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
                ) {
                    content()
                }
                // The footer's top padding adds to contentSpacing, which the parent column already
                // puts between children.
                if (footer != null) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = footerTopPadding),
                        verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        footer()
                    }
                }
            }
        }
    }
}

/**
 * Items with a radio or checkbox role, or selected items, get a checkbox trailing by default. A
 * caller's own trailing replaces it.
 */
@Composable
fun AppActionBottomSheetItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    role: Role = Role.Button,
    iconColor: Color = MaterialTheme.colorScheme.onSurface,
    color: Color? = null,
    backgroundColor: Color = Color.Transparent,
    highlighted: Boolean = false,
    icon: (@Composable (Color, Dp) -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    iconSize: DpSize = DpSize(BottomSheetActionItemTokens.iconSize, BottomSheetActionItemTokens.iconSize),
    supportingText: String? = null,
) {
    val colors = rememberDefaultBottomPlayerOverflowSheetColors()
    // An explicit color always wins. Otherwise selected items use the accent color and others use
    // the sheet's content color.
    val resolvedColor = color ?: if (selected) colors.accentColor else colors.contentColor

    // The selected state is passed on only for radio and checkbox roles. Every other role gets
    // null, so plain buttons carry no selection state.
    BottomSheetActionItem(
        title = text,
        onClick = onClick,
        modifier = modifier,
        supportingText = supportingText,
        enabled = enabled,
        selected = if (role == Role.RadioButton || role == Role.Checkbox) selected else null,
        role = role,
        textColor = resolvedColor,
        containerColor = backgroundColor,
        icon = icon?.let {
            {
                // The icon slot gets the accent color when selected, otherwise iconColor. Its size
                // always comes from the item token, not from the iconSize argument.
                it(
                    if (selected) colors.accentColor else iconColor,
                    BottomSheetActionItemTokens.iconSize,
                )
            }
        },
        trailing = trailing ?: if (selected || role == Role.RadioButton || role == Role.Checkbox) {
            {
                // onCheckedChange is null, so the checkbox has no click handler of its own and
                // only reflects the selected flag.
                AppSelectionCheckbox(checked = selected, onCheckedChange = null, enabled = enabled)
            }
        } else {
            // An unselected item with any other role gets no trailing content.
            null
        },
        iconSize = iconSize,
    )
}
