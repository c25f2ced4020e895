/*
 * Keeps two untyped slots, primary and secondary, whose meaning depends on which constructor built
 * the instance, and each method casts them to the types it expects. A method therefore works only
 * on an instance built by the matching constructor. The queue methods treat the slots as head and
 * tail. The installation-file methods use secondary as an AppInstance and cache a File in primary.
 * The work-dependency queries run on a Database in primary, and the logging methods pair a
 * ClientInfo with an EventTransport. The static shape helpers serve applyStyle, which turns an
 * indicator model into an IndicatorStyle.
 */
package app.work;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import androidx.lifecycle.LiveData;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import async.future.ConvertCallback;

import app.player.metrics.ActionDispatcher;

import app.proto.ClientInfo;
import app.proto.FailureEvent;
import app.proto.LogEvent;
import app.proto.LogEventBuilder;
import app.proto.LogUtil;
import app.proto.SuccessEvent;

import values.MapValue;

import appcore.AppInstance;

import attributes.Attribute;
import attributes.AttributeTransform;

import audio.AudioListener;

import callback.CompletionCallback;

import client.DataHandler;
import client.Middleware;
import client.RequestFuture;
import client.ResponseHandler;

import common.CrashController;
import common.State;

import config.Settings;

import database.Database;
import database.SqlQuery;

import decoder.DecoderStats;

import dispatch.DispatchRunnable;

import divs.CircleVariant;
import divs.DefaultPlacementModel;
import divs.DefaultPlacementVariant;
import divs.FixedSizeModel;
import divs.IndicatorAnimation;
import divs.IndicatorModel;
import divs.PlacementModel;
import divs.RoundedRectModel;
import divs.RoundedRectVariant;
import divs.ShapeModel;
import divs.SizeUnit;
import divs.StretchPlacementModel;
import divs.StretchPlacementVariant;
import divs.StrokeModel;

import entries.EntryBuilder;

import errors.NoMatchingBranchException;

import executors.TaskExecutors;

import expressions.Expression;
import expressions.ExpressionResolver;

import extractor.ExtractorOutput;
import extractor.ParsableBits;

import futures.SettableResult;

import http.BufferList;
import http.HeaderLines;
import http.LineCallback;

import indicator.CircleShape;
import indicator.CircleSize;
import indicator.DefaultPlacement;
import indicator.IndicatorStyle;
import indicator.ItemPlacement;
import indicator.RoundedRectShape;
import indicator.RoundedRectSize;
import indicator.StretchPlacement;

import installations.InstallationEntry;
import installations.RegistrationStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import launch.LaunchRequest;
import launch.LaunchStep;

import listeners.Listener;

import live.MutableLiveValue;

import media.ParsableBytes;
import media.TimestampAdjuster;

import operation.FailureState;
import operation.Operation;
import operation.SuccessState;

import org.json.JSONException;
import org.json.JSONObject;

import parsers.TextParser;

import parsing.Parser;

import parts.FormPart;

import queue.QueueNode;

import reporting.ReportingContext;

import requests.Request;

import results.Results;

import shapes.IndicatorShape;

import startup.AppSettings;

import stream.ProgramTableReader;
import stream.SectionConsumer;
import stream.SectionReader;
import stream.StreamExtractor;
import stream.TrackIdGenerator;

import support.DbUtil;
import support.Launcher;

import tasks.Continuation;
import tasks.Task;

import translation.TranslationProvider;
import translation.Translator;

import transport.EventTransport;

import utils.Dimensions;

import views.PagerIndicatorView;

public final class SharedStateHolder implements Operation, Listener, SectionConsumer, LaunchStep, AttributeTransform, Continuation, CompletionCallback, LineCallback, Parser {
    /**
     * Depending on the constructor this is the queue head, the cached data File, a Database, a
     * ClientInfo, a Handler, an Executor or the ParsableBits scratch buffer.
     */
    public Object primary;
    /**
     * Depending on the constructor this is the queue tail, an AppInstance, an EntityAdapter, an
     * EventTransport, a StreamExtractor, a listener or the Class that getType returns.
     */
    public Object secondary;

    /**
     * Only salt 6, salt 21 and values other than 5, 6, 17 and 21 set any field; salt 5 and salt 17
     * leave both slots null. steps is never read.
     */
    public SharedStateHolder(int salt, int steps) {
        switch (salt) {
            case 5: {
                break;
            }
            case 6: {
                // Case 6 leaves primary null.
                secondary = new HashMap<>();
                return;
            }
            case 17: {
                break;
            }
            case 21: {
                // Stored so that getType returns MapValue.class.
                this.secondary = MapValue.class;
                return;
            }
            default: {
                // Both slots are filled before setState runs. setState reads primary, and it reads
                // secondary only for success or failure states, so IN_PROGRESS just updates the
                // live value.
                this.primary = new MutableLiveValue();
                this.secondary = new SettableResult();
                this.setState(Operation.IN_PROGRESS);
                return;
            }
        }

    }

    public SharedStateHolder(Context context, ClientInfo settings) {
        // Pairs a transport for this context with the ClientInfo that logSuccess and logFailure
        // attach to every event.
        EventTransport store = new EventTransport(context);
        this.secondary = store;
        this.primary = settings;
    }

    public SharedStateHolder(Handler handler, AudioListener listener) {
        this.primary = handler;
        this.secondary = listener;
    }

    public SharedStateHolder(IBinder binder, Bundle extras) {
        // Wraps the binder in a Messenger so messages can be sent to it, and keeps the extras
        // beside it.
        this.primary = new Messenger(binder);
        this.secondary = extras;
    }

    public SharedStateHolder(Database database) {
        this.primary = database;
        // primary is assigned before this holder is handed to the EntityAdapter together with the
        // database.
        this.secondary = new EntityAdapter(this, database, 0);
    }

    public SharedStateHolder(StreamExtractor descriptor) {
        this.secondary = descriptor;
        // A four-byte scratch buffer that consume refills with each program entry before reading
        // bits from it.
        this.primary = new ParsableBits(new byte[4], 2);
    }

    public SharedStateHolder(TranslationProvider provider, Translator translator) {
        this.secondary = provider;
        this.primary = translator;
    }

    public SharedStateHolder(Request request, Settings settings) {
        this.primary = request;
        this.secondary = settings;
    }

    public SharedStateHolder(Object secret) {
        this.secondary = secret;
    }

    public SharedStateHolder(Object token, Object options) {
        this.primary = token;
        this.secondary = options;
    }

    /**
     * salt is not stored. storage goes to secondary and filter to primary, the reverse of the
     * two-argument order.
     */
    public SharedStateHolder(Object storage, Object filter, int salt) {
        this.secondary = storage;
        this.primary = filter;
    }

    /**
     * Rebuilds a shape with a new color and scale, and a null color keeps the shape's own color. A
     * rounded rectangle passes its unscaled size and the scale on to Dimensions.roundedRect. A
     * circle has its radius multiplied directly, e.g. radius 4 at scale 1.3 becomes 5.2. Any other
     * shape type throws NoMatchingBranchException.
     */
    public static IndicatorShape scaleShape(IndicatorShape shape, float scale, Integer color) {
        if (shape instanceof RoundedRectShape) {
            int resolvedColor = color != null ? color.intValue() : shape.getColor();
            RoundedRectShape roundedRect = (RoundedRectShape) shape;
            RoundedRectSize size = roundedRect.size;
            return Dimensions.roundedRect(resolvedColor, size.width, size.height, size.cornerRadius, scale, roundedRect.strokeWidth, roundedRect.strokeColor);
        }
        if (!(shape instanceof CircleShape)) {
            throw new NoMatchingBranchException(null);
        }
        int resolvedColor = color != null ? color.intValue() : shape.getColor();
        float radius = ((CircleShape) shape).size.radius;
        return new CircleShape(resolvedColor, new CircleSize(radius * scale));
    }

    /**
     * Resolves a rounded-rectangle model into a shape. The stroke unit falls back to DP when the
     * stroke, its unit or the evaluated unit is null. The stroke width is converted to whole
     * pixels in that unit. The fill color falls back to defaultColor when the model has no
     * background color.
     */
    public static RoundedRectShape roundedRectShape(RoundedRectModel model, DisplayMetrics metrics, ExpressionResolver resolver, Expression defaultColor, float scale) {
        StrokeModel stroke = model.stroke;
        Expression unitExpression;
        SizeUnit unit;
        if (stroke == null || (unitExpression = stroke.unit) == null || (unit = (SizeUnit) unitExpression.evaluate(resolver)) == null) {
            unit = SizeUnit.DP;
        }
        Integer strokeColor = null;
        StrokeModel strokeModel = model.stroke;
        Expression widthExpression;
        Integer strokeWidth;
        if (strokeModel != null && (widthExpression = strokeModel.width) != null) {
            Number number = ((Number) widthExpression.evaluate(resolver)).doubleValue();
            // Maps the size unit to a TypedValue unit: DP to DIP (1), SP to SP (2), PX to PX (0).
            int ordinal = unit.ordinal();
            int dimensionUnit = 1;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoMatchingBranchException(null);
                    }
                    dimensionUnit = 0;
                } else {
                    dimensionUnit = 2;
                }
            }
            // E.g. a 2 dp stroke at density 2.0 gives 4.0 px before Dimensions.toRoundedInt rounds
            // it.
            strokeWidth = Dimensions.toRoundedInt(TypedValue.applyDimension(dimensionUnit, number != null ? number.floatValue() : 0.0F, metrics));
        } else {
            strokeWidth = null;
        }
        Expression colorExpression = model.backgroundColor;
        // The model's own color takes precedence, and defaultColor is evaluated only when
        // backgroundColor is null.
        int color = ((Number) (colorExpression != null ? colorExpression : defaultColor).evaluate(resolver)).intValue();
        float width = Dimensions.toPx(model.itemWidth, metrics, resolver);
        float height = Dimensions.toPx(model.itemHeight, metrics, resolver);
        float cornerRadius = Dimensions.toPx(model.cornerRadius, metrics, resolver);
        // The pixel width is widened back to a Float so that a missing stroke width stays null
        // rather than becoming 0.
        Float strokeWidthValue = strokeWidth != null ? Float.valueOf(strokeWidth.intValue()) : null;
        if (strokeModel != null) {
            Expression strokeColorExpression = strokeModel.color;
            if (strokeColorExpression != null) {
                // Stroke color stays null unless the stroke declares a color expression.
                strokeColor = (Integer) strokeColorExpression.evaluate(resolver);
            }
        }
        return Dimensions.roundedRect(color, width, height, cornerRadius, scale, strokeWidthValue, strokeColor);
    }

    @Override
    public final void init(TimestampAdjuster box, ExtractorOutput index, TrackIdGenerator box_1) {
        // No setup is needed.
    }

    /**
     * Runs once startup settings arrive. A null value is logged and nothing is sent. Otherwise the
     * controller reached through secondary is prepared, its reportSender.send is called with null
     * and the Executor in primary, and then sendCompletion is completed, in that order. Both paths
     * return an already-resolved task whose value is null.
     */
    @Override
    public final Task then(Object settings) {
        Task immediate;
        AppSettings app = (AppSettings) settings;
        if (app == null) {
            Log.w((String) "FirebaseCrashlytics", (String) "Received null app settings at app startup. Cannot send cached reports", (Throwable) null);
            immediate = Results.forValue(null);
        } else {
            CrashController.prepare((CrashController) ((ControllerHolder) ((ReportingContext) this.secondary).owner).controller);
            ((CrashController) ((ControllerHolder) ((ReportingContext) this.secondary).owner).controller).reportSender.send(null, (Executor) this.primary);
            ((CrashController) ((ControllerHolder) ((ReportingContext) this.secondary).owner).controller).sendCompletion.complete(null);
            immediate = Results.forValue(null);
        }
        return immediate;
    }

    @Override
    public final Future parse(DataEmitter emitter) {
        String charset = emitter.charset();
        return ((SimpleFuture) new TextParser().parse((DataEmitter) emitter)).q(new ConvertCallback(0, new ActionDispatcher((SharedStateHolder) (Object) this, 22, (String) charset)));
    }

    @Override
    public final void consume(ParsableBytes packet) {
        if (packet.readUnsignedByte() != 0) {
            return;
        }
        if ((packet.readUnsignedByte() & 0x80) == 0) {
            return;
        }
        packet.skipBytes(6);
        // Each program entry takes 4 bytes: a 16-bit program number and a 13-bit id.
        int count = (packet.limit - packet.position) / 4;
        for (int i = 0; i < count; i += 1) {
            packet.readBytes(0, 4, ((ParsableBits) this.primary).data);
            ((ParsableBits) this.primary).setPosition(0);
            // E.g. bytes 00 01 E1 00 give program number 1, and after the three bits 111 are
            // skipped the next 13 bits give id 256.
            int programNumber = ((ParsableBits) this.primary).readBits(16);
            ((ParsableBits) this.primary).skipBits(3);
            // For program number 0 the 13 bits are skipped and no reader is registered.
            if (programNumber == 0) {
                ((ParsableBits) this.primary).skipBits(13);
            } else {
                int pid = ((ParsableBits) this.primary).readBits(13);
                // Checking first keeps any existing reader and keeps remainingSections from
                // counting the same id twice.
                if (((StreamExtractor) (Object) this.secondary).payloadReaders.get(pid) == null) {
                    StreamExtractor descriptor = (StreamExtractor) (Object) this.secondary;
                    descriptor.payloadReaders.put(pid, new SectionReader(new ProgramTableReader(descriptor, pid)));
                    ((StreamExtractor) (Object) this.secondary).remainingSections += 1;
                }
            }
        }
        StreamExtractor descriptor_1 = (StreamExtractor) (Object) this.secondary;
        descriptor_1.getClass();
        ((StreamExtractor) (Object) this.secondary).payloadReaders.remove(0);
    }

    @Override
    public final ValueBuilder transform(Attribute value) {
        Object name = this.secondary;
        ValueBuilder builder = ((ValueBuilder) (Object) this.primary).copy();
        builder.put((String) (Object) name, (Attribute) value);
        return (ValueBuilder) (Object) builder;
    }

    @Override
    public final void onCompleted(Exception e) {
        if (e != null) {
            ((ResponseHandler) (Object) this.primary).report(e);
            return;
        }
        boolean result = ((ResponseHandler) (Object) this.primary).future.isCancelled();
        ResponseHandler exception = (ResponseHandler) (Object) this.primary;
        if (result) {
            return;
        }
        RequestFuture message = exception.future;
        // scheduled is cancelled only when a timeout task was set.
        if (message.timeoutTask != null) {
            message.scheduled.cancel();
        }
        String headers = "Received headers:\n" + exception.describeHeaders();
        exception.request.logVerbose(headers);
        // Because the middleware list is a CopyOnWriteArrayList, this loop iterates over a
        // snapshot, so adding or removing middleware during it does not disturb it.
        for (Middleware middleware : (CopyOnWriteArrayList<Middleware>) exception.httpClient.middleware) {
            middleware.onHeadersReceived(exception.headersData);
        }
    }

    @Override
    public final void onLine(String line) {
        if (!"\r".equals((Object) line)) {
            ((HeaderLines) (Object) this.primary).addLine(line);
        } else {
            ((MultipartFormDataBody) (Object) this.secondary).l();
            MultipartFormDataBody body = (MultipartFormDataBody) (Object) this.secondary;
            body.k = null;
            body.setDataCallback(null);
            FormPart exception = new FormPart((HeaderLines) (Object) this.primary);
            ((MultipartFormDataBody) (Object) this.secondary).getClass();
            DataCallback callback = ((MultipartFormDataBody) (Object) this.secondary).getDataCallback();
            if (callback == null) {
                MultipartFormDataBody body_0 = (MultipartFormDataBody) (Object) this.secondary;
                body_0.n = exception;
                body_0.m = new BufferList();
                DataCallback callback_1 = new DataHandler(2, (SharedStateHolder) (Object) this);
                ((MultipartFormDataBody) (Object) this.secondary).setDataCallback(callback_1);
            }
        }
    }

    @Override
    public final Class getType() {
        return (Class) (Object) this.secondary;
    }

    /**
     * Resolves an indicator model into an IndicatorStyle and sets it on the view. The inactive
     * shape is built first because the active and minimum shapes fall back to scaled copies of it.
     * The animation type and item placement are resolved after that.
     */
    public final void applyStyle(PagerIndicatorView view, ExpressionResolver resolver, IndicatorModel indicator) {
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        RoundedRectModel activeShape = indicator.activeShape;
        float activeSize = (float) ((Number) indicator.activeItemSize.evaluate(resolver)).doubleValue();
        float minimumSize = (float) ((Number) indicator.minimumItemSize.evaluate(resolver)).doubleValue();
        int animation = 1;
        Expression inactiveColor = indicator.inactiveItemColor;
        RoundedRectModel inactiveShape = indicator.inactiveShape;
        RoundedRectModel inactiveMinimumShape = indicator.inactiveMinimumShape;
        IndicatorShape inactive;
        // The inactive shape comes from the first available source: inactiveShape at scale 1, then
        // activeShape shrunk by 1/activeSize (about 0.77 for 1.3), then inactiveMinimumShape
        // scaled by 1/minimumSize, then the generic shape.
        if (inactiveShape != null) {
            inactive = roundedRectShape(inactiveShape, displayMetrics, resolver, inactiveColor, 1.0F);
        } else if (activeShape != null) {
            inactive = roundedRectShape(activeShape, displayMetrics, resolver, inactiveColor, 1 / activeSize);
        } else {
            if (inactiveMinimumShape != null) {
                inactive = roundedRectShape(inactiveMinimumShape, displayMetrics, resolver, inactiveColor, 1 / minimumSize);
            } else {
                inactive = null;
            }
            // Runs while inactive is still null, using the model's generic shape at full size with
            // the inactive color.
            if (inactive == null) {
                ShapeModel shape = indicator.shape;
                if (shape instanceof RoundedRectVariant) {
                    inactive = roundedRectShape(((RoundedRectVariant) shape).value, displayMetrics, resolver, inactiveColor, 1.0F);
                } else {
                    if (!(shape instanceof CircleVariant)) {
                        throw new NoMatchingBranchException(null);
                    }
                    float radius = Dimensions.toPx(((CircleVariant) shape).value.radius, displayMetrics, resolver);
                    int color = ((Number) inactiveColor.evaluate(resolver)).intValue();
                    inactive = new CircleShape(color, new CircleSize(radius * 1.0F));
                }
            }
        }
        Expression activeColor = indicator.activeItemColor;
        IndicatorShape active;
        if (activeShape != null) {
            active = roundedRectShape(activeShape, displayMetrics, resolver, activeColor, 1.0F);
        } else {
            // Without an activeShape, the inactive shape is scaled up by activeSize and recolored,
            // e.g. an inactive circle of radius 4 with activeSize 1.3 becomes radius 5.2.
            active = scaleShape(inactive, activeSize, (Integer) activeColor.evaluate(resolver));
        }
        IndicatorShape minimum;
        if (inactiveMinimumShape != null) {
            minimum = roundedRectShape(inactiveMinimumShape, displayMetrics, resolver, inactiveColor, 1.0F);
        } else {
            // Passing null keeps the inactive color, e.g. minimumSize 0.5 turns an inactive radius
            // of 4 into 2.
            minimum = scaleShape(inactive, minimumSize, null);
        }
        // The animation codes given to IndicatorStyle are 2 for WORM, 3 for SLIDER and 1 for
        // anything else.
        IndicatorAnimation animationType = (IndicatorAnimation) indicator.animation.evaluate(resolver);
        if (animationType == IndicatorAnimation.WORM) {
            animation = 2;
        } else if (animationType == IndicatorAnimation.SLIDER) {
            animation = 3;
        }
        PlacementModel placement = indicator.itemsPlacement;
        if (placement == null) {
            // With no placement in the model, a default placement is built from
            // spaceBetweenCenters.
            placement = new DefaultPlacementVariant(new DefaultPlacementModel(indicator.spaceBetweenCenters));
        }
        ItemPlacement itemPlacement;
        if (placement instanceof DefaultPlacementVariant) {
            FixedSizeModel spacing = ((DefaultPlacementVariant) placement).value.spaceBetweenCenters;
            float spacingPx = Dimensions.fixedSizeToPx(spacing, displayMetrics, resolver);
            itemPlacement = new DefaultPlacement(spacingPx);
        } else {
            if (!(placement instanceof StretchPlacementVariant)) {
                throw new NoMatchingBranchException(null);
            }
            StretchPlacementModel stretch = ((StretchPlacementVariant) placement).value;
            FixedSizeModel spacing = stretch.itemSpacing;
            float spacingPx = Dimensions.fixedSizeToPx(spacing, displayMetrics, resolver);
            long longValue = ((Number) stretch.maxVisibleItems.evaluate(resolver)).longValue();
            // Clamps the long value into the int range.
            long high = longValue >> 31;
            // E.g. 5 gives high 0 and stays 5. 2147483648 gives high 1 and becomes
            // Integer.MAX_VALUE. -2147483649 gives high -2 and becomes Integer.MIN_VALUE.
            int maxVisible = high != 0L && high != -1L ? longValue > 0L ? Integer.MAX_VALUE : Integer.MIN_VALUE : (int) longValue;
            itemPlacement = new StretchPlacement(maxVisible, spacingPx);
        }
        view.setStyle(new IndicatorStyle(animation, active, inactive, minimum, itemPlacement));
    }

    /**
     * Posts a DispatchRunnable carrying this holder and the stats to the Handler in primary, and
     * with no handler nothing is dispatched.
     */
    public final void dispatchDecoderStats(DecoderStats stats) {
        // Synchronizing on the stats publishes their latest values to the handler's thread.
        synchronized (stats) {}
        Handler handler = (Handler) this.primary;
        if (handler != null) {
            handler.post(new DispatchRunnable(this, stats, 0));
        }
    }

    /**
     * Appends to a singly linked queue whose head is in primary and whose tail is in secondary.
     * The two are null together or set together, so finding a head without a tail throws
     * IllegalStateException. notifyAll wakes any thread waiting in pollWaiting.
     */
    public final synchronized void enqueue(QueueNode node) {
        QueueNode tail = (QueueNode) secondary;
        if (tail != null) {
            tail.next = node;
            secondary = node;
        } else {
            if ((QueueNode) primary != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            secondary = node;
            primary = node;
        }
        notifyAll();
    }

    /**
     * Builds the data file path lazily and checks primary again under the lock, so concurrent
     * first callers create only one File. E.g. persistence key abc gives
     * PersistedInstallation.abc.json in the app's files directory.
     */
    public final File getDataFile() {
        if ((File) primary == null) {
            synchronized (this) {
                if ((File) primary == null) {
                    AppInstance app = (AppInstance) secondary;
                    app.checkNotDeleted();
                    File filesDir = app.context.getFilesDir();
                    String name = "PersistedInstallation." + ((AppInstance) secondary).getPersistenceKey() + ".json";
                    primary = new File(filesDir, name);
                }
            }
        }
        return (File) primary;
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite_id matches, keeping null
     * column values as null entries. A null prerequisiteId binds NULL, and since = NULL is never
     * true in SQL, the list is then empty. The cursor is closed and the query released even when
     * reading throws.
     */
    public final ArrayList getDependentWorkIds(String prerequisiteId) {
        SqlQuery query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        if (prerequisiteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, prerequisiteId);
        }
        ((Database) primary).assertNotSuspended();
        Cursor cursor = DbUtil.query((Database) primary, query);
        ArrayList<String> list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * COUNT(*)=0 yields 1 when none of this work's prerequisites is in a state other than 2. The
     * result is therefore true when every prerequisite is in state 2 or there are none. E.g. one
     * prerequisite in state 2 and one in state 0 counts 1, yields 0 and returns false. An empty
     * cursor also returns false.
     */
    public final boolean hasCompletedAllPrerequisites(String workSpecId) {
        SqlQuery query = SqlQuery.acquire(1,
                "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        ((Database) primary).assertNotSuspended();
        Cursor cursor = DbUtil.query((Database) primary, query);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Serializes the entry as JSON with the keys readEntry expects, storing status as its enum
     * ordinal, and writes it to a temp file in the files directory. The finished file is then
     * renamed onto getDataFile, so the data file is replaced only after the full content is
     * written.
     */
    public final void writeEntry(InstallationEntry entry) {
        try {
            JSONObject object = new JSONObject();
            object.put("Fid", entry.fid);
            object.put("Status", entry.status.ordinal());
            object.put("AuthToken", entry.authToken);
            object.put("RefreshToken", entry.refreshToken);
            object.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs);
            object.put("ExpiresInSecs", entry.expiresInSecs);
            object.put("FisError", entry.fisError);
            AppInstance app = (AppInstance) secondary;
            app.checkNotDeleted();
            File file = File.createTempFile("PersistedInstallation", "tmp", app.context.getFilesDir());
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(object.toString().getBytes("UTF-8"));
            stream.close();
            // A failed rename becomes an IOException so the catch below handles it like a failed
            // write.
            if (!file.renameTo(getDataFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException e) {
            // Failures are ignored; the previously stored entry stays in place.
        }
    }

    @Override
    public final void apply(Launcher callbacks) {
        Activity owner = (Activity) this.primary;
        LaunchRequest callback = (LaunchRequest) this.secondary;
        callbacks.launch(owner, callback);
    }

    /**
     * Posts the state the way LiveData.postValue does: the pending value is swapped under
     * mDataLock, and the main-thread runnable is posted only when nothing was pending. Several
     * quick calls therefore cause one dispatch that delivers the latest value. Success and failure
     * states also settle the SettableResult in secondary, while other states only update the live
     * value.
     */
    public final void setState(State value) {
        LiveData owner = (MutableLiveValue) this.primary;
        int result;
        synchronized (owner.mDataLock) {
            result = (owner.mPendingData == LiveData.NOT_SET) ? 1 : 0;
            owner.mPendingData = value;
        }
        if (result != 0) {
            TaskExecutors.getInstance().postToMainThread(owner.mPostValueRunnable);
        }
        if (value instanceof SuccessState) {
            ((SettableResult) this.secondary).set((SuccessState) value);
        } else if (value instanceof FailureState) {
            FailureState failure = (FailureState) value;
            ((SettableResult) this.secondary).setException(failure.throwable);
        }
    }

    /**
     * Removes and returns the head, or returns null when the queue is empty. Clearing the tail
     * when the last node leaves keeps head and tail null together, which enqueue relies on.
     */
    public final synchronized QueueNode poll() {
        QueueNode head = (QueueNode) this.primary;
        if (head != null && (this.primary = head.next) == null) {
            secondary = null;
        }
        return head;
    }

    /**
     * Waits for a node at most once, for up to one second. A timeout or a wakeup that finds the
     * queue still empty returns null, so callers must handle null.
     */
    public final synchronized QueueNode pollWaiting() throws InterruptedException {
        if ((QueueNode) primary == null) {
            wait(1000);
        }
        return poll();
    }

    /**
     * Reads the data file in 16 KB chunks and parses it as JSON. A missing or unreadable file or
     * invalid JSON yields an empty object, so every field takes its default: null strings, status
     * ordinal 0 and zero times.
     */
    public final InstallationEntry readEntry() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        JSONObject object;
        try {
            try (FileInputStream input = new FileInputStream(getDataFile())) {
                while (true) {
                    int read = input.read(buffer, 0, 16384);
                    if (read < 0) {
                        object = new JSONObject(stream.toString());
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
            }
        } catch (IOException | JSONException e) {
            object = new JSONObject();
        }
        String fid = object.optString("Fid", null);
        int status = object.optInt("Status", 0);
        String authToken = object.optString("AuthToken", null);
        String refreshToken = object.optString("RefreshToken", null);
        long tokenCreationEpochInSecs = object.optLong("TokenCreationEpochInSecs", 0L);
        long expiresInSecs = object.optLong("ExpiresInSecs", 0L);
        String fisError = object.optString("FisError", null);
        EntryBuilder builder = new EntryBuilder(10);
        builder.tokenCreationEpochInSecs = 0L;
        builder.setStatus(RegistrationStatus.ATTEMPT_MIGRATION);
        builder.expiresInSecs = 0L;
        builder.fid = fid;
        // The stored ordinal indexes RegistrationStatus.values(), matching writeEntry, and a value
        // outside that range throws ArrayIndexOutOfBoundsException.
        builder.setStatus(RegistrationStatus.values()[status]);
        builder.authToken = authToken;
        builder.refreshToken = refreshToken;
        builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        builder.expiresInSecs = expiresInSecs;
        builder.fisError = fisError;
        return builder.build();
    }

    /**
     * Wraps the event in a LogEvent together with the ClientInfo from primary and sends it through
     * the EventTransport in secondary. A null event is dropped, and any Throwable is logged as a
     * warning instead of reaching the caller.
     */
    public final void logFailure(FailureEvent event) {
        if (event == null) {
            return;
        }
        try {
            LogEventBuilder builder = LogEvent.newBuilder();
            ClientInfo clientInfo = (ClientInfo) this.primary;
            // Each setter writes to builder.instance directly, so copyOnWrite is called before
            // each one.
            builder.copyOnWrite();
            LogEvent.setClientInfo((LogEvent) builder.instance, clientInfo);
            builder.copyOnWrite();
            LogEvent.setFailure((LogEvent) builder.instance, event);
            ((EventTransport) secondary).send((LogEvent) builder.build());
        } catch (Throwable e) {
            LogUtil.warn("BillingLogger", "Unable to log.", e);
        }
    }

    @Override
    public final String getContentType() {
        return "application/json";
    }

    /**
     * Follows the same steps as logFailure, but sets the event as the success payload.
     */
    public final void logSuccess(SuccessEvent event) {
        if (event == null) {
            return;
        }
        try {
            LogEventBuilder builder = LogEvent.newBuilder();
            ClientInfo clientInfo = (ClientInfo) this.primary;
            builder.copyOnWrite();
            LogEvent.setClientInfo((LogEvent) builder.instance, clientInfo);
            builder.copyOnWrite();
            LogEvent.setSuccess((LogEvent) builder.instance, event);
            ((EventTransport) secondary).send((LogEvent) builder.build());
        } catch (Throwable e) {
            LogUtil.warn("BillingLogger", "Unable to log.", e);
        }
    }
}
