/*
 * Calls the app makes on a measurement service. Every method may throw RemoteException, which
 * callers such as b_2 catch and log; EngineService answers these calls in process.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public interface MeasurementService {

    void requestTriggerUris(AppMetadata metadata, Bundle options, TriggerUrisCallback callback) throws RemoteException;

    void getUploadBatches(AppMetadata metadata, UploadBatchOptions options, UploadBatchCallback callback) throws RemoteException;

    byte[] sendEventForBundle(String appId, EventParcel event) throws RemoteException;

    ArrayList<Bundle> getConditionalUserProperties(String origin, String name, AppMetadata metadata) throws RemoteException;
}
