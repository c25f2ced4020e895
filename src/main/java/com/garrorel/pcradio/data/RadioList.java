/*
 * Keeps one in-memory, filtered view of the radio station catalogue from the main database, with
 * favourite ids read from a second database. The filters (search text, favourites-only mode,
 * selected country), the sort order and the grouping flag live in fields that are restored from
 * shared preferences when the singleton is built. Each setter that changes them calls
 * invalidateCache, which drops every derived cache and rebuilds it through loadToCache, so
 * getStationsList, getGenres and getByGenre then answer from memory. Next and previous navigation
 * walks those per-genre arrays, and the same lists are exposed as MediaBrowserCompat items.
 */
package com.garrorel.pcradio.data;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garrorel.pcradio.MyApp;
import com.garrorel.pcradio.Prefs;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.db.DatabaseHelper;
import com.garrorel.pcradio.db.DatabaseHelperStable;
import com.garrorel.pcradio.utils.LogHelper;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance created lazily by getInstance; its state is read by every list,
 * navigation and media-browser method.
 */
public class RadioList {
    /**
     * Both this id and ALL_COUNTRIES_ID are -1, but they are compared against different fields
     * (station ids and country ids).
     */
    public final static int EMPTY_STATION_ID = -1;
    /**
     * Used as the cache key for featured stations in getByGenre and as the id of the one synthetic
     * favourites group built in getGenres.
     */
    public final static int FEATURED_GROUP_ID = -9000;
    public final static int ALL_COUNTRIES_ID = -1;

    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MED = 1;
    public static final int QUALITY_HI = 2;

    /**
     * Built on the first getInstance call, which opens both databases and loads all caches.
     */
    private static RadioList instance = null;
    private static final String TAG = "RadioList";
    /**
     * Stations that pass the current filter, in the order set by buildOrder; null means not loaded
     * yet.
     */
    private RadioStation[] cachedStations = null;
    /**
     * Per-genre slices of cachedStations, filled on demand by getByGenre and emptied by
     * invalidateCache.
     */
    private SparseArray<RadioStation[]> cachedStationsByGenre = new SparseArray<>();
    private List<GroupItem> cachedGenres = null;
    /**
     * Mirror of the favourites table; buildWhere puts these ids into SQL IN clauses, so it must be
     * refreshed before the station query runs.
     */
    private List<Integer> cachedFavoritesIds = new ArrayList<>();
    /**
     * Holds only stations that pass the current filter; getStation falls back to the database for
     * any other id.
     */
    private SparseArray<RadioStation> cachedStationsById = new SparseArray<>();

    private int currentCountryId = ALL_COUNTRIES_ID;

    private String searchText = "";
    private boolean showOnlyFavorite;
    private boolean sortAlphabet;
    private boolean useHiResImages;
    private boolean useGroupsInFavs;

    private SharedPreferences prefs;

    /**
     * Starts as the placeholder, so the first invalidateCache during construction sees id -1 and
     * loads the saved station.
     */
    private RadioStation currentStation = getEmptyStation();
    private DatabaseHelper databaseHelper;
    private DatabaseHelperStable stableDatabaseHelper;

    /**
     * The helpers and prefs must be assigned before load, because load reads preferences and
     * queries both databases.
     */
    private RadioList() {
        databaseHelper = new DatabaseHelper(MyApp.getContext());
        stableDatabaseHelper = new DatabaseHelperStable(MyApp.getContext());

        prefs = Prefs.getPrefs(MyApp.getContext());

        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        load();
    }

    /**
     * Kept in a field so the listener stays referenced while the singleton lives; it reacts only
     * to the hi-res key, while the other flags change through setters.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            updateHiResImages(prefs, key);
        }
    };

    /**
     * getByGenre keeps this order when it slices by genre, so alphabetical mode also makes each
     * genre's array alphabetical.
     */
    private void buildOrder(QueryBuilder<RadioStation, Integer> queryBuilder) {
        if (sortAlphabet) {
            // by name
            queryBuilder.orderBy("title", true);
        } else {
            // by group
            queryBuilder.orderBy("genreId", true);
        }
    }

    /**
     * Only one filter applies, with search text first, then favourites mode, then country. The
     * country filter ORs in favourite ids, so favourites from other countries still appear.
     * Returns false when nothing was added, so callers reset the builder instead of leaving an
     * empty WHERE. Example: search "rock" yields title LIKE '%rock%' whatever the favourites mode
     * or country.
     */
    private boolean buildWhere(Where<RadioStation, Integer> where) throws SQLException {
        boolean haveCondition = false;
        if (!TextUtils.isEmpty(searchText)) {
            haveCondition = true;
            where.like("title", "%" + searchText + "%");
        } else if (showOnlyFavorite) {
            haveCondition = true;
            where.in("id", cachedFavoritesIds);
        }
        else if (currentCountryId != ALL_COUNTRIES_ID) {
            haveCondition = true;
            where.eq("countryId", currentCountryId);
            where.or().in("id", cachedFavoritesIds);
        }
        return haveCondition;
    }

    /**
     * A new placeholder object on each call; only its id of -1 carries meaning.
     */
    private RadioStation getEmptyStation() {
        return new RadioStation(EMPTY_STATION_ID);
    }

    public static RadioList getInstance() {
        if (instance == null) {
            instance = new RadioList();
        }
        return instance;
    }

    /**
     * Finds the index with indexOf on the object loaded by getGenre, so the match depends on
     * GroupItem equality. Wraps to the first genre after the last one: with three genres and the
     * current one at index 2, size 3 is not greater than 3, so genre 0 is returned.
     */
    private int getNextGroup(int currentGroup) {
        int currentIndex = getGenres().indexOf(getGenre(currentGroup));
        if (getGenres().size() > currentIndex + 1) {
            return getGenres().get(currentIndex + 1).id;
        } else  {
            return getGenres().get(0).id;
        }
    }

    /**
     * Featured stations move through the featured list, except in favourites mode, where they move
     * within their own genre.
     */
    public RadioStation getNextStation(RadioStation station) {
        boolean isFeatured = station.featured && !showOnlyFavorite;
        RadioStation[] stationsList = getByGenre(isFeatured ? FEATURED_GROUP_ID : station.genreId);

        return getNextStation(station, stationsList);
    }

    /**
     * A linear search by id. At the end of the list, favourites mode jumps to the first station of
     * the next genre; otherwise it wraps: for [A, B, C] the station after C is A. A station not in
     * the list is returned unchanged.
     */
    private RadioStation getNextStation(RadioStation station, RadioStation[] stationsList) {
        for (int i = 0; i < stationsList.length; i++) {
            if (stationsList[i].id == station.id) {
                if (i < stationsList.length - 1) {
                    return stationsList[i + 1];
                } else {
                    if (showOnlyFavorite) {
                        int nextGroup = getNextGroup(station.genreId);
                        RadioStation[] list = getByGenre(nextGroup);
                        return list[0];
                    }
                    return stationsList[0];
                }
            }
        }
        return station;
    }

    /**
     * The mirror of getNextGroup: before index 0 it wraps to the last genre.
     */
    private int getPrevGroup(int currentGroup) {
        int currentIndex = getGenres().indexOf(getGenre(currentGroup));
        if (currentIndex - 1 >= 0) {
            return getGenres().get(currentIndex - 1).id;
        } else  {
            return getGenres().get(getGenres().size() - 1).id;
        }
    }

    public RadioStation getPrevStation(RadioStation station) {
        boolean isFeatured = station.featured && !showOnlyFavorite;
        RadioStation[] stationsList = getByGenre(isFeatured ? FEATURED_GROUP_ID : station.genreId);

        return getPrevStation(station, stationsList);
    }

    /**
     * The mirror of the next-station walk: from the first element, favourites mode goes to the
     * last station of the previous genre; otherwise it wraps to the end of the same list.
     */
    public RadioStation getPrevStation(RadioStation station, RadioStation[] stationsList) {
        for (int i = 0; i < stationsList.length; i++) {
            if (stationsList[i].id == station.id) {
                if (i >= 1) {
                    return stationsList[i - 1];
                } else {
                    if (showOnlyFavorite) {
                        int prevGroup = getPrevGroup(station.genreId);
                        RadioStation[] list = getByGenre(prevGroup);
                        return list[list.length - 1];
                    } else {
                        return stationsList[stationsList.length - 1];
                    }
                }
            }
        }
        return station;
    }

    private void updateHiResImages(SharedPreferences prefs, String key) {
        if (key.equals("pref_hires_images"))
            useHiResImages = prefs.getBoolean("pref_hires_images", false);
    }

    /**
     * Favourite ids are loaded first because buildWhere needs them during invalidateCache.
     * Favourites mode is switched off and saved when no favourites exist, since that filter would
     * leave the list empty. All flags are read before invalidateCache because the query and
     * grouping depend on them.
     */
    private void load() {
        updateFavoritesCache();
        currentCountryId =  prefs.getInt("currentCountryId", ALL_COUNTRIES_ID);
        showOnlyFavorite = prefs.getBoolean("favoriteMode", false);
        if (showOnlyFavorite && !haveFavorites()) {
            showOnlyFavorite = false;
            prefs.edit().putBoolean("favoriteMode", false).apply();
        }
        useHiResImages = prefs.getBoolean("pref_hires_images", false);
        useGroupsInFavs = prefs.getBoolean("pref_groups_in_favs", false);
        sortAlphabet = prefs.getBoolean("pref_sort_by_name", false);
        invalidateCache();
        loadLastStation();
    }

    /**
     * A missing key gives EMPTY_STATION_ID, which getStation turns into the first station or the
     * placeholder.
     */
    private void loadLastStation() {
        setCurrentStation(getStation(prefs.getInt("lastChannelId", EMPTY_STATION_ID)));
    }

    /**
     * Fills the station array, then the id map, then the genres. Genres with no matching stations
     * are collected first and removed afterwards, because removing while iterating cachedGenres
     * would fail. This step is skipped when favourites form one group, since the only group is the
     * synthetic one.
     */
    private void loadToCache() {
        getStationsList();
        for (int i = 0; i < cachedStations.length; i++) {
            cachedStationsById.put(cachedStations[i].id, cachedStations[i]);
        }
        getGenres();
        if (!isFavInOneGroup()) {
            // drop groups that have no stations
            List<GroupItem> list = new ArrayList<>();
            for (GroupItem item : cachedGenres) {
                RadioStation[] stations = getByGenre(item.id);
                if (stations.length == 0) {
                    list.add(item);
                }
            }
            for (GroupItem group : list) {
                cachedGenres.remove(group);
            }
        }
    }

    /**
     * The old ids are cleared only after the query succeeds, so a failing query leaves the
     * previous cache intact.
     */
    private void updateFavoritesCache() {
        try {
            LogHelper.d(TAG, "updateFavoritesCache DB");
            List<FavoriteItem> list = stableDatabaseHelper.getFavoritesDao().queryForAll();
            cachedFavoritesIds.clear();
            for (FavoriteItem item : list) {
                cachedFavoritesIds.add(item.channelId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * When favourites form one group, the genre id is ignored and the whole list is returned.
     * Otherwise stations are filtered from cachedStations in their existing order and cached, so
     * an unknown genre caches an empty array. cachedStations must already be loaded.
     */
    public RadioStation[] getByGenre(int genre_id) {
        if (isFavInOneGroup()) {
            return getStationsList();
        }
        RadioStation[] list = cachedStationsByGenre.get(genre_id);
        if (list == null) {
            List<RadioStation> sublist = new ArrayList<>();
            if (genre_id == FEATURED_GROUP_ID) {
                for (int i = 0; i < cachedStations.length; i++) {
                    RadioStation station = cachedStations[i];
                    if (station.featured) {
                        sublist.add(station);
                    }
                }
                cachedStationsByGenre.put(genre_id, sublist.toArray(new RadioStation[0]));
            } else {
                for (int i = 0; i < cachedStations.length; i++) {
                    RadioStation station = cachedStations[i];
                    if (station.genreId == genre_id) {
                        sublist.add(station);
                    }
                }
                cachedStationsByGenre.put(genre_id, sublist.toArray(new RadioStation[0]));
            }
            return cachedStationsByGenre.get(genre_id);
        }
        return list;
    }

    /**
     * Unfiltered and not cached; an empty list on a database error.
     */
    public List<CountryItem> getCountries() {
        try {
            LogHelper.d(TAG, "getCountries from DB");
            return databaseHelper.getCountriesDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Goes to the database on every call; returns null for an unknown id or on error.
     */
    public synchronized GroupItem getGenre(int id) {
        try {
            LogHelper.d(TAG, "getGenre from DB " + id);
            return databaseHelper.getGroupsDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three paths: one synthetic favourites group; all groups when no filter applies; or, with a
     * filter, the distinct genreIds of matching stations (GROUP BY) followed by a query for those
     * groups. Example: a search matching stations in genres 3 and 7 yields groups 3 and 7. On
     * error it returns a fresh empty list and leaves cachedGenres null, so the next call retries.
     */
    public List<GroupItem> getGenres() {
        if (cachedGenres == null) {
            if (isFavInOneGroup()) {
                cachedGenres = new ArrayList<>();
                cachedGenres.add(new GroupItem(FEATURED_GROUP_ID, MyApp.getContext().getString(R.string.favorites)));
                return cachedGenres;
            }
            try {
                QueryBuilder<RadioStation, Integer> queryBuilder = databaseHelper.getStationsDao().queryBuilder();
                queryBuilder.selectColumns("genreId");
                if (!buildWhere(queryBuilder.where())) {
                    queryBuilder.reset();
                    cachedGenres = databaseHelper.getGroupsDao().queryForAll();
                } else {
                    queryBuilder.groupBy("genreId");
                    LogHelper.d(TAG, queryBuilder.prepare().getStatement());
                    List<RadioStation> stationList = databaseHelper.getStationsDao().query(queryBuilder.prepare());
                    ArrayList<Integer> genres = new ArrayList<>(stationList.size());
                    for (RadioStation station : stationList) {
                        genres.add(station.genreId);
                    }
                    QueryBuilder<GroupItem, Integer> queryGroupsBuilder = databaseHelper.getGroupsDao().queryBuilder();
                    queryGroupsBuilder.where().in("id", genres);
                    LogHelper.d(TAG, queryGroupsBuilder.prepare().getStatement());
                    cachedGenres = databaseHelper.getGroupsDao().query(queryGroupsBuilder.prepare());
                }

            } catch (SQLException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }

        return cachedGenres;
    }

    /**
     * Memory-cache keys are matched by prefix because the image loader extends the URL in its
     * keys; the first match wins. Falls back to decoding the disk-cached file, and returns null
     * when neither cache has the logo.
     */
    public Bitmap getLogoFromCache(RadioStation station) {
        String key = getStationLogo(station);
        ImageLoader imageLoader = ImageLoader.getInstance();
        MemoryCache memoryCache = imageLoader.getMemoryCache();

        List<Bitmap> list = new ArrayList<>();

        for (String k : memoryCache.keys()) {
            if (k.startsWith(key))  {
                list.add(memoryCache.get(k));
            }
        }
        if (list.size() > 0)
            return list.get(0);

        String uri = getStationLogo(station);
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File f = diskCache.get(uri);
        if (!f.exists()) {
            f = null;
        }
        if (f != null ) {
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        return null;
    }

    /**
     * The key must be a numeric genre id, as produced by getMediaGroups; Integer.valueOf throws
     * NumberFormatException otherwise. Each station becomes a playable item carrying its id, name,
     * description and stream URL.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaChildren(String key, Resources resources) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        RadioStation[] list = getByGenre(Integer.valueOf(key));
        for (int i = 0; i < list.length; i++) {
            String media_id = String.valueOf(list[i].id);
            String media_title = list[i].name;
            String media_subtitle = list[i].desc;
            Uri media_uri = Uri.parse(list[i].streamUrl);
            MediaDescriptionCompat description = new MediaDescriptionCompat(media_id, media_title, media_subtitle, null, null, null, null, media_uri);

            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return mediaItems;
    }

    /**
     * One browsable item per cached genre; its media id string comes back later as the key for
     * getMediaChildren.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaGroups() {
        List<MediaBrowserCompat.MediaItem> mediaGroups = new ArrayList<>();
        List<GroupItem> genres = getGenres();

        for (int i = 0; i < genres.size(); i++) {
            String media_id = String.valueOf(genres.get(i).id);
            String media_title = genres.get(i).name;
            MediaDescriptionCompat description = new MediaDescriptionCompat(media_id, media_title, null, null, null, null, null, null);

            mediaGroups.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        return mediaGroups;
    }

    public RadioStation getNextStation() {
        return getNextStation(getCurrentStation());
    }

    /**
     * In favourites mode the position is taken in the flat list instead. A station that is not
     * found gives 0, the same result as the first position.
     */
    public int getPositionInGroup(RadioStation station, int group) {
        if (showOnlyFavorite) {
            return getPositionInList(station);
        }
        RadioStation[] stations = getByGenre(group);
        for (int i = 0; i < stations.length; i++) {
            if (stations[i].id == station.id)
                return i;
        }
        return 0;
    }

    /**
     * Also returns 0 when the station is not in the filtered list.
     */
    public int getPositionInList(RadioStation station) {
        RadioStation[] stations = getStationsList();
        for (int i = 0; i < stations.length; i++) {
            if (stations[i].id == station.id)
                return i;
        }
        return 0;
    }

    public RadioStation getPrevStation() {
        return getPrevStation(getCurrentStation());
    }

    public RadioStation getCurrentStation() {
        return currentStation;
    }

    /**
     * The LIMIT is appended through the raw ORDER BY text. It picks from the whole table and
     * ignores the filters; returns null on error or when the table is empty.
     */
    public RadioStation getRandomStation() {
        try {
            QueryBuilder<RadioStation, Integer> queryBuilder = databaseHelper.getStationsDao().queryBuilder();
            queryBuilder.orderByRaw("RANDOM() LIMIT 1;");
            LogHelper.d(TAG, queryBuilder.prepare().getStatement());
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no country row has currentCountryId, which setCurrentCountryId relies on
     * to fall back, or on a database error.
     */
    public String getSelectedCountry() {
        try {
            LogHelper.d(TAG, "getSelectedCountry from DB ");
            CountryItem countryItem = databaseHelper.getCountriesDao().queryForId(currentCountryId);
            if (countryItem != null) {
                return countryItem.name;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getSelectedCountryId() {
        return currentCountryId;
    }

    /**
     * Id -1 resolves to the first station, or to the placeholder when the list is empty. Other ids
     * try the filtered cache, then the database; an id found in neither resolves through the -1
     * case, which does not recurse further.
     */
    public synchronized RadioStation getStation(int id) {
        if (id == EMPTY_STATION_ID)
            return isEmpty() ? getEmptyStation() : getFirstStation();
        RadioStation station = cachedStationsById.get(id);
        if (station != null) {
            return station;
        }
        try {
            LogHelper.d(TAG, "getStation from DB " + id);
            station = databaseHelper.getStationsDao().queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (station == null) {
            station = getStation(EMPTY_STATION_ID);
        }
        return station;
    }

    /**
     * The large logo URL is used with hi-res on; otherwise the hi-res URL. getStationLogo is
     * likewise one size step smaller.
     */
    public String getStationBigLogo(RadioStation station) {
        return useHiResImages ? station.getLargeLogoUrl() : station.getHiResLogoUrl();
    }

    public String getStationLogo(RadioStation station) {
        return useHiResImages ? station.getHiResLogoUrl() : station.getLogoUrl();
    }

    /**
     * Counts the whole table, not the filtered list.
     */
    public int getStationsCount() {
        try {
            LogHelper.d(TAG, "getStationsCount from DB");
            return (int) databaseHelper.getStationsDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Built once per invalidation; on error cachedStations stays null and null is returned.
     */
    public RadioStation[] getStationsList() {
        if (cachedStations == null) {
            try {
                QueryBuilder<RadioStation, Integer> queryBuilder = databaseHelper.getStationsDao().queryBuilder();

                if (!buildWhere(queryBuilder.where())) {
                    queryBuilder.reset();
                }
                buildOrder(queryBuilder);

                LogHelper.d(TAG, queryBuilder.prepare().getStatement());
                List<RadioStation> list = databaseHelper.getStationsDao().query(queryBuilder.prepare());
                cachedStations = list.toArray(new RadioStation[0]);
                LogHelper.d(TAG, "getList from DB total ", cachedStations.length);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return cachedStations;
    }

    /**
     * Prefers the first featured station, then the first in the list. The list must not be empty,
     * which getStation checks with isEmpty first.
     */
    public RadioStation getFirstStation() {
        RadioStation[] list = getByGenre(FEATURED_GROUP_ID);
        if (list.length > 0) {
            return list[0];
        }
        list = getStationsList();
        return list[0];
    }

    /**
     * Asks the database directly instead of cachedFavoritesIds.
     */
    public boolean haveFavorites() {
        try {
            LogHelper.d(TAG, "haveFavorites from DB");
            return stableDatabaseHelper.getFavoritesDao().countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean inFavMode() {
        return showOnlyFavorite;
    }

    /**
     * Derived caches are dropped and then rebuilt at once, not lazily. Clearing the genre list
     * also empties any copy of that list a caller still holds.
     */
    public synchronized void invalidateCache() {
        final long time = System.nanoTime();
        cachedStationsByGenre.clear();
        cachedStationsById.clear();
        if (cachedStations != null) {
            cachedStations = null;
        }
        if (cachedGenres != null) {
            cachedGenres.clear();
            cachedGenres = null;
        }
        loadToCache();
        long duration = System.nanoTime() - time;
        // if the current station is the empty one, load the saved one
        if (currentStation != null && currentStation.id == EMPTY_STATION_ID) {
            loadLastStation();
        }
        LogHelper.d(TAG, "invalidateCache in " + duration / 1000. / 1000.);
    }

    public boolean isEmpty() {
        return getStationsList().length == 0;
    }

    /**
     * Favourites are shown as one flat group only when favourites mode is on and grouping in
     * favourites is off.
     */
    public boolean isFavInOneGroup() {
        // if in favorites and not using groups -> true
        return showOnlyFavorite && !useGroupsInFavs;
    }

    /**
     * Answers from the in-memory ids; the int is boxed to Integer, so contains compares values.
     */
    public boolean isFavorite(int channelId) {
        if (cachedFavoritesIds != null)
            return cachedFavoritesIds.contains(channelId);

        try {
            LogHelper.d(TAG, "isFavorite from DB " + channelId);
            return stableDatabaseHelper.getFavoritesDao().idExists(channelId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unfiltered and limited to one row; null when nothing matches or on error.
     */
    public RadioStation searchForStation(String name) {
        try {
            LogHelper.i(TAG, "SearchFor " + name);
            QueryBuilder<RadioStation, Integer> queryBuilder = databaseHelper.getStationsDao().queryBuilder();
            queryBuilder.where().like("title", "%" + name + "%");
            queryBuilder.limit((long) 1);
            LogHelper.d(TAG, queryBuilder.prepare().getStatement());
            List<RadioStation> list = databaseHelper.getStationsDao().query(queryBuilder.prepare());
            if (list.size() > 0)
                return list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The requested id is saved before it is checked; when no such country exists, only the
     * in-memory value falls back to ALL_COUNTRIES_ID before the rebuild.
     */
    public synchronized void setCurrentCountryId(int countryId) {
        LogHelper.d(TAG, "setCurrentCountryId ", countryId);
        if (this.currentCountryId != countryId) {
            this.currentCountryId = countryId;
            prefs.edit().putInt("currentCountryId", this.currentCountryId).apply();

            if (countryId != ALL_COUNTRIES_ID) {
                if (getSelectedCountry() == null) {
                    this.currentCountryId = ALL_COUNTRIES_ID;
                }
            }
            invalidateCache();
        }
    }

    /**
     * The station must be non-null, because its id is written straight to preferences.
     */
    public void setCurrentStation(RadioStation currentStation) {
        this.currentStation = currentStation;
        prefs.edit().putInt("lastChannelId", currentStation.id).apply();
    }

    /**
     * createOrUpdate makes adding twice harmless. Only the id cache is refreshed, so the filtered
     * station lists are rebuilt only at the next invalidateCache.
     */
    public void setFavorite(int channelId, boolean fav) {
        try {
            if (fav) {
                LogHelper.d(TAG, "setFavorite DB ", channelId);
                stableDatabaseHelper.getFavoritesDao().createOrUpdate(new FavoriteItem(channelId));
            } else {
                stableDatabaseHelper.getFavoritesDao().deleteById(channelId);
            }
            updateFavoritesCache();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves and rebuilds only when the mode actually changes.
     */
    public synchronized void setFavoriteMode(boolean showOnlyFavorite) {
        LogHelper.d(TAG, "showFavorite ", showOnlyFavorite);
        if (this.showOnlyFavorite != showOnlyFavorite) {
            prefs.edit().putBoolean("favoriteMode", showOnlyFavorite).apply();
            this.showOnlyFavorite = showOnlyFavorite;
            invalidateCache();
        }
    }

    /**
     * The comparison ignores case, so a change in case alone keeps the old text and does not
     * trigger a rebuild.
     */
    public synchronized void setSearchText(String searchText) {
        LogHelper.d(TAG, "setSearchText ", searchText);
        if (!this.searchText.equalsIgnoreCase(searchText)) {
            this.searchText = searchText;
            invalidateCache();
        }
    }

    /**
     * Rebuilds the caches even when the value is unchanged.
     */
    public void setSortAlphabet(boolean sortAlphabet) {
        this.sortAlphabet = sortAlphabet;
        invalidateCache();
    }

    public void setUseGroupsInFavs(boolean useGroupsInFavs) {
        this.useGroupsInFavs = useGroupsInFavs;
        invalidateCache();
    }

    /**
     * Reads the cached state and writes the opposite, so the database and cache end up flipped
     * together.
     */
    public void toggleFavorite(int channelId) {
        boolean fav = isFavorite(channelId);
        setFavorite(channelId, !fav);
    }
}
