/*
 * Runs one of several unrelated background tasks, chosen in run() by the kind code that each
 * constructor sets. The four Object slots first, key, second and third carry that task's arguments
 * and are cast back to the expected types inside the matching case, so a slot's meaning depends
 * entirely on kind. Tasks include deleting a database file, loading a native library once, closing
 * a menu level, answering PDF channel calls through a Handler, and several measurement jobs:
 * queued upload batches, event bundling, default event parameters and service requests. Kinds 5, 7
 * and 8 only check state and enqueue follow-up work, kind 5 as a kind 9 runnable.
 */
package app.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import availability.AvailabilityChecker;

import base.Component;

import channel.ChannelCall;

import checks.Checks;

import com.bugsnag.android.C0_2;
import com.bugsnag.android.q_2;
import com.google.android.gms.internal.measurement.N_2;
import com.google.android.gms.internal.measurement.k2_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.u2_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import common.ResultCallback;
import common.ValueHolder;

import j$.util.Objects;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import listeners.HoverCallback;

import measurement.AppMetadata;
import measurement.EngineService;
import measurement.EventParcel;
import measurement.EventRecord;
import measurement.MeasurementApp;
import measurement.MeasurementDatabase;
import measurement.MeasurementEngine;
import measurement.MeasurementFlags;
import measurement.MeasurementLog;
import measurement.MeasurementProxy;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.ProtoUtils;
import measurement.QueuedBatch;
import measurement.ServiceClient;
import measurement.TriggerUrisCallback;
import measurement.UploadBatch;
import measurement.UploadBatchCallback;
import measurement.UploadBatchList;
import measurement.UploadBatchOptions;
import measurement.UploadBatchesCallback;

import menu.MenuEntry;
import menu.MenuLevel;
import menu.MenuTree;

import pdf.PdfPageRenderer;
import pdf.ResultReply;
import pdf.StatusReply;

import results.DatabaseResult;

/**
 * All fields are final and are set only in the constructors, so a runnable carries everything it
 * needs when it is posted to another thread.
 */
public final class TaskRunnable implements Runnable {


    /**
     * Selects the branch of run(): 0 to 11 each have their own case, and every other value,
     * including the 12 set by the ValueHolder constructor, falls to the default branch that logs
     * an automatic event.
     */
    public final int kind;

    /**
     * Argument slots with no fixed type; each case casts them to what it expects, so a runnable
     * built with one kind's argument layout but another kind's code fails with ClassCastException
     * when it runs.
     */
    public final Object first;
    public final Object key;
    public final Object second;
    public final Object third;

    /**
     * Builds the default-branch task: name becomes the event name, params its parameters and appId
     * the identifier passed to logEvent. The holder's value is read only when run() executes, so
     * it may be filled after construction, while a null holder makes requireNonNull throw at once.
     */
    public TaskRunnable(ValueHolder holder, String appId, String name, Bundle params) {
        kind = 12;
        key = appId;
        first = name;
        second = params;
        Objects.requireNonNull(holder);
        third = holder;
    }

    /**
     * Caller-chosen kind with the layout first=database handle, key=path, second=result,
     * third=manager, which is the layout case 0 reads.
     */
    public TaskRunnable(Object database, Serializable path, DatabaseResult result, Object manager, int kind) {
        this.kind = kind;
        first = database;
        key = path;
        second = result;
        third = manager;
    }

    /**
     * Kind 5: the receiver and event are kept for the kind 9 runnable that case 5 may create, and
     * appId travels in key to become the app id of the bundling request.
     */
    public TaskRunnable(AppMeasurementDynamiteService service, N_2 receiver, EventParcel event, String appId) {
        kind = 5;
        first = receiver;
        second = event;
        key = appId;
        Objects.requireNonNull(service);
        third = service;
    }
    /**
     * Kind 8: origin and name are forwarded, together with the receiver, to the work that case 8
     * enqueues on the service client.
     */
    public TaskRunnable(AppMeasurementDynamiteService service, N_2 receiver, String origin, String name) {
        kind = 8;
        first = receiver;
        key = origin;
        second = name;
        Objects.requireNonNull(service);
        third = service;
    }

    /**
     * Kind 7: forwards origin and name like kind 8, with an AtomicReference in place of a
     * receiver, and the proxy supplies the measurement app.
     */
    public TaskRunnable(MeasurementProxy proxy, AtomicReference reference, String origin, String name) {
        kind = 7;
        first = reference;
        key = origin;
        second = name;
        Objects.requireNonNull(proxy);
        third = proxy;
    }

    /**
     * Kind 1: third holds the loader whose fields case 1 reads and sets; the client and callback
     * are used only when loading the library fails.
     */
    public TaskRunnable(com.bugsnag.android.r0_2 loader, String libraryName, q_2 client, C0_2 callback) {
        kind = 1;
        third = loader;
        key = libraryName;
        first = client;
        second = callback;
    }

    /**
     * General form with a caller-chosen kind and the slot order third=target, first=primary,
     * key=name, second=secondary.
     */
    public TaskRunnable(Object target, Object primary, Object name, Object secondary, int kind) {
        this.kind = kind;
        third = target;
        first = primary;
        key = name;
        second = secondary;
    }

    /**
     * Kind 6: stores the default event parameters for appId; the metadata supplies the timestamp
     * that bounds the backfill check.
     */
    public TaskRunnable(EngineService engineService, Bundle params, String appId, AppMetadata metadata) {
        kind = 6;
        first = engineService;
        second = params;
        key = appId;
        third = metadata;
    }


    /**
     * Kind 10 body. The whole request runs while holding the reference's monitor, so a thread
     * waiting on that reference cannot miss the notifyAll issued below. With no service connection
     * only an error is logged and nothing is sent; otherwise the callback receives the client and
     * the reference, and markServiceUsed runs only after the request was handed over.
     */
    private final void requestTriggerUris() {
        ServiceClient client = (ServiceClient) first;
        AtomicReference reference = (AtomicReference) key;
        AppMetadata metadata = (AppMetadata) second;
        Bundle bundle = (Bundle) third;
        synchronized (reference) {
            try {
                MeasurementService service = client.service;
                if (service == null) {
                    MeasurementApp app = (MeasurementApp) client.owner;
                    MeasurementLog logger = app.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.log("Failed to request trigger URIs; not connected to service");
                } else {
                    service.requestTriggerUris(metadata, bundle, new TriggerUrisCallback(client, reference));
                    client.markServiceUsed();
                }
            } catch (RemoteException e) {
                MeasurementApp app = (MeasurementApp) client.owner;
                MeasurementLog logger = app.logger;
                MeasurementApp.ensureInitialized(logger);
                logger.error.logOne(e, "Failed to request trigger URIs; remote exception");
                // Wakes the threads waiting on the reference once the remote call has failed; the
                // reference itself is left unchanged.
                reference.notifyAll();
            }
        }
    }

    /**
     * Kind 11 body, built the same way as requestTriggerUris with the same locking, logging and
     * wake-up on remote failure, but it asks for upload batches with the given options and hands
     * the results to an UploadBatchesCallback.
     */
    private final void requestUploadBatches() {
        ServiceClient client = (ServiceClient) first;
        AtomicReference reference = (AtomicReference) key;
        AppMetadata metadata = (AppMetadata) second;
        UploadBatchOptions options = (UploadBatchOptions) third;
        synchronized (reference) {
            try {
                MeasurementService service = client.service;
                if (service == null) {
                    MeasurementApp app = (MeasurementApp) client.owner;
                    MeasurementLog logger = app.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.log("[sgtm] Failed to get upload batches; not connected to service");
                } else {
                    service.getUploadBatches(metadata, options, new UploadBatchesCallback(client, reference));
                    client.markServiceUsed();
                }
            } catch (RemoteException e) {
                MeasurementApp app = (MeasurementApp) client.owner;
                MeasurementLog logger = app.logger;
                MeasurementApp.ensureInitialized(logger);
                logger.error.logOne(e, "[sgtm] Failed to get upload batches; remote exception");
                reference.notifyAll();
            }
        }
    }


    @Override
    public final void run() {
        // Each case reads only the slots its constructor filled and ends in return or break, so no
        // case falls through into the next.
        switch (kind) {

            case 0: {
                // Closing and deletion both happen while holding DatabaseManager.databaseLock; a
                // non-null handle is closed through the manager before the file is removed.
                synchronized (DatabaseManager.databaseLock) {
                    DatabaseHandle database = (DatabaseHandle) first;
                    if (database != null) {
                        DatabaseManager.closeDatabase((DatabaseManager) third, database);
                    }
                    try {
                        if (Verbosity.isVerbose(DatabaseManager.logLevel)) {
                            Log.d("Sqflite", "delete database " + key);
                        }
                        // deleteDatabase removes the main file together with its journal and
                        // related files beside it.
                        SQLiteDatabase.deleteDatabase(new File((String) key));
                    } catch (Exception e) {
                        // The exception is only logged, so the callback below still reports
                        // success with null even when deletion failed.
                        Log.e("Sqflite", "error " + e + " while closing database " + DatabaseManager.databaseId);
                    }
                }
                ((ResultCallback) second).success(null);


                return;
            }


            case 1: {
                String libraryName = (String) key;
                com.bugsnag.android.r0_2 loader = (com.bugsnag.android.r0_2) third;
                // Only the first run sharing this loader attempts the load: getAndSet(true)
                // returns false once and true on every later call, even when that first attempt
                // threw.
                if (!loader.a.getAndSet(true)) {
                    try {
                        System.loadLibrary(libraryName);
                        // Reached only when loadLibrary returned normally; an UnsatisfiedLinkError
                        // skips this assignment and is passed, with the callback, to the client.
                        loader.b = true;
                    } catch (UnsatisfiedLinkError e) {
                        ((q_2) first).e(e, (C0_2) second);
                    }
                }
                return;
            }


            case 2: {
                MenuLevel level = (MenuLevel) first;
                if (level != null) {
                    HoverCallback callback = (HoverCallback) third;
                    // shouldCloseImmediately is raised only for the duration of close(false) and
                    // lowered right after, so it affects this one close alone.
                    callback.popup.shouldCloseImmediately = true;
                    level.menu.close(false);
                    callback.popup.shouldCloseImmediately = false;
                }
                MenuEntry item = (MenuEntry) key;
                // The entry is acted on, with flags 4, only when it is enabled and has a submenu;
                // a disabled or leaf entry does nothing beyond the close above.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuTree) second).performItemAction(item, null, 4);
                }
                return;
            }


            case 3: {
                ChannelCall call = (ChannelCall) first;
                String methodName = call.method;
                Handler handler = (Handler) key;
                PdfPageRenderer pdfHelper = (PdfPageRenderer) third;
                // Maps the channel method name to an action: getPage gives 0, getNumberOfPages 1,
                // clearCache 2, and any other name -1, which falls to default and posts a
                // StatusReply with 1.
                int action = !methodName.equals("clearCache") ?
                                (
                                        !methodName.equals("getPage")
                                                ?
                                                (
                                                        !methodName.equals("getNumberOfPages") ? -1 : 1)
                                                :
                                                0
                                )
                                : 2;
                switch (action) {
                    case 0: {
                        String filePath = (String) call.argument("filePath");
                        int pageNumber = ((Integer) call.argument("pageNumber")).intValue();
                        pdfHelper.getClass();
                        File file = new File(filePath);
                        String result = null;
                        // try-with-resources closes the renderer and then the descriptor, whether
                        // rendering succeeds or throws.
                        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                             PdfRenderer pdfRenderer = new PdfRenderer(descriptor)) {
                            int pageCount = pdfRenderer.getPageCount();
                            // Page numbers are 1-based and clamped to the last page: asking for
                            // page 9 of a 3-page file renders page 3, index 2. A number below 1
                            // gives a negative index, which openPage rejects, so the catch leaves
                            // the result null.
                            if (pageNumber > pageCount) {
                                pageNumber = pageCount;
                            }
                            int pageIndex = pageNumber - 1;
                            PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
                            // The page is closed even if drawing or saving the image throws.
                            try {
                                // densityDpi appears in both the numerator and the denominator and
                                // cancels, so the ratio equals the page width divided by its
                                // height.
                                double aspectRatio = (double) (page.getWidth() * pdfHelper.context.getResources().getDisplayMetrics().densityDpi) / (pdfHelper.context.getResources().getDisplayMetrics().densityDpi * page.getHeight());
                                int bitmapWidth = 2048;
                                // The image is always 2048 pixels wide and its height follows the
                                // page's shape: a 612 by 792 page has a ratio of about 0.773,
                                // giving a height of 2650 after truncation.
                                int bitmapHeight = (int) (2048.0d / aspectRatio);
                                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                                // The bitmap is filled with opaque white, so
                                // transparent areas of the page do not render black.
                                new Canvas(bitmap).drawColor(Color.WHITE);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                // The reply carries whatever savePageImage returns; an exception
                                // while opening, rendering or saving is printed and turns the
                                // result into null.
                                result = pdfHelper.savePageImage(bitmap, filePath, pageIndex);
                            } finally {
                                page.close();
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                            e.printStackTrace();
                            result = null;
                        }
                        // Replies go through the handler, so they run on the handler's thread
                        // rather than this one; ResultReply gets 1 here and 0 for the page count.
                        handler.post(new ResultReply(this, result, 1));
                        break;
                    }
                    case 1: {
                        String filePath = (String) call.argument("filePath");
                        pdfHelper.getClass();
                        File file = new File(filePath);
                        String result = null;
                        // The cache is cleared before the file is opened, so even a failed count
                        // empties it.
                        pdfHelper.clearCache();
                        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                            PdfRenderer pdfRenderer = new PdfRenderer(descriptor);
                            int pageCount = pdfRenderer.getPageCount();
                            pdfRenderer.close();
                            // The count is sent as a decimal string, for example "12" for a
                            // twelve-page file; a file that cannot be opened or parsed gives null.
                            result = String.format("%d", pageCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = null;
                        }
                        handler.post(new ResultReply(this, result, 0));
                        break;
                    }
                    case 2:
                        // clearCache needs no file and always posts StatusReply with 0, while an
                        // unknown method posts it with 1.
                        pdfHelper.clearCache();
                        handler.post(new StatusReply(this, 0));
                        break;
                    default:
                        handler.post(new StatusReply(this, 1));
                        break;
                }

                return;
            }




            case 4: {
                UploadBatchCallback callback = (UploadBatchCallback) third;
                EngineService engineService = (EngineService) first;
                MeasurementEngine engine = engineService.engine;
                // Kind 4 gathers queued upload batches for appId and returns them through the
                // callback. The engine must be initialized, on its scheduler thread and started,
                // and each check runs before the database is queried.
                engine.verifyInitialized();
                engine.scheduler().checkThread();
                engine.verifyStarted();
                MeasurementDatabase database = engine.database;
                MeasurementEngine.ensureReady(database);
                // The flag caps how many queued rows the query returns; it is passed as the limit
                // together with the caller's options.
                int batchLimit = MeasurementFlags.maxQueuedBatches.get(null);
                UploadBatchOptions options = (UploadBatchOptions) second;
                String appId = (String) key;
                List<QueuedBatch> queuedBatches = database.queuedBatches(appId, options, batchLimit);
                ArrayList uploadBatches = new ArrayList();
                for (QueuedBatch batch : queuedBatches) {
                    // A batch whose destination is not ready is skipped with only a verbose log
                    // and is neither retried nor sent in this run.
                    boolean destinationReady = engine.isDestinationReady(appId, batch.url);
                    long rowId = batch.rowId;
                    if (!destinationReady) {
                        engine.logger().verbose.logThree("[sgtm] batch skipped due to destination in backoff. appId, rowId, url", appId, rowId, batch.url);
                    } else {
                        int retryCount = batch.retryCount;
                        boolean readyToSend = false;
                        // A batch never retried is sent at once. A retried batch is sent only when
                        // its retry count is at most maxRetries and its delay has passed; past
                        // maxRetries it is never sent here and is logged as waiting.
                        if (retryCount <= 0) {
                            readyToSend = true;
                        } else if (retryCount <= MeasurementFlags.maxRetries.get(null)) {
                            // Exponential backoff, capped at the maximum retry delay.
                            long retryDelay = Math.min(MeasurementFlags.retryBaseMillis.get(null) * (1L << (retryCount - 1)), MeasurementFlags.maxRetryMillis.get(null));
                            engine.clock().getClass();
                            // Worked case: with a 1000 ms base and retryCount 3, the delay is 1000
                            // * 4 = 4000 ms, so the batch is ready once the clock reaches
                            // lastUploadMillis + 4000, unless the cap is lower.
                            if (System.currentTimeMillis() >= retryDelay + batch.lastUploadMillis) {
                                readyToSend = true;
                            }
                        }
                        if (readyToSend) {
                            Bundle bundle = new Bundle();
                            // Headers are copied into the Bundle as string pairs; every key and
                            // value must be a String or the cast throws.
                            for (Map.Entry entry : (Set<Map.Entry>) batch.headers.entrySet()) {
                                bundle.putString((String) entry.getKey(), (String) entry.getValue());
                            }
                            // The queued payload bytes are parsed and rebuilt below before the
                            // batch is added to the result.
                            UploadBatch uploadBatch = new UploadBatch(rowId, batch.payload.a(), batch.url, bundle, batch.type.code, batch.creationTimestamp, "");
                            try {
                                // The stored payload is merged into a fresh builder; each entry
                                // from index 0 up to q() is copied, given the current time through
                                // f0, and written back with y at the same index, and the rebuilt
                                // bytes then replace uploadBatch.data.
                                k2_2 builder = ProtoUtils.mergeProto(n1_2.w(), uploadBatch.data);
                                for (int index = 0; index < ((n1_2) builder.n).q(); index++) {
                                    k2_2 bundleBuilder = ((n1_2) builder.n).r(index).i();
                                    engine.clock().getClass();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    bundleBuilder.b();
                                    ((p1_2) bundleBuilder.n).f0(currentTimeMillis);
                                    builder.b();
                                    ((n1_2) builder.n).y(index, (p1_2) bundleBuilder.e());
                                }
                                uploadBatch.data = ((n1_2) builder.e()).a();
                                String logTag = engine.logger().tag();
                                // The debug text is built only when the engine's tag is loggable
                                // at the verbose level.
                                if (Log.isLoggable(logTag, Log.VERBOSE)) {
                                    ProtoUtils protoUtils = engine.protoUtils;
                                    MeasurementEngine.ensureReady(protoUtils);
                                    uploadBatch.debugText = protoUtils.toDebugString((n1_2) builder.e());
                                }
                                uploadBatches.add(uploadBatch);
                            } catch (u2_2 e) {
                                engine.logger().warn.logOne(appId, "Failed to parse queued batch. appId");
                            }
                        } else {
                            engine.logger().verbose.logThree("[sgtm] batch skipped waiting for next retry. appId, rowId, lastUploadMillis", appId, rowId, batch.lastUploadMillis);
                        }
                    }
                }
                // The list is sent even when no batch qualified; the count is logged only after
                // the callback returned without a RemoteException.
                UploadBatchList batchList = new UploadBatchList(uploadBatches);
                try {
                    callback.onBatches(batchList);
                    engine.logger().verbose.logTwo(appId, uploadBatches.size(), "[sgtm] Sending queued upload batches to client. appId, count");
                } catch (RemoteException e) {
                    engine.logger().error.logTwo(appId, e, "[sgtm] Failed to return upload batches for app");
                }
                return;
            }


            case 5: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) third;
                ServiceClient client = service.c.serviceClient();
                client.checkThread();
                client.checkInitialized();
                MeasurementApp app = (MeasurementApp) client.owner;
                Component utilsComponent = app.utils;
                MeasurementApp.ensureCreated(utilsComponent);
                int status = AvailabilityChecker.INSTANCE.availabilityStatus(((MeasurementApp) utilsComponent.owner).context, 12451000);
                N_2 receiver = (N_2) first;
                // Any nonzero status sends an empty byte array to the receiver and stops; zero
                // enqueues a kind 9 runnable that does the bundling on the client's queue.
                if (status != 0) {
                    MeasurementLog logger = app.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.warn.log("Not bundling data. Service unavailable or out of date");
                    MeasurementUtils utils = app.utils;
                    MeasurementApp.ensureCreated(utils);
                    utils.sendBytes(receiver, new byte[0]);
                    return;
                }
                // Built with the general constructor: client in third, event in first, app id in
                // key, receiver in second, which is exactly what case 9 reads.
                client.enqueue(new TaskRunnable(client, second, key, receiver, 9));
                return;
            }


            case 6: {
                MeasurementEngine engine = ((EngineService) first).engine;
                boolean clearEnabled = engine.config().isEnabled(null, MeasurementFlags.clearEmptyDefaultParams);
                Bundle params = (Bundle) second;
                boolean isEmpty = params.isEmpty();
                String appId = (String) key;
                // Empty parameters with the clear flag enabled delete the app's stored row and
                // return before any save or backfill; empty parameters with the flag off are saved
                // like any other set.
                if (isEmpty && clearEnabled) {
                    MeasurementDatabase database = engine.database;
                    MeasurementEngine.ensureReady(database);
                    database.checkThread();
                    database.checkInitialized();
                    try {
                        database.writableDatabase().execSQL("delete from default_event_params where app_id=?", new String[]{appId});
                        return;
                    } catch (SQLiteException e) {
                        MeasurementLog logger = ((MeasurementApp) database.owner).logger;
                        MeasurementApp.ensureInitialized(logger);
                        logger.error.logOne(e, "Error clearing default event params");
                        return;
                    }
                }
                MeasurementDatabase database = engine.database;
                MeasurementEngine.ensureReady(database);
                database.checkThread();
                database.checkInitialized();
                // The parameters are encoded as an event record named dep with zero timestamps,
                // and those encoded bytes are what gets stored.
                EventRecord record = new EventRecord((MeasurementApp) database.owner, "", appId, "dep", 0L, 0L, params);
                ProtoUtils protoUtils = database.engine.protoUtils;
                MeasurementEngine.ensureReady(protoUtils);
                byte[] encoded = protoUtils.encodeEvent(record).a();
                MeasurementLog logger = ((MeasurementApp) database.owner).logger;
                MeasurementApp.ensureInitialized(logger);
                logger.verbose.logTwo(appId, encoded.length, "Saving default event parameters, appId, data size");
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", encoded);
                // With CONFLICT_REPLACE, a row that conflicts on insert is replaced
                // rather than rejected. A failed insert is only logged, and the backfill check
                // below still runs.
                try {
                    if (database.writableDatabase().insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                        MeasurementApp.ensureInitialized(logger);
                        logger.error.logOne(MeasurementLog.safeId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                } catch (SQLiteException e) {
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.logTwo(MeasurementLog.safeId(appId), e, "Error storing default event parameters. appId");
                }
                MeasurementDatabase backfillDatabase = engine.database;
                MeasurementEngine.ensureReady(backfillDatabase);
                // since comes from the metadata and bounds both backfill queries below.
                long since = ((AppMetadata) third).sinceTimestamp;
                // In both queries escape '!' makes the underscore literal, so '!_%' matches names
                // starting with an underscore. Backfill runs only when the first count is 0 and
                // the second is positive; any query error is logged and skips the backfill.
                String[] selectionArgs = {appId, String.valueOf(since)};
                try {
                    // Backfill only when events after the timestamp are all internal ones.
                    if (backfillDatabase.queryLong("select count(*) from raw_events where app_id=? and timestamp >= ? and name not like '!_%' escape '!' limit 1;", selectionArgs, 0L) > 0
                            || backfillDatabase.queryLong("select count(*) from raw_events where app_id=? and timestamp >= ? and name like '!_%' escape '!' limit 1;", selectionArgs, 0L) <= 0) {
                        return;
                    }
                } catch (SQLiteException e) {
                    MeasurementLog backfillLogger = ((MeasurementApp) backfillDatabase.owner).logger;
                    MeasurementApp.ensureInitialized(backfillLogger);
                    backfillLogger.error.logOne(e, "Error checking backfill conditions");
                    return;
                }
                MeasurementDatabase eventDatabase = engine.database;
                MeasurementEngine.ensureReady(eventDatabase);
                // The backfill receives the same parameters that were just stored.
                eventDatabase.backfillEvents(appId, since, null, params);
                return;
            }


            case 7: {
                MeasurementProxy proxy = (MeasurementProxy) third;
                MeasurementApp app = (MeasurementApp) proxy.owner;
                // Kind 7 reads the app metadata on the client's thread, after its initialization
                // check, and enqueues follow-up work with code 2; nothing is waited on here.
                ServiceClient client = app.serviceClient();
                client.checkThread();
                client.checkInitialized();
                AppMetadata metadata = client.appMetadata(false);
                AtomicReference reference = (AtomicReference) first;
                String origin = (String) key;
                String name = (String) second;
                client.enqueue(new com.bugsnag.android.b_2(client, reference, origin, name, metadata, 2));
                return;
            }


            case 8: {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) third;
                // Kind 8 mirrors kind 7 with code 3, passing the receiver in place of an
                // AtomicReference.
                MeasurementApp app = service.c;
                ServiceClient client = app.serviceClient();
                client.checkThread();
                client.checkInitialized();
                AppMetadata metadata = client.appMetadata(false);
                String origin = (String) key;
                String name = (String) second;
                client.enqueue(new com.bugsnag.android.b_2(client, origin, name, metadata, (N_2) first, 3));
                return;
            }


            case 9: {
                N_2 receiver = (N_2) second;
                ServiceClient client = (ServiceClient) third;
                // bundled stays null unless the service call returns, so both a missing connection
                // and a RemoteException hand null to sendBytes.
                byte[] bundled = null;
                try {
                    MeasurementService service = client.service;
                    if (service == null) {
                        MeasurementApp app = (MeasurementApp) client.owner;
                        MeasurementLog logger = app.logger;
                        MeasurementApp.ensureInitialized(logger);
                        logger.error.log("Discarding data. Failed to send event to service to bundle");
                    } else {
                        EventParcel event = (EventParcel) first;
                        bundled = service.sendEventForBundle((String) key, event);
                        // markServiceUsed runs only after a successful send.
                        client.markServiceUsed();
                    }
                } catch (RemoteException e) {
                    MeasurementApp app = (MeasurementApp) client.owner;
                    MeasurementLog logger = app.logger;
                    MeasurementApp.ensureInitialized(logger);
                    logger.error.logOne(e, "Failed to send event to the service to bundle");
                } finally {
                    // The receiver always gets an answer, empty when bundling failed.
                    MeasurementUtils utils = ((MeasurementApp) client.owner).utils;
                    MeasurementApp.ensureCreated(utils);
                    utils.sendBytes(receiver, bundled);
                }
                return;
            }



            case 10:
                // Kinds 10 and 11 delegate to the helpers above, which need first to be a
                // ServiceClient and key an AtomicReference.
                this.requestTriggerUris();
                return;


            case 11:
                this.requestUploadBatches();
                return;


            default: {
                // The engine is read from the holder at run time, so value must hold a
                // MeasurementEngine by then. An event is created with origin auto and the current
                // time, must be non-null, and is logged under the app id in key.
                MeasurementEngine engine = (MeasurementEngine) ((ValueHolder) third).value;
                MeasurementUtils utils = engine.measurementUtils();
                engine.clock().getClass();
                long currentTimeMillis = System.currentTimeMillis();
                EventParcel event = utils.createEvent((String) first, (Bundle) second, "auto", currentTimeMillis, false);
                Checks.checkNotNull(event);
                engine.logEvent((String) key, event);
                return;
            }
        }
    }
}
