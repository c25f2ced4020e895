// Stand-in for the app's catalog server, used for runs and tests: loads the made-up station data set
// (catalog-data.json, plain JSON) from the class path or the file system and indexes it.
package stubs.catalog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CatalogData {
    static final String RESOURCE = "catalog-data.json";

    static final class Continent {
        int id;
        String name;
        @SerializedName("name_ru") String nameRu;
    }

    static final class Country {
        int id;
        String abbr;
        String name;
        @SerializedName("name_ru") String nameRu;
        int continent;
    }

    static final class Region {
        int id;
        String name;
        int country;
    }

    static final class City {
        int id;
        String name;
        int country;
        int region;
    }

    static final class Language {
        int id;
        String code;
        String name;
        @SerializedName("name_ru") String nameRu;
    }

    /** A genre (parent == null) or a subgenre; the two use separate id ranges. */
    static final class Genre {
        int id;
        String name;
        @SerializedName("name_ru") String nameRu;
        Integer parent;
    }

    static final class Topic {
        int id;
        String slug;
        String name;
        @SerializedName("short_description") String shortDescription;
        @SerializedName("sort_order") int sortOrder;
    }

    static final class Track {
        int id;
        String artist;
        String title;

        String streamTitle() {
            return artist + " - " + title;
        }
    }

    static final class Station {
        int id;
        String name;
        int country;
        Integer region;
        Integer city;
        int[] genres = new int[0];
        int[] subgenres = new int[0];
        int[] languages = new int[0];
        int[] topics = new int[0];
        double rating;
        int likes;
        int dislikes;
        /** Typical daily audience; today's count is derived from it plus real plays. */
        int listeners;
        /** Days between the station's addition and today. */
        int age;
        int[] bitrates = new int[0];
        boolean editor;
        String freq;
        String site;
        String phone;
        String address;
        Integer legacy;
        /** Availability: when set, only listeners in these countries (ISO codes) get the station. */
        List<String> only;
        int[] tracks = new int[0];
    }

    static final class Promo {
        int id;
        String title;
        @SerializedName("short_text") String shortText;
        String description;
        @SerializedName("package") String packageName;
        boolean test;
    }

    /** The file's shape. */
    static final class Raw {
        List<Continent> continents = new ArrayList<>();
        List<Language> languages = new ArrayList<>();
        List<Country> countries = new ArrayList<>();
        List<Region> regions = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<Genre> genres = new ArrayList<>();
        List<Genre> subgenres = new ArrayList<>();
        List<Topic> topics = new ArrayList<>();
        List<List<String>> tracks = new ArrayList<>();
        List<Station> stations = new ArrayList<>();
        List<Promo> promos = new ArrayList<>();
    }

    final List<Continent> continents;
    final List<Language> languages;
    final List<Country> countries;
    final List<Region> regions;
    final List<City> cities;
    final List<Genre> genres;
    final List<Genre> subgenres;
    final List<Topic> topics;
    final List<Track> tracks = new ArrayList<>();
    final List<Station> stations;
    final List<Promo> promos;

    final Map<Integer, Continent> continentById = new HashMap<>();
    final Map<Integer, Language> languageById = new HashMap<>();
    final Map<Integer, Country> countryById = new HashMap<>();
    final Map<String, Country> countryByAbbr = new HashMap<>();
    final Map<Integer, Region> regionById = new HashMap<>();
    final Map<Integer, City> cityById = new HashMap<>();
    /** Genres and subgenres together, by id. */
    final Map<Integer, Genre> genreById = new HashMap<>();
    final Map<Integer, Topic> topicById = new HashMap<>();
    final Map<String, Topic> topicBySlug = new HashMap<>();
    final Map<Integer, Track> trackById = new HashMap<>();
    final Map<Integer, Station> stationById = new LinkedHashMap<>();

    private CatalogData(Raw raw) {
        continents = raw.continents;
        languages = raw.languages;
        countries = raw.countries;
        regions = raw.regions;
        cities = raw.cities;
        genres = raw.genres;
        subgenres = raw.subgenres;
        topics = raw.topics;
        stations = raw.stations;
        promos = raw.promos;
        for (Continent c : continents) continentById.put(c.id, c);
        for (Language l : languages) languageById.put(l.id, l);
        for (Country c : countries) {
            countryById.put(c.id, c);
            countryByAbbr.put(c.abbr.toUpperCase(Locale.ROOT), c);
        }
        for (Region r : regions) regionById.put(r.id, r);
        for (City c : cities) cityById.put(c.id, c);
        for (Genre g : genres) genreById.put(g.id, g);
        for (Genre g : subgenres) genreById.put(g.id, g);
        for (Topic t : topics) {
            topicById.put(t.id, t);
            topicBySlug.put(t.slug, t);
        }
        int id = 0;
        for (List<String> pair : raw.tracks) {
            Track t = new Track();
            t.id = ++id;
            t.artist = pair.get(0);
            t.title = pair.get(1);
            tracks.add(t);
            trackById.put(t.id, t);
        }
        for (Station s : stations) stationById.put(s.id, s);
    }

    /**
     * Loads the data set: the file named by system property catalog.data if set, else the
     * class-path resource next to these classes, else the source file under
     * stubs/catalog-server/src/stubs/catalog/ relative to the working directory or its parents.
     */
    static CatalogData load() {
        String override = System.getProperty("catalog.data");
        try {
            if (override != null && !override.isBlank()) {
                try (Reader r = Files.newBufferedReader(Paths.get(override), StandardCharsets.UTF_8)) {
                    return parse(r);
                }
            }
            InputStream in = CatalogData.class.getResourceAsStream(RESOURCE);
            if (in == null) in = CatalogData.class.getResourceAsStream("/stubs/catalog/" + RESOURCE);
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return parse(r);
                }
            }
            Path dir = Paths.get("").toAbsolutePath();
            for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParent()) {
                Path candidate = dir.resolve("stubs/catalog-server/src/stubs/catalog").resolve(RESOURCE);
                if (Files.isRegularFile(candidate)) {
                    try (Reader r = Files.newBufferedReader(candidate, StandardCharsets.UTF_8)) {
                        return parse(r);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the catalog data set", e);
        }
        throw new IllegalStateException("Catalog data set " + RESOURCE + " not found (class path or -Dcatalog.data)");
    }

    @SuppressWarnings("deprecation")
    static CatalogData parse(Reader reader) {
        JsonReader json = new JsonReader(reader);
        json.setLenient(true); // tolerate hand edits such as trailing commas or comments
        Raw raw = new Gson().fromJson(json, Raw.class);
        return new CatalogData(raw);
    }

    // ---- lookups ----

    static boolean isRussian(String lang) {
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("ru");
    }

    static String localized(String name, String nameRu, String lang) {
        return isRussian(lang) && nameRu != null ? nameRu : name;
    }

    /** A country by numeric id or ISO code; null when neither matches. */
    Country country(String idOrCode) {
        if (idOrCode == null || idOrCode.isBlank()) return null;
        String v = idOrCode.trim();
        if (v.chars().allMatch(Character::isDigit)) {
            try {
                return countryById.get(Integer.parseInt(v));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return countryByAbbr.get(v.toUpperCase(Locale.ROOT));
    }

    /** A language by numeric id or code. */
    Language language(String idOrCode) {
        if (idOrCode == null || idOrCode.isBlank()) return null;
        String v = idOrCode.trim();
        if (v.chars().allMatch(Character::isDigit)) return languageById.get(Integer.parseInt(v));
        for (Language l : languages) {
            if (l.code.equalsIgnoreCase(v)) return l;
        }
        return null;
    }

    Topic topic(String idOrSlug) {
        if (idOrSlug == null) return null;
        String v = idOrSlug.trim();
        if (!v.isEmpty() && v.chars().allMatch(Character::isDigit)) return topicById.get(Integer.parseInt(v));
        return topicBySlug.get(v.toLowerCase(Locale.ROOT));
    }

    /** The tracks of a station's playlist, in playlist order. */
    List<Track> playlist(Station s) {
        List<Track> out = new ArrayList<>();
        for (int id : s.tracks) {
            Track t = trackById.get(id);
            if (t != null) out.add(t);
        }
        if (out.isEmpty() && !tracks.isEmpty()) out.add(tracks.get(s.id % tracks.size()));
        return out;
    }

    static boolean contains(int[] values, int v) {
        for (int x : values) {
            if (x == v) return true;
        }
        return false;
    }
}
