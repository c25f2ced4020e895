package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.garrorel.pcradio.ui.screens.equalizer.EqualizerPreset

/**
 * Item content for the preset list: one [PresetListItem] per preset. The rename and
 * delete actions are only passed on when their callbacks are set.
 */
internal fun presetItemContent(
    items: List<EqualizerPreset>,
    selectedPresetId: String?,
    onPresetClick: (EqualizerPreset) -> Unit,
    onRenameClick: ((EqualizerPreset) -> Unit)?,
    onDeleteClick: ((EqualizerPreset) -> Unit)?
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val preset = items[index]
    val isSelected = preset.id == selectedPresetId
    PresetListItem(
        preset = preset,
        isSelected = isSelected,
        onClick = { onPresetClick(preset) },
        onRenameClick = onRenameClick?.let { onRename -> { onRename(preset) } },
        onDeleteClick = onDeleteClick?.let { onDelete -> { onDelete(preset) } }
    )
}
