/*
 * Returns the DAO's getAllStations as a bound reference without calling it.
 */
package com.garrorel.pcradio.data.home

import com.garrorel.pcradio.data.dto.UserStationDao

private fun recentStationsLoader(dao: UserStationDao) = dao::getAllStations
