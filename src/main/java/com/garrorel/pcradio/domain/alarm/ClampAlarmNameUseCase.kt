package com.garrorel.pcradio.domain.alarm

/**
 * Keeps alarm names within a maximum length.
 */
class ClampAlarmNameUseCase {
    operator fun invoke(name: String, maxLength: Int): String {
        // take throws on a negative count, so a zero or negative limit returns an empty name.
        if (maxLength <= 0) return ""
        return if (name.length <= maxLength) name else name.take(maxLength)
    }
}
