/*
 * Central measurement component: it owns the database and ProtoUtils, exposes the app's scheduler,
 * logger and utils through its owner, tracks upload backoff per url, and encodes and stores
 * events. MeasurementApp marks it initialized and started; until then verifyInitialized and
 * verifyStarted throw IllegalStateException.
 */
package measurement;

import android.content.ContentValues;

import base.Component;

import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MeasurementEngine extends Component {

    public final MeasurementDatabase database;
    public final ProtoUtils protoUtils;
    // Upload urls in backoff, with the time that it ends.
    public final Map<String, Long> backoffUntil = new ConcurrentHashMap<>();
    /**
     * Each engine has its own MeasurementFlags object, but the flags it reads are static and
     * shared.
     */
    private final MeasurementFlags config = new MeasurementFlags();
    boolean started;

    public MeasurementEngine(MeasurementApp app) {
        super(app);
        database = new MeasurementDatabase(app, this);
        protoUtils = new ProtoUtils(app);
    }

    public static void ensureReady(Component component) {
        MeasurementApp.ensureInitialized(component);
    }

    private MeasurementApp app() {
        return (MeasurementApp) owner;
    }

    public void verifyInitialized() {
        checkInitialized();
    }

    public void verifyStarted() {
        if (!started) {
            throw new IllegalStateException("Not started");
        }
    }

    public Component scheduler() {
        return app().scheduler;
    }

    /**
     * A fresh UTC system clock on every call.
     */
    public Clock clock() {
        return Clock.systemUTC();
    }

    public MeasurementLog logger() {
        return app().logger;
    }

    public MeasurementFlags config() {
        return config;
    }

    public MeasurementUtils measurementUtils() {
        return app().utils;
    }

    public boolean isDestinationReady(String appId, String url) {
        // A url with no entry, or whose end time is now or past, is ready: with an end of 1000 ms,
        // a current time of 999 gives false and 1000 gives true.
        Long until = backoffUntil.get(url);
        return until == null || until <= System.currentTimeMillis();
    }

    byte[] encodeEvent(String appId, EventParcel event) {
        // previousTimestamp is passed as 0, and the bytes are the event's JSON encoded as UTF-8.
        return protoUtils.encodeEvent(new EventRecord(app(), event.origin, appId, event.name, event.timestamp, 0L, event.params)).a();
    }

    /**
     * Keeps app id, name and timestamp as plain columns beside the encoded data, so backfillEvents
     * can select rows without parsing data.
     */
    public void logEvent(String appId, EventParcel event) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("name", event.name);
        values.put("timestamp", event.timestamp);
        values.put("data", encodeEvent(appId, event));
        database.writableDatabase().insert("raw_events", null, values);
    }
}
