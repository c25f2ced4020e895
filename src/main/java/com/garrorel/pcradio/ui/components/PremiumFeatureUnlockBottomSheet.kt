/*
 * Shows a modal bottom sheet that asks the user to unlock a premium feature, with a title, an
 * optional caller block, a message, a premium button and a cancel button. Visibility stays with
 * the caller. The cancel button and any dismissal of the sheet both call onDismissRequest. The
 * premium button only calls onOpenPremium, so closing the sheet after that tap is up to the
 * caller. The middle section scrolls under a height cap, which keeps the title and cancel button
 * in view.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.forWindow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PremiumFeatureUnlockBottomSheet(
    title: String,
    message: String,
    openPremiumLabel: String,
    onDismissRequest: () -> Unit,
    onOpenPremium: () -> Unit,
    modifier: Modifier = Modifier,
    content: (@Composable () -> Unit)? = null
) {
    // Skipping the partial state makes the sheet open straight to full height rather than stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val configuration = LocalConfiguration.current
    // Caps the scrollable body at 72% of the screen height. For example, an 800dp screen gives
    // 576dp, and taller content scrolls.
    val maxContentHeight = (configuration.screenHeightDp * 0.72f).dp
    val shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
    val colors = MaterialTheme.colorScheme
    val scheme = colors

    // The sheet has no drag handle and zero tonal elevation. Its container colour comes from
    // resolveAppDialogSurfaceContainerColor with the current scheme.
    AppModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = shape,
        containerColor = resolveAppDialogSurfaceContainerColor(scheme),
        contentColor = scheme.onSurface,
        tonalElevation = 0.dp,
        dragHandle = null
    ) {
        // The caller's modifier applies to this inner column rather than to the sheet. The test
        // tag lets UI tests locate it.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .testTag("premium_feature_unlock_bottom_sheet")
                .padding(start = 24.dp, end = 24.dp, top = 24.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // forWindow scales the title's font size and line height from the shared header
            // tokens.
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontSize = AppHeaderTextTokens.textSize.forWindow(),
                    fontWeight = AppHeaderTextTokens.weight,
                    lineHeight = AppHeaderTextTokens.lineHeight.forWindow()
                ),
                color = scheme.onSurface
            )
            // Scrollable body capped at a share of the screen height
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxContentHeight)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // The optional slot is drawn above the message and inside the scroll area. Tall
                // content scrolls there instead of pushing the cancel button off screen.
                if (content != null) {
                    content()
                }
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = scheme.onSurfaceVariant
                )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The premium button sits inside the scroll region, so a very tall body can
                    // push it below the cap and need scrolling.
                    AppPrimaryActionButton(
                        text = openPremiumLabel,
                        onClick = onOpenPremium,
                        modifier = Modifier.fillMaxWidth(),
                        size = AppPrimaryActionButtonSize.Dialog,
                        iconRes = R.drawable.ui_icon_premium_24
                    )
                }
            }
            // Cancel sits outside the scroll area, so it stays visible below it. It reuses
            // onDismissRequest, so it behaves like dismissing the sheet.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                AppDialogDismissTextButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = onDismissRequest,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}
