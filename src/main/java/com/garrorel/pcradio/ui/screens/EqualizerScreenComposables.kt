/*
 * Equalizer screen visuals: reset and save action icons that share one size token and the
 * onSurfaceVariant tint, plus a wrapper around SoundProcessingShowcase.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.SoundProcessingShowcase

/**
 * BoxScope receiver means this icon must be placed inside a Box; the resource string also serves
 * as its content description.
 */
@Composable
fun BoxScope.EqualizerResetIcon() {
    Icon(painterResource(R.drawable.equalizer_reset_24), stringResource(R.string.equalizer_reset_button), modifier = Modifier.size(EqualizerScreenTokens.actionIconSize), tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
fun BoxScope.EqualizerSaveIcon() {
    // Uses the same size token and tint as the reset icon, so changing
    // EqualizerScreenTokens.actionIconSize resizes both actions together.
    Icon(painterResource(R.drawable.equalizer_save_24), stringResource(R.string.equalizer_save_preset), modifier = Modifier.size(EqualizerScreenTokens.actionIconSize), tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Takes no parameters and forwards directly to SoundProcessingShowcase.
 */
@Composable
fun EqualizerShowcase() {
    SoundProcessingShowcase()
}
