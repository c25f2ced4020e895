/*
 * Contract for the user's account: a session state stream, browser-based Google sign-in and
 * linking, email registration and login, password, profile and avatar changes, favourites sync,
 * conflict resolution and logout. Apart from the sign-in preparation, every call suspends and
 * returns a Result, so callers check for success or failure instead of relying on return values
 * alone.
 */
package com.garrorel.pcradio.domain.account

import kotlinx.coroutines.flow.StateFlow

interface AccountRepository {
    /**
     * Exposed as a StateFlow, so a new observer gets the current session state at once.
     */
    val sessionState: StateFlow<AccountSessionState>

    /**
     * The only synchronous call here besides sessionState. It returns a String directly, while
     * every other method is a coroutine call.
     */
    fun prepareGoogleBrowserSignIn(): String
    /**
     * Linking needs the current password. On success it holds a String, just as
     * prepareGoogleBrowserSignIn returns one.
     */
    suspend fun prepareGoogleBrowserLink(currentPassword: String): Result<String>
    suspend fun completeGoogleBrowserSignIn(code: String, state: String): Result<Unit>
    /**
     * Even on success, the country may be null.
     */
    suspend fun currentIpCountryForGoogle(): Result<String?>
    /**
     * Like linking, unlinking requires the current password.
     */
    suspend fun unlinkGoogle(currentPassword: String): Result<Unit>
    suspend fun synchronizeFavorites(): Result<Unit>

    /**
     * Takes the password twice, as password and passwordConfirmation, plus a display name.
     */
    suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String,
        displayName: String,
    ): Result<Unit>
    suspend fun login(email: String, password: String): Result<Unit>
    suspend fun refreshProfile(): Result<Unit>
    suspend fun requestPasswordReset(email: String): Result<Unit>

    /**
     * Needs the current password along with the new password and its confirmation.
     */
    suspend fun changePassword(currentPassword: String, password: String, confirmation: String): Result<Unit>
    suspend fun updateDisplayName(displayName: String): Result<Unit>
    /**
     * Avatar changes pass plain strings: generateAvatar takes a style and applyAvatar takes a
     * generation token. resetAvatar takes no argument.
     */
    suspend fun avatarStyles(): Result<List<AccountAvatarStyle>>
    suspend fun generateAvatar(style: String): Result<AccountAvatarPreview>
    suspend fun applyAvatar(generationToken: String): Result<Unit>
    suspend fun resetAvatar(): Result<Unit>

    /**
     * keepLocalChanges picks which side of a collection conflict is kept.
     */
    suspend fun resolveCollectionConflict(keepLocalChanges: Boolean): Result<Unit>
    suspend fun logout(): Result<Unit>
}
