/*
 * Helpers that pass byte results to a receiver and build events from their parts.
 */
package measurement;

import android.os.Bundle;
import android.text.TextUtils;

import base.Component;

import com.google.android.gms.internal.measurement.N_2;

public final class MeasurementUtils extends Component {

    public MeasurementUtils(MeasurementApp app) {
        super(app);
    }

    /**
     * Delivers on the calling thread, with the bytes under key r, where readers such as the test's
     * receiver look for them.
     */
    public void sendBytes(N_2 receiver, byte[] bytes) {
        Bundle answer = new Bundle();
        answer.putByteArray("r", bytes);
        receiver.d(answer);
    }

    public EventParcel createEvent(String name, Bundle params, String origin, long timestamp, boolean flag) {
        // A null or empty name gives null instead of an event.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new EventParcel(name, params, origin, timestamp);
    }
}
