/*
 * Sends a profile update carrying the display name with leading and trailing whitespace trimmed.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountProfileRequest
import com.garrorel.pcradio.data.api.AppAccountApi

internal suspend fun updateDisplayNameRequest(
    api: AppAccountApi,
    token: String,
    displayName: String,
) = api.updateProfile(token, AccountProfileRequest(displayName.trim()))
