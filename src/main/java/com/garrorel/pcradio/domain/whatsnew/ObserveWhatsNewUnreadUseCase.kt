/*
 * Maps the stored acknowledged version code to a live unread flag.
 */
package com.garrorel.pcradio.domain.whatsnew

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ObserveWhatsNewUnreadUseCase(
    private val readStateRepository: WhatsNewReadStateRepository,
) {
    /**
     * Null acknowledgement yields false; current 12 vs acknowledged 11 yields true.
     */
    operator fun invoke(currentVersionCode: Int): Flow<Boolean> =
        readStateRepository.observeAcknowledgedVersionCode().map { acknowledged ->
            acknowledged != null && currentVersionCode > acknowledged
        }
}
