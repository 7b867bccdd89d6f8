/*
 * Each instance wraps one JSON object that can be stamped with an upload time, encoded as UTF-8
 * bytes or edited through an o1_2 builder.
 */
package com.google.android.gms.internal.measurement;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** A bundle of measurement data (an event, its upload time) as JSON text. */
public final class p1_2 {

    public final JSONObject json;

    public p1_2(JSONObject json) {
        this.json = json;
    }

    /**
     * The builder starts on this same object, not on a copy, until its b() is called.
     */
    public o1_2 i() {
        return new o1_2(this);
    }

    public void f0(long uploadTimestamp) {
        try {
            // A later call replaces any earlier upload_timestamp.
            json.put("upload_timestamp", uploadTimestamp);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] a() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
