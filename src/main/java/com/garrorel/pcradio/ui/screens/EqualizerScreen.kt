/*
 * Draws the equalizer and keeps its settings in the default shared preferences. Band levels are
 * read once per band count into a state list of decibels, written back as millibels when an
 * interaction ends, and each write asks the player view model to reload from preferences. A
 * PresetManager built on the same preferences tracks presets and the selection. Applying a
 * non-Custom preset copies its curve into the bands and stores them, while moving a bar only marks
 * the selection custom. Each bar feeds touch drags, remote keys and accessibility through separate
 * handlers into one rounding setter, and mode chips go through the sound processing view model,
 * whose PremiumRequired event calls onPremiumClick.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.settings.EqualizerBandPreferences
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPreset
import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPresetKind
import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPresetNamePolicy
import com.garrorel.pcradio.ui.screens.equalizer.PresetManager
import com.garrorel.pcradio.viewmodel.SoundProcessingEvent
import com.garrorel.pcradio.viewmodel.SoundProcessingViewModel

/**
 * Decibel bounds handed to every bar input path and used to scale the bar fill.
 */
private const val EQUALIZER_MIN_DB = -15
private const val EQUALIZER_MAX_DB = 15

/** Centre frequencies used when the player has not reported its own bands. */
private val DefaultEqualizerFrequenciesHz = listOf(60, 230, 910, 3_600, 14_000)

/**
 * The equalizer: sound mode (the advanced one is premium only and leads to [onPremiumClick]),
 * the on/off switch, presets (built-in and the user's own) and one bar per band. Band levels are
 * stored in the equalizer settings in millibels; presets hold decibels.
 */
@Composable
fun EqualizerScreen(
    playerViewModel: RadioPlayerViewModel,
    soundProcessingViewModel: SoundProcessingViewModel,
    onPremiumClick: () -> Unit
) {
    val context = LocalContext.current
    // Band levels, the on/off flag and presets all live in the default shared preferences,
    // remembered per context.
    val preferences = remember(context) { PreferenceManager.getDefaultSharedPreferences(context) }
    val modeState by soundProcessingViewModel.uiState.collectAsState()
    // The player's equalizer state supplies the band frequencies, while this screen reads the
    // levels from preferences, not from that state.
    val equalizerState by playerViewModel.equalizerState.collectAsState()
    // With no reported bands the five defaults apply, so the screen then shows five bars.
    val frequencies = equalizerState.frequencies.ifEmpty { DefaultEqualizerFrequenciesHz }
    // Rebuilt when the band count changes, so every built-in curve matches the number of bars.
    val builtInPresets = rememberBuiltInEqualizerPresets(frequencies.size)
    val customLabel = stringResource(R.string.equalizer_preset_custom)
    // A locale change alters the flat label, which rebuilds the built-in list and with it the
    // manager. The custom label alone does not recreate the manager.
    val presetManager = remember(preferences, builtInPresets) {
        PresetManager(preferences, builtInPresets, customLabel)
    }
    val presetState by presetManager.state.collectAsState()
    // Read once per band count. Stored millibels are divided by 100 with integer division, which
    // truncates toward zero, so -250 becomes -2 dB and 370 becomes 3 dB.
    val bandsDb = remember(frequencies.size) {
        mutableStateListOf<Int>().apply {
            repeat(frequencies.size) { band -> add(EqualizerBandPreferences.readMb(preferences, band) / 100) }
        }
    }
    // Read from preferences once; later changes to the key made elsewhere are not picked up while
    // this stays composed.
    var isEnabled by remember { mutableStateOf(preferences.getBoolean("eq_enabled", false)) }
    var showSaveDialog by remember { mutableStateOf(false) }

    // Collects for as long as the screen stays composed and restarts only for a new view model;
    // only PremiumRequired is acted on.
    LaunchedEffect(soundProcessingViewModel) {
        soundProcessingViewModel.events.collect { event ->
            if (event == SoundProcessingEvent.PremiumRequired) onPremiumClick()
        }
    }

    // Writes every band as millibels in one batch, so 3 dB is stored as 300. apply updates the
    // in-memory preferences at once, so the player view model's refresh right after reads the new
    // values even before the disk write ends.
    fun storeBands() {
        val editor = preferences.edit()
        bandsDb.forEachIndexed { band, db -> EqualizerBandPreferences.writeMb(editor, band, db * 100) }
        editor.apply()
        playerViewModel.refreshEqualizerStateFromPreferences(context)
    }

    // Selects the preset first, whatever its kind. A Custom preset changes no bands. Other presets
    // copy their values, ignore extras beyond the bar count, leave bars without a value unchanged,
    // and then store them.
    fun applyPreset(preset: EqualizerPreset) {
        presetManager.selectPreset(preset.id)
        if (preset.kind != EqualizerPresetKind.Custom) {
            preset.bandValues.forEachIndexed { band, db -> if (band < bandsDb.size) bandsDb[band] = db }
            storeBands()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = EqualizerScreenTokens.screenHorizontalPadding)
            .testTag("equalizer_screen"),
        verticalArrangement = Arrangement.spacedBy(EqualizerScreenTokens.sectionSpacing)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.equalizer_title),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.weight(1f)
            )
            // Reset zeroes every band and stores it, marks the selection custom, then asks the
            // manager for a built-in preset equal to the zeroed bands; the flat curve is all
            // zeros.
            IconButton(onClick = {
                bandsDb.indices.forEach { band -> bandsDb[band] = 0 }
                storeBands()
                presetManager.markCustom()
                presetManager.selectBuiltInPresetMatching(bandsDb.toList())
            }) {
                Box { EqualizerResetIcon() }
            }
            // Only opens the dialog; the bands are read when the name is confirmed.
            IconButton(onClick = { showSaveDialog = true }) {
                Box { EqualizerSaveIcon() }
            }
        }
        // The selected chip is read from the view model state, and a click only sends the mode
        // request.
        Row(horizontalArrangement = Arrangement.spacedBy(EqualizerScreenTokens.controlContentSpacing)) {
            FilterChip(
                selected = modeState.selectedMode == SoundLibraryMode.STANDARD,
                onClick = { soundProcessingViewModel.selectMode(SoundLibraryMode.STANDARD) },
                label = { Text(stringResource(R.string.equalizer_mode_standard)) }
            )
            FilterChip(
                selected = modeState.selectedMode == SoundLibraryMode.ADVANCED,
                onClick = { soundProcessingViewModel.selectMode(SoundLibraryMode.ADVANCED) },
                label = { Text(stringResource(R.string.equalizer_mode_advanced)) }
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.equalizer_enabled), modifier = Modifier.weight(1f))
            // The local flag changes first so the switch redraws at once, then the preference is
            // written and the player reloads from preferences.
            Switch(
                checked = isEnabled,
                onCheckedChange = { checked ->
                    isEnabled = checked
                    preferences.edit().putBoolean("eq_enabled", checked).apply()
                    playerViewModel.refreshEqualizerStateFromPreferences(context)
                },
                modifier = Modifier.testTag("equalizer_enabled_switch")
            )
        }
        // Rename is passed as null, so chips get no rename action; delete goes to the manager by
        // preset id.
        val presets = presetState.allPresets
        val itemContent = presetItemContent(
            items = presets,
            selectedPresetId = presetState.selectedPresetId,
            onPresetClick = ::applyPreset,
            onRenameClick = null,
            onDeleteClick = { preset -> presetManager.deleteUserPreset(preset.id) }
        )
        // Items are keyed by preset id, so chips keep their identity when presets are added or
        // removed.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(EqualizerScreenTokens.controlContentSpacing),
            modifier = Modifier.testTag("equalizer_presets")
        ) {
            items(count = presets.size, key = { index -> presets[index].id }) { index -> itemContent(index) }
        }
        // SpaceEvenly spreads the bars across the full width whatever their count.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(EqualizerScreenTokens.barSectionHeight),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Dragging updates the in-memory band and marks the selection custom but writes
            // nothing. storeBands runs only when the interaction ends, so preferences and the
            // player change once per gesture.
            frequencies.forEachIndexed { band, frequency ->
                EqualizerBar(
                    label = formatEqualizerFrequency(frequency),
                    valueDb = bandsDb.getOrElse(band) { 0 },
                    enabled = isEnabled,
                    onValueChange = { value ->
                        bandsDb[band] = value
                        presetManager.markCustom()
                    },
                    onInteractionEnd = ::storeBands
                )
            }
        }
    }

    // Saves a copy of the current band levels in decibels under the normalized name, then closes
    // the dialog.
    if (showSaveDialog) {
        SavePresetDialog(
            onSave = { name ->
                presetManager.saveCustomPreset(name, bandsDb.toList())
                showSaveDialog = false
            },
            onDismiss = { showSaveDialog = false }
        )
    }
}

@Composable
private fun rememberBuiltInEqualizerPresets(bandsCount: Int): List<EqualizerPreset> {
    val flat = stringResource(R.string.equalizer_preset_flat)
    val rock = stringResource(R.string.equalizer_preset_rock)
    val pop = stringResource(R.string.equalizer_preset_pop)
    val jazz = stringResource(R.string.equalizer_preset_jazz)
    val classical = stringResource(R.string.equalizer_preset_classical)
    // Rebuilt only when the band count or the flat label changes.
    return remember(bandsCount, flat) {
        // Curves are given for five bands and cut or padded to the band count.
        fun curve(vararg db: Int) = List(bandsCount) { band -> db.getOrElse(band) { 0 } }
        // With three bands rock becomes 5, 3, -1; with seven it becomes 5, 3, -1, 3, 5, 0, 0.
        listOf(
            EqualizerPreset("flat", flat, curve(0, 0, 0, 0, 0), EqualizerPresetKind.BuiltIn, legacyIndex = 0),
            EqualizerPreset("rock", rock, curve(5, 3, -1, 3, 5), EqualizerPresetKind.BuiltIn, legacyIndex = 1),
            EqualizerPreset("pop", pop, curve(-1, 2, 5, 1, -2), EqualizerPresetKind.BuiltIn, legacyIndex = 2),
            EqualizerPreset("jazz", jazz, curve(4, 2, -2, 2, 5), EqualizerPresetKind.BuiltIn, legacyIndex = 3),
            EqualizerPreset("classical", classical, curve(5, 3, -2, 4, 4), EqualizerPresetKind.BuiltIn, legacyIndex = 4)
        )
    }
}

/**
 * Below 1,000 Hz the whole hertz value goes to the Hz string. Above that, integer division drops
 * the last two digits before dividing by ten, so 3,600 and 3,650 both pass 3.6 to the kHz string.
 */
@Composable
private fun formatEqualizerFrequency(frequencyHz: Int): String =
    if (frequencyHz < 1_000) {
        stringResource(R.string.equalizer_band_hz, frequencyHz)
    } else {
        stringResource(R.string.equalizer_band_khz, (frequencyHz / 100) / 10f)
    }

/**
 * One preset chip; user presets carry a delete button when [onDeleteClick] is set.
 */
@Composable
internal fun PresetListItem(
    preset: EqualizerPreset,
    isSelected: Boolean,
    onClick: () -> Unit,
    onRenameClick: (() -> Unit)?,
    onDeleteClick: (() -> Unit)?
) {
    // Only User presets get the delete icon, and only when a delete callback is given; built-in
    // and Custom chips never show it.
    FilterChip(
        selected = isSelected,
        onClick = onClick,
        label = { Text(preset.label) },
        trailingIcon = if (preset.kind == EqualizerPresetKind.User && onDeleteClick != null) {
            {
                // The icon carries its own click handler for delete, separate from the chip's
                // select click.
                Icon(
                    painter = painterResource(R.drawable.ui_icon_close_24),
                    contentDescription = stringResource(R.string.equalizer_delete_preset),
                    modifier = Modifier.clickable(onClick = onDeleteClick)
                )
            }
        } else {
            null
        }
    )
}

/**
 * One vertical band bar in decibels: dragged by touch, stepped by the remote's arrows, and set
 * directly through accessibility.
 */
@Composable
private fun EqualizerBar(
    label: String,
    valueDb: Int,
    enabled: Boolean,
    onValueChange: (Int) -> Unit,
    onInteractionEnd: () -> Unit
) {
    // The drag and key handlers read the value through this State, so code running across
    // recompositions sees the latest band level.
    val currentValue = rememberUpdatedState(valueDb.toFloat())
    // Remembered per bar and handed to the key handler as mutable state.
    val isEditing = remember { mutableStateOf(false) }
    // Starts at 1 and is floored at 1 on resize, so the drag handler never gets a zero height.
    var heightPx by remember { mutableStateOf(1f) }
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    val focusRequester = remember { FocusRequester() }
    // Every input path ends here and rounds to whole decibels. Math.round rounds halves up, so 2.5
    // gives 3 and -2.5 gives -2.
    val setValue: (Float) -> Unit = { value -> onValueChange(Math.round(value)) }
    // Maps -15..15 dB onto 0..1, so 0 dB gives 0.5, 6 dB gives 0.7 and -15 dB gives 0.
    val fraction = (valueDb - EQUALIZER_MIN_DB).toFloat() / (EQUALIZER_MAX_DB - EQUALIZER_MIN_DB)
    Column(
        modifier = Modifier.fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = valueDb.toString(), style = MaterialTheme.typography.labelSmall)
        // onSizeChanged comes after the vertical padding, so heightPx is the track height inside
        // that padding, the same area that the background and the fill cover.
        Box(
            modifier = Modifier
                .weight(1f)
                .width(EqualizerScreenTokens.barCompactWidth)
                .padding(vertical = EqualizerScreenTokens.barTopPadding)
                .background(
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                    RoundedCornerShape(EqualizerScreenTokens.blockCornerRadius)
                )
                .onSizeChanged { size -> heightPx = size.height.toFloat().coerceAtLeast(1f) }
                .focusRequester(focusRequester)
                .onKeyEvent(
                    EqualizerBarKeyHandler(
                        enabled = enabled,
                        useTvFocus = useTvFocus,
                        onInteractionEnd = onInteractionEnd,
                        onInteractionStart = {},
                        isEditing = isEditing,
                        onValueChange = setValue,
                        minDb = EQUALIZER_MIN_DB,
                        maxDb = EQUALIZER_MAX_DB,
                        currentSettledValue = currentValue
                    )
                )
                .focusable(enabled)
                .then(
                    if (enabled) {
                        // Touch drags are attached only while the bar is enabled, and the input
                        // block restarts when the track height or the handler key changes.
                        Modifier.pointerInput(
                            heightPx,
                            EqualizerBarDragHandler(
                                onInteractionEnd = onInteractionEnd,
                                onInteractionStart = {},
                                currentSettledValue = currentValue,
                                maxDb = EQUALIZER_MAX_DB,
                                minDb = EQUALIZER_MIN_DB,
                                usableHeightPx = heightPx,
                                onValueChange = setValue
                            )
                        )
                    } else {
                        Modifier
                    }
                )
                .semantics {
                    contentDescription = label
                    progressBarRangeInfo = ProgressBarRangeInfo(
                        valueDb.toFloat(),
                        EQUALIZER_MIN_DB.toFloat()..EQUALIZER_MAX_DB.toFloat()
                    )
                    if (enabled) {
                        setProgress { value ->
                            setValue(value.coerceIn(EQUALIZER_MIN_DB.toFloat(), EQUALIZER_MAX_DB.toFloat()))
                            onInteractionEnd()
                            true
                        }
                    }
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The parent's alignment anchors the fill to the bottom, and its height follows the
            // clamped fraction, so 0 dB fills half the track.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(fraction.coerceIn(0f, 1f))
                    .background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(EqualizerScreenTokens.blockCornerRadius)
                    )
            )
        }
        Text(text = label, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Steps a band by whole decibels from its settled value, kept in range.
 */
internal fun equalizerBarUpdateFromRemote(
    onValueChange: (Float) -> Unit,
    minDb: Int,
    maxDb: Int,
    currentSettledValue: androidx.compose.runtime.State<Float>,
    steps: Float
) {
    // Steps from the settled value and clamps, so 14 plus 3 steps gives 15 and -15 minus 1 stays
    // -15.
    onValueChange((currentSettledValue.value + steps).coerceIn(minDb.toFloat(), maxDb.toFloat()))
}

@Composable
private fun SavePresetDialog(
    onSave: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts empty each time the dialog enters composition, since remember drops the text when the
    // dialog closes.
    var input by remember { mutableStateOf("") }
    // Recomputed from the text on every recomposition. The confirm button is enabled by its
    // validity and saves its normalized name, not the raw text.
    val fieldState = EqualizerPresetNamePolicy.buildFieldState(input)
    // These requesters and the keyboard controller go only to the field's key handler and to the
    // buttons they are attached to.
    val saveFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // A tap outside or a back press goes to onDismiss, the same as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.equalizer_save_preset)) },
        text = {
            OutlinedTextField(
                value = input,
                onValueChange = { value -> input = value },
                label = { Text(stringResource(R.string.equalizer_preset_name_hint)) },
                singleLine = true,
                modifier = Modifier
                    .testTag("equalizer_preset_name")
                    .onKeyEvent(SavePresetKeyHandler(useTvFocus, keyboard, fieldState, saveFocus, cancelFocus))
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onSave(fieldState.normalized) },
                enabled = fieldState.isValid,
                modifier = Modifier.focusRequester(saveFocus)
            ) { Text(stringResource(R.string.equalizer_save_preset_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.focusRequester(cancelFocus)) {
                Text(stringResource(R.string.equalizer_save_preset_cancel))
            }
        }
    )
}
