/*
 * Checks account email input against a strict character and length rule set, and cleans up display
 * name input before use.
 */
package com.garrorel.pcradio.domain.account

/**
 * Only these ASCII characters may appear in the local part, so quotes, spaces and non-ASCII
 * letters are rejected.
 */
private val AllowedEmailLocalCharacters = buildSet {
    ('a'..'z').forEach(::add)
    ('A'..'Z').forEach(::add)
    ('0'..'9').forEach(::add)
    addAll(".!#$%&'*+/=?^_`{|}~-".asIterable())
}

/** Checks that the value is a well-formed account email address. */
fun isValidAccountEmail(value: String): Boolean {
    // Leading and trailing spaces are tolerated by trimming, but any whitespace left inside the
    // address fails the next check.
    val email = value.trim()
    if (email.isEmpty() || email.length > 254 || email.any { it.isWhitespace() }) return false
    // Requiring exactly one '@' rejects local parts that contain an '@' of their own.
    if (email.count { it == '@' } != 1) return false

    val localPart = email.substringBefore('@')
    val domain = email.substringAfter('@')
    if (localPart.isEmpty() || localPart.length > 64 || localPart.startsWith('.') ||
        localPart.endsWith('.') || ".." in localPart
    ) {
        return false
    }
    if (localPart.any { it !in AllowedEmailLocalCharacters }) return false

    // For "mail.example.com" there are three labels and all pass. "localhost" has only one label,
    // and "a.b" ends in a one-character label, so both fail. In "a..com" the empty label fails the
    // length test before first() is reached. Because isLetterOrDigit also accepts non-ASCII
    // letters, the domain may contain them.
    val domainLabels = domain.split('.')
    return domainLabels.size >= 2 && domainLabels.last().length >= 2 &&
        domainLabels.all { label ->
            label.length in 1..63 &&
                label.first().isLetterOrDigit() &&
                label.last().isLetterOrDigit() &&
                label.all { it.isLetterOrDigit() || it == '-' }
        }
}

/** Drops leading whitespace, limits the name to 80 characters and capitalizes its first character. */
fun normalizeAccountDisplayNameInput(value: String): String =
    value
        .trimStart()
        .take(80)
        .replaceFirstChar { character ->
            when {
                // titlecase maps some characters differently from uppercase, for example 'ǆ'
                // becomes 'ǅ'. The 80-character cut happens first, so "  anna" becomes "Anna" and
                // trailing spaces are kept.
                character.isLowerCase() -> character.titlecase()
                else -> character.toString()
            }
        }
