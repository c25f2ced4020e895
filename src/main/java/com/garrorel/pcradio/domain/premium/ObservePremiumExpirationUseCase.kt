/*
 * Streams the premium expiration in milliseconds, or null, as the billing repository reports it.
 */
package com.garrorel.pcradio.domain.premium

import kotlinx.coroutines.flow.Flow

class ObservePremiumExpirationUseCase(private val repository: PremiumBillingRepository) {
    fun execute(): Flow<Long?> = repository.observePremiumExpirationMillis()
}
