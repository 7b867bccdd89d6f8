/*
 * Checked exception that wraps a failed payload parse; mergeProto throws it for bytes that are not
 * JSON.
 */
package com.google.android.gms.internal.measurement;

public final class u2_2 extends Exception {

    public u2_2(Throwable cause) {
        super(cause);
    }
}
