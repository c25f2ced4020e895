package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.appTvRemoteActivation
import com.garrorel.pcradio.ui.components.appTvRemoteFocusHighlight
import com.garrorel.pcradio.ui.theme.AppCornerRadiusTokens
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography
import com.garrorel.pcradio.ui.theme.premiumPositiveColor

// Part of the screen file's top-level functions: the inner content of a premium
// plan option row, and the restore-purchases button with its focus and click handling.
@Composable
private fun BoxWithConstraintsScope.PremiumPlanOptionContent(
    spec: PremiumPlanSpec,
    selected: Boolean,
    enabled: Boolean,
    displayPrice: String,
    discountPercent: Int?,
) {
    // The illustration is only shown for the recommended plan when there is enough width.
    val showIllustration = spec.recommended && maxWidth >= 230.dp
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null, so the radio button is not its own click target and only shows the
        // selected state.
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(modifier = Modifier.width(8.dp))
        // The weighted column takes the width left over, so the illustration, when shown, stays at
        // the row's end instead of squeezing the text.
        Column(modifier = Modifier.weight(1f)) {
            // Kept to one unwrapped line; autosize shrinks the title in 0.5.sp steps from the
            // compactCardTitle size down to the compactCardBody size before it would overflow.
            Text(
                text = stringResource(spec.titleResId),
                style = MaterialTheme.appDiscoveryTypography.compactCardTitle,
                fontWeight = FontWeight.Medium,
                autoSize = TextAutoSize.StepBased(
                    minFontSize = MaterialTheme.appDiscoveryTypography.compactCardBody.fontSize,
                    maxFontSize = MaterialTheme.appDiscoveryTypography.compactCardTitle.fontSize,
                    stepSize = 0.5.sp,
                ),
                softWrap = false,
                maxLines = 1,
            )
            Text(
                text = displayPrice,
                style = MaterialTheme.appDiscoveryTypography.primaryCardTitle,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // A null percent means no discount line at all.
            if (discountPercent != null) {
                Text(
                    text = stringResource(R.string.premium_discount_percent, discountPercent),
                    style = MaterialTheme.appDiscoveryTypography.metadata,
                    color = MaterialTheme.colorScheme.premiumPositiveColor,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        // maxWidth comes from the enclosing BoxWithConstraints; when shown, the illustration takes
        // 8.dp + 68.dp = 76.dp of the row.
        if (showIllustration) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(spec.illustrationResId),
                contentDescription = null,
                modifier = Modifier.size(68.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

@Composable
fun PremiumRestoreButton(
    isChecking: Boolean,
    onRestoreClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same source feeds clickable and focusable, so isFocused follows the row's focus; the
    // clickable indication is off because appTvRemoteFocusHighlight draws the focus state.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(AppCornerRadiusTokens.compact)
    // clip comes first so the highlight drawn after it is cut to the rounded shape.
    Row(
        modifier = modifier
            .clip(shape)
            .appTvRemoteFocusHighlight(
                focused = isFocused,
                shape = shape,
            )
            .appTvRemoteActivation(
                onClick = {
                    if (!isChecking) {
                        // Both activation paths check isChecking, so a restore already being
                        // checked is not started again.
                        onRestoreClick()
                    }
                },
            )
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = {
                    if (!isChecking) {
                        onRestoreClick()
                    }
                },
            )
            .focusable(
                interactionSource = interactionSource,
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The spinner and its spacer are shown only while checking, next to the checking label.
        if (isChecking) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        Text(
            text = stringResource(
                if (isChecking) R.string.premium_restore_checking else R.string.premium_restore_purchases,
            ),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}
