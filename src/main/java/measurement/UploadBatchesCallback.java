/*
 * UploadBatchCallback that stores received batches in a shared AtomicReference for a waiting
 * thread.
 */
package measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class UploadBatchesCallback implements UploadBatchCallback {

    private final AtomicReference reference;

    public UploadBatchesCallback(ServiceClient client, AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public void onBatches(UploadBatchList batches) {
        // Stores the inner List rather than the UploadBatchList, so waiters read a List. Setting
        // and notifying under the waiter's monitor keeps the wake-up from being missed.
        synchronized (reference) {
            reference.set(batches.batches);
            reference.notifyAll();
        }
    }
}
