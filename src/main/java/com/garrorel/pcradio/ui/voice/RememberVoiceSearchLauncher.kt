/*
 * Turns a speech-recognition round trip into a plain callback for Compose screens. The returned
 * lambda builds a recognizer request for the current locale and checks whether anything can handle
 * it. If so, it launches the request through an activity-result launcher; if not, it shows a short
 * toast. Results come back through the launcher callback, which passes the first non-blank
 * transcript to onRecognized; cancelled, empty or blank results are dropped without any message.
 */
package com.garrorel.pcradio.ui.voice

import android.app.Activity
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.voice.ResolveVoiceSearchAvailabilityUseCase
import com.garrorel.pcradio.ui.ads.suppressReturnAds
import java.util.Locale

@Composable
fun rememberVoiceSearchLauncher(
    onRecognized: (String) -> Unit
): () -> Unit {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Wrapping the callback lets the result handler, which is registered once, call the newest
    // onRecognized after recompositions instead of the one captured at first composition.
    val latestOnRecognized = rememberUpdatedState(onRecognized)
    val voiceSearchLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only the top-ranked match is used; a missing extra, an empty list and a blank string
            // all become null and are ignored.
            val spokenText = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull()
                ?.takeIf { it.isNotBlank() }

            if (spokenText != null) {
                latestOnRecognized.value(spokenText)
            }
        }
    }
    val resolveAvailability = remember { ResolveVoiceSearchAvailabilityUseCase() }

    // The returned lambda is rebuilt only when one of these keys changes. The locale is read on
    // every call, so a locale change takes effect without recomposition.
    return remember(context, focusManager, keyboardController, voiceSearchLauncher) {
        {
            val spec = VoiceSearchIntentFactory.create(Locale.getDefault())
            val available = VoiceSearchIntentFactory.isAvailable(context, spec)
            when (
                val action = resolveVoiceSearchAction(
                    availability = resolveAvailability(available),
                    messageResId = R.string.voice_search_not_supported
                )
            ) {
                VoiceSearchAction.Launch -> {
                    // Focus and the soft keyboard are dropped before the recognizer activity
                    // covers the screen, and return ads are suppressed under the voice_search
                    // reason.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    suppressReturnAds(context, reason = "voice_search")
                    voiceSearchLauncher.launch(spec)
                }

                is VoiceSearchAction.Unavailable -> {
                    Toast.makeText(
                        context,
                        context.getString(action.messageResId),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
