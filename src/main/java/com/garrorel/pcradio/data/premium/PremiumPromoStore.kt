/*
 * Declares the premium_promo DataStore on Context, which the promo repository reads and edits.
 */
package com.garrorel.pcradio.data.premium

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

internal val Context.premiumPromoStore by preferencesDataStore("premium_promo")
