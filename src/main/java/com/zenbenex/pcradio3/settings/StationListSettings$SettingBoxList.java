/*
 * Persisted checklist of filter options for the station settings. The items are stored as Gson
 * JSON in the "settings" SharedPreferences under the list's own key; the constructor loads them
 * and save writes them back. update gets a filters request from the subclass and sends it as a GET
 * through the app's network helper, and buildSettigBoxList turns the returned options into boxes
 * that keep earlier checks. getIds renders the checked ids as a filter value.
 */
package com.zenbenex.pcradio3.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbenex.pcradio3.PCRadioApp;
import com.zenbenex.radio.domain.DataModel$FilterItemData;
import com.zenbenex.radio.domain.DataModel$NameIdData;
import com.zenbenex.radio.models.RequestModels$FiltersRequest;
import com.zenbenex.radio.models.ResponseModels$FilterListResponse;
import com.zenbenex.radio.net.AppRequest;
import com.android.volley.Response$Listener;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SettingBoxListErrorListener;
import unnamed.SettingBoxListResponseListener;
import unnamed.SettingBoxListTypeToken;

/**
 * List of items for settings form
 */
public abstract class StationListSettings$SettingBoxList {
        private static Type listType = new SettingBoxListTypeToken().getType();
        /**
         * Becomes null if the stored text is the JSON literal null; getIds and buildSettigBoxList
         * check for that case.
         */
        private List<StationListSettings$SettingBox> items;
        private Context context;
        private String preferenceKey;
        private Gson gson = new Gson();

        public StationListSettings$SettingBoxList(Context context, String preferenceKey) {
            this.context = context;
            this.preferenceKey = preferenceKey;
            // Runs inside the constructor, before any subclass constructor body. An overriding
            // load would therefore see subclass fields not yet set.
            load();
        }

        // Access to the stored items for the request listeners
        public static List getItemsOf(StationListSettings$SettingBoxList list) {
            return list.items;
        }

        public static void setItemsOf(StationListSettings$SettingBoxList list, List items) {
            list.items = items;
        }

        public void clear() {
            items.clear();
            save();
        }

        /**
         * Joins the checked ids with ", ". Checked ids 3 and 7 give "3, 7", no checked items give
         * an empty string, and a null list gives null.
         */
        public String getIds() {
            String result;
            if (items != null) {
                List<Long> ids = new ArrayList<>();
                for (StationListSettings$SettingBox item : items) {
                    if (item.isChecked)
                        ids.add(item.id);
                }
                result = TextUtils.join(", ", ids);
            } else {
                result = null;
            }

            return result;
        }

        @Override
        public String toString() {
            return gson.toJson(items);
        }

        /**
         * A null string, meaning nothing has been stored yet, starts an empty list.
         */
        public void setFromString(String str) {
            if (str != null) {
                items = gson.fromJson(str, listType);
            } else {
                items = new ArrayList<>();
            }
        }

        /**
         * Writes the JSON from toString synchronously with commit, under the key given to the
         * constructor.
         */
        public void save() {
            SharedPreferences prefs = context.getSharedPreferences("settings", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(preferenceKey, toString());
            editor.commit();
        }

        protected void load() {
            SharedPreferences prefs = context.getSharedPreferences("settings", 0);
            String result = prefs.getString(preferenceKey, null);
            setFromString(result);
        }

        public List<StationListSettings$SettingBox> getItems() {
            return items;
        }

        public abstract void refresh();


        /**
         * Both listeners receive this list, and the response listener also receives the caller's
         * handler.
         */
        public AppRequest<ResponseModels$FilterListResponse> update(final Response$Listener<List<StationListSettings$SettingBox>> responseHandler) {
            RequestModels$FiltersRequest request = buildRequest();

            return PCRadioApp.getInstance().getNetworkHelper().sendGetRequest(request, ResponseModels$FilterListResponse.class,
                    new SettingBoxListResponseListener(this, responseHandler),
                    new SettingBoxListErrorListener(this)
            );
        }

        abstract RequestModels$FiltersRequest buildRequest();

        /**
         * Rebuilds the boxes in server order and checks only ids that were checked before. With 3
         * checked and new items 3 and 5, box 3 is checked and box 5 is not, and options missing
         * from the new list drop out. The stored items are not replaced here.
         */
        public List<StationListSettings$SettingBox> buildSettigBoxList(List<DataModel$FilterItemData> items) {
            Map<Long, Boolean> existedItems = new HashMap<Long, Boolean>();
            List<StationListSettings$SettingBox> result = new ArrayList<>();

            if (this.items != null) {
                for (StationListSettings$SettingBox item : this.items) {
                    if (item.isChecked) {
                        existedItems.put(item.id, true);
                    }
                }
            }

            for (DataModel$NameIdData item : items) {
                StationListSettings$SettingBox box = new StationListSettings$SettingBox(item, existedItems.containsKey(item.id));
                result.add(box);
            }

            return result;
        }
    }
