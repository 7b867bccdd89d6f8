/*
 * Stores a received list of trigger URI bundles in the shared AtomicReference, where a waiting
 * thread picks it up.
 */
package measurement;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class TriggerUrisCallback {

    private final AtomicReference reference;

    public TriggerUrisCallback(ServiceClient client, AtomicReference reference) {
        this.reference = reference;
    }

    public void onTriggerUris(List<Bundle> triggerUris) {
        // Set and notify under the reference's monitor, the lock a waiter holds while it checks
        // for null, so the wake-up cannot fall between its check and its wait.
        synchronized (reference) {
            reference.set(triggerUris);
            reference.notifyAll();
        }
    }
}
