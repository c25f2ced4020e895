/*
 * Shows the user's alarms as a grid of cards, or an illustrated empty state with a
 * browse-countries button when there are none, with an add button floating over both. The screen
 * composables collect the alarm list from the view model's state. They pass it, with callbacks
 * bound to the view model's remove and enable methods, to AlarmListContent, which never touches
 * the view model itself. Each AlarmRow shows the time, name and repeat days, toggles through its
 * switch and opens an edit/delete menu from a long press or the overflow button. Three focus
 * requesters per row link card, switch and menu for remote D-pad movement, and the functions at
 * the end format repeat days and flag one-time alarms whose time has passed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel

import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.ui.components.AppContextMenu
import com.garrorel.pcradio.ui.components.AppContextMenuItem
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppPrimaryActionButtonSize
import com.garrorel.pcradio.ui.components.AppRemoteIconButton
import com.garrorel.pcradio.ui.components.AppSwitch
import com.garrorel.pcradio.ui.components.appTvInitialContentFocus
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.components.appTvFocusOutline
import com.garrorel.pcradio.ui.onboarding.OnboardingAnchorKey
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.viewmodel.AlarmViewModel

import java.time.LocalDateTime

/**
 * The alarms over the alarm view model: switching one on schedules it, deleting cancels it.
 */
@Composable
fun AlarmListScreen(
    alarmViewModel: AlarmViewModel,
    onAddAlarm: () -> Unit,
    onEditAlarm: (AlarmItem) -> Unit,
    onBrowseCountries: () -> Unit,
) {
    // collectAsState recomposes this screen with each list the view model emits; the by delegate
    // reads the current value.
    val alarms by alarmViewModel.alarms.collectAsState()
    AlarmListContent(
        alarms = alarms,
        onAddAlarm = onAddAlarm,
        onEditAlarm = onEditAlarm,
        onBrowseCountries = onBrowseCountries,
        onDeleteAlarm = alarmViewModel::removeAlarm,
        onToggleAlarm = alarmViewModel::setAlarmEnabled,
    )
}

@Composable
fun AlarmListContent(
    alarms: List<AlarmItem>,
    onAddAlarm: () -> Unit,
    onEditAlarm: (AlarmItem) -> Unit,
    onBrowseCountries: () -> Unit,
    onDeleteAlarm: (Long) -> Unit,
    onToggleAlarm: (Long, Boolean) -> Unit,
    bottomInset: Dp = 0.dp
) {
    // The add button sits 16 dp above the caller's inset, so a 56 dp inset puts it 72 dp from the
    // bottom edge.
    val addButtonBottomPadding = 16.dp + bottomInset
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // maxWidth comes from BoxWithConstraints, so the column count follows the space given to
        // this screen, not the whole display: below twoColumnMinWidth one column, otherwise two.
        val columns = if (maxWidth < AlarmListLayoutTokens.twoColumnMinWidth) 1 else 2
        if (alarms.isEmpty()) {
            AlarmListEmptyState(
                contentPadding = PaddingValues(),
                onBrowseCountries = onBrowseCountries,
                bottomInset = bottomInset
            )
        } else {
            // The bottom padding goes 88 dp past the inset so the last cards can scroll up out
            // from under the add button drawn over the grid.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = bottomInset + 88.dp)
            ) {
                // Keys are the alarm ids, so ids must be unique within the list (the lazy grid
                // rejects duplicate keys), and each card keeps its remembered state when alarms
                // are added, removed or reordered. onToggle asks for the opposite of the enabled
                // flag the item was rendered with, and only index 0 is marked isFirst for
                // onboarding anchors.
                itemsIndexed(alarms, key = { _, item -> item.id }) { index, item ->
                    AlarmRow(
                        alarm = item,
                        isFirst = index == 0,
                        onToggle = { onToggleAlarm(item.id, !item.isEnabled) },
                        onEdit = { onEditAlarm(item) },
                        onDelete = { onDeleteAlarm(item.id) }
                    )
                }
            }
        }
        // Placed last in the box, so it draws above either the grid or the empty state and appears
        // in both; its zero elevations keep it flat on the card-colored surface.
        FloatingActionButton(
            onClick = onAddAlarm,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = addButtonBottomPadding)
                .appTvFocusOutline(MaterialTheme.shapes.large)
                .onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_ADD),
            containerColor = MaterialTheme.colorScheme.appContentCardSurface,
            contentColor = MaterialTheme.colorScheme.onSurface,
            elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp)
        ) { Icon(Icons.Default.Add, null) }
    }
}

@Composable
fun AlarmListEmptyState(
    contentPadding: PaddingValues,
    onBrowseCountries: () -> Unit,
    bottomInset: Dp = 0.dp
) {
    // The padding is applied before BoxWithConstraints measures, so maxHeight below already
    // excludes contentPadding.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
        val imageAlpha = if (isSystemInDarkTheme()) 0.96f else 0.9f
        // The bottom padding keeps the browse button clear of the add button floating in the same
        // corner, plus the caller's inset.
        val bottomPadding = 104.dp + bottomInset
        // Heights under 560 dp count as compact: at 500 dp the top gap is 16 dp and the image
        // takes 36% of the width, at most 150 dp tall; at 700 dp these become 48 dp, 46% and 220
        // dp.
        val isCompact = maxHeight < 560.dp
        val topPadding = if (isCompact) {
            16.dp
        } else {
            48.dp
        }
        val imageWidthFraction = if (isCompact) {
            0.36f
        } else {
            0.46f
        }
        val imageMaxHeight = if (isCompact) {
            150.dp
        } else {
            220.dp
        }
        // verticalScroll comes before padding, so the padding scrolls with the content and the
        // button stays reachable when the column is taller than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 24.dp, top = topPadding, end = 24.dp, bottom = bottomPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image has no content description; Fit keeps its aspect ratio within both the
            // width fraction and the height cap, whichever limit is reached first.
            Image(
                painter = painterResource(R.drawable.alarms_is_empty_c),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(imageWidthFraction)
                    .heightIn(max = imageMaxHeight)
                    .alpha(imageAlpha),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = stringResource(R.string.alarm_list_empty_message),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_EMPTY_MESSAGE)
            )
            Spacer(modifier = Modifier.height(16.dp))
            AppPrimaryActionButton(
                text = stringResource(R.string.favorite_stations_empty_action_countries),
                onClick = onBrowseCountries,
                modifier = Modifier
                    .primaryCtaButtonWidth()
                    .onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_BROWSE),
                size = AppPrimaryActionButtonSize.Normal
            )
        }
    }
}
/**
 * This overload can get its view model from viewModel() and takes a bottom inset, which goes
 * through resolveRootContentBottomInset before reaching the content.
 */
@Composable fun AlarmListScreen(
    model: AlarmViewModel = viewModel(),
    onAddAlarm: () -> Unit,
    onEditAlarm: (AlarmItem) -> Unit,
    onBrowseCountries: () -> Unit,
    bottomInset: Dp = 0.dp
) {
    val alarms by model.alarms.collectAsState()
    AlarmListContent(
        alarms = alarms,
        onAddAlarm = onAddAlarm,
        onEditAlarm = onEditAlarm,
        onBrowseCountries = onBrowseCountries,
        onDeleteAlarm = { id -> model.removeAlarm(id) },
        onToggleAlarm = { id, enabled -> model.setAlarmEnabled(id, enabled) },
        bottomInset = resolveRootContentBottomInset(bottomInset)
    )
}

/**
 * The card itself is focusable and clickable, while the switch and the overflow button are
 * separate focus stops inside it.
 */
@Composable fun AlarmRow(
    alarm: AlarmItem,
    isFirst: Boolean,
    onToggle: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Only non-repeating alarms whose time of day has passed today get the error color; the
    // enabled flag is not consulted. The check runs during composition, so the color changes only
    // when the row recomposes, not as the clock passes the alarm time.
    val subtitleColor = if (!alarm.isRepeat && isAlarmExpired(alarm)) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    // Keyed on the alarm id, so the menu's open state resets if this slot is reused for a
    // different alarm.
    var menu by remember(alarm.id) { mutableStateOf(false) }
    // These requesters form a left-right chain: Right on the card goes to the switch, Left/Right
    // on the switch go to the card/menu, and Left on the menu returns to the switch.
    val cardFocus = remember { FocusRequester() }
    val switchFocus = remember { FocusRequester() }
    val menuFocus = remember { FocusRequester() }
    val isTv = rememberShouldUseTvRemoteFocusVisuals()
    val cardInteractionSource = remember { MutableInteractionSource() }
    // True only while the card itself, not a child, holds focus; it drives the TV border and gates
    // the Right-key handler below.
    var isCardFocused by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .appTvInitialContentFocus()
            .testTag("alarm_card_${alarm.id}")
            .focusRequester(cardFocus)
            .onFocusChanged { isCardFocused = it.isFocused }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) {
                    false
                } else {
                    // Preview handlers on the card see key events before the focused switch or
                    // menu inside it does, so without the isCardFocused check a Right press on the
                    // switch would be taken here instead of reaching the switch's own handler.
                    when (event.key) {
                        // When the card itself has focus, Right moves focus to the switch. The let
                        // makes the branch yield true whatever requestFocus returns, so the event
                        // is consumed and default focus search does not also move.
                        Key.DirectionRight -> if (isCardFocused) switchFocus.requestFocus().let { true } else false
                        else -> false
                    }
                }
            }
            .combinedClickable(
                onLongClick = { menu = true },
                onClick = onEdit
            )
            .focusable(interactionSource = cardInteractionSource),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.appContentCardSurface),
        border = if (isCardFocused && isTv) {
            // The border appears only when remote-focus visuals are on and the card itself is
            // focused, so touch users never see it.
            BorderStroke(
                width = 2.dp,
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.86f)
            )
        } else {
            null
        }
    ) {
        // Labels run Monday to Sunday, which is why buildRepeatDaysText maps day 1 to index 0 and
        // day 7 to index 6.
        val dayNames = listOf(
            stringResource(R.string.weekday_mon_short),
            stringResource(R.string.weekday_tue_short),
            stringResource(R.string.weekday_wed_short),
            stringResource(R.string.weekday_thu_short),
            stringResource(R.string.weekday_fri_short),
            stringResource(R.string.weekday_sat_short),
            stringResource(R.string.weekday_sun_short)
        )
        val oneTimeText = stringResource(R.string.alarm_one_time_label)
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                // Stored values outside the valid range display as 0, so hour 25 with minute 70 is
                // formatted as 0 and 0.
                val safeHour = alarm.hour.takeIf { it in 0..23 } ?: 0
                val safeMinute = alarm.minute.takeIf { it in 0..59 } ?: 0
                Text(
                    text = stringResource(R.string.time_format_hours_minutes, safeHour, safeMinute),
                    modifier = if (isFirst) {
                        Modifier.onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_TIME)
                    } else {
                        Modifier
                    },
                    style = MaterialTheme.typography.headlineMedium
                )
                // A blank or whitespace-only name falls back to the default name resource; long
                // names are cut to one ellipsized line.
                Text(
                    text = alarm.alarmName.ifBlank { stringResource(R.string.alarm_default_name) },
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = buildRepeatDaysText(alarm.repeatDays, alarm.isRepeat, oneTimeText, dayNames),
                    style = MaterialTheme.typography.bodySmall,
                    color = subtitleColor
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The new value the switch reports is ignored and onToggle flips the rendered
                // isEnabled, so the switch only moves once the updated list comes back from the
                // caller.
                AppSwitch(
                    checked = alarm.isEnabled,
                    onCheckedChange = { onToggle() },
                    modifier = if (isFirst) {
                        Modifier
                            .alarmRowSwitchDpadNavigation(switchFocus, cardFocus, menuFocus)
                            .onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_TOGGLE)
                    } else {
                        Modifier.alarmRowSwitchDpadNavigation(switchFocus, cardFocus, menuFocus)
                    }
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The Box anchors the context menu to the overflow button; a long press on the
                // card opens the same menu through the shared menu state.
                Box {
                    AppRemoteIconButton(
                        onClick = { menu = true },
                        modifier = if (isFirst) {
                            // On the first row this button carries both the edit and delete
                            // onboarding anchors, since both actions live in its menu.
                            Modifier
                                .alarmRowMenuDpadNavigation(menuFocus, switchFocus)
                                .onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_EDIT)
                                .onOnboardingAnchor(OnboardingAnchorKey.ALARM_LIST_DELETE)
                        } else {
                            Modifier.alarmRowMenuDpadNavigation(menuFocus, switchFocus)
                        }
                    ) {
                        Icon(
                            Icons.Default.MoreVert,
                            contentDescription = null
                        )
                    }
                    AppContextMenu(
                        expanded = menu,
                        onDismissRequest = { menu = false }
                    ) {
                        // Each item closes the menu before running its action.
                        AppContextMenuItem(
                            text = stringResource(R.string.action_edit),
                            onClick = {
                                menu = false
                                onEdit()
                            }
                        )
                        AppContextMenuItem(
                            text = stringResource(R.string.action_delete),
                            onClick = {
                                menu = false
                                onDelete()
                            }
                        )
                    }
                }
            }
        }

    }
}

/**
 * Left and Right key-downs are consumed and focus moves to the card or the menu explicitly instead
 * of through default focus search; other keys and key-ups pass through.
 */
fun Modifier.alarmRowSwitchDpadNavigation(
    focusRequester: FocusRequester,
    rowFocusRequester: FocusRequester,
    menuFocusRequester: FocusRequester
): Modifier = this
    .focusRequester(focusRequester)
    .onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) {
            false
        } else {
            when (event.key) {
                Key.DirectionLeft -> {
                    rowFocusRequester.requestFocus()
                    true
                }

                Key.DirectionRight -> {
                    menuFocusRequester.requestFocus()
                    true
                }

                else -> false
            }
        }
    }

/**
 * Only Left is redirected, back to the switch; Right and vertical keys fall through to default
 * focus search.
 */
fun Modifier.alarmRowMenuDpadNavigation(
    focusRequester: FocusRequester,
    switchFocusRequester: FocusRequester
): Modifier = this
    .focusRequester(focusRequester)
    .onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) {
            false
        } else {
            when (event.key) {
                Key.DirectionLeft -> {
                    switchFocusRequester.requestFocus()
                    true
                }

                else -> false
            }
        }
    }

/**
 * Returns the one-time label unless the alarm repeats and has at least one day. Days are sorted,
 * then mapped with (day - 1) % 7 into the Monday-first labels: {3, 1} gives Monday's label, a
 * comma, then Wednesday's. 8 wraps to Monday, so 1 and 8 both print Monday, while 0 or a negative
 * day yields a negative index, shown as ?.
 */
fun buildRepeatDaysText(set: Set<Int>?, isRepeat: Boolean, oneTimeLabel: String, dayLabels: List<String>) = if (isRepeat && !set.isNullOrEmpty()) {
    set.sorted().joinToString(", ") { dayLabels.getOrNull((it - 1) % 7) ?: "?" }
} else oneTimeLabel

/**
 * Sets today's date to the alarm's hour and minute with zero seconds and compares it with now. At
 * 08:15:30 an 08:15 alarm already counts as expired, while at 08:14:59 it does not. Only the time
 * of day is used; no date from the alarm enters the check.
 */
fun isAlarmExpired(alarm: AlarmItem): Boolean {
    val now = LocalDateTime.now()
    val at = now.withHour(alarm.hour).withMinute(alarm.minute).withSecond(0).withNano(0)
    return at.isBefore(now)
}
