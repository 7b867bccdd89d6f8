/*
 * Converts measurement objects to and from JSON: events become p1_2 bundles, Bundles become JSON
 * objects, and stored payload bytes become n1_2 batches inside an m1_2 builder.
 */
package measurement;

import android.os.Bundle;

import base.Component;

import com.google.android.gms.internal.measurement.m1_2;
import com.google.android.gms.internal.measurement.n1_2;
import com.google.android.gms.internal.measurement.p1_2;
import com.google.android.gms.internal.measurement.u2_2;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProtoUtils extends Component {

    public ProtoUtils(MeasurementApp app) {
        super(app);
    }

    public p1_2 encodeEvent(EventRecord record) {
        try {
            // The event becomes {origin, name, timestamp, params}; org.json drops a key whose
            // value is null, so a null origin leaves no origin key.
            return new p1_2(new JSONObject().put("origin", record.origin).put("name", record.name)
                    .put("timestamp", record.timestamp).put("params", toJson(record.params)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject toJson(Bundle params) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : params.keySet()) {
            // wrap turns each Bundle value into a JSON-ready form, so a string stays a string:
            // level 3 gives {"level":"3"}.
            json.put(key, JSONObject.wrap(params.get(key)));
        }
        return json;
    }

    public static m1_2 mergeProto(m1_2 builder, byte[] data) throws u2_2 {
        try {
            // Replaces whatever the builder held with the parsed batch rather than merging field
            // by field, reading the bytes as UTF-8.
            builder.n = new n1_2(new JSONObject(new String(data, StandardCharsets.UTF_8)));
            return builder;
        } catch (JSONException e) {
            // Bytes that are not JSON become a u2_2, which queuedBatches catches per row.
            throw new u2_2(e);
        }
    }

    public String toDebugString(n1_2 batch) {
        return batch.json.toString();
    }
}
