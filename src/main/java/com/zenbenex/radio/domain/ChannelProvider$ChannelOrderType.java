package com.zenbenex.radio.domain;

/**
 * Lists the five sort orders that a remote channel query can ask for.
 */
public enum ChannelProvider$ChannelOrderType {
    COUNTRY, SUBGENRE, GENRE, GEO, ALPHABET
}
