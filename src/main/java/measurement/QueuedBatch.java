/*
 * Holds one queued batch in final fields set once by a package-private constructor, so only code
 * in the measurement package can create one. The headers Map and the payload are kept as the
 * references passed in.
 */
package measurement;

import com.google.android.gms.internal.measurement.n1_2;

import java.util.Map;

public final class QueuedBatch {

    public final long rowId;
    public final String url;
    public final int retryCount;
    public final long lastUploadMillis;
    public final Map headers;
    public final n1_2 payload;
    /**
     * An UploadType constant here, whereas UploadBatch carries its type as a plain int.
     */
    public final UploadType type;
    public final long creationTimestamp;

    QueuedBatch(long rowId, String url, int retryCount, long lastUploadMillis, Map headers, n1_2 payload, UploadType type, long creationTimestamp) {
        this.rowId = rowId;
        this.url = url;
        this.retryCount = retryCount;
        this.lastUploadMillis = lastUploadMillis;
        this.headers = headers;
        this.payload = payload;
        this.type = type;
        this.creationTimestamp = creationTimestamp;
    }
}
