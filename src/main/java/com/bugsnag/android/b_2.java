/*
 * Runnable that asks the measurement service for the conditional user properties matching an
 * origin and a name, then hands the list to a waiting target. The target is either an
 * AtomicReference, which is filled and notified for a thread waiting on it, or an N_2 receiver,
 * which gets a Bundle with the list under r. All of this happens while holding the target's
 * monitor, so notifyAll is legal and a waiter wakes only after the value is set.
 */
package com.bugsnag.android;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.N_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import measurement.AppMetadata;
import measurement.MeasurementApp;
import measurement.MeasurementLog;
import measurement.MeasurementService;
import measurement.ServiceClient;

public final class b_2 implements Runnable {

    public final int kind;

    private final ServiceClient client;
    private final Object target;
    private final String origin;
    private final String name;
    private final AppMetadata metadata;

    /**
     * Pair this constructor with kind 2, since run picks the target's type from kind alone.
     */
    public b_2(ServiceClient client, AtomicReference reference, String origin, String name, AppMetadata metadata, int kind) {
        this(client, (Object) reference, origin, name, metadata, kind);
    }

    /**
     * Pair this constructor with any kind other than 2, so that run treats the target as a
     * receiver.
     */
    public b_2(ServiceClient client, String origin, String name, AppMetadata metadata, N_2 receiver, int kind) {
        this(client, (Object) receiver, origin, name, metadata, kind);
    }

    private b_2(ServiceClient client, Object target, String origin, String name, AppMetadata metadata, int kind) {
        this.kind = kind;
        this.client = client;
        this.target = target;
        this.origin = origin;
        this.name = name;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        // The app's logger must be created and initialized, or ensureInitialized throws
        // IllegalStateException before any work is done.
        MeasurementLog logger = ((MeasurementApp) client.owner).logger;
        MeasurementApp.ensureInitialized(logger);
        synchronized (target) {
            try {
                MeasurementService service = client.service;
                // Returns after logging, without setting or notifying the target.
                if (service == null) {
                    logger.error.log("Failed to get conditional properties; not connected to service");
                    return;
                }
                ArrayList<Bundle> properties = service.getConditionalUserProperties(origin, name, metadata);
                client.markServiceUsed();
                // For one matching row with origin app, name tier and value gold, the list holds
                // one Bundle with those three strings.
                if (kind == 2) {
                    ((AtomicReference) target).set(properties);
                    target.notifyAll();
                } else {
                    Bundle answer = new Bundle();
                    answer.putParcelableArrayList("r", properties);
                    ((N_2) target).d(answer);
                }
            } catch (RemoteException e) {
                // On a remote failure the target is notified without a new value, so a waiter
                // wakes rather than blocking on this result.
                logger.error.logOne(e, "Failed to get conditional properties; remote exception");
                target.notifyAll();
            }
        }
    }
}
