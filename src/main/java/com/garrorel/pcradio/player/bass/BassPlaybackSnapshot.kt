package com.garrorel.pcradio.player.bass

/** Immutable snapshot of the direct engine's currently loaded stream. */
internal data class BassPlaybackSnapshot(
    val state: BassPlaybackState = BassPlaybackState.IDLE,
    val streamHandle: Int = 0,
    val currentUrl: String? = null,
    val lastMetadataTitle: String? = null,
    /** Identifier of the playback request owning this stream. */
    val playbackRequestId: Long = 0L
) {
    /**
     * Empty companion lets extensions be declared on BassPlaybackSnapshot.Companion.
     */
    companion object
}
