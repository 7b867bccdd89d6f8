/*
 * Answers MeasurementService calls in process from the app's own MeasurementEngine, reading its
 * database directly, so none of its methods throws RemoteException.
 */
package measurement;

import android.os.Bundle;

import app.tasks.TaskRunnable;

import java.util.ArrayList;

public final class EngineService implements MeasurementService {

    public final MeasurementEngine engine;

    public EngineService(MeasurementEngine engine) {
        this.engine = engine;
    }

    @Override
    public void requestTriggerUris(AppMetadata metadata, Bundle options, TriggerUrisCallback callback) {
        // The callback runs on the calling thread before this returns, with one Bundle per
        // trigger_uris row for the app.
        callback.onTriggerUris(engine.database.rows("select uri, timestamp from trigger_uris where app_id=?", metadata.appId));
    }

    /**
     * Unlike the other methods, this only queues a TaskRunnable on the app's worker and returns at
     * once.
     */
    @Override
    public void getUploadBatches(AppMetadata metadata, UploadBatchOptions options, UploadBatchCallback callback) {
        ((MeasurementApp) engine.owner).worker.execute(new TaskRunnable(callback, this, metadata.appId, options, 4));
    }

    @Override
    public byte[] sendEventForBundle(String appId, EventParcel event) {
        return engine.encodeEvent(appId, event);
    }

    @Override
    public ArrayList<Bundle> getConditionalUserProperties(String origin, String name, AppMetadata metadata) {
        // Each matching row becomes a Bundle of strings keyed origin, name and value.
        return engine.database.rows("select origin, name, value from conditional_properties where app_id=? and origin=? and name=?",
                metadata.appId, origin, name);
    }
}
