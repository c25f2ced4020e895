/*
 * Robolectric tests of two genre-list helpers. saveGenreOrder stores a reordered favourite list
 * through the favourite-genre DAO and switches the reordering state off.
 * buildAdaptiveTwoColumnRows groups items into rows of one or two, each row with its own key.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.mutableStateOf
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.dto.FavoriteGenreDto
import com.garrorel.pcradio.viewmodel.Genre
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenreListRulesTest {

    @Test
    fun aReorderedFavouriteGenreListIsReadBackInTheNewOrder() = runBlocking {
        val dao = (RuntimeEnvironment.getApplication() as PCRadioApp).database.favoriteGenreDao()
        // The genres are stored in id order 1, 2, 3, so a readback of 3, 1, 2 can only come from
        // the saved order.
        listOf(1 to "Pop", 2 to "Rock", 3 to "Jazz").forEach { (id, name) -> dao.upsert(FavoriteGenreDto(id, name)) }
        val reordering = mutableStateOf(true)

        // The third values, 5, 9 and 7, sort neither to 3, 1, 2 nor to its reverse. The saved
        // order therefore follows the list's order and not these numbers.
        saveGenreOrder(dao, listOf(Genre(3, "Jazz", 5), Genre(1, "Pop", 9), Genre(2, "Rock", 7)), reordering)

        assertEquals(listOf(3, 1, 2), dao.getAll().map { it.id })
        assertFalse(reordering.value)
        // A genre added later goes after the saved order.
        dao.upsert(FavoriteGenreDto(4, "Blues"))
        assertEquals(listOf(3, 1, 2, 4), dao.getAll().map { it.id })
    }

    @Test
    fun twoColumnRowsPairItemsInOrderAndKeepKeysApartFromSingleRows() {
        val items = listOf("a", "b", "c", "d", "e")
        // With two columns, five items give the rows (a, b), (c, d) and (e, null). Each row's left
        // index is the position of its item in the list: 0, 2 and 4.
        val pairs = buildAdaptiveTwoColumnRows(items, 2) { item, _ -> item }
        assertEquals(listOf("a" to "b", "c" to "d", "e" to null), pairs.map { it.left.value to it.right?.value })
        assertEquals(listOf(0, 2, 4), pairs.map { it.left.index })
        val singles = buildAdaptiveTwoColumnRows(items, 1) { item, _ -> item }
        assertEquals(items, singles.map { it.left.value })
        // Keys of paired and single rows never match, so a layout switch does not reuse a row.
        assertEquals(emptySet<Any>(), pairs.map { it.key }.toSet() intersect singles.map { it.key }.toSet())
        // An empty list gives no rows at all.
        assertEquals(emptyList<Any>(), buildAdaptiveTwoColumnRows(emptyList<String>(), 2) { item, _ -> item })
    }
}
