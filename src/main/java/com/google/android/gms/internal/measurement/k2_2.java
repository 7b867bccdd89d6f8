/*
 * Base builder over one message held in n: e returns the current message, and b swaps it for a
 * copy made by the subclass.
 */
package com.google.android.gms.internal.measurement;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class k2_2 {

    public Object n;

    // Copies the message before it is written, so that a built message is left as it was.
    public void b() {
        n = copy();
    }

    public Object e() {
        return n;
    }

    abstract Object copy();

    /**
     * Copies by writing the JSON out as text and parsing it back; a failure becomes an
     * IllegalStateException.
     */
    static JSONObject deepCopy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
