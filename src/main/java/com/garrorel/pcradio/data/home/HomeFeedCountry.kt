/*
 * Describes a country by id and name, with optional abbreviation and flag URL.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedCountry(val id: Int, val name: String, val abbr: String?, val flagUrl: String?)
