/*
 * Chooses the player banner ad unit. It returns empty ids when the placement is disabled or the
 * provider is unresolved. Otherwise it returns the large player unit, or the fullscreen banner
 * unit in the bottom slot when bottom placement is preferred or the large id is blank.
 */
package com.garrorel.pcradio.domain.ads

class ResolvePlayerBannerPlacementUseCase(
    private val repository: AdUnitIdsRepository
) {
    fun execute(
        isAdsEnabledForPlacement: Boolean,
        preferBottomPlacement: Boolean
    ): PlayerBannerPlacement {
        if (!isAdsEnabledForPlacement || repository.currentProvider == AdProviderKind.UNRESOLVED) {
            return PlayerBannerPlacement()
        }

        val largeBannerAdUnitId = repository.playerLargeBannerAdUnitId
        return if (preferBottomPlacement || largeBannerAdUnitId.isBlank()) {
            PlayerBannerPlacement(bottomAdUnitId = repository.fullscreenBannerAdUnitId)
        } else {
            PlayerBannerPlacement(largeAdUnitId = largeBannerAdUnitId)
        }
    }
}
