package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.resolveAppPopupSurfaceContainerColor
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

@Composable
private fun PremiumFeedbackSnackbar(message: String) {
    Surface(
        color = resolveAppPopupSurfaceContainerColor(MaterialTheme.colorScheme),
        contentColor = MaterialTheme.colorScheme.onSurface,
        shape = RoundedCornerShape(AppCornerRadiusTokens.surface),
        tonalElevation = 0.dp,
        shadowElevation = 2.dp,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        )
    }
}
