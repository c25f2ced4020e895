/*
 * Computes and remembers where native ads go in a list of itemCount entries and which slot id each
 * ad gets. Placement comes from the insertion use case unless the ad unit id is blank, and each
 * slot's list position shifts by the ads placed before it.
 */
@file:JvmName("NativeAdListStateKt")

package com.garrorel.pcradio.ui.ads

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.garrorel.pcradio.domain.ads.CalculateNativeAdInsertionIndexesUseCase

@Composable
fun rememberNativeAdListState(
    itemCount: Int,
    adUnitId: String,
    adInterval: Int,
    firstAdPosition: Int = 11,
    keyPrefix: String = ""
): NativeAdListState {
    val calculateNativeAdInsertionIndexes = remember {
        CalculateNativeAdInsertionIndexesUseCase()
    }

    val insertionIndexes = remember(itemCount, adUnitId, adInterval, firstAdPosition) {
        if (adUnitId.isBlank()) {
            emptyList()
        } else {
            calculateNativeAdInsertionIndexes.execute(
                itemCount,
                adInterval,
                firstAdPosition
            )
        }
    }

    val slots = remember(insertionIndexes, keyPrefix) {
        // Insertion indexes 10 and 20 give list indexes 11 and 22, since each earlier ad adds one
        // row.
        insertionIndexes.mapIndexed { adIndex, insertionIndex ->
            NativeAdSlot(
                slotId = resolveNativeAdSlotId(keyPrefix, adIndex),
                listIndex = insertionIndex + adIndex + 1
            )
        }
    }

    val listItemCount = itemCount + insertionIndexes.size
    val shouldShowAds = !adUnitId.isBlank() && insertionIndexes.isNotEmpty()

    return remember(insertionIndexes, slots, listItemCount, shouldShowAds) {
        NativeAdListState(
            insertionIndexes = insertionIndexes,
            slots = slots,
            listItemCount = listItemCount,
            shouldShowAds = shouldShowAds
        )
    }
}

/**
 * A blank prefix gives the bare ad index, so ads 0 and 1 get ids 0 and 1; otherwise ids are offset
 * by 31 times the prefix's hash.
 */
fun resolveNativeAdSlotId(keyPrefix: String, adIndex: Int): Int {
    return if (keyPrefix.isBlank()) {
        adIndex
    } else {
        keyPrefix.hashCode() * 31 + adIndex
    }
}
