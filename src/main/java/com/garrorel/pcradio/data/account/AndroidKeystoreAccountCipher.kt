/*
 * Encrypts and decrypts byte payloads with AES-GCM under one Keystore key, found by its alias and
 * created the first time it is needed. Encryption lets the cipher pick the IV and returns it next
 * to the ciphertext. Decryption must be given that same IV, and the 128-bit tag check makes
 * doFinal throw if the ciphertext, IV or key do not match.
 */
package com.garrorel.pcradio.data.account

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES/GCM cipher for account session payloads, with its key held in the Android Keystore.
 */
class AndroidKeystoreAccountCipher {
    fun encrypt(plaintext: ByteArray): EncryptedAccountPayload {
        val cipher = Cipher.getInstance(GcmTransformation)
        // No IV is passed, so the provider generates a fresh random one; the key's
        // randomized-encryption requirement makes this the only allowed way.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        return EncryptedAccountPayload(cipher.doFinal(plaintext), cipher.iv)
    }

    fun decrypt(payload: EncryptedAccountPayload): ByteArray {
        val cipher = Cipher.getInstance(GcmTransformation)
        cipher.init(
            Cipher.DECRYPT_MODE,
            getOrCreateKey(),
            GCMParameterSpec(GcmTagBits, payload.initializationVector),
        )
        return cipher.doFinal(payload.ciphertext)
    }

    fun getOrCreateKey(): SecretKey {
        // load(null) opens the Keystore without a password; a key already stored under the alias
        // is returned, so payloads encrypted earlier can still be decrypted.
        val store = KeyStore.getInstance(KeystoreProvider).apply { load(null) }
        (store.getKey(KeyAlias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KeystoreProvider)
        generator.init(
            KeyGenParameterSpec.Builder(
                KeyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build(),
        )
        return generator.generateKey()
    }

    companion object {
        private const val KeyAlias = "pcradio_account_session_v1"
        private const val KeystoreProvider = "AndroidKeyStore"
        private const val GcmTransformation = "AES/GCM/NoPadding"
        private const val GcmTagBits = 128
    }
}
