/*
 * Routes several unrelated callbacks through one object: the constructor stores a kind number and
 * two context objects, and each interface method casts first and second to whatever its branch
 * needs. The largest path, onEvents, turns a batch of player events into platform playback
 * metrics. It updates session tracking, maps a pending playback error to a numeric code, reports
 * format, network and state changes, and reports each value only when it differs from what was
 * last reported. Pending formats are written by invoke when a load completes or a video size
 * arrives, and are read and cleared by onEvents, so the two share state on the MetricsListener.
 * The other methods parse response bodies into strings or JSON, build track lists for selection,
 * load a stored value with expiry handling, delete or count stored events, and chain future
 * completions.
 */
package app.player.metrics;

import android.database.SQLException;
import android.graphics.Point;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.SparseArray;

import actions.Action;
import actions.ActionHandler;

import analytics.EventTime;
import analytics.MediaEvent;
import analytics.MetricsBuilders;
import analytics.MetricsListener;
import analytics.PendingEntry;
import analytics.PlaybackCollector;
import analytics.SessionListener;
import analytics.StateEventBuilder;
import analytics.TimelineTracker;

import async.future.FailureCallback;
import async.future.FailureRecovery;
import async.future.FutureCompletionHandler;
import async.future.FutureFactory;
import async.future.FutureForwarder;
import async.future.Transformer;

import audio.AudioInitException;
import audio.AudioWriteException;

import buffers.BufferList;
import buffers.StringParser;

import callback.Consumer;

import checks.CapacityChecks;

import codec.DecoderException;
import codec.DecoderInitException;

import collect.FixedList;
import collect.FormatOrder;
import collect.IndexIterator;
import collect.ListIter;
import collect.TrackSelectionSet;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.koushikdutta.async.future.SimpleFuture;

import common.ErrorInfo;

import completion.CallbackState;

import drm.DrmDeviceException;
import drm.DrmSessionException;
import drm.SessionUnavailableException;

import dropreason.DropReason;

import errorcollect.ErrorCollector;

import eventstore.EventStore;

import failures.ParseFailure;

import helpers.JsonBodyParser;
import helpers.ListHelpers;

import holder.ValueHolder;

import intrinsics.NullChecks;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import jobs.DeleteTask;

import jsonadapters.JsonAdapters;

import jsonreader.JsonTokenReader;
import jsonreader.MalformedJsonFailure;

import jsontree.JsonNode;
import jsontree.JsonNullNode;
import jsontree.JsonSyntaxFailure;
import jsontree.JsonValueNode;

import lazy.LazyValue;

import listutil.CollectionUtils;
import listutil.EmptyItems;

import org.json.JSONException;
import org.json.JSONObject;

import player.C;
import player.ExoPlaybackException;
import player.Format;
import player.FormatBuilder;
import player.NetworkException;
import player.PlaybackException;
import player.Player;
import player.Timeline;
import player.TrackGroupState;
import player.TrackSelectionSnapshot;

import predicates.KeyPredicate;

import rawjson.LoadResult;
import rawjson.RawJsonRepository;
import rawjson.RawJsonStorage;
import rawjson.StorageError;

import rawjsonmodel.RawJson;

import scheduling.UploaderTask;

import source.LoadData;
import source.PeriodId;
import source.TrackGroup;

import storage.OperationExecutor;
import storage.OperationWrapper;
import storage.StorageOperation;

import storedvalues.StoredValueException;
import storedvalues.StoredValuesController;

import streams.BufferInputStream;

import strings.StringHelpers;

import support.Helpers;

import sync.Task;

import trackselection.LanguageTrackInfo;
import trackselection.TrackFactory;
import trackselection.TrackSelectorImpl;
import trackselection.TrackSelectorParams;
import trackselection.VideoTrackInfo;

import upstream.DataSourceException;
import upstream.FileDataSourceException;
import upstream.HttpException;
import upstream.HttpResponseException;
import upstream.InvalidResponseException;

import util.ErrorHandler;
import util.EventFlags;
import util.EventListener;
import util.NetworkTypeObserver;
import util.Util;

import values.StoredValue;

import variables.StoredValueProvider;

import video.VideoSize;

/**
 * Shared implementation of several callback interfaces; {@code kind} selects which behaviour applies.
 */
public final class ActionDispatcher implements Task, EventListener, ErrorHandler, TrackFactory, ActionHandler, FutureCompletionHandler, Transformer, Consumer {
    /**
     * Picks the branch in transform, createTracks, execute, onComplete and invoke; the kinds
     * handled explicitly are 21, 14, 1, 17 to 19, and 3 to 12, and any other value falls to each
     * method's default branch. onEvents, onAction and loadStoredValue ignore it.
     */
    public final int kind;
    /**
     * Untyped on purpose for sharing: each branch casts first and second itself, so a kind paired
     * with the wrong objects fails with a ClassCastException only when the callback runs, not when
     * the dispatcher is built.
     */
    public final Object first;
    public final Object second;

    /**
     * Argument order is first, kind, second, which differs from the field order; callers must pass
     * the context objects around the kind.
     */
    public ActionDispatcher(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Ignores kind: first must be a PlaybackCollector and second the Player. It copies the event
     * times for this batch, runs session tracking per event, and then under one timestamp reports
     * timeline, DRM, underrun, error, format, network and state changes in that order, ending with
     * release when flagged.
     */
    @Override
    public final void onEvents(Object listenerObject, EventFlags events) {
        PlaybackCollector collector = (PlaybackCollector) first;
        Player player = (Player) second;
        EventTime listener = (EventTime) listenerObject;
        SparseArray eventTimes = collector.eventTimes;
        // Builds a per-batch map from event number to its recorded MediaEvent; requireNonNull
        // means every event in the batch must already have an entry in the collector, otherwise
        // the whole call fails with a NullPointerException before any metric is touched.
        SparseArray eventTimesByEvent = new SparseArray<>(events.size());
        for (int i = 0; i < events.size(); i++) {
            int event = events.get(i);
            MediaEvent eventTime = (MediaEvent) eventTimes.get(event);
            Objects.requireNonNull(eventTime);
            eventTimesByEvent.append(event, eventTime);
        }

        MetricsListener metrics = (MetricsListener) listener;
        Objects.requireNonNull(metrics);
        // An empty batch skips everything below, including the network and state checks, so
        // nothing is reported until some event arrives.
        if (events.size() != 0) {
            for (int i = 0; i < events.size(); i++) {
                int event = events.get(i);
                MediaEvent eventTime = (MediaEvent) eventTimesByEvent.get(event);
                Objects.requireNonNull(eventTime);
                // Session bookkeeping runs for every event before any metric is reported, so
                // sessions finished by a timeline change are closed first.
                if (event == 0) {
                    TimelineTracker tracker = metrics.tracker;
                    // Locks the tracker, the same lock invoke takes when it looks up a session for
                    // a finished load, so pruning and lookups do not interleave.
                    synchronized (tracker) {
                        Objects.requireNonNull(tracker.listener);
                        Timeline previousTimeline = tracker.timeline;
                        tracker.timeline = eventTime.timeline;
                        Iterator iterator = tracker.sessions.values().iterator();
                        while (iterator.hasNext()) {
                            PendingEntry entry = (PendingEntry) iterator.next();
                            // An entry survives only if it is still valid moving from the old
                            // timeline to the new one and has not finished at this event;
                            // otherwise it is removed, and only active entries report a finish,
                            // with the current session finished on the tracker before the listener
                            // is told.
                            if (entry.isValidAfter(previousTimeline, tracker.timeline) && !entry.isFinishedAt(eventTime)) {
                                continue;
                            }
                            iterator.remove();
                            if (entry.active) {
                                if (entry.id.equals(tracker.currentSessionId)) {
                                    tracker.finishCurrent(entry);
                                }
                                SessionListener sessionListener = tracker.listener;
                                String sessionId = entry.id;
                                ((MetricsListener) sessionListener).onSessionFinished(eventTime, sessionId);
                            }
                        }
                        // Runs after pruning, so the update sees only sessions that survived the
                        // timeline change.
                        tracker.updateSessions(eventTime);
                    }
                } else if (event == 11) {
                    // Event 11 passes the listener's stored positionReason to the tracker; every
                    // other non-zero event takes the plain update path.
                    metrics.tracker.onPositionChanged(eventTime, metrics.positionReason);
                } else {
                    metrics.tracker.update(eventTime);
                }
            }

            // Read once so every event sent in this call has the same offset from startTimeMs; for
            // example start 10000 and now 12500 give 2500 ms on each report.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (events.flags.get(0)) {
                MediaEvent eventTime = (MediaEvent) eventTimesByEvent.get(0);
                Objects.requireNonNull(eventTime);
                if (metrics.metricsBuilder != null) {
                    metrics.updateTimelineMetrics(eventTime.timeline, eventTime.mediaPeriodId);
                }
            }

            // Walks the groups in order and stops at the first selected format that carries DRM
            // init data; if no selected format has any, data stays null and no DRM type is set.
            if (events.flags.get(2) && metrics.metricsBuilder != null) {
                ListIter iterator = player.getCurrentTracks().groups.listIterator(0);
                DrmInitData data;
                outer:
                while (true) {
                    if (!iterator.hasNext()) {
                        data = null;
                        break;
                    }
                    TrackGroupState group = (TrackGroupState) iterator.next();
                    for (int i = 0; i < group.length; i++) {
                        if (group.selected[i]) {
                            data = group.trackGroup.formats[i].drmInitData;
                            if (data != null) {
                                break outer;
                            }
                        }
                    }
                }

                if (data != null) {
                    PlaybackMetrics.Builder builder = (PlaybackMetrics.Builder) metrics.metricsBuilder;
                    // The first scheme with a known UUID decides the DRM type
                    int index = 0;
                    // Scans the schemes in order and skips unknown UUIDs; for example schemes
                    // [unknown, PlayReady] skip index 0 and set 2, while a list with no known UUID
                    // reaches the end and sets 1.
                    while (true) {
                        int drmType;
                        if (index < data.e) {
                            UUID uuid = data.b[index].c;
                            if (uuid.equals(C.WIDEVINE_UUID)) {
                                drmType = 3;
                            } else if (uuid.equals(C.PLAYREADY_UUID)) {
                                drmType = 2;
                            } else {
                                if (!uuid.equals(C.CLEARKEY_UUID)) {
                                    index++;
                                    continue;
                                }
                                drmType = 6;
                            }
                        } else {
                            drmType = 1;
                        }
                        MetricsBuilders.setDrmType(builder, drmType);
                        break;
                    }
                }
            }

            // Counts underruns per batch flag, not per occurrence within a batch.
            if (events.flags.get(1011)) {
                metrics.underrunCount++;
            }

            // A pending error is mapped, reported and then cleared below, so each stored error
            // produces one error event.
            PlaybackException error = metrics.pendingError;
            if (error != null) {
                // Only affects HttpResponseException and NetworkException causes, which get code
                // 10 when ioErrorType is 4 and 11 otherwise.
                boolean ioErrorFlag = metrics.ioErrorType == 4;
                int errorCode = error.errorCode;
                ErrorInfo errorInfo;
                // Code 1001 maps to 20 without looking at the cause; every other code needs a
                // non-null cause, because requireNonNull below throws for an error with none.
                if (errorCode == 1001) {
                    errorInfo = new ErrorInfo(20, 0, 3, 0);
                } else {
                    int formatSupport;
                    boolean isRendererError;
                    // Only ExoPlaybackException carries renderer details; type 1 marks a renderer
                    // error whose format support picks the code when the cause is not an
                    // IOException.
                    if (error instanceof ExoPlaybackException) {
                        ExoPlaybackException playbackException = (ExoPlaybackException) error;
                        isRendererError = playbackException.type == 1;
                        formatSupport = playbackException.rendererFormatSupport;
                    } else {
                        formatSupport = 0;
                        isRendererError = false;
                    }

                    Throwable cause = error.getCause();
                    Objects.requireNonNull(cause);
                    // For IOException causes the checks run in this order and the first match
                    // wins; an InvalidResponseException reports its HTTP response code as the sub
                    // error code under code 5.
                    if (cause instanceof IOException) {
                        if (cause instanceof InvalidResponseException) {
                            InvalidResponseException responseException = (InvalidResponseException) cause;
                            errorInfo = new ErrorInfo(5, responseException.responseCode, 3, 0);
                        } else if (!(cause instanceof HttpResponseException) && !(cause instanceof NetworkException)) {
                            boolean isHttpException = cause instanceof HttpException;
                            // Causes that are neither HttpException nor DataSourceException: error
                            // code 1002 maps to 21 before the DRM and file checks are tried.
                            if (!isHttpException && !(cause instanceof DataSourceException)) {
                                if (errorCode == 1002) {
                                    errorInfo = new ErrorInfo(21, 0, 3, 0);
                                } else if (cause instanceof DrmSessionException) {
                                    Throwable drmCause = cause.getCause();
                                    Objects.requireNonNull(drmCause);
                                    int sdkInt = Util.SDK_INT;
                                    // Each DRM branch is gated on the SDK level the platform
                                    // exception class needs; a state exception's diagnostic string
                                    // is parsed into a sub code, and errorCodeFor maps that sub
                                    // code to the main code.
                                    if (sdkInt >= 21 && drmCause instanceof MediaDrm.MediaDrmStateException) {
                                        int subErrorCode = Util.getErrorCodeFromDiagnostics(((MediaDrm.MediaDrmStateException) drmCause).getDiagnosticInfo());
                                        int mappedCode = MetricsListener.errorCodeFor(subErrorCode);
                                        errorInfo = new ErrorInfo(mappedCode, subErrorCode, 3, 0);
                                    } else if (sdkInt >= 23 && drmCause instanceof MediaDrmResetException) {
                                        errorInfo = new ErrorInfo(27, 0, 3, 0);
                                    } else if (sdkInt >= 18 && drmCause instanceof NotProvisionedException) {
                                        errorInfo = new ErrorInfo(24, 0, 3, 0);
                                    } else if (sdkInt >= 18 && drmCause instanceof DeniedByServerException) {
                                        errorInfo = new ErrorInfo(29, 0, 3, 0);
                                    } else if (drmCause instanceof DrmDeviceException) {
                                        errorInfo = new ErrorInfo(23, 0, 3, 0);
                                    } else {
                                        // DRM causes that match none of the platform or local
                                        // exception types fall to 28 for an unavailable session
                                        // and 30 for anything else.
                                        errorInfo = drmCause instanceof SessionUnavailableException ? new ErrorInfo(28, 0, 3, 0) : new ErrorInfo(30, 0, 3, 0);
                                    }
                                } else if (cause instanceof FileDataSourceException && cause.getCause() instanceof FileNotFoundException) {
                                    Throwable fileCause = cause.getCause();
                                    Objects.requireNonNull(fileCause);
                                    Throwable osCause = fileCause.getCause();
                                    if (Util.SDK_INT >= 21 && osCause instanceof ErrnoException
                                            && ((ErrnoException) osCause).errno == OsConstants.EACCES) {
                                        errorInfo = new ErrorInfo(32, 0, 3, 0);
                                    } else {
                                        errorInfo = new ErrorInfo(31, 0, 3, 0);
                                    }
                                } else {
                                    errorInfo = new ErrorInfo(9, 0, 3, 0);
                                }
                            } else if (NetworkTypeObserver.getInstance(metrics.context).getNetworkType() == 1) {
                                errorInfo = new ErrorInfo(3, 0, 3, 0);
                            } else {
                                Throwable networkCause = cause.getCause();
                                if (networkCause instanceof UnknownHostException) {
                                    errorInfo = new ErrorInfo(6, 0, 3, 0);
                                } else if (networkCause instanceof SocketTimeoutException) {
                                    errorInfo = new ErrorInfo(7, 0, 3, 0);
                                } else if (isHttpException && ((HttpException) cause).type == 1) {
                                    errorInfo = new ErrorInfo(4, 0, 3, 0);
                                } else {
                                    errorInfo = new ErrorInfo(8, 0, 3, 0);
                                }
                            }
                        } else {
                            errorInfo = new ErrorInfo(ioErrorFlag ? 10 : 11, 0, 3, 0);
                        }
                    } else if (isRendererError && (formatSupport == 0 || formatSupport == 1)) {
                        errorInfo = new ErrorInfo(35, 0, 3, 0);
                    } else if (isRendererError && formatSupport == 3) {
                        errorInfo = new ErrorInfo(15, 0, 3, 0);
                    } else if (isRendererError && formatSupport == 2) {
                        errorInfo = new ErrorInfo(23, 0, 3, 0);
                    } else if (cause instanceof DecoderInitException) {
                        // Decoder failures carry a sub code parsed from their diagnostic text; an
                        // OutOfMemoryError shares main code 14 with DecoderException but reports
                        // sub code 0.
                        int subErrorCode = Util.getErrorCodeFromDiagnostics(((DecoderInitException) cause).diagnosticInfo);
                        errorInfo = new ErrorInfo(13, subErrorCode, 3, 0);
                    } else if (cause instanceof DecoderException) {
                        int subErrorCode = Util.getErrorCodeFromDiagnostics(((DecoderException) cause).diagnosticInfo);
                        errorInfo = new ErrorInfo(14, subErrorCode, 3, 0);
                    } else if (cause instanceof OutOfMemoryError) {
                        errorInfo = new ErrorInfo(14, 0, 3, 0);
                    } else if (cause instanceof AudioInitException) {
                        AudioInitException audioInitException = (AudioInitException) cause;
                        errorInfo = new ErrorInfo(17, audioInitException.errorCode, 3, 0);
                    } else if (cause instanceof AudioWriteException) {
                        AudioWriteException audioWriteException = (AudioWriteException) cause;
                        errorInfo = new ErrorInfo(18, audioWriteException.errorCode, 3, 0);
                    } else if (Util.SDK_INT >= 16 && cause instanceof MediaCodec.CryptoException) {
                        int cryptoErrorCode = ((MediaCodec.CryptoException) cause).getErrorCode();
                        int mappedCode = MetricsListener.errorCodeFor(cryptoErrorCode);
                        errorInfo = new ErrorInfo(mappedCode, cryptoErrorCode, 3, 0);
                    } else {
                        errorInfo = new ErrorInfo(22, 0, 3, 0);
                    }
                }

                PlaybackErrorEvent errorEvent = MetricsBuilders.newPlaybackErrorEvent().setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs).setErrorCode(errorInfo.errorCode)
                        .setSubErrorCode(errorInfo.subErrorCode).setException(error).build();
                metrics.session.reportPlaybackErrorEvent(errorEvent);
                // Marks the metrics as changed and drops the error so the next batch does not
                // report it again.
                metrics.dirty = true;
                metrics.pendingError = null;
            }

            // Every branch below starts the state at 10; it survives only when the final chain
            // assigns nothing, which happens for playback state 2 with a prior reported state
            // other than 0 or 2, playWhenReady true and a non-zero suppression reason.
            int state;
            // When tracks change and a type is no longer present, its stored format is cleared and
            // a null format change is reported: type 1 for video, 0 for audio, 2 for text. If none
            // of the three types is present, nothing is cleared.
            if (events.flags.get(2)) {
                TrackSelectionSnapshot currentTracks = player.getCurrentTracks();
                boolean hasVideo = currentTracks.containsType(2);
                boolean hasAudio = currentTracks.containsType(1);
                boolean hasText = currentTracks.containsType(3);
                if (hasVideo || hasAudio || hasText) {
                    if (!hasVideo && !Util.areEqual(metrics.videoFormat, null)) {
                        int reason = metrics.videoFormat == null ? 1 : 0;
                        metrics.videoFormat = null;
                        state = 10;
                        metrics.reportFormatChange(1, elapsedRealtime, null, reason);
                    } else {
                        state = 10;
                    }
                    if (!hasAudio && !Util.areEqual(metrics.audioFormat, null)) {
                        int reason = metrics.audioFormat == null ? 1 : 0;
                        metrics.audioFormat = null;
                        metrics.reportFormatChange(0, elapsedRealtime, null, reason);
                    }
                    if (!hasText && !Util.areEqual(metrics.textFormat, null)) {
                        int reason = metrics.textFormat == null ? 1 : 0;
                        metrics.textFormat = null;
                        metrics.reportFormatChange(2, elapsedRealtime, null, reason);
                    }
                } else {
                    state = 10;
                }
            } else {
                state = 10;
            }

            // A pending video format is reported only once its height is known; with height -1 it
            // stays pending across batches until the video size callback in invoke fills it in.
            if (metrics.canReport(metrics.pendingVideo)) {
                ValueHolder pending = metrics.pendingVideo;
                Format format = (Format) pending.value;
                if (format.height != -1) {
                    int reason = pending.reason;
                    if (!Util.areEqual(metrics.videoFormat, format)) {
                        // A change reason of 0 becomes 1 when no format was stored yet; for
                        // example the first video format with reason 0 reports 1, a later switch
                        // with reason 0 reports 0. Re-sending the current format reports nothing
                        // but still clears the pending value.
                        int changeReason = metrics.videoFormat == null && reason == 0 ? 1 : reason;
                        metrics.videoFormat = format;
                        metrics.reportFormatChange(1, elapsedRealtime, format, changeReason);
                    }
                    metrics.pendingVideo = null;
                }
            }

            // Audio and text follow the video rule without the height wait, so their pending
            // formats are consumed on the first batch where canReport allows it.
            if (metrics.canReport(metrics.pendingAudio)) {
                ValueHolder pending = metrics.pendingAudio;
                Format format = (Format) pending.value;
                int reason = pending.reason;
                if (!Util.areEqual(metrics.audioFormat, format)) {
                    int changeReason = metrics.audioFormat == null && reason == 0 ? 1 : reason;
                    metrics.audioFormat = format;
                    metrics.reportFormatChange(0, elapsedRealtime, format, changeReason);
                }
                metrics.pendingAudio = null;
            }

            if (metrics.canReport(metrics.pendingText)) {
                ValueHolder pending = metrics.pendingText;
                Format format = (Format) pending.value;
                int reason = pending.reason;
                if (!Util.areEqual(metrics.textFormat, format)) {
                    int changeReason = metrics.textFormat == null && reason == 0 ? 1 : reason;
                    metrics.textFormat = format;
                    metrics.reportFormatChange(2, elapsedRealtime, format, changeReason);
                }
                metrics.pendingText = null;
            }

            // Translates the observer's network type to the reported one, for example 1 to 9, 0 to
            // 0 and 7 to 3; unlisted values such as 6 or 8 become 1.
            int networkType;
            switch (NetworkTypeObserver.getInstance(metrics.context).getNetworkType()) {
                case 0:
                    networkType = 0;
                    break;
                case 1:
                    networkType = 9;
                    break;
                case 2:
                    networkType = 2;
                    break;
                case 3:
                    networkType = 4;
                    break;
                case 4:
                    networkType = 5;
                    break;
                case 5:
                    networkType = 6;
                    break;
                case 7:
                    networkType = 3;
                    break;
                case 9:
                    networkType = 8;
                    break;
                case 10:
                    networkType = 7;
                    break;
                default:
                    networkType = 1;
                    break;
            }

            // Network events are sent only on change, so a stable connection produces one event
            // per session.
            if (networkType != metrics.networkType) {
                metrics.networkType = networkType;
                NetworkEvent networkEvent = MetricsBuilders.newNetworkEvent().setNetworkType(networkType).setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs)
                        .build();
                metrics.session.reportNetworkEvent(networkEvent);
            }

            // The seek marker is kept only while the player is in playback state 2; any other
            // state clears it before the state is chosen.
            if (player.getPlaybackState() != 2) {
                metrics.pendingSeek = false;
            }

            // A fatal error is set only in a batch carrying event 10 while the player holds an
            // error, and is cleared as soon as the player reports no error.
            if (player.getPlayerError() == null) {
                metrics.hasFatalError = false;
            } else if (events.flags.get(10)) {
                metrics.hasFatalError = true;
            }

            // Priority order: a pending seek gives 5, a fatal error 13, playback state 4 gives 11,
            // and state 2 gives 2 while nothing or 2 was reported before, otherwise 7 when not
            // playing and 6 when playing unsuppressed.
            int playbackState = player.getPlaybackState();
            if (metrics.pendingSeek) {
                state = 5;
            } else if (metrics.hasFatalError) {
                state = 13;
            } else if (playbackState == 4) {
                state = 11;
            } else if (playbackState == 2) {
                int reportedState = metrics.reportedState;
                if (reportedState != 0 && reportedState != 2) {
                    if (!player.getPlayWhenReady()) {
                        state = 7;
                    } else if (player.getPlaybackSuppressionReason() == 0) {
                        state = 6;
                    }
                } else {
                    state = 2;
                }
            } else if (playbackState != 3) {
                if (playbackState == 1 && metrics.reportedState != 0) {
                    state = 12;
                } else {
                    state = metrics.reportedState;
                }
            } else if (!player.getPlayWhenReady()) {
                state = 4;
            } else if (player.getPlaybackSuppressionReason() != 0) {
                state = 9;
            } else {
                state = 3;
            }

            // The state event is sent only when the state differs from the last one, so repeated
            // batches in the same state send a single event.
            if (metrics.reportedState != state) {
                metrics.reportedState = state;
                metrics.dirty = true;
                PlaybackStateEvent stateEvent = StateEventBuilder.newPlaybackStateEvent().setState(metrics.reportedState).setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs)
                        .build();
                metrics.session.reportPlaybackStateEvent(stateEvent);
            }

            // Release runs last so every report above in this batch is made before the tracker
            // releases this event's session data.
            if (events.flags.get(1028)) {
                TimelineTracker tracker = metrics.tracker;
                MediaEvent eventTime = (MediaEvent) eventTimesByEvent.get(1028);
                Objects.requireNonNull(eventTime);
                tracker.release(eventTime);
            }
        }
    }

    /**
     * Kind 21 decodes the buffers as text; any other kind parses them as a JSON tree and checks
     * its class against the parser's expected type.
     */
    @Override
    public final Object transform(Object input) throws UnsupportedEncodingException {
        switch (kind) {
            case 21: {
                StringParser parser = (StringParser) first;
                String charsetName = (String) second;
                BufferList buffers = (BufferList) input;
                Charset charset = (Charset) parser.charset;
                // The parser's charset wins; only when it is null and a name was given is the name
                // resolved, so Charset.forName may throw for an unknown name. The buffers are
                // recycled after reading and must not be reused by the caller.
                String result = buffers.readString(charset == null && charsetName != null ? Charset.forName(charsetName) : charset);
                buffers.recycle();
                return result;
            }

            default: {
                JsonBodyParser parser = (JsonBodyParser) first;
                String charsetName = (String) second;
                BufferList buffers = (BufferList) input;
                Objects.requireNonNull(parser);
                // The reader uses the parser's charset first, then the named charset, which can
                // throw the declared UnsupportedEncodingException, and falls back to the platform
                // default when neither is set.
                BufferInputStream stream = new BufferInputStream(0, buffers);
                InputStreamReader reader = (Charset) parser.charset != null ? new InputStreamReader(stream, (Charset) parser.charset)
                        : charsetName != null ? new InputStreamReader(stream, charsetName) : new InputStreamReader(stream);
                JsonTokenReader jsonReader = new JsonTokenReader(reader);
                boolean lenient = jsonReader.lenient;
                // Parsing is forced lenient and the caller's setting is restored in the finally
                // block, including when parsing throws.
                jsonReader.lenient = true;
                JsonNode node;
                try {
                    // Stays true only when peek itself hits the end of input, which separates an
                    // empty body from a body cut off mid-value.
                    boolean isEmpty = true;
                    try {
                        jsonReader.peek();
                        isEmpty = false;
                        node = (JsonNode) JsonAdapters.JSON_ELEMENT.read(jsonReader);
                    } catch (EOFException e) {
                        // An empty document reads as JSON null; an early end inside a value is an error
                        if (!isEmpty) {
                            throw new JsonSyntaxFailure(e);
                        }
                        node = JsonNullNode.INSTANCE;
                    } catch (MalformedJsonFailure e) {
                        throw new JsonSyntaxFailure(e);
                    } catch (IOException e) {
                        throw new JsonSyntaxFailure(e);
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxFailure(e);
                    }
                } catch (StackOverflowError e) {
                    throw new ParseFailure("Failed parsing JSON source: " + jsonReader + " to Json", e);
                } catch (OutOfMemoryError e) {
                    throw new ParseFailure("Failed parsing JSON source: " + jsonReader + " to Json", e);
                } finally {
                    jsonReader.lenient = lenient;
                }

                Objects.requireNonNull(node);
                // Only container-like results are accepted: a null or primitive value node is
                // rejected, and any other node must be an instance of the parser's type, or a
                // ClassCastException naming both classes is thrown.
                if (node instanceof JsonNullNode || node instanceof JsonValueNode) {
                    throw new ParseFailure("unable to parse json");
                }
                if (!((Class) parser.type).isInstance(node)) {
                    throw new ClassCastException(node.getClass().getCanonicalName() + " can not be casted to "
                            + ((Class) parser.type).getCanonicalName());
                }
                return node;
            }
        }
    }

    /**
     * Kind 14 builds one LanguageTrackInfo per format; the default builds one VideoTrackInfo per
     * format after working out the largest pixel count that still counts as within the viewport.
     */
    @Override
    public final TrackSelectionSet createTracks(int rendererIndex, TrackGroup group, int[] formatSupports) {
        switch (kind) {
            case 14: {
                TrackSelectorParams params = (TrackSelectorParams) first;
                String language = (String) second;
                FormatOrder order = TrackSelectorImpl.FORMAT_ORDER;
                IndexIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                // Items start with room for 4 and are copied into a larger array when full;
                // fromArray wraps only the first size entries. A group of 6 formats grows once,
                // when the fifth item is added.
                CapacityChecks.checkNonnegative(4, "initialCapacity");
                Object[] items = new Object[4];
                int index = 0;
                int size = 0;
                // One entry per format in group order, each given its own support value and the
                // requested language.
                while (index < group.length) {
                    int formatSupport = formatSupports[index];
                    LanguageTrackInfo info = new LanguageTrackInfo(rendererIndex, group, index, params, formatSupport, language);
                    int newSize = size + 1;
                    if (items.length < newSize) {
                        items = Arrays.copyOf(items, Helpers.expandedCapacity(items.length, newSize));
                    }
                    items[size] = info;
                    index++;
                    size = newSize;
                }
                return FixedList.fromArray(size, items);
            }

            default: {
                TrackSelectorParams params = (TrackSelectorParams) first;
                int[] rendererSupports = (int[]) second;
                FormatOrder order = TrackSelectorImpl.FORMAT_ORDER;
                int rendererSupport = rendererSupports[rendererIndex];
                int viewportWidth = params.viewportWidth;
                int viewportHeight;
                int maxPixelCount;
                // A viewport limit applies only when both sides are set; with either side at
                // Integer.MAX_VALUE every format counts as within the viewport.
                if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = params.viewportHeight) != Integer.MAX_VALUE) {
                    maxPixelCount = Integer.MAX_VALUE;
                    for (int i = 0; i < group.length; i++) {
                        Format format = group.formats[i];
                        int width = format.width;
                        if (width > 0) {
                            int height = format.height;
                            if (height > 0) {
                                int maxHeight;
                                int maxWidth;
                                // Swap the viewport sides when its orientation differs from the video's
                                if (params.viewportOrientationMayChange && (width > height ? 1 : 0) != (viewportWidth > viewportHeight ? 1 : 0)) {
                                    maxHeight = viewportWidth;
                                    maxWidth = viewportHeight;
                                } else {
                                    maxWidth = viewportWidth;
                                    maxHeight = viewportHeight;
                                }
                                // Fits the video's aspect ratio into the box with rounding up: a
                                // 3840x2160 format in a 1920x1080 box gives 4147200 on both sides,
                                // takes the first branch, and fits to 1920 by ceil(4147200 / 3840)
                                // = 1080.
                                int scaledWidth = width * maxHeight;
                                int scaledHeight = height * maxWidth;
                                Point point;
                                if (scaledWidth >= scaledHeight) {
                                    int sdkInt = Util.SDK_INT;
                                    int fittedHeight = (scaledHeight + width - 1) / width;
                                    point = new Point(maxWidth, fittedHeight);
                                } else {
                                    int sdkInt = Util.SDK_INT;
                                    int fittedWidth = (scaledWidth + height - 1) / height;
                                    point = new Point(fittedWidth, maxHeight);
                                }
                                int formatWidth = format.width;
                                int pixelCount = formatWidth * height;
                                // A format counts only if both sides reach 98 percent of the
                                // fitted size, truncated: against 1920x1080 that means at least
                                // 1881 by 1058, so 1280x720 is skipped and 3840x2160 sets the
                                // limit to 8294400 as the smallest passing pixel count.
                                if (formatWidth >= (int) (point.x * 0.98F) && height >= (int) (point.y * 0.98F) && pixelCount < maxPixelCount) {
                                    maxPixelCount = pixelCount;
                                }
                            }
                        }
                    }
                } else {
                    maxPixelCount = Integer.MAX_VALUE;
                }

                IndexIterator emptyIterator = FixedList.EMPTY_ITERATOR;
                CapacityChecks.checkNonnegative(4, "initialCapacity");
                Object[] items = new Object[4];
                int index = 0;
                int size = 0;
                while (index < group.length) {
                    int pixelCount = group.formats[index].getPixelCount();
                    // Within the viewport means no limit at all, or a known pixel count (not -1)
                    // no larger than the limit; with the limit at 8294400, a 1920x1080 format
                    // (2073600) qualifies.
                    boolean isWithinViewport = maxPixelCount == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixelCount;
                    int formatSupport = formatSupports[index];
                    VideoTrackInfo info = new VideoTrackInfo(rendererIndex, group, index, params, formatSupport, rendererSupport, isWithinViewport);
                    int newSize = size + 1;
                    if (items.length < newSize) {
                        items = Arrays.copyOf(items, Helpers.expandedCapacity(items.length, newSize));
                    }
                    items[size] = info;
                    index++;
                    size = newSize;
                }
                return FixedList.fromArray(size, items);
            }
        }
    }

    /**
     * Ignores kind: first supplies the stored values controller and second collects errors. It
     * loads the raw JSON under the prefixed key, deletes and returns null for an expired entry,
     * parses a typed value from the rest, and reports problems to the collector rather than
     * throwing.
     */
    public final Object loadStoredValue(String name) {
        try {
            StoredValueProvider provider = (StoredValueProvider) first;
            ErrorCollector errorCollector = (ErrorCollector) second;
            NullChecks.checkNotNullParameter(provider, "this$0");
            NullChecks.checkNotNullParameter(errorCollector, "$errorCollector");
            StoredValuesController controller = provider.controller;
            Objects.requireNonNull(controller);
            // Stored values share storage with other raw JSON, so the name is prefixed; for
            // example "theme" is looked up as "stored_value_theme".
            String key = "stored_value_".concat(name);
            LazyValue lazyRepository = controller.repository;
            RawJsonRepository repository = (RawJsonRepository) lazyRepository.getValue();
            List ids = ListHelpers.listOf(key);
            Objects.requireNonNull(repository);
            LoadResult result;
            // An empty id list short-circuits to the shared empty result without touching the
            // cache or storage.
            if (!ids.isEmpty()) {
                Iterable iterable = (Iterable) ids;
                Set missing = CollectionUtils.toMutableSet(iterable);
                ArrayList found = new ArrayList<>(ids.size());
                Iterator iterator = iterable.iterator();
                LinkedHashMap cache;
                // Cache hits go to found and are dropped from missing; cache is assigned before
                // the exit test so it is set even when the list yields nothing.
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    cache = repository.cache;
                    if (!hasNext) {
                        break;
                    }
                    String id = (String) iterator.next();
                    RawJson rawJson = (RawJson) cache.get(id);
                    if (rawJson != null) {
                        found.add(rawJson);
                        missing.remove(id);
                    }
                }
                boolean hasMissing = !missing.isEmpty();
                List loaded = EmptyItems.INSTANCE;
                if (hasMissing) {
                    ArrayList errors = new ArrayList<>();
                    RawJsonStorage storage = (RawJsonStorage) repository.storage;
                    Objects.requireNonNull(storage);
                    String operation = "Read raw jsons with ids: " + missing;
                    ArrayList exceptions = new ArrayList<>();
                    // SQLException and IllegalStateException from the read become error entries
                    // and leave loaded as the empty list; any other exception reaches the outer
                    // catch and is rethrown.
                    try {
                        loaded = storage.readRawJsons(missing);
                    } catch (SQLException e) {
                        exceptions.add(RawJsonStorage.wrapError(storage, e, operation));
                    } catch (IllegalStateException e) {
                        exceptions.add(RawJsonStorage.wrapError(storage, e, operation));
                    }
                    errors.addAll(RawJsonRepository.toErrors(exceptions));
                    LoadResult loadResult = new LoadResult(loaded, errors);
                    // Rows read from storage are cached, so the next lookup of the same key is
                    // served from memory.
                    for (RawJson rawJson : (List<RawJson>) loaded) {
                        cache.put(rawJson.getId(), rawJson);
                    }
                    // Cache hits come first in the combined list, followed by rows read from
                    // storage.
                    ArrayList all = CollectionUtils.plus(found, (Collection) loaded);
                    List loadErrors = loadResult.errors;
                    NullChecks.checkNotNullParameter(loadErrors, "errors");
                    result = new LoadResult(all, loadErrors);
                } else {
                    // With every id served from the cache, the empty list is reused as the error
                    // list.
                    result = new LoadResult(found, loaded);
                }
            } else {
                result = LoadResult.EMPTY;
            }

            // Load errors are handed to the collector but do not stop the lookup; a value can
            // still be returned alongside them.
            for (StorageError error : (List<StorageError>) result.errors) {
                errorCollector.add(error);
            }

            RawJson rawJson = (RawJson) CollectionUtils.firstOrNull(result.items);
            Object none = null;
            StoredValue value;
            if (rawJson != null) {
                JSONObject data = rawJson.getData();
                if (data != null) {
                    // expiration_time is compared with the wall clock in milliseconds and reaching
                    // it counts as expired: an expiration of 1000 read at time 1000 is already
                    // expired.
                    if (data.has("expiration_time")) {
                        long expirationTime = data.getLong("expiration_time");
                        if (System.currentTimeMillis() >= expirationTime) {
                            // Expired values are removed from storage and the cache
                            RawJsonRepository expiredRepository = (RawJsonRepository) lazyRepository.getValue();
                            // The delete runs through the storage executor and the ids it removed
                            // are then evicted from the cache, so later lookups neither find the
                            // stale row nor query for it again.
                            KeyPredicate predicate = new KeyPredicate(key, 1);
                            Objects.requireNonNull(expiredRepository);
                            RawJsonStorage storage = (RawJsonStorage) expiredRepository.storage;
                            Objects.requireNonNull(storage);
                            LinkedHashSet removedIds = new LinkedHashSet<>();
                            StorageOperation[] operations = new StorageOperation[1];
                            DeleteTask task = new DeleteTask(storage, predicate, removedIds);
                            operations[0] = new OperationWrapper(1, task);
                            OperationExecutor executor = storage.executor;
                            Objects.requireNonNull(executor);
                            executor.execute(1, Arrays.copyOf(operations, 1));
                            List errorList = (List) executor.execute(2, new OperationWrapper(0, removedIds)).errors;
                            NullChecks.checkNotNullParameter(errorList, "errors");
                            RawJsonRepository.toErrors(errorList);
                            for (String id : (LinkedHashSet<String>) removedIds) {
                                expiredRepository.cache.remove(id);
                            }
                            value = null;
                            return value != null ? value.toVariable() : none;
                        }
                    }
                    try {
                        String type = data.getString("type");
                        NullChecks.checkNotNullExpressionValue(type, "typeStrValue");
                        // A type string mapped to code 0 is unknown: a StoredValueException naming
                        // the type is recorded and no value is returned.
                        int typeCode = Helpers.storedValueType(type);
                        if (typeCode != 0) {
                            value = StoredValuesController.parseStoredValue(data, typeCode, name);
                        } else {
                            errorCollector.add(new StoredValueException("Stored value '" + name + "' declaration failed because of unknown type '"
                                    + type + "'", null, 2));
                            value = null;
                        }
                    } catch (JSONException e) {
                        errorCollector.add(new StoredValueException(StringHelpers.builderOf("Stored value '", name, "' declaration failed: ").append(e.getMessage())
                                .toString(), e));
                        value = null;
                    }
                } else {
                    value = null;
                }
            } else {
                value = null;
            }
            return value != null ? value.toVariable() : none;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ignores kind and forwards each action to first and then to second; if the first handler
     * throws, the second is not called.
     */
    @Override
    public final void onAction(Action action) {
        ActionHandler firstHandler = (ActionHandler) first;
        ActionHandler secondHandler = (ActionHandler) second;
        firstHandler.onAction(action);
        secondHandler.onAction(action);
    }

    /**
     * Kind 1 deletes stored events by id; any other kind records drop counts per key. Both return
     * null.
     */
    @Override
    public final Object execute() {
        switch (kind) {
            case 1: {
                UploaderTask task = (UploaderTask) first;
                Iterable ids = (Iterable) second;
                EventStore store = (EventStore) task.eventStore;
                Objects.requireNonNull(store);
                // An empty id iterable skips the statement entirely rather than running a DELETE
                // with an empty IN clause.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventStore.toInClause(ids);
                    store.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }

            default: {
                UploaderTask task = (UploaderTask) first;
                Map counts = (Map) second;
                Objects.requireNonNull(task);
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    // Counts arrive as Integer and are widened to long; each key gets its own
                    // record with the INVALID_PAYLOD reason.
                    long count = ((Integer) entry.getValue()).intValue();
                    DropReason reason = DropReason.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    ((EventStore) task.healthStore).recordDropped(count, reason, key);
                }
                return null;
            }
        }
    }

    /**
     * Each kind chains one future's completion into another: kind 17 continues through a factory,
     * kind 18 passes the outcome on, kind 19 runs a failure callback, and the default forwards a
     * successful result before completing.
     */
    @Override
    public final void onComplete(Exception e, Object result, CallbackState state) {
        // Never reassigned, so in kind 18 it stands for no error when the first future accepted
        // the outcome.
        CancellationException cancellation = null;
        switch (kind) {
            case 17: {
                SimpleFuture future = (SimpleFuture) first;
                FutureFactory factory = (FutureFactory) second;
                int unused = SimpleFuture.j;
                if (e != null) {
                    future.o(e, null, state);
                } else {
                    SimpleFuture next;
                    try {
                        // A success result builds the next future; if the factory throws, that
                        // exception is passed on with a null result instead.
                        next = factory.createFuture(result);
                    } catch (Exception e2) {
                        future.o(e2, null, state);
                        return;
                    }
                    future.n(next, state);
                }
                return;
            }

            case 18: {
                SimpleFuture future = (SimpleFuture) first;
                SimpleFuture other = (SimpleFuture) second;
                int unused = SimpleFuture.j;
                // The boolean from the first future decides the second: false sends a new
                // CancellationException with the result, true sends a null error.
                other.o(!future.o(e, result, state) ? new CancellationException() : cancellation, result, state);
                return;
            }

            case 19: {
                SimpleFuture future = (SimpleFuture) first;
                FailureRecovery recovery = (FailureRecovery) second;
                int unused = SimpleFuture.j;
                if (e == null) {
                    future.o(e, result, state);
                } else {
                    SimpleFuture next;
                    try {
                        ((FailureCallback) recovery.callback).onFailure(e);
                        next = new SimpleFuture<>(null);
                    } catch (Exception e2) {
                        future.o(e2, null, state);
                        return;
                    }
                    future.n(next, state);
                }
                return;
            }

            default: {
                FutureForwarder forwarder = (FutureForwarder) first;
                SimpleFuture future = (SimpleFuture) second;
                int unused = SimpleFuture.j;
                if (e == null) {
                    try {
                        // A success is forwarded to the forwarder's future first; an exception
                        // from that call replaces the null error, so future then completes with
                        // the exception and the original result.
                        forwarder.future.o(null, result, null);
                    } catch (Exception e2) {
                        e = e2;
                    }
                }
                future.o(e, result, state);
                return;
            }
        }
    }

    /**
     * Kinds 3, 4, 5, 7 and 9 to 12 only require a non-null event; kind 8 stores a pending format
     * after a load, and any other kind fills a pending video format's size.
     */
    @Override
    public final void invoke(Object event) {
        switch (kind) {
            case 3: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 4: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 5: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 7: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 8: {
                MediaEvent eventTime = (MediaEvent) first;
                LoadData loadData = (LoadData) second;
                MetricsListener metrics = (MetricsListener) (EventTime) event;
                Objects.requireNonNull(metrics);
                // A load without a media period id stores nothing, so its format is never
                // reported.
                if (eventTime.mediaPeriodId != null) {
                    Format format = loadData.trackFormat;
                    Objects.requireNonNull(format);
                    TimelineTracker tracker = metrics.tracker;
                    PeriodId periodId = eventTime.mediaPeriodId;
                    Objects.requireNonNull(periodId);
                    Timeline timeline = eventTime.timeline;
                    String sessionId;
                    // Takes the same tracker lock as onEvents, so session lookup cannot run while
                    // sessions are being pruned.
                    synchronized (tracker) {
                        // Resolves the period's window index from the event's timeline and finds
                        // or adds the session for that window and period; the pending value
                        // records the session id with the format.
                        sessionId = tracker.getOrAddSession(timeline.getPeriodByUid(periodId.periodUid, tracker.period).windowIndex, periodId).id;
                    }
                    int reason = loadData.selectionReason;
                    ValueHolder pending = new ValueHolder(format, reason, sessionId, 2);
                    int trackType = loadData.trackType;
                    // Track type 0 or 2 stores a pending video format, 1 audio and 3 text; other
                    // types are dropped. A later load of the same type overwrites an earlier
                    // pending value that has not been reported yet.
                    if (trackType != 0) {
                        if (trackType == 1) {
                            metrics.pendingAudio = pending;
                            return;
                        }
                        if (trackType != 2) {
                            if (trackType != 3) {
                                return;
                            }
                            metrics.pendingText = pending;
                            return;
                        }
                    }
                    metrics.pendingVideo = pending;
                }
                return;
            }
            case 9: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 10: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 11: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            case 12: {
                Objects.requireNonNull((EventTime) event);
                return;
            }
            default: {
                VideoSize videoSize = (VideoSize) second;
                MetricsListener metrics = (MetricsListener) (EventTime) event;
                ValueHolder pending = metrics.pendingVideo;
                if (pending != null) {
                    Format format = (Format) pending.value;
                    // A pending video format without a known size takes it from the video size
                    if (format.height == -1) {
                        // The builder copies the pending format so only width and height change;
                        // the reason and session id are carried over, and formats with a known
                        // height are left untouched.
                        FormatBuilder builder = new FormatBuilder(format);
                        builder.width = videoSize.width;
                        builder.height = videoSize.height;
                        Format updated = new Format(builder);
                        int reason = pending.reason;
                        String sessionId = (String) pending.extra;
                        metrics.pendingVideo = new ValueHolder(updated, reason, sessionId, 2);
                    }
                }
                int width = videoSize.width;
                return;
            }
        }
    }

    /**
     * The type parameter is inferred as RuntimeException at the call site, so a checked exception
     * escapes without a throws clause; the return type only lets callers write throw in front of
     * the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
