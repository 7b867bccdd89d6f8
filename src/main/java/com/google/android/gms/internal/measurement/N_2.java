/*
 * Receives an answer Bundle; the senders shown put their result under key r.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface N_2 {

    void d(Bundle answer);
}
