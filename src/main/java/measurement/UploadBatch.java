/*
 * One batch ready to send: row id, body bytes, URL, headers as a Bundle, an int type code and
 * creation time. data and debugText are not final and can be replaced after construction.
 */
package measurement;

import android.os.Bundle;

public final class UploadBatch {

    public final long rowId;
    public byte[] data;
    public final String url;
    public final Bundle headers;
    public final int type;
    public final long creationTimestamp;
    public String debugText;

    public UploadBatch(long rowId, byte[] data, String url, Bundle headers, int type, long creationTimestamp, String debugText) {
        this.rowId = rowId;
        this.data = data;
        this.url = url;
        this.headers = headers;
        this.type = type;
        this.creationTimestamp = creationTimestamp;
        this.debugText = debugText;
    }
}
