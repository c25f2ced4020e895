/*
 * Stores versionCode as acknowledged, which the unread check compares against the current code.
 */
package com.garrorel.pcradio.domain.whatsnew

class MarkWhatsNewAsReadUseCase(
    private val readStateRepository: WhatsNewReadStateRepository,
) {
    suspend operator fun invoke(versionCode: Int) {
        readStateRepository.acknowledgeVersionCode(versionCode)
    }
}
