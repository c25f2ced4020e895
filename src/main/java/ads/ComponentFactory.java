/*
 * Builds one object per call to get, picking the recipe by the type code fixed at construction.
 * Four injected suppliers feed each recipe, and their roles change from case to case whatever
 * their field names say. Each case casts the suppliers to the provider types that its recipe
 * needs, so a factory must be paired with the suppliers its type expects or get fails with a
 * ClassCastException. Several recipes also take the shared background executor from ExecutorPool
 * and null-check it. Any type without its own case, including the 27 set by the second
 * constructor, builds a CoreLoader.
 */
package ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

//Factory returning all components

public final class ComponentFactory implements ComponentSupplier {
    /**
     * Selects the recipe in get: 0 to 26 each have a case, and any other value builds a
     * CoreLoader.
     */
    public final int type;
    public final ValueProvider contextSupplier;
    public final ValueProvider versionSupplier;
    public final ValueProvider dependencySupplier;
    /**
     * Typed as Object, which lets the second constructor store a BaseComponent here; each recipe
     * casts it to the provider type it needs.
     */
    public final Object executorSupplier;

    /**
     * General form: the caller picks the type, and the four providers must match what that type's
     * recipe casts them to.
     */
    public ComponentFactory(InstanceProvider contextSupplier, InstanceProvider versionSupplier, InstanceProvider dependencySupplier, InstanceProvider executorSupplier, int type) {
        this.type = type;
        this.contextSupplier = contextSupplier;
        this.versionSupplier = versionSupplier;
        this.dependencySupplier = dependencySupplier;
        this.executorSupplier = executorSupplier;
    }

    /**
     * Fixes type to 27, which no case matches, so get on this instance builds a CoreLoader from
     * the context, version info and dependency suppliers.
     */
    public ComponentFactory(base.BaseComponent executorSupplier, ContextProvider contextSupplier, VersionInfoProvider versionSupplier, InstanceProvider dependencySupplier) {
        type = 27;
        this.contextSupplier = contextSupplier;
        this.versionSupplier = versionSupplier;
        this.dependencySupplier = dependencySupplier;
        this.executorSupplier = executorSupplier;
    }

    /**
     * This class keeps no result, so each call runs the recipe again and calls the suppliers' get
     * methods again.
     */
    @Override
    public final Object get() {
        switch (type) {
            // Any type outside 0 to 26 lands here.
            default:
                return buildAdLoader();

            // Builds a ScheduledTaskRunner around the ScheduledExecutorService that
            // versionSupplier yields.
            case 0: {
                ((ContextProvider) contextSupplier).getContext();
                ScheduledExecutorService scheduledExecutorService =
                        (ScheduledExecutorService) versionSupplier.get();

                TaskSchedule executorService = (TaskSchedule) ((ValueProvider) executorSupplier).get();
                return new ScheduledTaskRunner(scheduledExecutorService);
            }

            // Cases 1, 2, 7 and 14 share one shape: a config and a blocking handler from the first
            // two suppliers, a source built from the context and client held by the factory in
            // dependencySupplier, and a reporter from executorSupplier, all passed to a
            // SignalPipeline.
            case 1: {
                PipelineConfig native_logging_seek = (PipelineConfig) contextSupplier.get();
                BlockingRequestHandler input = (BlockingRequestHandler) versionSupplier.get();
                // dependencySupplier is used as the factory object itself rather than through get,
                // and its context and client providers are read directly.
                ServiceSourceFactory native_logging = (ServiceSourceFactory) dependencySupplier;

                Object dio_context = native_logging.contextProvider.get();
                ServiceClient context = (ServiceClient) native_logging.clientProvider.get();
                // Variant 0 of ContextualSource; cases 7 and 14 use variants 1 and 2 with their
                // own client types.
                ContextualSource dio = new ContextualSource(0, (Context) dio_context, context);
                PipelineReporter writer = ((PipelineReporterProvider) (ValueProvider) executorSupplier).get();
                return new SignalPipeline(native_logging_seek, input, writer, dio);
            }

            case 2: {
                PipelineConfig native_logging_pre = (PipelineConfig) contextSupplier.get();
                BlockingRequestHandler parser = (BlockingRequestHandler) versionSupplier.get();
                StorageSourceFactory native_logging_signals = (StorageSourceFactory) dependencySupplier;

                Object saf_context = native_logging_signals.contextProvider.get();
                StorageClient safe = (StorageClient) native_logging_signals.clientProvider.get();

                // Unlike cases 1, 7 and 14, this recipe wraps the storage client in a two-argument
                // ClientSource instead of a ContextualSource.
                ClientSource saf = new ClientSource((Context) saf_context, safe);
                PipelineReporter saf_pre = ((PipelineReporterProvider) (ValueProvider) executorSupplier).get();

                return new SignalPipeline(native_logging_pre, parser, saf_pre, saf);
            }

            // Builds a CacheWorker; the cache context and the callback are read straight from the
            // modules held by the second and third suppliers, and the cache context is
            // null-checked before use.
            case 3: {
                pipeline.WorkerPipeline worker_pipeline = ((WorkerPipelineProvider) contextSupplier).get();

                CacheContext c = (CacheContext) ((CacheContextHolder) versionSupplier).module.cacheContext;
                checks.Checks.checkNotNull(c);

                Runnable runnable = (Runnable) ((CallbackHolder) dependencySupplier).module.callback;

                Executor executor = (Executor) ((ValueProvider) executorSupplier).get();
                return new CacheWorker(worker_pipeline, c, runnable, executor);
            }

            // Builds a CacheKeyHandler from a clock, a cache command, the request info and a
            // String taken from executorSupplier.
            case 4: {
                timing.Clock clock = (timing.Clock) contextSupplier.get();
                CacheCommand command = (CacheCommand) versionSupplier.get();

                RequestInfo processor = ((RequestInfoProvider) dependencySupplier).getRequestInfo();
                String cached = (String) ((ValueProvider) executorSupplier).get();
                return new CacheKeyHandler(clock, command, processor, cached);
            }

            // Builds a CacheDownloadStarter from the context, an event recorder, the version info
            // and the shared background executor.
            case 5: {
                Context context_starter = ((ContextProvider) contextSupplier).getContext();
                EventRecorder executor_starter = (EventRecorder) versionSupplier.get();

                VersionInfoParcel parcel = ((VersionInfoProvider) dependencySupplier).getVersionInfo();

                BackgroundExecutor os = ExecutorPool.background;
                checks.Checks.checkNotNull(os);
                return new CacheDownloadStarter(context_starter, executor_starter, parcel, os);
            }

            // Wraps the set from the holder's set provider in a ListenerSet, then builds a
            // ListenerDispatcher from it, a second set, the shared background executor and a
            // scheduler.
            case 6: {
                Set next = ((SetProvider) ((ListenerSetHolder) contextSupplier).setProvider).get();
                ListenerSet meta = new ListenerSet(next);
                Set clients = ((SetProvider) versionSupplier).get();

                BackgroundExecutor meta_os = ExecutorPool.background;
                checks.Checks.checkNotNull(meta_os);
                ScheduledExecutorService scheduler = (ScheduledExecutorService) ((ValueProvider) executorSupplier).get();
                return new ListenerDispatcher(meta, clients, meta_os, scheduler);
            }

            // Same shape as case 1, using the web client's source factory and ContextualSource
            // variant 1.
            case 7: {
                PipelineConfig native_logging_signals = (PipelineConfig) contextSupplier.get();
                BlockingRequestHandler logger = (BlockingRequestHandler) versionSupplier.get();
                WebSourceFactory native_disk = (WebSourceFactory) dependencySupplier;

                Object du_context = native_disk.contextProvider.get();
                WebClient disk = (WebClient) native_disk.clientProvider.get();
                ContextualSource du = new ContextualSource(1, (Context) du_context, disk);
                PipelineReporter pre_writer = ((PipelineReporterProvider) (ValueProvider) executorSupplier).get();
                return new SignalPipeline(native_logging_signals, logger, pre_writer, du);
            }

            // Builds a StorageRepository whose bridge joins the context and the asset storage;
            // here the executor comes from versionSupplier and the clock from executorSupplier.
            case 8: {
                AssetStorage go_storage = (AssetStorage) contextSupplier.get();
                Executor executor_snapdragon = (Executor) versionSupplier.get();

                Context context_assets = (Context) dependencySupplier.get();

                timing.Clock clock = (timing.Clock) ((ValueProvider) executorSupplier).get();
                return new StorageRepository(executor_snapdragon, new StorageBridge(context_assets, go_storage), clock);
            }

            // Builds a MediaCacheClient; the mesh client and the local store are read from
            // holders, and each is null-checked before use.
            case 9: {
                IpcNotifier ipc_notifier = (IpcNotifier) contextSupplier.get();

                MeshClient get_mesh = (MeshClient) ((MeshHolder) versionSupplier).module.mesh;
                checks.Checks.checkNotNull(get_mesh);

                StorageRepository byte_repo = (StorageRepository) dependencySupplier.get();
                LocalStore local_store = (LocalStore) ((LocalStoreHolder) (ValueProvider) executorSupplier).storeProvider.get();
                checks.Checks.checkNotNull(local_store);

                return new MediaCacheClient(ipc_notifier, get_mesh, byte_repo, local_store);
            }

            // Builds a CacheEventSource from the cache manager, a null-checked store read from its
            // holder, an executor and the shared background executor.
            case 10: {
                CacheManager media_cache = ((CacheManagerProvider) contextSupplier).getCacheManager();

                CacheStore store = (CacheStore) ((CacheStoreHolder) versionSupplier).storeProvider.get();
                checks.Checks.checkNotNull(store);
                Executor executor_media = (Executor) dependencySupplier.get();

                BackgroundExecutor event_os = ExecutorPool.background;
                checks.Checks.checkNotNull(event_os);
                return new CacheEventSource(media_cache, store, executor_media, event_os);
            }

            // Builds an AssetReader from an executor, the storage repository, a transport channel
            // and a store module.
            case 11: {
                Executor executor_grpc = (Executor) contextSupplier.get();

                StorageRepository reads = (StorageRepository) versionSupplier.get();
                TransportChannel channel = (TransportChannel) dependencySupplier.get();

                StoreModule store_module = (StoreModule) ((ValueProvider) executorSupplier).get();
                return new AssetReader(executor_grpc, reads, channel, store_module);
            }

            // Builds a CacheStorage from the context, the cache manager, a cache map and disk
            // access.
            case 12: {
                Context store_module_context = ((ContextProvider) contextSupplier).getContext();

                CacheManager cache_mgr = ((CacheManagerProvider) versionSupplier).getCacheManager();
                CacheMap cache_map = ((CacheMapProvider) dependencySupplier).get();

                DiskAccess mesh_disk = (DiskAccess) ((ValueProvider) executorSupplier).get();
                return new CacheStorage(store_module_context, cache_mgr, cache_map, mesh_disk);
            }

            // Builds a MeshStorage; its String label is read from the module of the holder in
            // contextSupplier, not through get.
            case 13: {
                String mesh_module = (String) ((LabelHolder) contextSupplier).module.label;

                DiskAccess disk_access = (DiskAccess) versionSupplier.get();
                CacheManager disk_manager = ((CacheManagerProvider) dependencySupplier).getCacheManager();

                IoHandler mesh_io = (IoHandler) ((ValueProvider) executorSupplier).get();
                return new MeshStorage(mesh_module, disk_access, disk_manager, mesh_io);
            }

            // Same shape as case 1, using the report client's source factory and ContextualSource
            // variant 2.
            case 14: {
                PipelineConfig native_logging_factory = (PipelineConfig) contextSupplier.get();
                BlockingRequestHandler factory_input = (BlockingRequestHandler) versionSupplier.get();
                ReportSourceFactory native_crash = (ReportSourceFactory) dependencySupplier;

                Object cr_context = native_crash.contextProvider.get();
                ReportClient crash = (ReportClient) native_crash.clientProvider.get();
                ContextualSource cr = new ContextualSource(2, (Context) cr_context, crash);
                PipelineReporter factory_writer = ((PipelineReporterProvider) (ValueProvider) executorSupplier).get();
                return new SignalPipeline(native_logging_factory, factory_input, factory_writer, cr);
            }

            // Returns a set of listeners rather than a single object: it is empty while the flag
            // is off, and otherwise holds one ClearcutEventListener bound to the shared background
            // executor.
            case 15: {
                String second_context = (String) contextSupplier.get();
                Context module_context = ((ContextProvider) versionSupplier).getContext();

                BackgroundExecutor second_os = ExecutorPool.background;
                checks.Checks.checkNotNull(second_os);
                Map second_map = ((MapProvider) (ValueProvider) executorSupplier).get();
                Set table;
                Flag optional_check = Flags.clearcutLoggingEnabled;

                // Clearcut logging is only set up while its flag is on
                if (((Boolean) client.ClientConfig.instance.flags.get(optional_check)).booleanValue()) {
                    Context logger_context = module_context;
                    // A fresh wrapper is built on every call, so the identifier is set on this
                    // call's own builder.
                    ClearcutLogWrapper sed = new ClearcutLogWrapper(new clearcut.ClearcutSession(logger_context));

                    // The builder is only changed while enabled is true and under the wrapper's
                    // lock; a NullPointerException during the change is reported under a fixed
                    // tag, and the listener is still built afterwards.
                    synchronized (sed) {
                        if (sed.enabled) {
                            try {
                                LogEventBuilder meta = sed.builder;

                                meta.prepareForWrite();
                                // The String from contextSupplier becomes the identifier on the
                                // builder's message.
                                LogEvent.setIdentifier((LogEvent) meta.message, second_context);

                            }  catch (NullPointerException e) {
                                runtime.AdsRuntime.instance.errorReporter.report("AdMobClearcutLogger.modify", e);
                            }
                        }
                    }
                    ClearcutEventListener o = new ClearcutEventListener(sed, second_map);
                    table = Collections.singleton(new ExecutorBoundListener(o, second_os));
                } else {
                    table = Collections.emptySet();
                }

                checks.Checks.checkNotNull(table);
                return table;
            }

            // Builds an AppIndexer from the context, a connection manager, an index client and an
            // IO handler.
            case 16: {
                Context app_context = ((ContextProvider) contextSupplier).getContext();
                ConnectionManager connect = (ConnectionManager) versionSupplier.get();

                indexing.IndexClient index_client = (indexing.IndexClient) dependencySupplier.get();
                IoHandler index_io = (IoHandler) ((ValueProvider) executorSupplier).get();
                return new AppIndexer(app_context, connect, index_client, index_io);
            }

            // Builds a WebViewFactory from the context, version info, a web executor and a web
            // loader.
            case 17: {
                Context web_context = ((ContextProvider) contextSupplier).getContext();
                VersionInfoParcel web_parcel = ((VersionInfoProvider) versionSupplier).getVersionInfo();

                WebExecutor web_executor = ((WebExecutorProvider) dependencySupplier).getWebExecutor();
                WebLoader web_loader = (WebLoader) ((ValueProvider) executorSupplier).get();
                return new WebViewFactory(web_context, web_parcel, web_executor, web_loader);
            }

            // Uses a different SignalPipeline constructor from cases 1, 2, 7 and 14: a context, an
            // executor, a web client and an ExpiringState.
            case 18: {
                Context badges_context = (Context) contextSupplier.get();
                Executor loader = (Executor) versionSupplier.get();

                WebClient badges_network_store = (WebClient) dependencySupplier.get();
                ExpiringState badges_performance = (ExpiringState) ((ValueProvider) executorSupplier).get();
                return new SignalPipeline(badges_context, loader, badges_network_store, badges_performance);
            }

            // Four-argument ClientSource that adds version info and the shared background
            // executor, unlike case 2's two-argument form.
            case 19: {
                Context network_context = (Context) contextSupplier.get();
                VersionInfoParcel executor = ((VersionInfoProvider) versionSupplier).getVersionInfo();

                WebClient line = (WebClient) dependencySupplier.get();
                BackgroundExecutor os2 = ExecutorPool.background;
                checks.Checks.checkNotNull(os2);
                return new ClientSource(network_context, executor, line, os2);
            }

            // Pipeline whose source is a ClientTask of variant 21 over the web client held by
            // executorSupplier, with a video reporter read from dependencySupplier's module.
            case 20: {
                PipelineConfig url_logger = (PipelineConfig) contextSupplier.get();
                BlockingRequestHandler loader_frames = (BlockingRequestHandler) versionSupplier.get();

                VideoReporter video_reporter = (VideoReporter) ((ReporterHolder) dependencySupplier).module.videoReporter;
                WebClient store = (WebClient) ((WebClientHolder) (ValueProvider) executorSupplier).clientProvider.get();

                ClientTask cache_reporter = new ClientTask(21, store);
                return new SignalPipeline(url_logger, loader_frames, video_reporter, cache_reporter);
            }

            // The arguments match only the five-argument Object constructor, so this is a kind 2
            // SignalLoader whose load casts the executor to a blocking request executor and
            // submits a task to it.
            case 21: {
                BackgroundExecutor instant_os = ExecutorPool.background;
                checks.Checks.checkNotNull(instant_os);
                RequestInfo check = ((RequestInfoProvider) versionSupplier).getRequestInfo();

                VersionInfoParcel signals = ((VersionInfoProvider) dependencySupplier).getVersionInfo();
                SignalSettings instant_meta = ((SignalSettingsProvider) (ValueProvider) executorSupplier).get();

                return new SignalLoader(instant_os, check, signals, instant_meta, 2);
            }

            // Builds a ForegroundSignalCaller from the context, signal metadata, a scheduler and
            // the shared background executor.
            case 22: {
                Context firebase_context = ((ContextProvider) contextSupplier).getContext();
                SignalMetadata signals_metadata = (SignalMetadata) versionSupplier.get();

                ScheduledExecutorService firebase_scheduler = (ScheduledExecutorService) dependencySupplier.get();
                BackgroundExecutor firebase_os = ExecutorPool.background;
                checks.Checks.checkNotNull(firebase_os);
                return new ForegroundSignalCaller(firebase_context, signals_metadata, firebase_scheduler, firebase_os);
            }

            // Like case 21 but with package info and device signals, giving a kind 5 SignalLoader
            // through the same Object constructor.
            case 23: {
                BackgroundExecutor background_signals = ExecutorPool.background;
                checks.Checks.checkNotNull(background_signals);
                RequestInfo background_check = ((RequestInfoProvider) versionSupplier).getRequestInfo();

                PackageInfo background_metadata = (PackageInfo) dependencySupplier.get();
                device.DeviceSignals background_signals_context = ((DeviceSignalsProvider) (ValueProvider) executorSupplier).get();
                return new SignalLoader(background_signals, background_check, background_metadata, background_signals_context, 5);
            }

            // Builds a ManifestSignalCaller from application info, package info, the context and
            // manifest signals.
            case 24: {
                ApplicationInfo manifest_connector = ((ApplicationInfoProvider) contextSupplier).get();
                PackageInfo grow_manifest_metadata = (PackageInfo) versionSupplier.get();

                Context manifest_context = ((ContextProvider) dependencySupplier).getContext();
                ManifestSignals manifest_signals = (ManifestSignals) ((ValueProvider) executorSupplier).get();

                return new ManifestSignalCaller(manifest_connector, grow_manifest_metadata, manifest_context, manifest_signals);
            }

            // Builds an ActiveViewCaller from the context, a null-checked id from
            // dependencySupplier's module and the shared background executor.
            case 25: {
                Context active_view_context = ((ContextProvider) versionSupplier).getContext();
                String active_view_metrics = ((ActiveViewHolder) dependencySupplier).module.getId();
                checks.Checks.checkNotNull(active_view_metrics);

                BackgroundExecutor active_view_os = ExecutorPool.background;
                checks.Checks.checkNotNull(active_view_os);
                return new ActiveViewCaller(active_view_context, active_view_metrics, active_view_os);
            }

            // Builds an InstantAppCaller from the context, the shared background executor, an
            // index client and an event recorder.
            case 26: {
                Context conflict_context = ((ContextProvider) contextSupplier).getContext();
                BackgroundExecutor conflict_os = ExecutorPool.background;
                checks.Checks.checkNotNull(conflict_os);

                indexing.IndexClient conflict_instant_meta = (indexing.IndexClient) dependencySupplier.get();
                EventRecorder conflict_instant_os = (EventRecorder) ((ValueProvider) executorSupplier).get();
                return new InstantAppCaller(conflict_context, conflict_os, conflict_instant_meta, conflict_instant_os);
            }
        }
    }

    /**
     * Builds a CoreLoader from the application context, the version info, the String value of the
     * core loader config flag and an event recorder.
     */
    private final CoreLoader buildAdLoader() {
        Context context = ((ContextProvider) contextSupplier).getContext();
        VersionInfoParcel versionInfo = ((VersionInfoProvider) versionSupplier).getVersionInfo();
        EventRecorder logWebLoader = (EventRecorder) dependencySupplier.get();

        synchronized (new Object()) {
            Object lock = CoreLoader.instanceLock;

            Context appContext = context.getApplicationContext();
            // Falls back to the supplied context when there is no application context.
            if (appContext == null) {
                appContext = context;
            }

            Flag whitelist = Flags.coreLoaderConfig;

            // The flag value is cast to String below, so this flag must hold a String.
            Object whitelistObj = client.ClientConfig.instance.flags.get(whitelist);

            CoreLoader adLoader = new CoreLoader(appContext, versionInfo, (String) whitelistObj, logWebLoader);
            return adLoader;
        }
    }
}
