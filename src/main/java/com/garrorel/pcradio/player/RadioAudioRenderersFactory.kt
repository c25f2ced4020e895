package com.garrorel.pcradio.player

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink

/**
 * Renderers factory whose audio sink runs the loudness-leveling processor.
 */
@OptIn(UnstableApi::class)
internal class RadioAudioRenderersFactory(
    context: Context,
    private val leveling: RadioLoudnessAudioProcessor,
) : DefaultRenderersFactory(context) {
    /**
     * The caller's enableFloatOutput flag is ignored, and the leveling processor is the only
     * processor in the sink's chain.
     */
    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink = DefaultAudioSink.Builder(context)
        // Float output stays off: the leveling processor only handles 16-bit PCM.
        .setEnableFloatOutput(false)
        .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
        .setAudioProcessors(arrayOf(leveling))
        .build()
}
