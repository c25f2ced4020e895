/*
 * Fetches promoted apps for a locale and hides the app whose package name equals the trimmed
 * current package name.
 */
package com.garrorel.pcradio.domain.promo

class GetPromotedAppsUseCase(
    private val repository: PromoRepository,
    currentPackageName: String,
) {
    private val normalizedCurrentPackageName = currentPackageName.trim()

    suspend operator fun invoke(locale: String?): Result<List<PromotedApp>> =
        repository.getPromotedApps(locale).map { apps ->
            apps.filterNot { it.packageName == normalizedCurrentPackageName }
        }
}
