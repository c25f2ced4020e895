/*
 * Holds unrelated static helpers and many small interface implementations on one class that has no
 * instance fields. The first group decides whether a rendered node tree can be updated in place:
 * isGroupReplaceable picks the matching item by state id, and areNodesReplaceable,
 * arePropsReplaceable and areChildrenReplaceable call one another down the tree, using
 * extractChildren to get child lists. Other helpers check and build HTTP headers, run script in a
 * WebView, and turn running-process data into ProcessInfo records. writeTo and readFrom move
 * preferences to and from a protocol-buffer message by mapping each Java value type to a value
 * case. The remaining overrides mostly return fixed values or delegate.
 */
package ads;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.FragmentManagerViewModel;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.json.JSONObject;

import bandwidth.Provider;
import checks.Checks;
import collect.ListResult;
import collect.Timeouts;
import collections.EmptyList;
import collections.Iterables;
import collections.Lists;
import common.Messages;
import components.ComponentContainer;
import datastore.CorruptionHandler;
import datastore.OutputSink;
import datastore.SerializationException;
import datastore.Serializer;
import enums.Enums;
import errors.NoBranchMatchedException;
import expressions.Resolver;
import extractor.ExtractorInput;
import extractor.SeekMap;
import extractor.UnseekableSeekMap;
import factories.ComponentFactory;
import flags.Flag;
import flags.Holder;
import functions.Function1;
import hooks.Hook;
import http.Headers;
import http.HeadersFactory;
import httputil.HttpUtil;
import items.Match;
import json.JsonResult;
import layout.Nodes;
import lifecycle.ViewModel;
import lifecycle.ViewModelFactories;
import lifecycle.ViewModelFactory;
import lookup.Lookup;
import measurement.Constants;
import measurement.Registry;
import media.Endpoint;
import menu.MenuCallback;
import nodes.ContainerNode;
import nodes.CustomNode;
import nodes.GalleryNode;
import nodes.GifImageNode;
import nodes.GridNode;
import nodes.Group;
import nodes.ImageNode;
import nodes.IndicatorNode;
import nodes.InputNode;
import nodes.Item;
import nodes.NamedNode;
import nodes.Node;
import nodes.NodeProps;
import nodes.Overlap;
import nodes.PagerNode;
import nodes.PositionedNode;
import nodes.SelectNode;
import nodes.SeparatorNode;
import nodes.SliderNode;
import nodes.StateNode;
import nodes.TabsNode;
import nodes.TextNode;
import nodes.VideoNode;
import ogg.Seeker;
import options.Option;
import preferences.MutablePreferences;
import preferences.Pair;
import preferences.PreferenceKey;
import preferences.Preferences;
import preferences.ValueCases;
import proto.PreferenceValue;
import proto.PreferencesProto;
import proto.SetBuilder;
import proto.StringSet;
import protos.Builder;
import protos.CodedOutput;
import protos.CodedOutputStream;
import protos.InvalidProtocolException;
import protos.MessageLite;
import protos.StringList;
import ranges.Progressions;
import scheduling.DelayPolicy;
import selection.BaseTracker;
import selection.SingleTracker;
import selection.Tracker;
import selection.TrackerConfig;
import selection.TrackerFactory;
import selection.Trackers;
import sessions.ProcessDetails;
import sessions.ProcessInfo;
import sessions.ProcessInfoBuilder;
import strings.Builders;
import templates.JsonParser;
import text.Texts;
import tuples.Tuple;
import typing.DefaultValue;
import typing.Defaults;
import viewmodel.CreationExtras;
import viewmodel.Creator;

public final class AppHelpers implements AdCallback, AdConsumer, Hook, HeadersFactory, CorruptionHandler, Serializer,
        TrackerFactory, ComponentFactory, DelayPolicy, Seeker, Registry, JsonParser, ViewModelFactory, MenuCallback,
        Option, Creator, Defaults, Lookup {
    /**
     * Ten shared instances of a class with no instance fields; they act alike and differ only by
     * reference identity.
     */
    public static final AppHelpers sentinelB = new AppHelpers();
    public static final AppHelpers sentinelC = new AppHelpers();
    public static final AppHelpers sentinelD = new AppHelpers();
    public static final AppHelpers sentinelE = new AppHelpers();
    public static final AppHelpers sentinelF = new AppHelpers();
    public static final AppHelpers sentinelG = new AppHelpers();
    public static final AppHelpers sentinelH = new AppHelpers();
    public static final AppHelpers sentinelI = new AppHelpers();
    public static final AppHelpers sentinelJ = new AppHelpers();
    public static final AppHelpers sentinelK = new AppHelpers();

    public AppHelpers() {}

    /**
     * The int argument is ignored, so this builds the same instance as the no-argument
     * constructor.
     */
    public AppHelpers(int i) {}

    /**
     * The options are ignored, so this builds the same instance as the no-argument constructor.
     */
    public AppHelpers(Option... options) {}

    /**
     * Reads the "step" query parameter as an int. If the parameter is absent or fails to parse,
     * the result is 1. For example "?step=3" gives 3 and "?step=x" gives 1, while zero and
     * negative numbers are returned unchanged.
     */
    public static int parseStep(Uri uri) {
        String queryParameter = uri.getQueryParameter("step");
        if (queryParameter != null) {
            try {
                return Integer.parseInt(queryParameter);
            } catch (NumberFormatException unused) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Finds the first item whose id equals stateId in each group and compares their nodes with
     * areNodesReplaceable. A null old group, or a stateId missing from either group, gives false.
     * newData and both resolvers must be non-null.
     */
    public static boolean isGroupReplaceable(Group oldData, Group newData, long stateId, Resolver oldResolver,
            Resolver newResolver) {
        Checks.checkNotNullParameter(newData, "new");
        Checks.checkNotNullParameter(oldResolver, "oldResolver");
        Checks.checkNotNullParameter(newResolver, "newResolver");
        if (oldData == null) {
            return false;
        }
        // This loop searches the old items. newMatch is reset to null on each pass, so it starts
        // as null for the search of the new items below.
        Iterator iterator = ((Iterable) oldData.items).iterator();
        Object newMatch;
        Object oldMatch;
        do {
            boolean hasNext = iterator.hasNext();
            newMatch = null;
            if (!hasNext) {
                oldMatch = null;
                break;
            }
            oldMatch = iterator.next();
        } while (((Item) oldMatch).id != stateId);
        Item oldItem = (Item) oldMatch;
        // Linear search of the new group; newMatch stays null when no item has stateId.
        for (Object candidate : newData.items) {
            if (((Item) candidate).id == stateId) {
                newMatch = candidate;
                break;
            }
        }
        Item newItem = (Item) newMatch;
        if (oldItem != null && newItem != null) {
            return areNodesReplaceable(oldItem.node, newItem.node, oldResolver, newResolver);
        }
        return false;
    }

    /**
     * Takes alternating names and values, such as ("Accept", "text/html", "X-Id", "7"). An odd
     * count or any null entry throws IllegalArgumentException. Entries are trimmed into a cloned
     * array, so the caller's array keeps its original strings. Each pair is checked before the
     * trimmed array becomes the Headers.
     */
    public static Headers headersOf(String... namesAndValues) {
        try {
            int remainder = namesAndValues.length % 2;
            int index = 0;
            if (remainder != 0) {
                throw new IllegalArgumentException("Expected alternating header names and values".toString());
            }
            String[] trimmed = (String[]) namesAndValues.clone();
            int length = trimmed.length;
            for (int i = 0; i < length; i++) {
                String str = trimmed[i];
                if (str == null) {
                    throw new IllegalArgumentException("Headers cannot be null".toString());
                }
                trimmed[i] = Texts.trim(str).toString();
            }
            // The pair loop visits names at 0, 2, and so on until it reaches last, pairing each
            // name with the next entry as its value. For four entries it checks the pairs at 0 and
            // 2. The last >= 0 guard skips validation when there are no entries.
            int last = Progressions.lastElement(0, trimmed.length - 1, 2);
            if (last >= 0) {
                while (true) {
                    int next = index + 2;
                    String name = trimmed[index];
                    String value = trimmed[index + 1];
                    // Names are checked before values, so a pair with both a bad name and a bad
                    // value reports the name.
                    checkHeaderName(name);
                    checkHeaderValue(value, name);
                    if (index == last) {
                        break;
                    }
                    index = next;
                }
            }
            return new Headers(trimmed);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * A null WebView or a null or empty script does nothing. The script is evaluated with no
     * result callback. If evaluateJavascript throws IllegalStateException, the same script is
     * loaded as a "javascript: " URL instead.
     */
    public static final void evaluateScript(WebView webView, String str) {
        if (webView == null || TextUtils.isEmpty(str)) {
            return;
        }
        try {
            webView.evaluateJavascript(str, null);
        } catch (IllegalStateException unused) {
            webView.loadUrl("javascript: ".concat(String.valueOf(str)));
        }
    }

    /**
     * Lists of different sizes are never replaceable. Otherwise children are paired by position,
     * and every pair must pass areNodesReplaceable using each child's own resolver. Two empty
     * lists count as replaceable.
     */
    public static boolean areChildrenReplaceable(List oldChildren, List newChildren) {
        int size = oldChildren.size();
        int size2 = newChildren.size();
        boolean result = false;
        if (size != size2) {
            return false;
        }
        ArrayList pairs = Lists.zip((Iterable) oldChildren, (Iterable) newChildren);
        if (!pairs.isEmpty()) {
            Iterator iterator = pairs.iterator();
            Match oldMatch;
            Node oldNode;
            Match newMatch;
            // The loop returns true once all pairs are consumed and falls out to return false at
            // the first pair that fails.
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                Tuple tuple = (Tuple) iterator.next();
                oldMatch = (Match) tuple.first;
                oldNode = oldMatch.node;
                newMatch = (Match) tuple.second;
            } while (areNodesReplaceable(oldNode, newMatch.node, oldMatch.resolver, newMatch.resolver));
            return result;
        }
        return true;
    }

    /**
     * The two nodes must have the same runtime class, so a text node never replaces an image node.
     * Two nulls pass the class test and count as replaceable, and so does the same reference
     * twice. Otherwise both the props and the extracted child lists must be replaceable, which
     * recurses through areChildrenReplaceable into every descendant.
     */
    public static boolean areNodesReplaceable(Node oldNode, Node newNode, Resolver oldResolver, Resolver newResolver) {
        Checks.checkNotNullParameter(oldResolver, "oldResolver");
        Checks.checkNotNullParameter(newResolver, "newResolver");
        boolean sameClass = Checks.areEqual(oldNode != null ? oldNode.getClass() : null,
                newNode != null ? newNode.getClass() : null);
        boolean result = false;
        if (!sameClass) {
            return false;
        }
        // One null and one non-null node cannot reach this point, because their classes already
        // differed.
        if (oldNode != null && newNode != null && oldNode != newNode) {
            return arePropsReplaceable(oldNode.getProps(), newNode.getProps(), oldResolver, newResolver)
                    && areChildrenReplaceable(extractChildren(oldNode, oldResolver),
                            extractChildren(newNode, newResolver)) ? true : result;
        }
        return true;
    }

    /**
     * Rejects three cases. First, both ids are set and differ while either side declares a change,
     * in or out transition. Second, both sides are NamedNode with different types. Third, both
     * sides are PositionedNode and they disagree on overlap orientation or on being a wrap
     * container. For example, ids "a" and "b" with no transitions on either side still pass the
     * first check.
     */
    public static boolean arePropsReplaceable(NodeProps oldProps, NodeProps newProps, Resolver oldResolver,
            Resolver newResolver) {
        Checks.checkNotNullParameter(oldProps, "old");
        Checks.checkNotNullParameter(newProps, "new");
        Checks.checkNotNullParameter(oldResolver, "oldResolver");
        Checks.checkNotNullParameter(newResolver, "newResolver");
        if (oldProps.getId() != null && newProps.getId() != null && !Checks.areEqual(oldProps.getId(), newProps.getId())
                && (oldProps.getTransitionChange() != null || oldProps.getTransitionIn() != null
                        || oldProps.getTransitionOut() != null || newProps.getTransitionChange() != null
                        || newProps.getTransitionIn() != null || newProps.getTransitionOut() != null)) {
            return false;
        }
        if ((oldProps instanceof NamedNode) && (newProps instanceof NamedNode)
                && !Checks.areEqual(((NamedNode) oldProps).type, ((NamedNode) newProps).type)) {
            return false;
        }
        if ((oldProps instanceof PositionedNode) && (newProps instanceof PositionedNode)) {
            PositionedNode oldPositioned = (PositionedNode) oldProps;
            Object oldOrientation = oldPositioned.orientation.evaluate(oldResolver);
            Overlap overlap = Overlap.OVERLAP;
            PositionedNode newPositioned = (PositionedNode) newProps;
            // Only whether each orientation equals OVERLAP matters, each evaluated with its own
            // resolver. Two different orientations that are both not OVERLAP therefore pass.
            if ((oldOrientation == overlap) != (newPositioned.orientation.evaluate(newResolver) == overlap)) {
                return false;
            }
            if (Nodes.isWrapContainer(oldPositioned, oldResolver) != Nodes.isWrapContainer(newPositioned, newResolver)) {
                return false;
            }
        }
        return true;
    }

    // Bit 2 of defaultsMask resets pid to 0, bit 4 resets importance to 0.
    public static ProcessInfo buildProcessInfo(AppHelpers helpers, String processName, int pid, int importance,
            int defaultsMask) {
        // With mask 12, as currentProcess passes, 12 & 2 is 0 so pid is kept, and 12 & 4 is 4 so
        // importance becomes 0.
        int resolvedPid = (defaultsMask & 2) != 0 ? 0 : pid;
        int resolvedImportance = (defaultsMask & 4) != 0 ? 0 : importance;
        // Dereferences helpers so a null argument fails with NullPointerException; the instance is
        // not otherwise used.
        helpers.getClass();
        ProcessInfoBuilder builder = new ProcessInfoBuilder();
        builder.processName = processName;
        builder.pid = resolvedPid;
        byte flags = (byte) (builder.setFlags | 1);
        builder.importance = resolvedImportance;
        builder.defaultProcess = false;
        // Bits 1, 2 and 4 of setFlags are set after pid, importance and defaultProcess are
        // assigned, the same pattern appProcesses follows. defaultProcess is always false here.
        builder.setFlags = (byte) ((byte) (flags | 2) | 4);
        return builder.build();
    }

    /**
     * A name must be non-empty, and each character must lie from '!' up to '~', so space, tab,
     * control characters, DEL and non-ASCII characters are rejected. The message gives the
     * character code, its index and the whole name.
     */
    public static void checkHeaderName(String name) {
        if (!(name.length() > 0)) {
            throw new IllegalArgumentException("name is empty".toString());
        }
        int length = name.length();
        int i = 0;
        while (i < length) {
            int next = i + 1;
            char charAt = name.charAt(i);
            if ('!' <= charAt && charAt < '\u007f') {
                i = next;
            } else {
                String message = HttpUtil.format("Unexpected char %#04x at %d in header name: %s", (int) charAt, i, name);
                throw new IllegalArgumentException(message.toString());
            }
        }
    }

    /**
     * Passes only when 0 <= fromIndex <= toIndex <= size, so an empty range with equal indices is
     * allowed. Ends outside the bounds throw IndexOutOfBoundsException. Ends inside the bounds but
     * reversed throw IllegalArgumentException; for example (3, 2, 5) reports "fromIndex: 3 >
     * toIndex: 2".
     */
    public static void checkRange(int fromIndex, int toIndex, int size) {
        if (fromIndex >= 0 && toIndex <= size) {
            if (fromIndex <= toIndex) {
                return;
            }
            throw new IllegalArgumentException(Messages.concat("fromIndex: ", fromIndex, " > toIndex: ", toIndex));
        }
        throw new IndexOutOfBoundsException(
                Builders.stringBuilderOf("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size)
                        .toString());
    }

    /**
     * An empty value passes. Tab and the characters from space up to '~' are accepted. A failure
     * message always names the header, and it includes the value itself only when HttpUtil does
     * not flag the header name as sensitive.
     */
    public static void checkHeaderValue(String value, String name) {
        boolean valid;
        int length = value.length();
        int i = 0;
        while (i < length) {
            int next = i + 1;
            char charAt = value.charAt(i);
            if (charAt != '\t') {
                if (' ' <= charAt && charAt < '\u007f') {
                    valid = true;
                } else {
                    valid = false;
                }
            } else {
                valid = true;
            }
            if (valid) {
                i = next;
            } else {
                String message = HttpUtil.format("Unexpected char %#04x at %d in %s value", (int) charAt, i, name);
                String fullMessage = Checks.withPrefix(HttpUtil.isSensitiveHeader(name) ? ""
                        : Checks.withPrefix(value, ": "), message);
                throw new IllegalArgumentException(fullMessage.toString());
            }
        }
    }

    /**
     * Container and grid nodes expand their items through Nodes with the given resolver. The
     * listed node types have no children here and return the shared empty list. Any other type,
     * including a null node, throws NoBranchMatchedException, so a new node type must be added to
     * this chain.
     */
    public static List extractChildren(Node node, Resolver resolver) {
        List list;
        if (node instanceof ContainerNode) {
            list = Nodes.buildItems(((ContainerNode) node).value, resolver);
        } else if (node instanceof GridNode) {
            list = Nodes.buildGridItems(((GridNode) node).value, resolver);
        } else {
            boolean isImage = node instanceof ImageNode;
            EmptyList empty = EmptyList.INSTANCE;
            if (!isImage && !(node instanceof GifImageNode) && !(node instanceof TextNode)
                    && !(node instanceof SeparatorNode) && !(node instanceof GalleryNode)
                    && !(node instanceof PagerNode) && !(node instanceof TabsNode) && !(node instanceof StateNode)
                    && !(node instanceof CustomNode) && !(node instanceof InputNode) && !(node instanceof SelectNode)
                    && !(node instanceof IndicatorNode) && !(node instanceof SliderNode)
                    && !(node instanceof VideoNode)) {
                throw new NoBranchMatchedException(null);
            }
            list = empty;
        }
        return list;
    }

    /**
     * The default must be non-null; the validator is passed through as given.
     */
    public static DefaultValue defaultValueOf(Object defaultValue, Function1 validator) {
        Checks.checkNotNullParameter(defaultValue, "default");
        return new DefaultValue(defaultValue, validator);
    }

    /**
     * Asks ActivityManager for running processes and keeps only those with this application's uid.
     * Each kept process becomes a ProcessInfo, with defaultProcess set when its name equals the
     * application's processName. If the service is not an ActivityManager or reports no list, the
     * result is empty. A kept process with a null name throws NullPointerException.
     */
    public static ArrayList appProcesses(Context context) {
        Checks.checkNotNullParameter(context, "context");
        int uid = context.getApplicationInfo().uid;
        String processName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService("activity");
        boolean isActivityManager = systemService instanceof ActivityManager;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        ActivityManager activityManager;
        if (isActivityManager) {
            activityManager = (ActivityManager) systemService;
        } else {
            activityManager = null;
        }
        if (activityManager != null) {
            runningAppProcesses = activityManager.getRunningAppProcesses();
        }
        ArrayList processes = Lists.toMutableList(
                (Iterable) (runningAppProcesses == null ? EmptyList.INSTANCE : runningAppProcesses));
        ArrayList sameUid = new ArrayList<>();
        for (Object candidate : processes) {
            if (((ActivityManager.RunningAppProcessInfo) candidate).uid == uid) {
                sameUid.add(candidate);
            }
        }
        // Capacity matches the number of filtered processes, with 10 used when that size cannot be
        // read.
        ArrayList result = new ArrayList<>(Iterables.collectionSizeOrDefault(sameUid, 10));
        for (ActivityManager.RunningAppProcessInfo info : (ArrayList<ActivityManager.RunningAppProcessInfo>) sameUid) {
            ProcessInfoBuilder builder = new ProcessInfoBuilder();
            String infoProcessName = info.processName;
            if (infoProcessName == null) {
                throw new NullPointerException("Null processName");
            }
            builder.processName = infoProcessName;
            builder.pid = info.pid;
            byte flags = (byte) (builder.setFlags | 1);
            builder.importance = info.importance;
            // Sets the same flag bits 1, 2 and 4 as buildProcessInfo, with bit 4 added after
            // defaultProcess is assigned.
            builder.setFlags = (byte) (flags | 2);
            builder.defaultProcess = Checks.areEqual(infoProcessName, processName);
            builder.setFlags |= 4;
            result.add(builder.build());
        }
        return result;
    }

    @Override
    public boolean isValid(Object value) {
        Checks.checkNotNullParameter(value, "value");
        return value instanceof Double;
    }

    /**
     * Builds a script guarded by a check that the bridge object exists in the page, then calls the
     * named function on it. A null argument becomes the literal null, a string starting with "{"
     * is inserted raw as an object literal, other strings are wrapped in double quotes, and other
     * values are appended with their string form. For example, arguments ("a", 1) give f("a",1).
     */
    public void callBridge(WebView webView, String str, Object... value) {
        if (webView != null) {
            StringBuilder capacity = new StringBuilder(128);
            capacity.append("if(window.omidBridge!==undefined){omidBridge.");
            capacity.append(str);
            capacity.append("(");
            for (Object obj : value) {
                if (obj == null) {
                    capacity.append("null");
                } else if (obj instanceof String) {
                    String text = obj.toString();
                    if (text.startsWith("{")) {
                        capacity.append(text);
                    } else {
                        capacity.append('\"');
                        capacity.append(text);
                        capacity.append('\"');
                    }
                } else {
                    capacity.append(obj);
                }
                capacity.append(",");
            }
            // Drops the separator character left after the last argument.
            capacity.setLength(capacity.length() - 1);
            String script = capacity.append(")}").toString();
            Handler handler = webView.getHandler();
            // Off the WebView's handler thread, the script is posted to that thread, because
            // WebView calls must run on its own thread. On that thread it runs at once.
            if (handler != null && Looper.myLooper() != handler.getLooper()) {
                handler.post(new BridgeRunnable(this, webView, script, 9));
                return;
            }
            evaluateScript(webView, script);
            return;
        }
        AdFlags.value.booleanValue();
    }

    /**
     * Has no effect beyond the cast: a non-AdTask argument throws ClassCastException and null
     * throws NullPointerException.
     */
    @Override
    public void accept(Object obj) {
        ((AdTask) obj).getClass();
    }

    @Override
    public Object getDefaultValue() {
        // Each call builds a new instance, so callers never share one default object.
        return new MutablePreferences(true);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public ViewModel create(Class modelClass) {
        // modelClass is ignored; every request gets a new FragmentManagerViewModel.
        return new FragmentManagerViewModel(true);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // Delegates to ViewModelFactories with this factory, so that path decides how the extras
        // are used.
        return ViewModelFactories.create(this, modelClass, extras);
    }

    /**
     * Parses a PreferencesProto from the stream and wraps a protocol parse error in
     * SerializationException. Each entry's value case selects a typed setter on a mutable
     * preferences object. After that, the collected map is passed to a new MutablePreferences that
     * is built with true.
     */
    @Override
    public Object readFrom(FileInputStream input) {
        try {
            PreferencesProto parsed;
            try {
                parsed = PreferencesProto.parseFrom(input);
            } catch (InvalidProtocolException e) {
                throw new SerializationException(e);
            }
            Pair[] pairs = new Pair[0];
            MutablePreferences preferences = new MutablePreferences(false);
            Pair[] pairsCopy = Arrays.copyOf(pairs, 0);
            Checks.checkNotNullParameter(pairsCopy, "pairs");
            preferences.checkNotFrozen();
            if (pairsCopy.length > 0) {
                Pair pair = pairsCopy[0];
                throw null;
            }
            Map preferencesMap = parsed.getPreferencesMap();
            Checks.checkNotNullExpressionValue(preferencesMap, "preferencesProto.preferencesMap");
            for (Map.Entry entry : (Set<Map.Entry>) preferencesMap.entrySet()) {
                String key = (String) entry.getKey();
                PreferenceValue value = (PreferenceValue) entry.getValue();
                Checks.checkNotNullExpressionValue(key, "name");
                Checks.checkNotNullExpressionValue(value, "value");
                int valueCase = value.getValueCase();
                // Case 0 maps to -1 without reading the mapping table and is reported as a missing
                // value case. Any other case is translated through ValueCases.mapping first.
                switch (valueCase == 0 ? -1 : ValueCases.mapping[Enums.ordinal(valueCase)]) {
                    case -1:
                        throw new SerializationException("Value case is null.");
                    case 1:
                        preferences.set(new PreferenceKey(key), value.getBoolean());
                        continue;
                    case 2:
                        preferences.set(new PreferenceKey(key), value.getFloat());
                        continue;
                    case 3:
                        preferences.set(new PreferenceKey(key), value.getDouble());
                        continue;
                    case 4:
                        preferences.set(new PreferenceKey(key), value.getInteger());
                        continue;
                    case 5:
                        preferences.set(new PreferenceKey(key), value.getLong());
                        continue;
                    case 6:
                        {
                            PreferenceKey stringKey = new PreferenceKey(key);
                            String string = value.getString();
                            Checks.checkNotNullExpressionValue(string, "value.string");
                            preferences.set(stringKey, string);
                            continue;
                        }
                    case 7:
                        {
                            PreferenceKey setKey = new PreferenceKey(key);
                            StringList stringsList = value.getStringSet().getStringsList();
                            Checks.checkNotNullExpressionValue(stringsList, "value.stringSet.stringsList");
                            // A string-set value is stored as a Set built from the proto's string
                            // list, so duplicate strings collapse to one entry.
                            preferences.set(setKey, Lists.toSet(stringsList));
                            continue;
                        }
                    // The mapped value-not-set case is a distinct error from a zero case.
                    case 8:
                        throw new SerializationException("Value not set.");
                    default:
                        throw new NoBranchMatchedException(null);
                }
            }
            // The entries gathered above reach the returned instance through an unmodifiable view
            // and toMutableMap.
            Map unmodifiable = Collections.unmodifiableMap(preferences.preferencesMap);
            Checks.checkNotNullExpressionValue(unmodifiable, "unmodifiableMap(preferencesMap)");
            LinkedHashMap copy = Iterables.toMutableMap(unmodifiable);
            return new MutablePreferences(copy, true);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public JsonResult getOrThrow(String templateId, JSONObject data) {
        // Delegates to Messages with this object as the parser; the lookup there decides what
        // happens when get returns null.
        return Messages.getOrThrow(this, templateId, data);
    }

    @Override
    public long read(ExtractorInput input) {
        // Returns -1 for every input and does not read from it.
        return -1L;
    }

    /**
     * Converts each preference to a PreferenceValue by its runtime type. The types are tested in
     * the order Boolean, Float, Double, Integer, Long, String and then Set. Any other type throws
     * IllegalStateException naming its class. The built message is then written to the sink.
     */
    @Override
    public void writeTo(Object preferences, OutputSink sink) throws IOException {
        Map map = Collections.unmodifiableMap(((MutablePreferences) (Preferences) preferences).preferencesMap);
        Checks.checkNotNullExpressionValue(map, "unmodifiableMap(preferencesMap)");
        Builder protoBuilder = PreferencesProto.newBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            PreferenceKey key = (PreferenceKey) entry.getKey();
            Object value = entry.getValue();
            String name = key.name;
            PreferenceValue protoValue;
            if (value instanceof Boolean) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                boolean booleanValue = (Boolean) value;
                // copyOnWrite is called before every direct write to a builder's instance,
                // following the generated builder's mutation pattern.
                valueBuilder.copyOnWrite();
                PreferenceValue.setBoolean((PreferenceValue) valueBuilder.instance, booleanValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Float) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                float floatValue = ((Number) value).floatValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setFloat((PreferenceValue) valueBuilder.instance, floatValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Double) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                double doubleValue = ((Number) value).doubleValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setDouble((PreferenceValue) valueBuilder.instance, doubleValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Integer) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                int intValue = ((Number) value).intValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setInteger((PreferenceValue) valueBuilder.instance, intValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof Long) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                long longValue = ((Number) value).longValue();
                valueBuilder.copyOnWrite();
                PreferenceValue.setLong((PreferenceValue) valueBuilder.instance, longValue);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else if (value instanceof String) {
                Builder valueBuilder = PreferenceValue.newBuilder();
                String string = (String) value;
                valueBuilder.copyOnWrite();
                PreferenceValue.setString((PreferenceValue) valueBuilder.instance, string);
                protoValue = (PreferenceValue) valueBuilder.build();
            } else {
                if (!(value instanceof Set)) {
                    throw new IllegalStateException(Checks.withPrefix(value.getClass().getName(),
                            "PreferencesSerializer does not support type: "));
                }
                Builder valueBuilder = PreferenceValue.newBuilder();
                SetBuilder setBuilder = StringSet.newBuilder();
                // A set value is handed to the StringSet builder as an Iterable of strings.
                Iterable iterable = (Iterable) (Set) value;
                setBuilder.copyOnWrite();
                StringSet.addAllStrings((StringSet) setBuilder.instance, iterable);
                valueBuilder.copyOnWrite();
                PreferenceValue.setStringSet((PreferenceValue) valueBuilder.instance, setBuilder);
                protoValue = (PreferenceValue) valueBuilder.build();
            }
            // These calls dereference the builder and the key name, so a key with a null name
            // fails with NullPointerException before the put.
            protoBuilder.getClass();
            name.getClass();
            protoBuilder.copyOnWrite();
            PreferencesProto.getMutablePreferencesMap((PreferencesProto) protoBuilder.instance).put(name, protoValue);
        }
        MessageLite message = (PreferencesProto) protoBuilder.build();
        int serializedSize = message.getSerializedSize();
        Logger logger = CodedOutputStream.logger;
        // The buffer matches the message size but is capped at 4096 bytes. For example, a 100-byte
        // message gets a 100-byte buffer and a 10000-byte message gets 4096.
        int bufferSize = serializedSize > 4096 ? 4096 : serializedSize;
        CodedOutput output = new CodedOutput(sink, bufferSize);
        message.writeTo(output);
        // Flushes only when bytes are still waiting in the buffer after writing.
        if (output.position > 0) {
            output.flush();
        }
    }

    @Override
    public JsonResult get(String str) {
        // Returns null for every template id.
        return null;
    }

    @Override
    public SeekMap createSeekMap() {
        // Returns a seek map that reports the stream as not seekable.
        return new UnseekableSeekMap(-9223372036854775807L);
    }

    @Override
    public Object supply() {
        List values = Constants.values;
        ((Flag) Holder.instance.get()).getClass();
        // Returns the Long held by Flag.value as the supplied object; a null value there would
        // throw on unboxing.
        return ((Long) Flag.value.get()).longValue();
    }

    @Override
    public Object typeDefault() {
        // Returns a Double zero, which is the only type isValid accepts.
        return 0.0;
    }

    @Override
    public Object createComponent(ComponentContainer componentContainer) {
        // Delegates component creation to the analytics connector registrar's factory.
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentContainer);
    }

    @Override
    public Object handleCorruption(SerializationException exception) {
        // Always rethrows the given exception, so corrupted data is never replaced with a fallback
        // value and the return is never reached.
        try {
            throw exception;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Returning false leaves sub-menu opening unhandled by this callback.
        return false;
    }

    @Override
    public void startSeek(long timeUs) {
    }

    /**
     * Returns an array parallel to attributes; a null config, or one with no indices, leaves a
     * null slot. One index builds a SingleTracker. Several indices build a Trackers using the
     * timeouts that createTimeouts produced at the same position, plus the fixed values 10000 and
     * 25000. For example, [null, {indices [2]}, {indices [0, 3]}] gives [null, SingleTracker,
     * Trackers].
     */
    public Tracker[] createTrackers(TrackerConfig[] attributes, Provider provider) {
        ListResult timeoutsList = Trackers.createTimeouts(attributes);
        Tracker[] trackerArr = new Tracker[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            TrackerConfig trackerConfig = attributes[i];
            if (trackerConfig != null) {
                int[] indices = trackerConfig.indices;
                if (indices.length != 0) {
                    BaseTracker tracker;
                    if (indices.length == 1) {
                        tracker = new SingleTracker(indices[0], trackerConfig.type, trackerConfig.endpoint);
                    } else {
                        Endpoint endpoint = trackerConfig.endpoint;
                        int type = trackerConfig.type;
                        Timeouts timeouts = (Timeouts) timeoutsList.get(i);
                        tracker = new Trackers(endpoint, indices, type, 10000, 25000, timeouts);
                    }
                    trackerArr[i] = tracker;
                }
            }
        }
        return trackerArr;
    }

    /**
     * Returns the entry from appProcesses whose pid equals this process's pid. If none matches, a
     * fallback ProcessInfo is built with importance 0 and defaultProcess false.
     */
    public ProcessDetails currentProcess(Context context) {
        Checks.checkNotNullParameter(context, "context");
        int myPid = android.os.Process.myPid();
        Iterator iterator = appProcesses(context).iterator();
        Object match;
        do {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
        } while (((ProcessInfo) (ProcessDetails) match).pid != myPid);
        ProcessDetails details = (ProcessDetails) match;
        if (details == null) {
            // The process name comes from Process.myProcessName on SDK 33 and above, or from
            // Application.getProcessName on SDK 28 to 32 with null replaced by "". Older SDKs use
            // "".
            int sdk = Build.VERSION.SDK_INT;
            String processName;
            if (sdk >= 33) {
                processName = android.os.Process.myProcessName();
                Checks.checkNotNullExpressionValue(processName, "{\n      Process.myProcessName()\n    }");
            } else if (sdk >= 28) {
                processName = Application.getProcessName();
                if (processName == null) {
                    processName = "";
                }
            } else {
                processName = "";
            }
            // Mask 12 resets importance to 0 but keeps myPid.
            details = buildProcessInfo(this, processName, myPid, 0, 12);
        }
        return details;
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type at each call site. The
        // RuntimeException return type lets callers write "throw rethrow(x)" so the compiler
        // treats the path as ended.
        throw (T) thrown;
    }
}
