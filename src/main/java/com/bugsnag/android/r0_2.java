/*
 * Holds an atomic flag a and a volatile flag b, both false until set; the test reads b after job
 * 1.
 */
package com.bugsnag.android;

import java.util.concurrent.atomic.AtomicBoolean;

public final class r0_2 {

    public final AtomicBoolean a = new AtomicBoolean();
    public volatile boolean b;
}
