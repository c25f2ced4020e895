/*
 * Persists a StoredAccountState as Gson JSON, encrypted by the keystore cipher, in two Base64
 * string entries of a preferences DataStore. Both read and write run under one mutex, so a read
 * never sees a half-finished write from this store. Missing ciphertext yields defaults. A missing
 * IV, or any decode, decrypt or parse failure, wipes both entries and returns defaults.
 */
package com.garrorel.pcradio.data.account

import android.util.Base64
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptedAccountStateStore(
    private val dataStore: DataStore<Preferences>,
    private val cipher: AndroidKeystoreAccountCipher = AndroidKeystoreAccountCipher(),
    private val gson: Gson = Gson()
) : AccountStateStore {

    /**
     * Not reentrant, so clearAndReturnDefault, which read calls while holding it, must never take
     * this lock itself.
     */
    private val mutex = Mutex()

    override suspend fun read(): StoredAccountState = mutex.withLock {
        val preferences = dataStore.data.first()
        val ciphertext = preferences[CIPHERTEXT_KEY] ?: return@withLock StoredAccountState()
        // A ciphertext without its IV cannot be decrypted, so the orphaned entry is removed.
        val initializationVector = preferences[INITIALIZATION_VECTOR_KEY] ?: return@withLock clearAndReturnDefault()

        // Stored state that cannot be decrypted or parsed is wiped and replaced with defaults.
        runCatching {
            val decrypted = cipher.decrypt(
                EncryptedAccountPayload(
                    ciphertext = Base64.decode(ciphertext, Base64.NO_WRAP),
                    initializationVector = Base64.decode(initializationVector, Base64.NO_WRAP)
                )
            )
            // fromJson returns null for empty or "null" JSON, so that case falls back to defaults.
            gson.fromJson(String(decrypted, Charsets.UTF_8), StoredAccountState::class.java)
                ?: StoredAccountState()
        }.getOrElse {
            clearAndReturnDefault()
        }
    }

    override suspend fun write(state: StoredAccountState): Unit = mutex.withLock {
        val plaintext = gson.toJson(state).toByteArray(Charsets.UTF_8)
        val encrypted = cipher.encrypt(plaintext)
        // Both entries are written in one edit so a ciphertext and its IV always change together.
        dataStore.edit { prefs ->
            prefs[CIPHERTEXT_KEY] = Base64.encodeToString(encrypted.ciphertext, Base64.NO_WRAP)
            prefs[INITIALIZATION_VECTOR_KEY] = Base64.encodeToString(encrypted.initializationVector, Base64.NO_WRAP)
        }
    }

    suspend fun clearAndReturnDefault(): StoredAccountState {
        dataStore.edit { prefs ->
            prefs.remove(CIPHERTEXT_KEY)
            prefs.remove(INITIALIZATION_VECTOR_KEY)
        }
        return StoredAccountState()
    }

    companion object {
        val CIPHERTEXT_KEY = stringPreferencesKey("encrypted_account_state")
        val INITIALIZATION_VECTOR_KEY = stringPreferencesKey("encrypted_account_state_iv")
    }
}
