package com.garrorel.pcradio.domain.account

import kotlinx.coroutines.flow.Flow

/**
 * Отдаёт поток ревизий коллекций текущего аккаунта.
 */
class ObserveAccountCollectionRevisionUseCase(
    private val revisions: Flow<Long>,
) {
    /**
     * Returns the injected flow as is, with no filtering, deduplication or caching.
     */
    operator fun invoke(): Flow<Long> = revisions
}
