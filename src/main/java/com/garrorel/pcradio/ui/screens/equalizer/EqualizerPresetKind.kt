/*
 * Tags each equalizer preset with one of three sources.
 */
package com.garrorel.pcradio.ui.screens.equalizer

/**
 * Where a preset comes from: saved by the user, shipped with the app, or the unsaved custom bands.
 */
enum class EqualizerPresetKind {
    User,
    BuiltIn,
    Custom
}
