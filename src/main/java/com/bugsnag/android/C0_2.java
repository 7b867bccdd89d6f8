/*
 * Callback asked about a Throwable; q_2.e logs the error only when a returns true.
 */
package com.bugsnag.android;

public interface C0_2 {

    boolean a(Throwable error);
}
