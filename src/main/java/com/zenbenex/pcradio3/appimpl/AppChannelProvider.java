/*
 * Fetches pages of radio channels from the server, either as plain or as grouped channel data, and
 * stores them before handing them back. The public methods turn paging, sort order, location,
 * filter or keyword arguments into a request model and pass it to a private fetch helper. That
 * helper sends a GET request through the application's network helper and blocks on a Volley
 * RequestFuture for up to 20 seconds. A successful response's result list goes through
 * ChannelRepository.insertChannels, and the DbChannel list that call returns is what callers get;
 * a missing result, an error, an interrupt or a timeout yields null instead. Each call can block
 * its thread for up to 20 seconds, so callers should not make it on a thread that must stay
 * responsive.
 */
package com.zenbenex.pcradio3.appimpl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.pcradio3.adapters.helpers.AppErrorListener;
import com.zenbenex.radio.domain.ChannelProvider;
import com.zenbenex.radio.domain.ChannelProvider$ChannelFilterData;
import com.zenbenex.radio.domain.ChannelProvider$ChannelOrderType;
import com.zenbenex.radio.domain.ChannelRepository;
import com.zenbenex.radio.domain.DataModel$ChannelData;
import com.zenbenex.radio.domain.DataModel$GroupedChannelData;
import com.zenbenex.radio.domain.DbChannel;
import com.zenbenex.radio.models.RequestModels$ChannelsRequest;
import com.zenbenex.radio.models.RequestModels$ChannelsSearchRequest;
import com.zenbenex.radio.models.RequestModels$LangRequest;
import com.zenbenex.radio.models.ResponseModels$StationGroupedListResponse;
import com.zenbenex.radio.models.ResponseModels$StationListResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppChannelProvider implements ChannelProvider {

    private ChannelRepository repository;
    private Context context;

    public AppChannelProvider(ChannelRepository repository, Context context) {
        this.repository = repository;
        this.context = context;
    }

    /**
     * Builds a ChannelsRequest from the arguments; order, location and filter are each optional
     * and only change the request when given. Paging values are sent as decimal strings, so limit
     * 20 and offset 40 become "20" and "40".
     */
    @Override
    public List<DbChannel<DataModel$ChannelData>> getRemoteChannels(
            int limit, int offset,
            @Nullable ChannelProvider$ChannelOrderType order,
            @Nullable String latitude, @Nullable String longitude,
            @Nullable ChannelProvider$ChannelFilterData filterData) {
        RequestModels$ChannelsRequest requestModel = new RequestModels$ChannelsRequest();
        // The sort order defaults to "geo", which is what a null order sends; the switch below
        // only overwrites it, mapping each enum constant to its lowercase name, e.g. ALPHABET to
        // "alphabet". Any constant not listed also falls back to "geo".
        requestModel.order = "geo";
        if (order != null) {
            switch (order) {
                case COUNTRY:
                    requestModel.order = "country";
                    break;
                case SUBGENRE:
                    requestModel.order = "subgenre";
                    break;
                case GENRE:
                    requestModel.order = "genre";
                    break;
                case GEO:
                    requestModel.order = "geo";
                    break;
                case ALPHABET:
                    requestModel.order = "alphabet";
                    break;
                default:
                    requestModel.order = "geo";
                    break;
            }
        }
        requestModel.offset = offset + "";
        requestModel.limit = limit + "";
        // Coordinates are sent only as a pair: if just one of latitude or longitude is given,
        // neither is set.
        if (latitude != null && longitude != null) {
            requestModel.latitude = latitude;
            requestModel.longitude = longitude;
        }
        // A filter contributes its genre ids and its location id; without one, this method leaves
        // both request fields unset.
        if (filterData != null) {
            requestModel.id_genres = filterData.id_genres;
            requestModel.id_location = filterData.id_location;
        }
        return fetchChannels(requestModel);
    }

    /**
     * Sends a keyword search with the given paging; the keyword is logged at info level before the
     * blocking fetch.
     */
    @Override
    public List<DbChannel<DataModel$ChannelData>> searchChannels(
            int limit, int offset, String keyword,
            @Nullable String latitude, @Nullable String longitude) {

        RequestModels$ChannelsSearchRequest requestModel =
                new RequestModels$ChannelsSearchRequest();

        requestModel.keyword = keyword;

        requestModel.offset = offset + "";
        requestModel.limit = limit + "";

        Log.i("searchChannels", "keyword: " + keyword);
        return fetchChannels(requestModel);
    }

    /**
     * Same search as searchChannels, but the response is parsed as a grouped station list and
     * stored as grouped channel data.
     */
    @Override
    public List<DbChannel<DataModel$GroupedChannelData>> searchGroupedChannels(
            int limit, int offset, String keyword,
            @Nullable String latitude, @Nullable String longitude) {

        RequestModels$ChannelsSearchRequest requestModel =
                new RequestModels$ChannelsSearchRequest();

        requestModel.keyword = keyword;

        requestModel.offset = offset + "";
        requestModel.limit = limit + "";

        Log.i("searchChannels", "keyword: " + keyword);
        return fetchGroupedChannels(requestModel);
    }

    /**
     * Instance bridge to the static fetch, supplying this provider's repository and context.
     */
    private List<DbChannel<DataModel$ChannelData>> fetchChannels(RequestModels$LangRequest requestModel) {
        return fetchChannelList(requestModel, repository, context);
    }

    /**
     * Performs the blocking round trip for plain channel lists. The future serves as the success
     * listener, while an anonymous error listener passes each error first to an AppErrorListener
     * built from the context and then to the future.
     */
    private static List<DbChannel<DataModel$ChannelData>> fetchChannelList(RequestModels$LangRequest requestModel,
                                                                           ChannelRepository repository,
                                                                           Context context) {
        // requestFuture gets the response or the error that get() below waits for; errorListener
        // is given the error too.
        final RequestFuture requestFuture = RequestFuture.newFuture();

        final AppErrorListener errorListener = new AppErrorListener(context);

        PCRadioApp.getInstance()
                .getNetworkHelper()
                .sendGetRequest(requestModel,
                        ResponseModels$StationListResponse.class,
                        requestFuture, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                errorListener.onErrorResponse(error);
                                // Completing the future with the error makes get() below fail at
                                // once with an ExecutionException. The future is not itself
                                // registered as the error listener, so without this call a failed
                                // request would hold the caller until the 20-second timeout.
                                requestFuture.onErrorResponse(error);
                            }
                        });
        try {
            // Waits at most 20 seconds for the response; the cast relies on the response being the
            // StationListResponse class requested above.
            final ResponseModels$StationListResponse result =
                    (ResponseModels$StationListResponse) requestFuture.get(20L, TimeUnit.SECONDS);
            // A response without a result list is treated like a failure and returns null, not an
            // empty list.
            if (result == null || result.result == null) return null;
            // The raw List cast hands the station entries to the repository typed as channel data.
            // What comes back is the repository's inserted DbChannel list, so fetched channels go
            // through the database before callers see them.
            return repository.insertChannels((List) result.result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            Log.e("getChannels", "TimeoutException");
        }
        return null;
    }

    /**
     * Grouped counterpart of getRemoteChannels: it builds the identical request from the same
     * arguments, with the same "geo" fallbacks, but fetches grouped station data.
     */
    @Override
    public List<DbChannel<DataModel$GroupedChannelData>> getGroupedRemoteChannels(
            int limit, int offset,
            @Nullable ChannelProvider$ChannelOrderType order,
            @Nullable String latitude, @Nullable String longitude,
            @Nullable ChannelProvider$ChannelFilterData filterData) {
        RequestModels$ChannelsRequest requestModel = new RequestModels$ChannelsRequest();
        requestModel.order = "geo";
        if (order != null) {
            switch (order) {
                case COUNTRY:
                    requestModel.order = "country";
                    break;
                case SUBGENRE:
                    requestModel.order = "subgenre";
                    break;
                case GENRE:
                    requestModel.order = "genre";
                    break;
                case GEO:
                    requestModel.order = "geo";
                    break;
                case ALPHABET:
                    requestModel.order = "alphabet";
                    break;
                default:
                    requestModel.order = "geo";
                    break;
            }
        }
        requestModel.offset = offset + "";
        requestModel.limit = limit + "";
        if (latitude != null && longitude != null) {
            requestModel.latitude = latitude;
            requestModel.longitude = longitude;
        }
        if (filterData != null) {
            requestModel.id_genres = filterData.id_genres;
            requestModel.id_location = filterData.id_location;
        }
        return fetchGroupedChannels(requestModel);
    }

    /**
     * Instance bridge to the static grouped fetch, supplying this provider's repository and
     * context.
     */
    private List<DbChannel<DataModel$GroupedChannelData>> fetchGroupedChannels(RequestModels$LangRequest requestModel) {
        return fetchGroupedChannelList(requestModel, repository, context);
    }

    /**
     * Same blocking round trip as fetchChannelList, differing only in the response class parsed
     * and the channel data type returned; error forwarding and null returns follow the same rules.
     */
    private static List<DbChannel<DataModel$GroupedChannelData>> fetchGroupedChannelList(RequestModels$LangRequest requestModel,
                                                                                         ChannelRepository repository,
                                                                                         Context context) {
        final RequestFuture requestFuture = RequestFuture.newFuture();

        final AppErrorListener errorListener = new AppErrorListener(context);

        PCRadioApp.getInstance()
                .getNetworkHelper()
                .sendGetRequest(requestModel,
                        ResponseModels$StationGroupedListResponse.class,
                        requestFuture, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                errorListener.onErrorResponse(error);
                                requestFuture.onErrorResponse(error);
                            }
                        });
        try {
            final ResponseModels$StationGroupedListResponse result =
                    (ResponseModels$StationGroupedListResponse) requestFuture.get(20L, TimeUnit.SECONDS);
            if (result == null || result.result == null) return null;
            return repository.insertChannels((List) result.result);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            Log.e("getChannels", "TimeoutException");
        }
        return null;
    }
}
