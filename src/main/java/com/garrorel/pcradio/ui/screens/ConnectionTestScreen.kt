/*
 * Shows a connection diagnostic screen. A stateless composable draws each step's status from a
 * ConnectionTestState, along with the progress, the summary and the action buttons. The route
 * composable gets the view model, collects its state flow with lifecycle awareness and wires the
 * start, cancel, email and copy callbacks to it. Two flags derived from the state, running and
 * finished, decide which of the progress bar, summary and buttons appear. Step titles come from an
 * extension that maps each ConnectionTestStep to a string resource.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.network.ConnectionTestState
import com.garrorel.pcradio.domain.network.ConnectionTestStatus
import com.garrorel.pcradio.domain.network.ConnectionTestStep
import com.garrorel.pcradio.ui.components.AppPrimaryActionButton
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.copyPlainTextToClipboard
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import com.garrorel.pcradio.ui.support.SupportEmailLauncher
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.appActiveIndicatorColor
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import com.garrorel.pcradio.viewmodel.ConnectionTestViewModel
import com.garrorel.pcradio.viewmodel.ConnectionTestViewModelFactory

@Composable
fun ConnectionTestContent(
    state: ConnectionTestState,
    onStart: () -> Unit,
    onCancel: () -> Unit,
    onEmail: () -> Unit,
    onCopy: () -> Unit,
) {
    // A run counts as running whenever a step is active. Finished needs no active step and at
    // least one result. A fresh state with empty results is neither, so only the description, the
    // step rows and the start button show.
    val running = state.activeStep != null
    val finished = !running && state.results.isNotEmpty()
    Text(
        text = stringResource(R.string.connection_test_description),
        style = MaterialTheme.typography.bodyMedium,
    )
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.appContentCardSurface),
    ) {
    Column(
        modifier = Modifier.padding(AppSpacingTokens.section),
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.section),
    ) {
        // Loops over every enum entry rather than over the results, so steps with no result yet
        // still get a row. If a step has several results, firstOrNull uses the first one.
        ConnectionTestStep.entries.forEach { step ->
            val result = state.results.firstOrNull { it.step == step }
            val label = when (result?.status) {
                ConnectionTestStatus.PASSED -> R.string.connection_test_passed
                ConnectionTestStatus.FAILED -> R.string.connection_test_failed
                ConnectionTestStatus.WARNING -> R.string.connection_test_warning
                // With no result, the label separates three cases: the step now running, a
                // cancelled run, and a step still waiting.
                null -> if (state.activeStep == step) R.string.connection_test_running
                else if (state.isCancelled) R.string.connection_test_cancelled else R.string.connection_test_waiting
            }
            // The colour depends only on the result status, so running, cancelled and waiting rows
            // all share the neutral onSurfaceVariant colour.
            val color = when (result?.status) {
                null -> MaterialTheme.colorScheme.onSurfaceVariant
                ConnectionTestStatus.PASSED -> MaterialTheme.colorScheme.appActiveIndicatorColor
                ConnectionTestStatus.FAILED -> MaterialTheme.colorScheme.error
                ConnectionTestStatus.WARNING -> MaterialTheme.colorScheme.tertiary
            }
            // Each row's tag is built from the enum name, for example connection_test_API for the
            // API step.
            Column(
                modifier = Modifier.testTag("connection_test_${step.name}"),
            ) {
                Text(
                    text = stringResource(step.titleResId()),
                    style = MaterialTheme.typography.titleSmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
                ) {
                    Text(
                        text = stringResource(label),
                        style = MaterialTheme.typography.bodyMedium,
                        color = color,
                    )
                    // Elapsed time is shown for every step that has a result except DEVICE.
                    if (result != null && step != ConnectionTestStep.DEVICE) {
                        Text(
                            text = stringResource(R.string.connection_test_latency, result.elapsedMillis),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
    }
    if (running) {
        Text(
            text = stringResource(
                R.string.connection_test_progress,
                state.results.size,
                ConnectionTestStep.entries.size,
            ),
            style = MaterialTheme.typography.labelLarge,
        )
        // The fraction is completed results over total steps. With four steps and one result it is
        // 0.25. The lambda form reads the value when the bar draws.
        LinearProgressIndicator(
            progress = { state.results.size.toFloat() / ConnectionTestStep.entries.size },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("connection_test_progress"),
        )
    }
    if (finished) {
        Text(
            text = stringResource(
                when {
                    // The order of checks sets precedence: a network change outranks cancellation,
                    // which outranks any failed or warning result. Success is shown only when
                    // every result passed.
                    state.networkChanged -> R.string.connection_test_network_changed
                    state.isCancelled -> R.string.connection_test_cancelled
                    state.results.any { it.status != ConnectionTestStatus.PASSED } ->
                        R.string.connection_test_problems
                    else -> R.string.connection_test_success
                },
            ),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("connection_test_summary"),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(AppSpacingTokens.content),
    ) {
        if (finished) {
            AppPrimaryActionButton(
                text = stringResource(R.string.connection_test_email),
                onClick = onEmail,
                modifier = Modifier
                    .primaryCtaButtonWidth()
                    .testTag("connection_test_email"),
            )
        }
        // The label reads start only while startedAtMillis is 0L; after any run it shows the retry
        // text. The button is disabled during a run and outlined once finished, which leaves the
        // email button as the filled, prominent action.
        AppPrimaryActionButton(
            text = stringResource(if (state.startedAtMillis == 0L) R.string.connection_test_start else R.string.home_error_retry),
            onClick = onStart,
            enabled = !running,
            modifier = Modifier
                .primaryCtaButtonWidth()
                .testTag("connection_test_start"),
            isOutlined = finished,
        )
        // Cancel is offered only while a step is active.
        if (running) {
            AppTextButton(
                onClick = onCancel,
                modifier = Modifier.primaryCtaButtonWidth(),
            ) {
                Text(stringResource(R.string.setup_cancel))
            }
        }
        if (finished) {
            AppTextButton(
                onClick = onCopy,
                modifier = Modifier
                    .primaryCtaButtonWidth()
                    .testTag("connection_test_copy"),
            ) {
                Text(stringResource(R.string.activation_copy_details))
            }
        }
    }
}

@Composable
fun ConnectionTestRoute() {
    val context = LocalContext.current
    // The factory is remembered, keyed on the application context, so it is not rebuilt on every
    // recomposition. viewModel() uses it only when its store has no existing instance.
    val viewModel: ConnectionTestViewModel = viewModel(
        factory = remember(context.applicationContext) {
            ConnectionTestViewModelFactory(context)
        },
    )
    // Collection pauses while the lifecycle is below STARTED and resumes afterwards, so the state
    // reflects the latest value on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The email and copy callbacks each call createEmail on every click, so the copied text is the
    // same body the email would contain. The clipboard label comes from the screen title string.
    ConnectionTestContent(
        state = state,
        onStart = viewModel::start,
        onCancel = viewModel::cancel,
        onEmail = { SupportEmailLauncher.open(context, viewModel.createEmail()) },
        onCopy = {
            copyPlainTextToClipboard(
                context = context,
                label = context.getString(R.string.connection_test_title),
                text = viewModel.createEmail().body,
            )
        },
    )
}

/**
 * The when is exhaustive over the enum, so adding a step will not compile until it is given a
 * title resource here.
 */
fun ConnectionTestStep.titleResId(): Int = when (this) {
    ConnectionTestStep.DEVICE -> R.string.connection_test_device
    ConnectionTestStep.WEBSITE -> R.string.connection_test_website
    ConnectionTestStep.API -> R.string.connection_test_api
    ConnectionTestStep.MEDIA -> R.string.connection_test_media
}
