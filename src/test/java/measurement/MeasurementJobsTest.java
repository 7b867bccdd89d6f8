/*
 * Robolectric tests that build a MeasurementApp, seed its SQLite tables directly, and run
 * TaskRunnable jobs on the app's worker executor. Three helpers cover how jobs answer. onWorker
 * waits for completion and rethrows failures. answer() takes the bundles that the N_2 receiver
 * queues. answer(reference, task) waits on an AtomicReference that a callback fills and notifies.
 * Tests that change static MeasurementFlags values restore them in finally blocks, so later tests
 * see the defaults.
 */
package measurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import app.tasks.TaskRunnable;

import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import common.ValueHolder;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementJobsTest {

    private final MeasurementApp app = new MeasurementApp(RuntimeEnvironment.getApplication());
    private final MeasurementDatabase database = app.engine.database;
    /**
     * The cast relies on serviceClient() starting with an EngineService.
     */
    private final EngineService service = (EngineService) app.serviceClient().service;
    private final String appId = app.context.getPackageName();
    private final LinkedBlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
    /**
     * Every Bundle given to the receiver goes onto answers, in order, for answer() to take.
     */
    private final N_2 receiver = answers::add;

    /**
     * get() blocks until the task ends and rethrows its exception wrapped in ExecutionException,
     * which the empty-name test relies on.
     */
    private void onWorker(Runnable task) throws Exception {
        app.worker.submit(task).get();
    }

    private Bundle answer() throws InterruptedException {
        return answers.poll(5, TimeUnit.SECONDS);
    }

    private Object answer(AtomicReference reference, Runnable task) throws InterruptedException {
        // The lock is taken before the task is queued, so a callback's set and notifyAll, which
        // need the same lock, cannot run before this thread is waiting. wait releases the lock in
        // the meantime.
        synchronized (reference) {
            app.worker.execute(task);
            // Up to 50 waits of 100 ms, about 5 seconds; a timeout returns null instead of failing
            // here.
            for (int wait = 0; reference.get() == null && wait < 50; wait++) {
                reference.wait(100);
            }
        }
        return reference.get();
    }

    private long queuedBatch(String url, int retryCount, long lastUpload, int type, String payload) {
        // Values in column order: app id, URL, retry count, last upload time, a header line,
        // payload bytes, type code and a fixed 7.
        database.writableDatabase().execSQL("insert into upload_queue values (?, ?, ?, ?, 'Content-Type: text/plain', ?, ?, 7)",
                new Object[]{appId, url, retryCount, lastUpload, payload.getBytes(), type});
        // max(rowid) is the row just inserted, because SQLite gives a new row a rowid above the
        // current largest.
        return database.queryLong("select max(rowid) from upload_queue", null, 0);
    }

    private JSONObject rawEvent(String name) throws Exception {
        Cursor cursor = database.writableDatabase().rawQuery("select data from raw_events where name=?", new String[]{name});
        cursor.moveToFirst();
        return new JSONObject(new String(cursor.getBlob(0)));
    }

    private static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void queuedBatchesSkipBackoffAndEarlyRetriesAndAreStamped() throws Exception {
        long now = System.currentTimeMillis();
        // Of these seven rows only fresh and retried are expected back, in row order. b is in
        // back-off. The retry uploaded just now is too early, while the one a minute old is due.
        // The row with six retries, the unparsable payload and the type-2 row are all left out.
        long fresh = queuedBatch("a", 0, 0, 1, "{\"bundles\": [{}, {\"name\": \"two\"}]}");
        queuedBatch("b", 0, 0, 1, "{}");
        queuedBatch("a", 2, now, 1, "{}");
        long retried = queuedBatch("a", 1, now - 60_000, 1, "{}");
        queuedBatch("a", 6, 0, 1, "{}");
        queuedBatch("a", 0, 0, 1, "not a batch");
        queuedBatch("a", 0, 0, 2, "{}");
        // Back-off for URL b runs until a minute past now, so its row must be skipped.
        app.engine.backoffUntil.put("b", now + 60_000);
        AtomicReference<UploadBatchList> sent = new AtomicReference<>();
        // Only GOOGLE_ANALYTICS, code 1, is requested, which rules out the type-2 row.
        UploadBatchOptions options = new UploadBatchOptions(List.of(UploadType.GOOGLE_ANALYTICS));
        // A method reference needs a target type, so the cast chooses the UploadBatchCallback
        // constructor. sent::set keeps the delivered UploadBatchList.
        onWorker(new TaskRunnable((UploadBatchCallback) sent::set, service, appId, options, 4));
        List<UploadBatch> batches = sent.get().batches;
        assertEquals(2, batches.size());
        assertEquals(fresh, batches.get(0).rowId);
        assertEquals(retried, batches.get(1).rowId);
        // The stored header line 'Content-Type: text/plain' comes back as a Bundle entry.
        assertEquals("text/plain", batches.get(0).headers.getString("Content-Type"));
        JSONObject batch = new JSONObject(new String(batches.get(0).data));
        assertEquals("two", batch.getJSONArray("bundles").getJSONObject(1).getString("name"));
        // Every bundle in the payload, not only the named one, gets an upload_timestamp no earlier
        // than now.
        for (int index = 0; index < 2; index++) {
            assertTrue(batch.getJSONArray("bundles").getJSONObject(index).getLong("upload_timestamp") >= now);
        }

        // maxQueuedBatches is static, so it is reset in finally even if the job fails. With a
        // limit of 1, only one of the two eligible rows is sent.
        MeasurementFlags.maxQueuedBatches.value = 1;
        try {
            onWorker(new TaskRunnable((UploadBatchCallback) sent::set, service, appId, options, 4));
        } finally {
            MeasurementFlags.maxQueuedBatches.value = 10;
        }
        assertEquals(1, sent.get().batches.size());
    }

    @Test
    public void defaultParamsAreStoredClearedAndBackfilledIntoInternalEvents() throws Exception {
        AppMetadata metadata = new AppMetadata(appId, 1000);
        app.engine.logEvent(appId, new EventParcel("_s", new Bundle(), "auto", 2000));
        // Setting {level: 3} after the internal _s event is expected to add level to that stored
        // raw event.
        onWorker(new TaskRunnable(service, bundleOf("level", "3"), appId, metadata));
        assertEquals("3", rawEvent("_s").getJSONObject("params").getString("level"));

        // After an app-origin event, setting {currency: EUR} stores the params but leaves _s
        // without currency.
        app.engine.logEvent(appId, new EventParcel("buy", new Bundle(), "app", 3000));
        onWorker(new TaskRunnable(service, bundleOf("currency", "EUR"), appId, metadata));
        assertFalse(rawEvent("_s").getJSONObject("params").has("currency"));
        String stored = "select count(*) from default_event_params where parameters like ?";
        assertEquals(1, database.queryLong(stored, new String[]{"%EUR%"}, 0));

        // An empty bundle deletes the stored row. '%' matches any non-null text, so a count of 0
        // means no row is left.
        onWorker(new TaskRunnable(service, new Bundle(), appId, metadata));
        assertEquals(0, database.queryLong(stored, new String[]{"%"}, 0));
        // With clearEmptyDefaultParams off, the empty bundle is stored as a row instead. The
        // static flag is restored in finally.
        MeasurementFlags.clearEmptyDefaultParams.value = false;
        try {
            onWorker(new TaskRunnable(service, new Bundle(), appId, metadata));
        } finally {
            MeasurementFlags.clearEmptyDefaultParams.value = true;
        }
        assertEquals(1, database.queryLong(stored, new String[]{"%"}, 0));
    }

    @Test
    public void logEventStoresItWithOriginAutoAndRefusesAnEmptyName() throws Exception {
        long before = System.currentTimeMillis();
        onWorker(new TaskRunnable(new ValueHolder(app.engine), appId, "open", bundleOf("screen", "home")));
        JSONObject event = rawEvent("open");
        assertEquals("auto", event.getString("origin"));
        assertEquals("home", event.getJSONObject("params").getString("screen"));
        assertTrue(event.getLong("timestamp") >= before);
        // An empty name ends in a NullPointerException on the worker, which get() wraps in
        // ExecutionException. The count stays at 1, so nothing was stored.
        ExecutionException refused = assertThrows(ExecutionException.class,
                () -> onWorker(new TaskRunnable(new ValueHolder(app.engine), appId, "", new Bundle())));
        assertTrue(refused.getCause() instanceof NullPointerException);
        assertEquals(1, database.queryLong("select count(*) from raw_events", null, 0));
    }

    @Test
    public void bundlingAnEventNeedsPlayServices() throws Exception {
        EventParcel event = new EventParcel("open", bundleOf("screen", "home"), "app", 5);
        TaskRunnable task = new TaskRunnable(new AppMeasurementDynamiteService(app), receiver, event, appId);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Each pass runs the task before installing the next version. With no Play services
        // package, and then with 12450999, it answers an empty array. Only once 12451000 is
        // installed does the last run answer the event as JSON.
        for (long version : new long[]{12450999, 12451000}) {
            app.worker.execute(task);
            assertArrayEquals(new byte[0], answer().getByteArray("r"));
            playServices.setLongVersionCode(version);
            shadowOf(app.context.getPackageManager()).installPackage(playServices);
        }
        app.worker.execute(task);
        JSONObject bundled = new JSONObject(new String(answer().getByteArray("r")));
        assertEquals("open", bundled.getString("name"));
        assertEquals("home", bundled.getJSONObject("params").getString("screen"));
    }

    @Test
    public void conditionalPropertiesReachTheReferenceAndTheReceiver() throws Exception {
        // Two tier rows for this app, one age row, and one tier row for the app id other. Only the
        // first two should come back, gold first.
        database.writableDatabase().execSQL("insert into conditional_properties values (?, 'app', 'tier', 'gold'), "
                + "(?, 'app', 'tier', 'silver'), (?, 'app', 'age', '9'), ('other', 'app', 'tier', 'lead')", new Object[]{appId, appId, appId});
        AtomicReference<List<Bundle>> reference = new AtomicReference<>();
        List<Bundle> properties = (List<Bundle>) answer(reference, new TaskRunnable(new MeasurementProxy(app), reference, "app", "tier"));
        assertEquals(2, properties.size());
        assertEquals("gold", properties.get(0).getString("value"));

        app.worker.execute(new TaskRunnable(new AppMeasurementDynamiteService(app), receiver, "app", "tier"));
        // Bundle has no value equality, so the lists are compared by their toString text.
        assertEquals(properties.toString(), answer().getParcelableArrayList("r").toString());
    }

    @Test
    public void triggerUrisAndUploadBatchesReachTheReference() throws Exception {
        database.writableDatabase().execSQL("insert into trigger_uris values (?, 'https://t.test/1', 10), ('other', 'x', 20)", new Object[]{appId});
        // Type 2 is SGTM, the only type the batch options below request, while the trigger_uris
        // row for other must not be returned.
        long rowId = queuedBatch("a", 0, 0, 2, "{}");
        ServiceClient client = app.serviceClient();
        AppMetadata metadata = client.appMetadata(false);
        AtomicReference<List<Bundle>> uris = new AtomicReference<>();
        // appMetadata carries the package name the rows were inserted under. Kind 10 brings back
        // trigger URIs, and kind 11 below brings back upload batches, each through its reference.
        List<Bundle> triggerUris = (List<Bundle>) answer(uris, new TaskRunnable(new Bundle(), client, uris, metadata, 10));
        assertEquals(1, triggerUris.size());
        assertEquals("https://t.test/1", triggerUris.get(0).getString("uri"));

        AtomicReference<List<UploadBatch>> batches = new AtomicReference<>();
        UploadBatchOptions options = new UploadBatchOptions(List.of(UploadType.SGTM));
        List<UploadBatch> sent = (List<UploadBatch>) answer(batches, new TaskRunnable(options, client, batches, metadata, 11));
        assertEquals(rowId, sent.get(0).rowId);
    }

    @Test
    public void withoutTheServiceCallsLogAndAnswerNothing() throws Exception {
        ServiceClient client = app.serviceClient();
        client.service = null;
        AppMetadata metadata = client.appMetadata(false);
        onWorker(new TaskRunnable(client, new EventParcel("open", new Bundle(), "app", 5), appId, receiver, 9));
        // The kind 9 job still answers once, but with no r bytes.
        assertNull(answer().getByteArray("r"));
        AtomicReference reference = new AtomicReference();
        onWorker(new TaskRunnable(new Bundle(), client, reference, metadata, 10));
        onWorker(new TaskRunnable(new UploadBatchOptions(List.of()), client, reference, metadata, 11));
        onWorker(new TaskRunnable(new MeasurementProxy(app), reference, "app", "tier"));
        // Submitting and awaiting an empty task lets work the earlier jobs queued on the worker
        // run first, as long as the worker runs tasks in order.
        onWorker(() -> { });
        assertNull(reference.get());
        assertTrue(answers.isEmpty());
        // Four FA errors are expected, as many as the service-dependent calls above.
        assertEquals(4, ShadowLog.getLogsForTag("FA").stream().filter(log -> log.type == Log.ERROR).count());
    }
}
