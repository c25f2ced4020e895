/*
 * Converts a GenreDto into a Genre by copying its id, name, parent and image URL and passing the
 * extra string argument through.
 */
package com.garrorel.pcradio.viewmodel;

import com.garrorel.pcradio.data.dto.GenreDto;

public abstract class GenreListViewModelKt {
    public static final Genre toGenre(GenreDto genreDto, String str) {
        int stationsCount;
        int id = genreDto.getId();
        String name = genreDto.getName();
        Integer stations_count = genreDto.getStations_count();
        // A missing station count becomes 0, so the Genre always gets a plain int.
        if (stations_count != null) {
            stationsCount = stations_count.intValue();
        } else {
            stationsCount = 0;
        }
        return new Genre(id, name, stationsCount, genreDto.getParent(), str, null, genreDto.getImage_url(), 32, null);
    }
}
