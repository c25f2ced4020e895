package com.garrorel.pcradio.domain.whatsnew

/**
 * One-time initialization. Only applied when no acknowledged state exists yet.
 *
 * For upgrading users: pass previous=true to set acknowledgedVersionCode=N-1
 * so the current release appears unread. For new installs: previous=false.
 *
 * No-op on subsequent launches.
 */
class InitializeWhatsNewReadStateUseCase(
    private val readStateRepository: WhatsNewReadStateRepository,
) {
    suspend operator fun invoke(currentVersionCode: Int, previous: Boolean) {
        // Current 42 with previous stores 41, so 42 reads as unread. A current code of 0 stays 0,
        // so nothing shows unread.
        val targetCode = if (previous) (currentVersionCode - 1).coerceAtLeast(0) else currentVersionCode
        readStateRepository.initializeVersionCodeIfAbsent(targetCode)
    }
}
