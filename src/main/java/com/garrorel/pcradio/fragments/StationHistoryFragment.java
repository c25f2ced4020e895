/*
 * Shows a list of the songs recently played by one station. initFragment resolves the station from
 * the STATION_ID argument and sets up the list. On a fresh start it also requests the station's
 * history URL. The callback takes the "history" entry of the response map, showHistory turns each
 * of its entries into a HistoryItem, and loadAdapter shows them. On recreation the request is
 * skipped: saveState stores the history list, and restoreState puts it back and rebuilds the
 * adapter. Tapping a song opens a menu that hands "artist title" to IntentUtils.
 */
package com.garrorel.pcradio.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.garrorel.base.ui.fragments.BaseFragment;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.adapters.HistoryRVAdapter;
import com.garrorel.pcradio.data.HistoryItem;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.data.RadioStation;
import com.garrorel.pcradio.utils.IntentUtils;
import com.garrorel.pcradio.utils.LogHelper;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import http.HttpClient;
import http.RequestBuilder;

import app.work.SharedStateHolder;

import values.MapValue;
import values.Parser;
import values.Value;
import values.JsonParseError;

import collections.TypeOverrides;

import readers.ValueReader;

import types.TypeRef;

public class StationHistoryFragment extends BaseFragment {

    /**
     * Argument key for the station id. StationsListFragment puts the id under this same string
     * when it navigates here.
     */
    public static final String STATION_ID = "outState:stationId";
    public static final String HISTORY_CACHE = "outState:historyCache";
    /**
     * Key of the response-map entry that holds the song entries.
     */
    private static final String HISTORY_TAG = "history";

    @BindView(R.id.rvHistory)
    RecyclerView rvHistory;
    @BindView(R.id.pbLoading)
    View pbLoading;

    RadioStation station;
    HistoryRVAdapter rvAdapter;
    /**
     * Created empty in the constructor, so saveState has a list to store even if no response has
     * arrived. restoreState replaces it.
     */
    ArrayList<HistoryItem> history;

    public StationHistoryFragment() {
        history = new ArrayList<>();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_history_list;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // The arguments must carry STATION_ID. The station comes from the shared RadioList
        // instance and supplies both the title and the history URL.
        station = RadioList.getInstance().getStation(getArguments().getInt(STATION_ID));
        setTitle(station.name);
        LogHelper.i(TAG, "Load history " + station.getHistoryUrl());
        rvHistory.setHasFixedSize(true);
        LinearLayoutManager singleColumnVertLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(singleColumnVertLayoutManager);
        // The request runs only without saved state. After recreation, restoreState supplies the
        // list instead, so the history is not fetched again.
        if (savedInstanceState == null) {
            RequestBuilder requestBuilder = HttpClient.with(getContext());
            requestBuilder.load(station.getHistoryUrl());
            if (!TextUtils.isEmpty("''       ''"))
                requestBuilder
                        .headers().header("User-Agent", "''       ''");
            // The callback receives an error e and the parsed result.
            requestBuilder.execute(new SharedStateHolder(21, 0))
                .setCallback((e, result) -> {
                    MapValue map = (MapValue) result;
                    // If the fragment is no longer visible when the response arrives, nothing is
                    // shown and no toast appears.
                    if (!isVisible())
                        return;
                    // History is shown only when there is no error and the map has a "history"
                    // key. Otherwise a toast is shown and the spinner fades out.
                    if (e == null && map.map.containsKey(HISTORY_TAG))
                        showHistory((Value) map.map.get(HISTORY_TAG));
                    else {
                        showError();
                    }
                });
        }
    }

    @Override
    public void releaseFragment() {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        history = savedInstanceState.getParcelableArrayList(HISTORY_CACHE);
        loadAdapter();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putParcelableArrayList(HISTORY_CACHE, history);
    }

    /**
     * Builds a new adapter over the current history list, using the station's logo. Taps open the
     * song menu and long taps do nothing. The spinner is then faded to transparent over 500 ms
     * rather than removed.
     */
    private void loadAdapter() {
        rvAdapter = new HistoryRVAdapter(history, RadioList.getInstance().getStationLogo(station), new HistoryRVAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClicked(HistoryItem history) {
                showSongMenu(history);
            }

            @Override
            public void onHistoryLongClicked(HistoryItem history) {

            }
        });
        rvHistory.setAdapter(rvAdapter);
        rvHistory.scheduleLayoutAnimation();
        pbLoading.animate().alpha(0.0f).setDuration(500);
    }

    private void showError() {
        Toast.makeText(getContext(), R.string.history_loading_error, Toast.LENGTH_SHORT).show();
        pbLoading.animate().alpha(0.0f).setDuration(500);
    }

    /**
     * The argument must be a map whose values each describe one song; the keys themselves are
     * ignored. For example, entries "a" then "b" produce the list [b, a], because each item is
     * inserted at index 0, which reverses the iteration order. Any other value throws
     * IllegalStateException.
     */
    private void showHistory(Value json) {
        MapValue jsonObject;
        if (!(json instanceof MapValue))
            throw new IllegalStateException("Not a JSON Object: " + json);
        jsonObject = (MapValue) json;
        Set entries = jsonObject.map.entrySet();
        // Cleared first so that a repeated call replaces the items instead of appending to them.
        history.clear();
        HistoryItem item;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Parser parser = new Parser();
            Value value = (Value) entry.getValue();
            Class type = HistoryItem.class;
            Object parsed = null;
            // Read the value leniently; an empty value gives a null item
            if (value != null) {
                ValueReader reader = new ValueReader(value);
                // The reader's previous leniency is saved here and put back in the finally block,
                // even when parsing throws.
                boolean wasLenient = reader.lenient;
                boolean isEmpty = true;
                reader.lenient = true;
                try {
                    // peek throws EOFException when there is nothing to read. isEmpty is still
                    // true at that point, so an empty value yields a null parsed item. An EOF
                    // after peek has succeeded is wrapped in JsonParseError.
                    reader.peek();
                    isEmpty = false;
                    parsed = parser.getAdapter(new TypeRef(HistoryItem.class)).read(reader);
                } catch (EOFException e) {
                    if (!isEmpty) {
                        throw new JsonParseError(e);
                    }
                } catch (IllegalStateException e) {
                    throw new JsonParseError(e);
                } catch (IOException e) {
                    throw new JsonParseError(e);
                } catch (AssertionError e) {
                    throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
                } finally {
                    reader.lenient = wasLenient;
                }
            }
            // TypeOverrides.byType may map HistoryItem to another class, and the cast then uses
            // that class. Casting null returns null, so an empty value adds a null item.
            Class override = (Class) TypeOverrides.byType.get(HistoryItem.class);
            if (override != null) {
                type = override;
            }
            item = (HistoryItem) type.cast(parsed);
            history.add(0, item);
        }
        loadAdapter();
    }

    /**
     * songUri is the artist and title joined by a space: artist "A" and title "B" give "A B". Menu
     * positions 0, 1 and 2 call webSearchSong, youtubeSearch and copyToClipboard, so their order
     * must match R.array.song_menu_history. Any other index does nothing.
     */
    public void showSongMenu(HistoryItem song) {
        String songUri = song.artist + " " + song.title;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppDialogTheme);
        builder.setTitle(R.string.what);
        builder.setItems(R.array.song_menu_history, (dialogInterface, which) -> {
            switch (which) {
                case 0:
                    IntentUtils.webSearchSong(getContext(), songUri);
                    break;
                case 1:
                    IntentUtils.youtubeSearch(getContext(), songUri);
                    break;
                case 2:
                    IntentUtils.copyToClipboard(getContext(), songUri);
                    break;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
