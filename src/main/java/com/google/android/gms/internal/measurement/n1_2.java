/*
 * m1_2 builds these batches, and ProtoUtils.mergeProto fills one from stored payload bytes.
 */
package com.google.android.gms.internal.measurement;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A batch of bundles as JSON text: {"bundles": [...]}. */
public final class n1_2 {

    public final JSONObject json;

    public n1_2(JSONObject json) {
        this.json = json;
    }

    /**
     * Starts from an empty object, so q() is 0 until a payload is merged in.
     */
    public static m1_2 w() {
        return new m1_2(new n1_2(new JSONObject()));
    }

    /**
     * A missing bundles array counts as 0, while a payload of one empty bundle counts 1.
     */
    public int q() {
        JSONArray bundles = json.optJSONArray("bundles");
        return bundles == null ? 0 : bundles.length();
    }

    public p1_2 r(int index) {
        return new p1_2(json.optJSONArray("bundles").optJSONObject(index));
    }

    public void y(int index, p1_2 bundle) {
        try {
            // put replaces the entry at index; with no bundles array, getJSONArray throws, which
            // surfaces as IllegalArgumentException.
            json.getJSONArray("bundles").put(index, bundle.json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Encodes the JSON text as UTF-8.
     */
    public byte[] a() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
