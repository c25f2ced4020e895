package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens

@Composable
fun PremiumOverviewLayout(
    isTv: Boolean,
    primaryContent: @Composable () -> Unit,
    secondaryContent: @Composable ColumnScope.() -> Unit,
) {
    // On TV the two parts sit side by side as equal columns; otherwise they stack, and
    // primaryContent goes straight into the caller's layout with no wrapper.
    if (isTv) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(PremiumSubscriptionTokens.tvColumnSpacing),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                content = { primaryContent() },
            )
            Column(
                modifier = Modifier.weight(1f),
                content = { secondaryContent() },
            )
        }
    } else {
        primaryContent()
        Column(
            modifier = Modifier.fillMaxWidth(),
            content = secondaryContent,
        )
    }
}

@Composable
fun PremiumPlanOption(
    spec: PremiumPlanSpec,
    label: String,
    iconRes: Int?,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(AppCornerRadiusTokens.card)
    // The whole plan tile is focusable so TV remote navigation can reach it; while focused it
    // shows a thicker primary-coloured border.
    val planInteractionSource = remember { MutableInteractionSource() }
    val isFocused by planInteractionSource.collectIsFocusedAsState()
    val useTvFocus = rememberShouldUseTvRemoteFocusVisuals()
    // Selection takes priority over recommended, so a selected recommended plan loses its
    // gradient. Flat fills use two equal colours so every branch yields a Brush.
    val backgroundBrush = when {
        selected -> Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.secondaryContainer,
                MaterialTheme.colorScheme.secondaryContainer,
            ),
        )
        spec.recommended -> Brush.linearGradient(
            colors = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
                listOf(Color(0xFF12345F), Color(0xFF1B3552))
            } else {
                listOf(Color(0xFFEAF7FF), Color(0xFFFFF5E8))
            },
        )
        else -> Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.surface,
                MaterialTheme.colorScheme.surface,
            ),
        )
    }
    // Selectable and focusable share planInteractionSource, so focus from either drives isFocused.
    // With indication set to null, the border below is the only focus feedback.
    val planButtonModifier = modifier
        .fillMaxWidth()
        .testTag(premiumPlanButtonTestTag(spec.productId))
        .appTvRemoteActivation(onClick = onClick, enabled = enabled)
        .selectable(
            selected = selected,
            interactionSource = planInteractionSource,
            indication = null,
            enabled = enabled,
            role = Role.RadioButton,
            onClick = onClick,
        )
        .focusable(
            enabled = enabled,
            interactionSource = planInteractionSource,
        )
    val ringWidth = AppInteractionTokens.tvFocusBorderWidth
    val transparentCardColors = CardDefaults.cardColors(
        containerColor = Color.Transparent,
    )
    // The container is transparent so the gradient drawn inside the card shows through. The
    // thicker primary border appears only when the tile is focused and enabled and TV focus
    // visuals apply; otherwise it is 1dp outlineVariant.
    Card(
        modifier = planButtonModifier,
        shape = shape,
        colors = transparentCardColors,
        border = BorderStroke(
            width = if (isFocused && enabled && useTvFocus) ringWidth else 1.dp,
            color = if (isFocused && enabled && useTvFocus) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outlineVariant
            },
        ),
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundBrush)
                .padding(horizontal = 14.dp, vertical = if (spec.recommended) 12.dp else 10.dp),
            propagateMinConstraints = false,
        ) {
            // The BoxWithConstraints scope is passed so the content can size itself from the
            // available width.
            premiumPlanOptionContent(
                spec = spec,
                selected = selected,
                enabled = enabled,
                label = label,
                iconRes = iconRes,
                boxScope = this,
            )
        }
    }
}
