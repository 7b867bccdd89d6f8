/*
 * Receiver for a list of upload batches; its method may throw RemoteException.
 */
package measurement;

import android.os.RemoteException;

public interface UploadBatchCallback {

    void onBatches(UploadBatchList batches) throws RemoteException;
}
