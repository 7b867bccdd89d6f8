/*
 * Wires one measurement app. Field initializers create the worker, the components and the service
 * client. The constructor then binds every component to the worker thread, marks them initialized
 * and the engine started, and connects the client to an EngineService over the app's engine. After
 * construction, checkThread passes only for calls made on the worker.
 */
package measurement;

import android.content.Context;

import base.Component;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MeasurementApp {

    public final Context context;
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Component scheduler = new Component(this);
    public final MeasurementLog logger = new MeasurementLog(this);
    public final MeasurementUtils utils = new MeasurementUtils(this);
    public final MeasurementEngine engine = new MeasurementEngine(this);
    private final ServiceClient client = new ServiceClient(this);

    public MeasurementApp(Context context) {
        // context is set only after the field initializers have run; the database reads it through
        // owner only on first open, which comes after this.
        this.context = context;
        Thread thread;
        try {
            // Blocks until the worker reports its own thread, the one thread that checkThread will
            // accept.
            thread = worker.submit(Thread::currentThread).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
        // engine.database and engine.protoUtils are created inside the engine's constructor, so
        // they are listed here so that they are bound as well.
        for (Component component : new Component[]{scheduler, logger, utils, client, engine, engine.database, engine.protoUtils}) {
            component.thread = thread;
            component.initialized = true;
        }
        engine.started = true;
        // The app's own engine is the service, as when the app binds to its own measurement service.
        client.service = new EngineService(engine);
    }

    public ServiceClient serviceClient() {
        return client;
    }

    public static void ensureCreated(Component component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * Throws IllegalStateException both for a missing component and for one that is not yet
     * initialized.
     */
    public static void ensureInitialized(Component component) {
        ensureCreated(component);
        component.checkInitialized();
    }
}
