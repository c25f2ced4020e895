/*
 * Three fixed outcomes; a when over them is exhaustive without else.
 */
package com.garrorel.pcradio.viewmodel

/**
 * The one-off message after a vote.
 */
enum class StationVoteNotice {
    Success,
    Limited,
    Failed,
}
