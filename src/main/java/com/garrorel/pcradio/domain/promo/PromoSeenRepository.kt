/*
 * Stores the seen promoted package names as one whole set that is read and written together.
 */
package com.garrorel.pcradio.domain.promo

interface PromoSeenRepository {
    suspend fun readSeenPackages(): Set<String>

    suspend fun writeSeenPackages(packages: Set<String>)
}
