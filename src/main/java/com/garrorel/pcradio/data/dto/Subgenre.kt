/*
 * Gives a subgenre an id, a name and a parent id.
 */
package com.garrorel.pcradio.data.dto

data class Subgenre(
    val id: Int,
    val name: String,
    val parent: Int
)
