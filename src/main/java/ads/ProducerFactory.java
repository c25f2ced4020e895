/*
 * Builds or looks up one object per create call, chosen by getProducerKind. Kinds 1 to 6 build a
 * RequestStageTracker from an event triple for one request stage. Kinds 24 to 28 return executors
 * read from static fields or from ExecutorUtil. Kind 13 yields a random UUID string, and any kind
 * outside 0 to 28 gives a DefaultComponent.
 */
package ads;

import inject.Checks;
import java.util.UUID;

// Creates the component selected by the kind given at construction.
public final class ProducerFactory implements ComponentSupplier {
    /**
     * Kinds 24 and 27 both read the static backgroundExecutor, so two kinds resolve to the same
     * executor.
     */
    public final int getProducerKind;

    public ProducerFactory(int i) {
        this.getProducerKind = i;
    }

    @Override
    public final Object create() {
        int i = this.getProducerKind;
        switch (i) {
            case 0:
                return new RequestMonitor();
            case 1:
                // Each tracker gets the event logged before its stage, after success and after
                // failure. Kinds 1 to 6 cover signal updates, rendering, URL building, GMS signal
                // updates, the network round trip and response processing.
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_UPDATE_SIGNALS, RequestEvent.REQUEST_DID_UPDATE_SIGNALS, RequestEvent.REQUEST_FAILED_TO_UPDATE_SIGNALS);
            case 2:
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_RENDER, RequestEvent.REQUEST_DID_RENDER, RequestEvent.REQUEST_FAILED_TO_RENDER);
            case 3:
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_BUILD_URL, RequestEvent.REQUEST_DID_BUILD_URL, RequestEvent.REQUEST_FAILED_TO_BUILD_URL);
            case 4:
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_UPDATE_GMS_SIGNALS, RequestEvent.REQUEST_DID_UPDATE_GMS_SIGNALS, RequestEvent.REQUEST_FAILED_TO_UPDATE_GMS_SIGNALS);
            case 5:
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_MAKE_NETWORK_REQUEST, RequestEvent.REQUEST_DID_RECEIVE_NETWORK_RESPONSE, RequestEvent.REQUEST_FAILED_TO_MAKE_NETWORK_REQUEST);
            case 6:
                return new RequestStageTracker(RequestEvent.REQUEST_WILL_PROCESS_RESPONSE, RequestEvent.REQUEST_DID_PROCESS_RESPONSE, RequestEvent.REQUEST_FAILED_TO_PROCESS_RESPONSE);
            case 7:
                // Kinds 7 and 8 each pair a fixed key string with one LoaderStage.
                return new StageTimer("ttc", LoaderStage.SIGNALS);
            case 8:
                return new StageTimer("t_load_as", LoaderStage.PRELOADED_LOADER);
            case 9:
                return new SignalsCollector();
            case 10:
                return new ReportingComponent();
            case 11:
                return new KindedComponent(11);
            case 12:
                Flag flag = Flags.defaultFlag;
                // Kind 12 returns whatever the singleton ClientRegistry's clientUtil builds on
                // this call.
                return client.ClientRegistry.instance.clientUtil.build();
            case 13:
                util.Utilities utilities = services.ServiceRegistry.INSTANCE.utilities;
                // Kind 13 gives a new random UUID string on each call, in the 36-character
                // hyphenated form.
                String uuid = UUID.randomUUID().toString();
                Checks.checkProvided(uuid);
                return uuid;
            case 14:
                return new AdapterComponent();
            case 15:
                return new ConfigComponent();
            case 16:
                return new EventComponent();
            case 17:
                return new LoaderComponent();
            case 18:
                return new LoaderStateComponent();
            case 19:
                return new LoaderResultComponent();
            case 20:
                return new RendererComponent();
            case 21:
                return new SessionComponent();
            case 22:
                return new ViewComponent();
            case 23:
                return new PreloadComponent();
            case 24:
                // The executor kinds read static fields, so create returns the object those fields
                // hold at the time of the call, not a new one.
                AdExecutor executor = AdExecutors.backgroundExecutor;
                Checks.checkProvided(executor);
                return executor;
            case 25:
                // Kind 25 is the only executor obtained by a method call instead of a static
                // field.
                AdExecutor executor2 = concurrent.ExecutorUtil.sharedExecutor();
                Checks.checkProvided(executor2);
                return executor2;
            case 26:
                AdExecutor executor3 = AdExecutors.defaultExecutor;
                Checks.checkProvided(executor3);
                return executor3;
            case 27:
                AdExecutor executor4 = AdExecutors.backgroundExecutor;
                Checks.checkProvided(executor4);
                return executor4;
            case 28:
                AdExecutor executor5 = AdExecutors.serialExecutor;
                Checks.checkProvided(executor5);
                return executor5;
            default:
                // Any kind outside 0 to 28, including negative ones, falls back to a new
                // DefaultComponent.
                return new DefaultComponent();
        }
    }
}
