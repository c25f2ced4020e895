/*
 * Small private helpers for the full-screen player screen that read or write single Compose state
 * holders passed in by the caller. Each getter returns the holder's current value, and each setter
 * assigns a new one, which Compose can observe. The helpers keep no state of their own: the caller
 * owns every holder, so getters and setters given the same holder share it. Two helpers forward
 * their arguments to FullScreenPlayerScreen_dismissManual, and two create new holders with fixed
 * starting values.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.station.StationReactionState
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.TrackArtworkState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * For a holder made by mutableStateOf with its default policy, writing a value equal to the
 * current one is not treated as a change, so readers are not invalidated.
 */
private fun FullScreenPlayerScreen_lambda_5(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_7(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_8(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_46(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_50(state: MutableState<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_51(state: MutableState<Float>, value: Float) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_53(state: MutableState<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_54(state: MutableState<Float>, value: Float) {
    state.value = value
}

/**
 * A null value means no Job is stored; reading the holder neither starts nor cancels the Job it
 * returns.
 */
private fun FullScreenPlayerScreen_lambda_56(state: MutableState<Job?>): Job? = state.value

/**
 * Assigning a new Job or null only replaces the stored reference; the previous Job keeps running
 * unless the caller cancels it before the write.
 */
private fun FullScreenPlayerScreen_lambda_57(state: MutableState<Job?>, value: Job?) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_59(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_60(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_65(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_66(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Passes all seven arguments unchanged and in the same order, so callers must supply the holders
 * that FullScreenPlayerScreen_dismissManual expects at each position.
 */
private fun FullScreenPlayerScreen_lambda_67(
    model: RadioPlayerViewModel,
    screenHeightPx: Float,
    isDismissing: MutableState<Boolean>,
    scope: CoroutineScope,
    dragOffsetPx: MutableState<Float>,
    isDragging: MutableState<Boolean>,
    shouldWaitForStationActivation: MutableState<Boolean>
) {
    // Has the same body as FullScreenPlayerScreen_lambda_69, so both helpers lead to identical
    // behaviour.
    FullScreenPlayerScreen_dismissManual(model, screenHeightPx, isDismissing, scope, dragOffsetPx, isDragging, shouldWaitForStationActivation)
}

/**
 * Returns the function stored at the moment of the read without calling it, so a later write to
 * the holder is seen only by later reads.
 */
private fun FullScreenPlayerScreen_lambda_68(state: State<() -> Unit>): () -> Unit = state.value

private fun FullScreenPlayerScreen_lambda_69(
    model: RadioPlayerViewModel,
    screenHeightPx: Float,
    isDismissing: MutableState<Boolean>,
    scope: CoroutineScope,
    dragOffsetPx: MutableState<Float>,
    isDragging: MutableState<Boolean>,
    shouldWaitForStationActivation: MutableState<Boolean>
) {
    FullScreenPlayerScreen_dismissManual(model, screenHeightPx, isDismissing, scope, dragOffsetPx, isDragging, shouldWaitForStationActivation)
}

/**
 * Reading value inside composition or another snapshot-observing scope records the read, so that
 * scope is re-run when the holder changes.
 */
private fun FullScreenPlayerScreen_lambda_71(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_72(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_73(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_74(state: State<Boolean>): Boolean = state.value

/**
 * Returns whatever Float is currently held, with no clamping or rounding.
 */
private fun FullScreenPlayerScreen_lambda_75(state: State<Float>): Float = state.value

private fun FullScreenPlayerScreen_lambda_76(state: State<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_77(state: State<SoundLibraryMode>): SoundLibraryMode = state.value

private fun FullScreenPlayerScreen_lambda_79(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_80(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun FullScreenPlayerScreen_lambda_81(state: State<TrackArtworkState>): TrackArtworkState = state.value

private fun FullScreenPlayerScreen_lambda_84(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_85(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Null is a valid stored value here, and the getter returns it as is.
 */
private fun FullScreenPlayerScreen_lambda_88(state: MutableState<StationReactionState?>): StationReactionState? = state.value

private fun FullScreenPlayerScreen_lambda_89(state: MutableState<StationReactionState?>, value: StationReactionState?) {
    state.value = value
}

/**
 * Each call returns a new, independent holder that starts at false, so the caller has to keep that
 * holder for its value to persist.
 */
private fun FullScreenPlayerScreen_lambda_95(): MutableState<Boolean> = mutableStateOf(false)

private fun FullScreenPlayerScreen_lambda_96(state: MutableState<Boolean>): Boolean = state.value

private fun FullScreenPlayerScreen_lambda_97(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Each call returns a new holder that starts at LandscapeRelatedTab.RECENT.
 */
private fun FullScreenPlayerScreen_lambda_98(): MutableState<LandscapeRelatedTab> = mutableStateOf(LandscapeRelatedTab.RECENT)

private fun FullScreenPlayerScreen_lambda_99(state: MutableState<LandscapeRelatedTab>): LandscapeRelatedTab = state.value
