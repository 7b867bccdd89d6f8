/*
 * Robolectric test that builds real inputs for thirteen TaskRunnable jobs, numbered 0 to 12, runs
 * each one and prints what it left behind. Jobs 0 to 3 run directly on the test thread with a
 * database file, a loader flag, a popup menu and a one-page PDF. Jobs 4 to 12 share one
 * MeasurementApp and run on its single worker thread, after rows are seeded into the app's
 * measurement database. Each of those jobs reports through the shared reference, and the loop
 * prints done when it stays empty.
 */
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.tasks.DatabaseManager;
import app.tasks.TaskRunnable;

import channel.ChannelCall;

import com.bugsnag.android.q_2;
import com.bugsnag.android.r0_2;
import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import common.ValueHolder;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import listeners.HoverCallback;

import measurement.AppMetadata;
import measurement.EngineService;
import measurement.EventParcel;
import measurement.MeasurementApp;
import measurement.MeasurementProxy;
import measurement.ServiceClient;
import measurement.UploadBatchCallback;
import measurement.UploadBatchOptions;
import measurement.UploadType;

import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuTree;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pdf.PdfPageRenderer;

import results.Replies;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void runEveryJob() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Replies replies = new Replies();
        // The database file sits in the app's files directory, so the later check can tell whether
        // it is still on disk after the job.
        String path = new File(context.getFilesDir(), "example.db").getPath();
        DatabaseManager manager = new DatabaseManager();
        new TaskRunnable(manager.openDatabase(path), path, replies, manager, 0).run();
        System.out.println("job 0: file left " + new File(path).exists() + ", reply " + replies.received);

        r0_2 loader = new r0_2();
        new TaskRunnable(loader, "j2gss", new q_2(), error -> true).run();
        System.out.println("job 1: loaded " + loader.b);

        CascadingPopup popup = new CascadingPopup();
        MenuTree root = new MenuTree(popup);
        popup.show(root);
        new TaskRunnable(new HoverCallback(popup), null, new MenuEntry(true, new MenuTree(popup)), root, 2).run();
        System.out.println("job 2: open levels " + popup.levels.size());

        String pdf = new File(context.getFilesDir(), "example.pdf").getPath();
        // try-with-resources closes the PDFBox document after one blank page is saved, so the file
        // is complete before job 3 reads it by path.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        // The call carries its arguments under the keys filePath and pageNumber, which
        // ChannelCall.argument looks up by name.
        new TaskRunnable(new PdfPageRenderer(context), new ChannelCall("getPage", Map.of("filePath", pdf, "pageNumber", 1)),
                new Handler(Looper.getMainLooper()), replies, 3).run();
        // Runs every message waiting on the main looper, so anything posted through the Handler
        // given to job 3 has run before its reply is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("job 3: " + replies.received.get(1));

        MeasurementApp app = new MeasurementApp(context);
        ServiceClient client = app.serviceClient();
        AppMetadata metadata = client.appMetadata(false);
        String appId = metadata.appId;
        // Values follow the upload_queue column order: app id, url, retry count 0, last upload
        // time 0, empty headers, a payload holding one empty bundle, type 1 and creation time 0.
        app.engine.database.writableDatabase().execSQL("insert into upload_queue values (?, 'https://example.test', 0, 0, '', ?, 1, 0);",
                new Object[]{appId, "{\"bundles\": [{}]}".getBytes()});
        app.engine.database.writableDatabase().execSQL("insert into trigger_uris values (?, 'https://example.test/t', 0)", new Object[]{appId});
        app.engine.database.writableDatabase().execSQL("insert into conditional_properties values (?, 'app', 'tier', 'gold')", new Object[]{appId});
        // The cast holds because MeasurementApp always installs an EngineService over its own
        // engine.
        EngineService service = (EngineService) client.service;
        UploadBatchOptions options = new UploadBatchOptions(List.of(UploadType.GOOGLE_ANALYTICS));
        AppMeasurementDynamiteService dynamite = new AppMeasurementDynamiteService(app);
        Bundle params = new Bundle();
        params.putString("level", "3");
        EventParcel event = new EventParcel("open", params, "app", 1);
        AtomicReference reference = new AtomicReference();
        // Byte answers are shown as their length and text; any other answer under r is shown as it
        // is.
        N_2 receiver = answer -> reference.set(answer.get("r") instanceof byte[]
                ? answer.getByteArray("r").length + " bytes " + new String(answer.getByteArray("r")) : answer.get("r"));
        Object[][] jobs = {
                {4, new TaskRunnable((UploadBatchCallback) batches -> reference.set(batches.batches.size() + " batch"), service, appId, options, 4)},
                {5, new TaskRunnable(dynamite, receiver, event, appId)},
                {6, new TaskRunnable(service, params, appId, metadata)},
                {7, new TaskRunnable(new MeasurementProxy(app), reference, "app", "tier")},
                {8, new TaskRunnable(dynamite, receiver, "app", "tier")},
                {9, new TaskRunnable(client, event, appId, receiver, 9)},
                {10, new TaskRunnable(new Bundle(), client, reference, metadata, 10)},
                {11, new TaskRunnable(options, client, reference, metadata, 11)},
                {12, new TaskRunnable(new ValueHolder(app.engine), appId, "open", params)}};
        for (Object[] job : jobs) {
            // Cleared before each job, so a job that never sets it prints done.
            reference.set(null);
            // Each job runs on the worker, the one thread the app's components were bound to; get
            // blocks and rethrows a failure as an ExecutionException.
            app.worker.submit((Runnable) job[1]).get();
            // The worker runs tasks one at a time in order, so waiting on this empty task also
            // waits for anything the job queued there, such as the task getUploadBatches executes.
            app.worker.submit(() -> { }).get();
            System.out.println("job " + job[0] + ": " + (reference.get() == null ? "done" : reference.get()));
        }
        // count(*) always returns one row, so queryLong yields the real count rather than its
        // default of 0.
        System.out.println("stored: " + app.engine.database.queryLong("select count(*) from default_event_params", null, 0)
                + " default parameters, " + app.engine.database.queryLong("select count(*) from raw_events", null, 0) + " event");
    }
}
