/*
 * Gathers the shared constants: preference and intent keys, JSON field names for station records,
 * the server base address, screen and request codes, delays, day and page numbers, and dotted
 * action and extras strings. Fields of an interface are implicitly public, static and final, and
 * these are compile-time constants that the compiler copies into each class that reads them, so
 * changing a value means recompiling every user. Several groups reuse the same numbers or strings,
 * so a value only identifies something within its own group.
 */
package interfaces.constants;

public interface Constants {
 
  String EMPTY_DATA = "";
  String NEGATIVE_DATA = "-1";
  /**
   * The base address ends in a slash, so any relative path joined to it needs no leading slash.
   */
  String SERVER_URL = "http://stations-api.example/api/";
  String JSON_ARRAY_NAME = "radio_stations";
  /**
   * Translated fields come in _en and _ru pairs, while JSON_ID and JSON_ARRAY_NAME have no
   * language variant.
   */
  String JSON_NAME_EN = "name_en";
  String JSON_NAME_RU = "name_ru";
  String JSON_STREAM_URL = "stream_url";
  String JSON_LOGO_URL = "logo_url";
  String JSON_DESCRIPTION_EN = "description_en";
  String JSON_DESCRIPTION_RU = "description_ru";
  String JSON_GENRES_EN = "genres_en";
  String JSON_GENRES_RU = "genres_ru";
  String JSON_ID = "id";
  String LAST_STATION = "last_station";
  /**
   * NEGATIVE_DATA, EMPTY_ID and LOCATION_NO_ID all hold the text "-1", so an equality check
   * against one of them also matches the other two.
   */
  String EMPTY_ID = "-1";
  String LOCATION_NO_ID = "-1";
  /**
   * Russian-language counterpart of the English label LOCATION_NAME_ALL_ENG.
   */
  String LOCATION_NAME_ALL_RUS = "Все";
  String LOCATION_NAME_ALL_ENG = "All";
  String CITY = "city";
  String COUNTRY = "country";

  String LOCALE_TYPE = "locale_type";
  String LOCALE_CHANGED = "locale_changed";
  String CODE_BELARUS = "be";
  String CODE_UKRAINE = "uk";
  String CODE_KAZAKHSTAN = "kk";
  String LANGUAGE_ENGLISH = "en";
  String LANGUAGE_RUSSIAN = "ru";
  /**
   * CODE_RUSSIA and LANGUAGE_RUSSIAN are both "ru", so a single string satisfies both checks.
   */
  String CODE_RUSSIA = "ru";
  
  String SUBSCRIPTION_MOUNTH = "subscription_mounth";
  String SUBSCRIPTION_YEAR = "subscription_year";
  String ITEM_SKU_YEAR = "pcradio_year_subscription";
  String ITEM_SKU_MOUNTH = "pcradio_mounth_subscription";
  String SAVE_RESPONCE_BILLING = "SAVE_RESPONCE_BILLING";
  int NUMBER_OF_SELECTED_ROWS = 20;
  /**
   * Sixty minutes: 60 × VALUE_MILISECOND_MIN = 60 × 60_000 = 3_600_000. Being long, it promotes
   * products to long, so 1_000 hours gives 3_600_000_000 instead of overflowing an int.
   */
  long VALUE_MILISECOND_HOUR = 3_600_000;
  /**
   * Sixty seconds of 1_000 milliseconds each.
   */
  long VALUE_MILISECOND_MIN = 60_000;
  String WIDGET_DATA = "widget_data";
  String WIDGET_MEDIA_UPDATED = "widget_media_update";
  String WIDGET_METADATA_UPDATED = "widget_metadata_update";
  String WIDGET_PLAY_EVENT = "widget_play";
  String WIDGET_NEXT_EVENT = "widget_next";
  String WIDGET_PREV_EVENT = "widget_prev";
  String WIDGET_META_TITLE = "widget_title";
  String WIDGET_META_ARTIST = "widget_artist";
  String QUALITY_HIGH = "-hi";
  String QUALITY_MEDIUM = "-med";
  String QUALITY_LOW = "-low";
  String QUALITY = "quality";
  String MODEL = "model";
  String MODELS_ARRAY = "models_array";
  String STATION_ARRAY = "stations_array";
  String MODEL_ID = "model_id";
  String MODEL_TYPE =  "model_type";
  String MODEL_POSITION = "model_position";
  String REFRESH_TITLE= "refresh_title";
  String MESSAGE = "message";
  String NOTIFY_TYPE = "notify_type";
  String START_ALARM = "start_alarm";
  String STOP_ALARM = "stop_alarm";
  String ARCHIVE = "archive_date";
  String ALARM = "alarm_item_selected";
  /**
   * Holds the same text as ALARM_INTENT, so the two keys address the same entry.
   */
  String ALARM_DAY = "alarm_intent";
  String EXIT = "exit_item_selected";
  String COUNTRIES = "countries_item_selected";
  String CITIES = "cities_item_selected";
  String PREMIUM = "premium_item_selected";
  String RADIO = "radio_item_selected";
  String ALARM_INTENT = "alarm_intent";
  String EQUALIZER =  "equalizer_item_selected";
  String SETTINGS =  "settings_item_selected";
  String MY_RECORDS = "my_records_item_selected";
  String MODEL_FOR_UPDATE = "model_for_update";
  String LOG_TAG = "pcradio";
  String SET_UP_ALARM = "1";
  String CANCEL_ALARM = "2";
  /**
   * Same text as ACTION_STOP, so either name reads or writes the same key.
   */
  String STOP_PLAY = "stop_play";
  String CLOSE_ESTIMATE = "close_estimate";
  String SAVE_DATA = "save_data";

  String SAVE_REPEAT_VALUE = "SAVE_REPEAT_VALUE";
  String SAVE_VALUES_DECODER = "SAVE_VALUES_DECODER";
  String SAVE_VALUES_AUDIO_BUFFER = "SAVE_VALUES_AUDIO_BUFFER";
  String SAVE_LINK_RADIO = "SAVE_LINK_RADIO";
  String SAVE_ALWAYS_CONNECT_STATE = "SAVE_ALWAYS_CONNECT_STATE";
  String SAVE_ALARM_STATE = "SAVE_ALARM_STATE";
  String SAVE_VOLUME_STATE = "save_volume_state";
  String SAVE_REMEMBER_STATION = "SAVE_REMEMBER_STATION";
  String SAVE_SOUND_STATE = "SAVE_SOUND_STATE";
  String SAVE_TIME_VALUE_ZONE = "SAVE_TIME_VALUE_ZONE";
  String SAVE_TIME_VALUE_MIN = "SAVE_TIME_VALUE_MIN";
  String SAVE_TIME_VALUE_HOUR = "SAVE_TIME_VALUE_HOUR";
  String TIMER_ENABLED = "timer_enabled";
  String EQUALISER_STATE = "eq_states";
  String EQUALISER_ENABLED = "eq_enabled";
  String CLIPBOARD_KEY = "metadata";
  String APP_OPEN_COUNTER ="app_open";
  short SERVER_REQUEST = 1990;
  /**
   * DATA_BASE_REQUEST and SELECTED_APP_TYPE are both 1991 and cannot be told apart by value.
   */
  short DATA_BASE_REQUEST = 1991;
  short SELECTED_APP_TYPE = 1991;

  int START_NEW_ACTIVITY_DELAY = 190;
  int START_REQUEST_AFTER = 500;
  int START_CHECK_DATA_AFTER = 1000;
  //Номер уведомления
  int NOTIFICATION_ID = 1994;
  int FAVOURITES_PAGE = 2;

  /**
   * Together with FAVOURITES_PAGE these page numbers fill 0 to 5 with no gap or repeat.
   */
  int NEW_STATIONS_PAGE = 0;
  int GENRES_PAGE = 1;
  int HISTORY_PAGE = 3;
  int MY_CHANNELS_PAGE = 4;
  int MY_RECORDS_PAGE = 5;

  /**
   * The seven day numbers use 1 to 7 once each: SATURDAY is 1, MONDAY to FRIDAY are 2 to 6 and
   * SUNDAY is 7; TODAY, at 0, lies outside that range.
   */
  int MONDAY = 2;
  int MAX_EQUALIZER_PROGRESS = 3_000;
  int NEGATIVE_VALUE = -1;
  int ESTIMATE = 1011;
  int AD_INTERSTITIAL = 1012;

  /**
   * The two permission request codes differ, so each request's answer can be matched to it.
   */
  int MY_PERMISSIONS_REQUEST_WRITE_TO_STORAGE = 202;
  int MY_PERMISSIONS_REQUEST_READ_FROM_STORAGE = 203;

  int THURSDAY = 5;
  int TUESDAY = 3;
  int WEDNESDAY = 4;
  int FRIDAY = 6;
  int SATURDAY = 1;
  int SUNDAY = 7;
  String LIST_IS_SORTED = "sorted_list";
  String LIST_IS_GROUPED = "grouped_list";
  int TODAY = 0;
  int ZERO = 0;
  /**
   * The short codes from here on overlap: 1 is DOWNLOAD_MANAGER, NEW_STATIONS and
   * SELECTED_COUNTRY; 10 is UPDATE_MY_CHANNLES, MY_RECORDS_STATIONS and EXIST_JSON; 14 is
   * MY_RECORDS_DRAWER_STATIONS, REMOVE_FROM_FAVOURITES and RECORDS_DIR.
   */
  short DOWNLOAD_MANAGER = 1;
  short DYNAMIC_STATIONS = 2400;
  short NEW_STATIONS = 1;
  short GENRES = 2;
  short NOTIFICATION = 3;

  short FAVOURITES_STATIONS = 4;
  short HISTORY_STATIONS = 5;
  short MY_CHANNELS_STATIONS = 6;
  short MAIN_PLAYER = 7;
  short HISTORY_JSON = 8;
  short UPDATE_DRAWER = 9;
  short UPDATE_MY_CHANNLES = 10;
  short SEARCH_STATIONS = 11;
  short MY_RECORDS_STATIONS = 10;

  short NEW_STATIONS_ALARM = 133;
  short FAVOURITES_ALARM = 135;
  short HISTORY_ALARM = 134;

  short MY_RECORDS_JSON = 13;
  short MY_RECORDS_DRAWER_STATIONS = 14;
  short MUSIC_SERVICE = 43;
  short CACHE_FOR_IMAGES_JSON = 143;
  short DRAWER = 1433;
  /**
   * Shares 133 with NEW_STATIONS_ALARM, and COUNTRY_STATION shares 134 with HISTORY_ALARM.
   */
  short CITY_STATIONS = 133;
  short COUNTRY_STATION = 134;
  short EXIST_JSON = 10;
  short NOT_EXIST_JSON = 11;
  short MAIN_ACTIVITY = 111;
  short FAVOURITES_JSON = 9;
  short MY_CHANNELS_JSON = 12;
  /**
   * Selection kinds take 1 to 4: country, city, genre, then subgenre.
   */
  short SELECTED_CITY = 2;
  short SELECTED_COUNTRY = 1;
  short SELECTED_GENRE = 3;
  short SELECTED_SUBGENRE = 4;
  short STATIONS_ADAPTER = 7919;
  short WITHOUT_OBSERVERS = -1;
  short ALL_GENRES = 1923;
  short SUBGENRES = 91;
  short GENRE_SUBGENRE_STATIONS = 17643;
  short ADD_TO_FAVOURITES = 13;
  short REMOVE_FROM_FAVOURITES = 14;
  short REMEMBER_STATION = 1976;
  short ADD_TO_HISTORY = 15;
  short REMOVE_FROM_HISTORY = 16;
  short CACHE_FOR_IMAGES_DIR = 3331;
  short CACHE_FOR_ACRHIVE_DIR = 3431;
  short RECORDS_DIR = 14;

  /**
   * FOUND, NOT_FOUND and EMPTY_ARRAY are 1, 0 and -1, so one int can carry any of the three
   * outcomes.
   */
  int FOUND = 1;
  int NOT_FOUND = 0;
  int EMPTY_ARRAY = -1;
  String ACTION_SHOW = "show_notification";
  String ACTION_CLOSE = "close_notification";
  String ACTION_PREV = "prev_play";
  String ACTION_NEXT = "next_play";
  String ACTION_STOP = "stop_play";
  /**
   * Relative path of two segments with no leading or trailing slash.
   */
  String RECORDS_PATTERN = "PCRadio_v1/Records";


  /**
   * A nested interface is implicitly static, so its values are read as
   * Constants.ACTION.PLAY_ACTION; every one shares one dotted action prefix, unlike the plain
   * ACTION_ strings above.
   */
  interface ACTION {
    String MAIN_ACTION = "com.pcradio3and.action.main";
    String INIT_ACTION = "com.pcradio3and.action.init";
    String PREV_ACTION = "com.pcradio3and.action.prev";
    String PLAY_ACTION = "com.pcradio3and.action.play";
    String NEXT_ACTION = "com.pcradio3and.action.next";
    String STARTFOREGROUND_ACTION = "com.pcradio3and.action.startforeground";
    String STOPFOREGROUND_ACTION = "com.pcradio3and.action.stopforeground";
    String STOP_ACTION = "com.pcradio3and.action.stop";
    String OPEN_PLAYER = "com.pcradio3and.action.open_player";
  }


  /**
   * Each extras key shares one dotted extras prefix, distinct from the prefix used in ACTION.
   */
  interface NOTIFICATION_EXTRAS {
    String EXTRAS_DRAWABLE = "com.pcradio3and.extras.drawable";
    String EXTRAS_BITMAP = "com.pcradio3and.extras.image";
    String EXTRAS_LOGO = "com.pcradio3and.extras.logo";
    String EXTRAS_STREAM = "com.pcradio3and.extras.stream";
    String EXTRAS_NAME = "com.pcradio3and.extras.name";
    String EXTRAS_COMPOSITION = "com.pcradio3and.extras.composition";
    String EXTRAS_ARTIST = "com.pcradio3and.extras.artist";
  }

}
