/*
 * Shows a bottom sheet of release notes, with two layouts chosen by whether TV remote focus
 * visuals are in use. Both layouts show the current version, a feedback message, a support-email
 * button, the release content and a close action, and both report closing through onDismiss.
 * WhatsNewContent turns a WhatsNewUiState into a loading line, an error line or the release list.
 * WhatsNewReleasesList draws each release as a header followed by bullet lines. Nothing is
 * composed while show is false, so the caller owns visibility and must clear show in response to
 * onDismiss.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.whatsnew.WhatsNewRelease
import com.garrorel.pcradio.ui.theme.forWindow
import com.garrorel.pcradio.viewmodel.WhatsNewUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhatsNewDialog(
    show: Boolean,
    currentVersionName: String,
    uiState: WhatsNewUiState,
    onDismiss: () -> Unit,
    onContactSupportClick: () -> Unit,
) {
    // Returning before any remember call means the sheet state below only exists while show is
    // true, so each showing starts from a new state.
    if (!show) return

    // TV remote navigation gets the action sheet layout instead of the modal sheet
    val tvMode = rememberShouldUseTvRemoteFocusVisuals()
    // In TV mode the support and close buttons go into the action sheet's footer, and the title is
    // passed to that sheet instead of being drawn as a Text here.
    if (tvMode) {
        AppActionBottomSheet(
            title = stringResource(R.string.whats_new_title),
            onDismiss = onDismiss,
            footer = {
                AppPrimaryActionButton(
                    text = stringResource(R.string.support_email),
                    onClick = onContactSupportClick,
                    iconRes = R.drawable.ui_icon_mail_24,
                    size = AppPrimaryActionButtonSize.Dialog,
                    modifier = Modifier.primaryCtaButtonWidth(),
                )
                AppDialogDismissTextButton(
                    text = stringResource(R.string.close),
                    onClick = onDismiss,
                )
            },
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = stringResource(R.string.current_version_label, currentVersionName),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = stringResource(R.string.whats_new_feedback_message),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // weight(1f) lets the release content take the height the column has left after
                // the two texts above it.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    WhatsNewContent(uiState = uiState)
                }
            }
        }
        // Without this return the modal sheet below would also be composed in TV mode.
        return
    }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp

    // The release area is capped at 52% of the screen height; on an 800dp tall screen that is
    // 416dp.
    val maxContentHeight = screenHeightDp.dp * 0.52f
    // With skipPartiallyExpanded the sheet opens straight to full expansion, with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    AppModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = resolveAppDialogSurfaceContainerColor(MaterialTheme.colorScheme),
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
    ) {
        // The column fills 90% of the sheet's available height, and navigationBarsPadding keeps
        // the close button above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .navigationBarsPadding()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = stringResource(R.string.whats_new_title),
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = AppHeaderTextTokens.textSize.forWindow(),
                        fontWeight = AppHeaderTextTokens.weight,
                        lineHeight = AppHeaderTextTokens.lineHeight.forWindow(),
                    ),
                )
                Text(
                    text = stringResource(R.string.current_version_label, currentVersionName),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = stringResource(R.string.whats_new_feedback_message),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                AppPrimaryActionButton(
                    text = stringResource(R.string.support_email),
                    onClick = onContactSupportClick,
                    iconRes = R.drawable.ui_icon_mail_24,
                    size = AppPrimaryActionButtonSize.Dialog,
                    modifier = Modifier
                        .primaryCtaButtonWidth(),
                )
            }

            Spacer(modifier = Modifier.height(18.dp))

            // weight with fill = false lets a short list shrink to its own height, while a long
            // list gets the smaller of the space left and maxContentHeight. The close button below
            // therefore stays on screen.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxContentHeight)
                    .weight(1f, fill = false),
                contentAlignment = Alignment.TopStart,
            ) {
                WhatsNewContent(uiState = uiState)
            }

            // Unlike the TV layout, the close button sits in the scrolling sheet body rather than
            // in a fixed footer.
            AppTextButton(
                onClick = onDismiss,
                modifier = Modifier
                    .primaryCtaButtonWidth()
                    .padding(top = 12.dp, bottom = 10.dp),
            ) {
                Text(stringResource(R.string.close))
            }
        }
    }
}

@Composable
fun WhatsNewContent(uiState: WhatsNewUiState) {
    when (uiState) {
        // Idle shows the same loading text as Loading.
        WhatsNewUiState.Idle,
        WhatsNewUiState.Loading,
        -> {
            Text(
                text = stringResource(R.string.whats_new_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        is WhatsNewUiState.Error -> {
            // The error message is placed into the whats_new_error format string as its argument.
            Text(
                text = stringResource(R.string.whats_new_error, uiState.message),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        is WhatsNewUiState.Content -> {
            WhatsNewReleasesList(uiState.releases)
        }
    }
}

@Composable
fun WhatsNewReleasesList(releases: List<WhatsNewRelease>) {
    LazyColumn(
        contentPadding = PaddingValues(bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Keying by version keeps each item's state tied to its release when the list changes.
        // Versions must be unique, because LazyColumn throws on a duplicate key.
        items(
            items = releases,
            key = { it.version },
        ) { release ->
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The header shows version and versionCode together; for example, version 2.3.0
                // with code 230 reads "2.3.0 (230)".
                Text(
                    text = "${release.version} (${release.versionCode})",
                    style = MaterialTheme.typography.titleMedium,
                )
                // Each change gets its own bullet Text, so a release with an empty changes list
                // shows only its header.
                release.changes.forEach { change ->
                    Text(
                        text = "• $change",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
