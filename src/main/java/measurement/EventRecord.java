/*
 * Holds the origin, name, timestamp and params that ProtoUtils.encodeEvent reads; the
 * package-private fields keep them visible only within the measurement package.
 */
package measurement;

import android.os.Bundle;

public final class EventRecord {

    final String origin;
    final String name;
    final long timestamp;
    final Bundle params;

    public EventRecord(MeasurementApp app, String origin, String appId, String name, long timestamp, long previousTimestamp, Bundle params) {
        this.origin = origin;
        this.name = name;
        this.timestamp = timestamp;
        this.params = params;
    }
}
